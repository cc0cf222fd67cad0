/*
 * Loads one order's details and splits them into separate LiveData streams: delivery time present
 * or absent, pick location present or absent, the whole order, and an error. Within a successful
 * load, each present/absent pair fires exactly one of its two streams, so an observer can choose
 * its layout by the one it receives. loadingHUD and checkForErrWarMes are set before the call and
 * after it.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.activities.base.BaseVMNew
import com.bravevo.ecom.db.model.Order
import com.bravevo.ecom.db.model.PickLocation
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class OrderSummaryVM(private val ws: BravevoCoreWS) : BaseVMNew() {
    /**
     * Private mutable holders; observers reach them only through the read-only getters below.
     */
    private val deliveryAtNotNull = MutableLiveData<String>()
    private val deliveryAtNull = MutableLiveData<Boolean>()
    private val pickLocationNotNull = MutableLiveData<PickLocation>()
    private val pickLocationNull = MutableLiveData<Boolean>()
    private val fetchedOrder = MutableLiveData<Order?>()
    private val fetchedOrderError = MutableLiveData<Throwable>()

    fun isOrderDeliveryAtNotNullLD(): LiveData<String> = deliveryAtNotNull

    fun isOrderDeliveryAtNullLD(): LiveData<Boolean> = deliveryAtNull

    fun isOrderPickLocationNotNullLD(): LiveData<PickLocation> = pickLocationNotNull

    fun isOrderPickLocationNullLD(): LiveData<Boolean> = pickLocationNull

    fun getFetchedOrderLD(): LiveData<Order?> = fetchedOrder

    fun getFetchedOrderErrorLD(): LiveData<Throwable> = fetchedOrderError

    fun getOrderDetailsFromWS(orderId: String) {
        loadingHUD.value = true
        addDisposable(RxUtils.androidDefaults(ws.getOrderDetails(orderId))
            .subscribe({ result ->
                loadingHUD.value = false
                val order = checkServiceStatus(result)
                // A reply without an order is reported twice: the raw result goes to
                // checkForErrWarMes and an IllegalStateException goes to the error stream. None of
                // the other streams fire.
                if (order == null) {
                    checkForErrWarMes.value = result
                    fetchedOrderError.value = IllegalStateException("order $orderId not loaded")
                    return@subscribe
                }
                // An order with deliveryAt but no pickLocation sets deliveryAtNotNull and
                // pickLocationNull. fetchedOrder is set last, after the field streams.
                order.deliveryAt?.let { deliveryAtNotNull.value = it } ?: run { deliveryAtNull.value = true }
                order.pickLocation?.let { pickLocationNotNull.value = it } ?: run { pickLocationNull.value = true }
                fetchedOrder.value = order
            }, { e ->
                loadingHUD.value = false
                Timber.e(e)
                fetchedOrderError.value = e
            }))
    }
}
