/*
 * Address data with contact names, identity number, phone and postcode; selected marks the chosen
 * address and starts false.
 */
package com.bravevo.ecom.db.model.core

class CAddress {
    var id: String? = null
    var selected: Boolean = false
    var alias: String? = null
    var fullAddress: String? = null
    var company: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var identityNumber: String? = null
    var description: String? = null
    var postcode: String? = null
    var phoneNumber: String? = null
}
