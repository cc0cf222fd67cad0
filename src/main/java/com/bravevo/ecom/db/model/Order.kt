/*
 * Order data: reference number, status, totals split into products, bag, delivery and discounts,
 * delivery date, carrier, pick location and products.
 */
package com.bravevo.ecom.db.model

class Order {
    var id: String? = null
    var referenceNo: String? = null
    var status: String? = null
    var totalProduct: Float? = null
    var totalBagPrice: Float? = null
    var totalDelivery: Float? = null
    var totalCampaignDiscount: Float? = null
    var totalCouponDiscount: Float? = null
    var total: Float? = null
    var deliveryDate: String? = null
    var deliveryAt: String? = null
    var carrier: String? = null
    var pickLocation: PickLocation? = null
    var products: List<Product>? = null
}
