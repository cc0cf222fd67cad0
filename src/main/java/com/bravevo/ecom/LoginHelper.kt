/*
 * Stores and clears the login session in EasySharedPref; a user counts as logged in whenever a
 * non-empty token is stored. logout also clears the in-memory cart, which posts a cart event, and
 * the favourites.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.EasySharedPref

object LoginHelper {

    fun token(): String? = EasySharedPref.token

    fun isUserLoggedIn(): Boolean = !token().isNullOrEmpty()

    fun saveSession(token: String, userName: String, password: String) {
        EasySharedPref.token = token
        EasySharedPref.userName = userName
        EasySharedPref.password = password
    }

    fun logout() {
        EasySharedPref.token = null
        EasySharedPref.userName = null
        EasySharedPref.password = null
        GlobalCart.instance.updateCartProducts(null)
        GlobalFavorite.getInstance().setFavs(emptyList())
    }
}
