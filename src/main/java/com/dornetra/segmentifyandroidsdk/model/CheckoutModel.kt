/*
 * Carries a checkout's products, total, order number and currency; order number and currency are
 * set only through the constructor, while the list and total can also be replaced by setters.
 */
package com.dornetra.segmentifyandroidsdk.model

class CheckoutModel(
    private var productList: ArrayList<ProductModel>? = null,
    private var totalPrice: Double? = null,
    private val orderNo: String? = null,
    private val currency: String? = null
) {
    fun setProductList(productList: ArrayList<ProductModel>) { this.productList = productList }
    fun setTotalPrice(totalPrice: Double) { this.totalPrice = totalPrice }
}
