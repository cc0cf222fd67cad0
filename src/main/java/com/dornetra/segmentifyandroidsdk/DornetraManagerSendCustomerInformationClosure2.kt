/*
 * Callback that hands the loaded recommendation list on to the wrapped callback unchanged, so the
 * caller-supplied callback receives exactly the data this one was given.
 */
package com.dornetra.segmentifyandroidsdk

import com.dornetra.segmentifyandroidsdk.model.RecommendationModel
import com.dornetra.segmentifyandroidsdk.utils.DornetraCallback

import java.util.ArrayList

internal class DornetraManagerSendCustomerInformationClosure2(private val dornetraCallback: DornetraCallback<ArrayList<RecommendationModel>>) : DornetraCallback<ArrayList<RecommendationModel>> {
    override fun onDataLoaded(data: ArrayList<RecommendationModel>) {
        dornetraCallback.onDataLoaded(data)
    }
}
