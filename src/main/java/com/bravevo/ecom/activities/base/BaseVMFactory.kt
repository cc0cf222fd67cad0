package com.bravevo.ecom.activities.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bravevo.ecom.network.BravevoCoreWS

/**
 * Builds the view models that take the web service in their constructor.
 */
class BaseVMFactory(private val ws: BravevoCoreWS) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(BravevoCoreWS::class.java).newInstance(ws)
}
