/*
 * Callback that, when the result is successful, stores the model's userId in
 * DornetraManager.clientPreferences; a failure, a null userId or null preferences leaves
 * everything unchanged.
 */
package com.dornetra.segmentifyandroidsdk

import com.dornetra.segmentifyandroidsdk.model.UserChangeModel
import com.dornetra.segmentifyandroidsdk.utils.DornetraCallback

internal class DornetraManagerSendChangeUserClosure(private val userChangeModel: UserChangeModel) :
    DornetraCallback<Boolean> {
    override fun onDataLoaded(isSuccessful: Boolean) {
        if (isSuccessful) userChangeModel.userId?.let {
            DornetraManager.clientPreferences?.userId = it
        }
    }
}
