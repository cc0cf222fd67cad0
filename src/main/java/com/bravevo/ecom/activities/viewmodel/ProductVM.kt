/*
 * Handles cart quantity and favourite changes for product screens and writes the service results
 * into the global cart and favourites. When it is created for a logged-in user and no cart has
 * been loaded yet, it fetches the cart and the favourites once. A favourite change chains the add
 * or delete call into a new favourites fetch, then posts EBFavChangedMessage so that screens
 * redraw from GlobalFavorite.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.GlobalCart
import com.bravevo.ecom.GlobalFavorite
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.activities.base.BaseVM
import com.bravevo.ecom.db.model.Product
import com.bravevo.ecom.db.model.requests.UpdateProductRequest
import com.bravevo.ecom.utils.FBAnalytics
import com.bravevo.ecom.utils.RxUtils
import com.bravevo.ecom.utils.eventbus.EBFavChangedMessage
import com.bravevo.ecom.utils.eventbus.EventBusUtils
import io.reactivex.Observable
import timber.log.Timber

class ProductVM : BaseVM() {
    private val isUpdating = MutableLiveData<Boolean>()

    init {
        // Skipped when GlobalCart already holds a cart, so each new product screen does not reload
        // it.
        if (LoginHelper.isUserLoggedIn() && GlobalCart.getInstance().userCart == null) {
            addDisposable(RxUtils.androidDefaults(mBravevoWS.getCart()).subscribe({ result ->
                if (result.isSuccess) GlobalCart.getInstance().updateCartProducts(result.data)
            }, { Timber.e(it) }))
            // Observable.just(true) lets the chained favourites fetch run with no change call
            // before it.
            updateFavorites(Observable.just(true))
        }
    }

    fun isUpdatingMLD(): LiveData<Boolean> = isUpdating

    // sends the product's new quantity to the cart and logs what was added or removed
    fun updateProductInCartWS(product: Product) {
        // The cart quantity is read before the update so the change can be measured; it is 0 when
        // the product is not yet in the cart.
        val inCart = GlobalCart.getInstance().cartProducts?.firstOrNull { it.id == product.id }?.quantity ?: 0f
        // The change is measured in steps: cart 1.0, new 2.5 and step 0.5 give 3 steps added. A
        // decrease gives a negative count, which is logged as removed with its sign flipped.
        val addedSteps = (product.quantity - inCart) / (product.stepAmount ?: 1f)
        isUpdating.value = true
        addDisposable(RxUtils.androidDefaults(mBravevoWS.UpdateProduct(UpdateProductRequest.fromProduct(product)))
            .subscribe({ result ->
                isUpdating.value = false
                // Every reply, successful or not, goes to checkForErrWarMes; the cart is replaced
                // and analytics are logged only on success.
                checkForErrWarMes.value = result
                if (result.isSuccess) {
                    GlobalCart.getInstance().updateCartProducts(result.data)
                    if (addedSteps > 0) FBAnalytics.logAddToCart(product, addedSteps, product.category)
                    if (addedSteps < 0) FBAnalytics.logRemoveFromCart(product, -addedSteps, product.category)
                }
            }, { e ->
                isUpdating.value = false
                Timber.e(e)
            }))
    }

    fun addToFavorites(productId: String) = updateFavorites(mBravevoWS.addToFavorite(productId))

    fun removeFromFavorites(productId: String) = updateFavorites(mBravevoWS.deleteFromFavorite(productId))

    // the favourites as the server has them after the call
    private fun <T> updateFavorites(call: Observable<T>) {
        // flatMap starts the favourites fetch only after the change call emits, so the list
        // already includes the change. An error in either call goes to the error handler, and no
        // favourites are updated.
        addDisposable(RxUtils.androidDefaults(call.flatMap { mBravevoWS.getFavorite() })
            .subscribe({ result ->
                checkForErrWarMes.value = result
                if (result.isSuccess) {
                    // A null list becomes empty, which clears all favourites locally.
                    GlobalFavorite.getInstance().setFavs(result.data ?: emptyList())
                    EventBusUtils.safePost(EBFavChangedMessage())
                }
            }, { Timber.e(it) }))
    }
}
