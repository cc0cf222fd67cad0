/*
 * User account data with a derived full name.
 */
package com.bravevo.ecom.db.model

class User {
    var id: String? = null
    var email: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var birthDate: String? = null
    var gender: Int? = null
    var confirmed: Boolean? = null
    var contractsAccepted: Boolean? = null

    /**
     * Joins the non-null names with a space: only a first name gives just that name, and neither
     * gives an empty string, never null.
     */
    val fullName: String?
        get() = listOfNotNull(firstName, lastName).joinToString(" ")
}
