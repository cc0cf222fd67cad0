/*
 * Keeps the app's string settings in a private shared preferences file. Most properties delegate
 * to Stored, which reads and writes under the property's own name; shop and geo ids use fixed
 * keys.
 */
package com.bravevo.ecom.db

import android.content.Context
import android.content.SharedPreferences
import com.bravevo.ecom.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object EasySharedPref {
    private const val KEY_SHOP = "shop"
    private const val KEY_GEO_ID = "geoId"

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("bravevo", Context.MODE_PRIVATE)

    // a string setting stored under the property's name
    private object Stored : ReadWriteProperty<Any, String?> {
        // Example: userName is read from and written to the key "userName"; a missing key reads as
        // null.
        override fun getValue(thisRef: Any, property: KProperty<*>): String? = prefs.getString(property.name, null)

        override fun setValue(thisRef: Any, property: KProperty<*>, value: String?) =
            prefs.edit().putString(property.name, value).apply()
    }

    var token by Stored
    var userName by Stored
    /**
     * Not delegated, so it lives only in memory and is gone when the process ends.
     */
    var password: String? = null
    var shopName by Stored
    var cityName by Stored
    var distName by Stored
    var neighbName by Stored

    /**
     * A missing shop id reads as an empty string; the setters save with apply, which writes in the
     * background.
     */
    fun getShop(): String = prefs.getString(KEY_SHOP, null) ?: ""

    fun setShopId(shopId: String) = prefs.edit().putString(KEY_SHOP, shopId).apply()

    fun getGeoId(): String = prefs.getString(KEY_GEO_ID, null) ?: ""

    fun setGeoId(geoId: String) = prefs.edit().putString(KEY_GEO_ID, geoId).apply()
}
