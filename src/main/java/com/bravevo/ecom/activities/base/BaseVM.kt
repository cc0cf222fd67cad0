/*
 * Base for view models: it takes the web service from the app's network component and collects
 * subscriptions so onCleared disposes them together. Its LiveData fields carry toast texts, toast
 * resources, the loading state and results to check for messages to the observing screen.
 */
package com.bravevo.ecom.activities.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravevo.ecom.App
import com.bravevo.ecom.db.model.responses.RestResult
import com.bravevo.ecom.network.BravevoCoreWS
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseVM : ViewModel() {
    /**
     * Read at construction, so App.onCreate must already have set App.netComponent.
     */
    protected val mBravevoWS: BravevoCoreWS = App.netComponent.provideBravevoCoreWS()
    private val disposables = CompositeDisposable()
    val showToast: MutableLiveData<String> = MutableLiveData<String>()
    val showToastRes: MutableLiveData<Int> = MutableLiveData<Int>()
    val loadingHUD: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val checkForErrWarMes: MutableLiveData<RestResult<*>> = MutableLiveData<RestResult<*>>()

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
