/*
 * Describes a product by id, title, categories, price and quantity, each defaulting to null;
 * afterwards setters change only id, price and quantity, and only the id setter accepts null.
 */
package com.dornetra.segmentifyandroidsdk.model

class ProductModel(
    private var productId: String? = null,
    private var title: String? = null,
    private var categories: ArrayList<String>? = null,
    private var price: Double? = null,
    private var quantity: Int? = null
) {
    fun setProductId(productId: String?) { this.productId = productId }
    fun setPrice(price: Double) { this.price = price }
    fun setQuantity(quantity: Int) { this.quantity = quantity }
}
