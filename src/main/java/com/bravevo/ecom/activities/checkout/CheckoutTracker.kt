package com.bravevo.ecom.activities.checkout

import com.bravevo.ecom.GlobalCart

/**
 * Keeps the state of the checkout in progress: the chosen carrier and delivery address, and the cart they are for.
 */
object CheckoutTracker {
    fun resetTracker() {
        GlobalCart.instance.carrierId = null
        GlobalCart.instance.deliveryAddress = null
        GlobalCart.instance.updateCartProducts(null)
    }
}
