/*
 * Checks whether a shop serves a region and publishes the answer through LiveData to an observing
 * screen.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.activities.base.BaseVMNew
import com.bravevo.ecom.db.EasySharedPref
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class AddressVm(private val ws: BravevoCoreWS) : BaseVMNew() {
    val shopExists = MutableLiveData<String?>()
    val openErrorDialog = MutableLiveData<Boolean>()

    // answers the shop of the stored region: its id, "" when there is none, or the error dialog when unreachable
    fun shopExists(geoId: String) {
        // An empty region id answers with an empty shop id at once, without a service call.
        if (geoId.isEmpty()) {
            shopExists.value = ""
            return
        }
        addDisposable(RxUtils.androidDefaults(ws.getShopByGeoId(geoId))
            .subscribe({ result ->
                val shopId = checkServiceStatus(result) ?: ""
                // When no shop is found, the stored shop id is cleared too. A shop that is found
                // is only reported here, not stored.
                if (shopId.isEmpty()) EasySharedPref.setShopId("")
                shopExists.value = shopId
            }, { e ->
                Timber.e(e)
                openErrorDialog.value = true
            }))
    }
}
