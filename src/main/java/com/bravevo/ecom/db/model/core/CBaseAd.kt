/*
 * Base ad fields: title, image, target page type and key, and a priority; open so it can be
 * subclassed.
 */
package com.bravevo.ecom.db.model.core

open class CBaseAd {
    var id: String? = null
    var brand: String? = null
    var title: String? = null
    var version: String? = null
    var imageUrl: String? = null
    var pageType: Int? = null
    var pageKey: String? = null
    var priority: Int? = null
}
