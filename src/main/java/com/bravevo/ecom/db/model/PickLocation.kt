/*
 * A pickup place with a name, an address and nullable coordinates.
 */
package com.bravevo.ecom.db.model

class PickLocation(
    var name: String? = null,
    var address: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null
)
