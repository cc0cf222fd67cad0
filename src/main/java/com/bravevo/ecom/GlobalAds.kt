/*
 * Serves a process-wide cached ad set from the core web service, filtered per page. getAds gets
 * its data from getCheckedAdsList, which calls allAds() when a fetch is forced or flagged and
 * otherwise replays the cached AdsModel. Each call then builds a new AdsModel holding only ads
 * whose page type and key match. shouldRefreshNextTime raises the flag so the next request goes to
 * the network.
 */
package com.bravevo.ecom

import com.bravevo.ecom.db.model.core.AdsModel
import com.bravevo.ecom.db.model.core.CBaseAd
import io.reactivex.Observable

class GlobalAds
private constructor() {

    // Starts true so the first request fetches; a failed response sets it back to true.
    private var forceWebFetchOnNextTime: Boolean = true
    private var ads : AdsModel = AdsModel()

    private fun update(ads: AdsModel) {
        this.ads = ads
    }

    fun shouldRefreshNextTime() {
        this.forceWebFetchOnNextTime = true
    }

    fun getAds(page : Int, key : String, forceWebFetch : Boolean = false) : Observable<AdsModel> {
        return getCheckedAdsList(forceWebFetch).map { checkedAdsList ->
            val toBeReturned = AdsModel()
            // Sliders and carousels come back highest priority first, while popups and icons keep
            // the fetched order; a null list becomes empty.
            toBeReturned.sliders = checkedAdsList.sliders?.filter {
                matchesPage(it, page, key)
            }?.sortedByDescending { it.priority } ?: emptyList()

            toBeReturned.carousels = checkedAdsList.carousels?.filter {
                matchesPage(it, page, key)
            }?.sortedByDescending { it.priority } ?: emptyList()

            toBeReturned.popups = checkedAdsList.popups?.filter {
                matchesPage(it, page, key)
            } ?: emptyList()

            toBeReturned.icons = checkedAdsList.icons?.filter {
                matchesPage(it, page, key)
            } ?: emptyList()

            toBeReturned
        }
    }

    // An ad matches when its page type is equal and its page key is equal, or both keys are empty
    private fun matchesPage(baseAds: CBaseAd, pageType : Int, pageKey : String) : Boolean {
            // A null page type never matches. Example: an ad with pageType 2 and a null pageKey
            // matches page 2 with key "" but not with key "x".
            if (baseAds.pageType != null && baseAds.pageType == pageType) {
                if (baseAds.pageKey == pageKey) {
                    return true
                } else if (baseAds.pageKey.isNullOrEmpty() && pageKey.isEmpty()) {
                    return true
                }
            }

        return false
    }

    private fun getCheckedAdsList(forceWebFetch : Boolean = false) : Observable<AdsModel>  {
        return if (forceWebFetch || forceWebFetchOnNextTime)
            // The cache and flag change only when the returned Observable is subscribed.
            App.netComponent.provideBravevoCoreWS().allAds().map { rr ->
                forceWebFetchOnNextTime = false
                ads = if (rr.isSuccess) {
                    rr.data ?: AdsModel()
                } else {
                    forceWebFetchOnNextTime = true
                    AdsModel()
                }
                ads
            }
        else
            Observable.just(ads)
    }

    companion object {

        @Volatile
        private var mInstance: GlobalAds? = null

        @JvmStatic
        val instance: GlobalAds
            get() {
                // The @Volatile field plus the second null check inside the lock create only one
                // instance across threads.
                if (mInstance == null) {
                    synchronized(GlobalAds::class.java) {
                        if (mInstance == null) {
                            mInstance = GlobalAds()
                        }
                    }
                }
                return mInstance!!
            }
    }

}
