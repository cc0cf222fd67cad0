/*
 * Each updateNow call fetches the core configuration once and copies every non-null field into the
 * matching Constants value, so fields the server leaves out keep what they held before. The
 * request goes through RxUtils.androidDefaults, and a failure is only logged.
 */
package com.bravevo.ecom

import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class GlobalCoreConfig private constructor() {

    // fills Constants from the shop's configuration on the server
    fun updateNow() {
        RxUtils.androidDefaults(App.netComponent.provideBravevoCoreWS().getCoreConfig())
            .subscribe({ rr ->
                val config = rr.data
                // A failed result or missing data changes nothing in Constants.
                if (rr.isSuccess && config != null) {
                    config.minAppVersion?.let { Constants.MIN_APP_VERSION = it }
                    config.couponActivated?.let { Constants.COUPON_ACTIVATED = it }
                    config.hasLoyalty?.let { Constants.HAS_LOYALTY = it }
                    config.showCityLabelsOnMainPage?.let { Constants.SHOW_CITY_LABELS_ON_MAIN_PAGE = it }
                    config.timeslotCount?.let { Constants.TIMESLOT_COUNT = it }
                    config.website?.let { Constants.WEBSITE = it }
                }
            }, { Timber.e(it) })
    }

    companion object {
        @JvmStatic
        val instance: GlobalCoreConfig by lazy { GlobalCoreConfig() }
    }
}
