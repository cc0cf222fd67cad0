/*
 * Holds the user's current cart as a process-wide singleton; its product list, count and totals
 * are read from the stored UserCart and fall back to null or zero when there is none.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.UserCart
import com.bravevo.ecom.utils.eventbus.EBCartMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils

class GlobalCart private constructor() {

    var userCart: UserCart? = null
        private set

    var carrierId: String? = null
    var deliveryAddress: String? = null

    val cartProducts: List<Product>?
        get() = userCart?.products

    val cartProductsNumber: Int
        get() = cartProducts?.size ?: 0

    val cartSubtotal: Float
        get() = userCart?.subtotal ?: 0f

    val cartTotal: Float
        get() = userCart?.total ?: 0f

    val serviceFee: Float
        get() = userCart?.serviceFee ?: 0f

    val cartProductTotalWithoutDiscount: Float
        get() = userCart?.productTotalWithoutDiscount ?: 0f

    /**
     * Replacing the cart posts an EBCartMessage so subscribed screens redraw; passing null clears
     * it, after which the count and totals read 0.
     */
    fun updateCartProducts(userCart: UserCart?) {
        this.userCart = userCart
        EventBusUtils.safePost(EBCartMessage())
    }

    companion object {
        /**
         * instance and getInstance give the same object, one for Kotlin and one for Java callers.
         */
        @JvmField
        val instance = GlobalCart()

        @JvmStatic
        fun getInstance(): GlobalCart = instance
    }
}
