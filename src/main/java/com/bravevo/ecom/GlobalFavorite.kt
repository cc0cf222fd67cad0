/*
 * Holds the user's favourite products in memory as a singleton; it starts empty, setFavs replaces
 * the whole list, and LoginHelper.logout empties it again.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.Product

class GlobalFavorite private constructor() {

    private var mFavs: List<Product> = emptyList()

    val favs: List<Product>
        get() = mFavs

    fun setFavs(favs: List<Product>) {
        mFavs = favs
    }

    companion object {
        private val instance = GlobalFavorite()

        @JvmStatic
        fun getInstance(): GlobalFavorite = instance
    }
}
