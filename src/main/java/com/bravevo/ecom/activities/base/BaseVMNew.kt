/*
 * Base ViewModel whose LiveData fields (`loadingHUD`, `showToast`, `showToastRes`,
 * `checkForErrWarMes`) are observed by `BaseFragment.prepareWithBaseVMNew` to show a HUD, toasts
 * and result dialogs. Subscriptions added through `addDisposable` are disposed in `onCleared`.
 */
package com.bravevo.ecom.activities.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravevo.ecom.db.model.responses.RestResult

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseVMNew: ViewModel() {
    private var disposables: CompositeDisposable? = null
    val loadingHUD: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val showToast: MutableLiveData<String> = MutableLiveData<String>()
    val showToastRes: MutableLiveData<Int> = MutableLiveData<Int>()

    val checkForErrWarMes: MutableLiveData<RestResult<*>> = MutableLiveData<RestResult<*>>()

    val finishActivity: MutableLiveData<Boolean> = MutableLiveData<Boolean>()


    protected fun addDisposable(disposable: Disposable) {
        // The safe call never skips the add, since the getter always creates the container.
        getCompositeDisposables()?.add(disposable)
    }

    private fun getCompositeDisposables(): CompositeDisposable? {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }

        return disposables
    }

    fun <T> checkServiceStatus(restResult: RestResult<T>): T? {
        // Null is returned both on failure and when a successful result carries null data.
        return when (restResult.isSuccess) {
            true -> restResult.data
            false -> null
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables?.let {
            it.dispose()
            // Cleared so that a later `addDisposable` makes a fresh container instead of adding to
            // a disposed one.
            disposables = null
        }
    }
}
