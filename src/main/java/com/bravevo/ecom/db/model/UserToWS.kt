/*
 * User fields, password included, with an id that is set apart from the constructor.
 */
package com.bravevo.ecom.db.model

class UserToWS(
    var email: String? = null,
    var password: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var birthDate: String? = null,
    var gender: Int? = null
) {
    var id: String? = null
}
