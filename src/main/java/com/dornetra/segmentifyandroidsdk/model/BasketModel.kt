/*
 * Holds a basket action's step, product id, quantity and price, all null until set; only
 * setProductId accepts null, so only that field can be cleared again.
 */
package com.dornetra.segmentifyandroidsdk.model

class BasketModel {
    private var step: String? = null
    private var productId: String? = null
    private var quantity: Int? = null
    private var price: Double? = null

    fun setStep(step: String) { this.step = step }
    fun setProductId(productId: String?) { this.productId = productId }
    fun setQuantity(quantity: Int) { this.quantity = quantity }
    fun setPrice(price: Double) { this.price = price }
}
