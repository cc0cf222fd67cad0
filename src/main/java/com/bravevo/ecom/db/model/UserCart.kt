/*
 * A cart with its products, totals and discount breakdown: subtotal, service fee, several discount
 * totals, the applicable, selected and applied discount lists, and an applied coupon. Every field
 * is nullable and starts as null.
 */
package com.bravevo.ecom.db.model

class UserCart {
    var cart: Cart? = null
    var products: List<Product>? = null
    var subtotal: Float? = null
    var serviceFee: Float? = null
    var total: Float? = null
    var productTotalWithoutDiscount: Float? = null
    var totalRulesDiscount: Float? = null
    var totalFinalDiscount: Float? = null
    var campaignDiscountTotal: Float? = null
    var productTotalDiscount: Float? = null
    var cartTotalEndDiscount: Float? = null
    var shippingTotalDiscount: Float? = null
    var couponDiscountTotal: Float? = null
    var applicableDiscounts: List<CartDiscounts>? = null
    var selectedDiscounts: List<CartDiscounts>? = null
    var appliedDiscounts: List<CartDiscounts>? = null
    var appliedCoupon: CouponItem? = null
}
