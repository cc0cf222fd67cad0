/*
 * Profile fields with email, names, gender id and birthday, all as strings.
 */
package com.bravevo.ecom.db.model

class UserInfo {
    var email: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var idGender: String? = null
    var birthday: String? = null
}
