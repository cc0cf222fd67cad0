/*
 * Body for the cart product update call, holding a product id and a quantity; fromProduct copies
 * both straight from a Product.
 */
package com.bravevo.ecom.db.model.requests

import com.bravevo.ecom.db.model.Product

class UpdateProductRequest(val productId: String?, val quantity: Float) {
    companion object {
        fun fromProduct(product: Product) = UpdateProductRequest(product.id, product.quantity)
    }
}
