/*
 * Coupon data with id, code, label, amount and an active flag.
 */
package com.bravevo.ecom.db.model

class CouponItem(
    var id: String? = null,
    var name: String? = null,
    var label: String? = null,
    var code: String? = null,
    var amount: Float? = null,
    var couponIsActive: Boolean? = null
)
