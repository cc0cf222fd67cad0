/*
 * One cart discount with its label, amount and applied flag.
 */
package com.bravevo.ecom.db.model

class CartDiscounts(
    var discountId: String? = null,
    var label: String? = null,
    var amount: Float? = null,
    var applied: Boolean? = null
)
