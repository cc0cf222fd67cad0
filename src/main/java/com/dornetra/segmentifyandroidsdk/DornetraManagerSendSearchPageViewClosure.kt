/*
 * Callback that forwards the loaded search response to the wrapped callback as is, so the caller's
 * callback receives exactly the object this one got.
 */
package com.dornetra.segmentifyandroidsdk

import com.dornetra.segmentifyandroidsdk.model.SearchResponseModel
import com.dornetra.segmentifyandroidsdk.utils.DornetraCallback

internal class DornetraManagerSendSearchPageViewClosure(private val dornetraCallback: DornetraCallback<SearchResponseModel>) : DornetraCallback<SearchResponseModel> {
    override fun onDataLoaded(data: SearchResponseModel) {
        dornetraCallback.onDataLoaded(data)
    }
}
