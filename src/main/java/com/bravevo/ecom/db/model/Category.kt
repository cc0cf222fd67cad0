/*
 * Category data; id and imageUrl come from the constructor arguments, and everything else is set
 * later.
 */
package com.bravevo.ecom.db.model

class Category(idCategory: String? = null, image: String? = null) {
    var id: String? = idCategory
    var name: String? = null
    var imageUrl: String? = image
    var iconUrl: String? = null
    var isRoot: Boolean? = null
    var isSelected: Boolean = false
    var adsImage: String? = null
}
