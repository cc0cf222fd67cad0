/*
 * Loads the user's details for the account screen. fetchUserInfoFromWS requests the user and posts
 * what checkServiceStatus returns for the answer into userLD; a failed call is logged and posts
 * the error string to showToastRes.
 */
package com.bravevo.ecom.activities.viewmodel

import androidx.lifecycle.MutableLiveData
import com.bravevo.ecom.R
import com.bravevo.ecom.activities.base.BaseVMNew
import com.bravevo.ecom.db.model.User
import com.bravevo.ecom.network.BravevoCoreWS
import com.bravevo.ecom.utils.RxUtils
import timber.log.Timber

class MyAccountVM(private val ws: BravevoCoreWS) : BaseVMNew() {
    val userLD = MutableLiveData<User?>()

    fun fetchUserInfoFromWS() {
        addDisposable(RxUtils.androidDefaults(ws.user)
            .subscribe({ result -> userLD.value = checkServiceStatus(result) }, {
                Timber.e(it)
                showToastRes.value = R.string.error
            }))
    }
}
