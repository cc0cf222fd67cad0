/*
 * Netmera event types for purchases, category views, region picks and campaign use. Each returns
 * its fixed code from eventCode and carries its extra data in fields set through the constructor,
 * public properties or setters.
 */
package com.bravevo.ecom.utils

import com.netmera.NetmeraEvent
import com.netmera.events.commerce.NetmeraEventPurchase
import com.netmera.events.commerce.NetmeraLineItem

// the shop's custom Netmera events, one code each as defined on the Netmera panel

class YunusMarketPurchase(subTotal: Double, grandTotal: Double, lineItems: List<NetmeraLineItem>) :
    NetmeraEventPurchase(subTotal, grandTotal, lineItems) {
    /**
     * The lists default to empty and coupon to an empty string, so only paymentMethod can be null.
     */
    var categoryId: List<String> = emptyList()
    var categoryName: List<String> = emptyList()
    var productId: List<String> = emptyList()
    var productName: List<String> = emptyList()
    var paymentMethod: String? = null
    var shippingCost: Double = 0.0
    var coupon: String = ""

    override fun eventCode() = "ymp"
}

/**
 * Category id and name are fixed at construction; brand and product names are set later through
 * the setters.
 */
class YunusMarketViewCategory(private val categoryId: String?, private val categoryName: String?) : NetmeraEvent() {
    private var brandName: List<String> = emptyList()
    private var productName: List<String> = emptyList()

    fun setBrandName(brandName: List<String>) {
        this.brandName = brandName
    }

    fun setProductName(productName: List<String>) {
        this.productName = productName
    }

    override fun eventCode() = "ymvc"
}

/**
 * il, ilce and mahalle start null and are set independently, each staying null until its setter
 * runs.
 */
class Pickregion : NetmeraEvent() {
    private var il: String? = null
    private var ilce: String? = null
    private var mahalle: String? = null

    fun setIl(il: String) {
        this.il = il
    }

    fun setIlce(ilce: String) {
        this.ilce = ilce
    }

    fun setMahalle(mahalle: String) {
        this.mahalle = mahalle
    }

    override fun eventCode() = "pr"
}

/**
 * The campaign name stays null until setCampainName is called.
 */
class NetmeraUsedCampain : NetmeraEvent() {
    private var campainName: String? = null

    fun setCampainName(campainName: String) {
        this.campainName = campainName
    }

    override fun eventCode() = "uc"
}
