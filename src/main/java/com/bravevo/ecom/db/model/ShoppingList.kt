/*
 * A named product list with a colour value, 0 by default.
 */
package com.bravevo.ecom.db.model

class ShoppingList(
    var idShoppingList: Long? = null,
    var name: String? = null,
    var products: List<Product>? = null,
    var color: Int = 0
)
