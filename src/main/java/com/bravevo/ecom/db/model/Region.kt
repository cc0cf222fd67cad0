/*
 * A region from city down to neighbourhood, with its shop.
 */
package com.bravevo.ecom.db.model

class Region(
    var id: String? = null,
    var city: String? = null,
    var district: String? = null,
    var neighbourhood: String? = null,
    var shopId: String? = null,
    var shopName: String? = null
)
