package com.bravevo.ecom.db

import android.content.Context
import android.content.SharedPreferences
import com.bravevo.ecom.App

object EasySharedPref {
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_NAME = "userName"
    private const val KEY_PASSWORD = "password"
    private const val KEY_SHOP = "shop"
    private const val KEY_SHOP_NAME = "shopName"
    private const val KEY_GEO_ID = "geoId"
    private const val KEY_CITY = "cityName"
    private const val KEY_DISTRICT = "distName"
    private const val KEY_NEIGHBOURHOOD = "neighbName"

    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("bravevo", Context.MODE_PRIVATE)

    private fun get(key: String): String? = prefs.getString(key, null)

    private fun put(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    var token: String?
        get() = get(KEY_TOKEN)
        set(value) = put(KEY_TOKEN, value)

    var userName: String?
        get() = get(KEY_USER_NAME)
        set(value) = put(KEY_USER_NAME, value)

    var password: String?
        get() = get(KEY_PASSWORD)
        set(value) = put(KEY_PASSWORD, value)

    var shopName: String?
        get() = get(KEY_SHOP_NAME)
        set(value) = put(KEY_SHOP_NAME, value)

    var cityName: String?
        get() = get(KEY_CITY)
        set(value) = put(KEY_CITY, value)

    var distName: String?
        get() = get(KEY_DISTRICT)
        set(value) = put(KEY_DISTRICT, value)

    var neighbName: String?
        get() = get(KEY_NEIGHBOURHOOD)
        set(value) = put(KEY_NEIGHBOURHOOD, value)

    fun getShop(): String = get(KEY_SHOP) ?: ""

    fun setShopId(shopId: String) = put(KEY_SHOP, shopId)

    fun getGeoId(): String = get(KEY_GEO_ID) ?: ""

    fun setGeoId(geoId: String) = put(KEY_GEO_ID, geoId)
}
