/*
 * Singleton-scoped component over NetModule that exposes the one shared web service;
 * DaggerNetComponent implements it.
 */
package com.bravevo.ecom.di.component

import com.bravevo.ecom.di.module.NetModule
import com.bravevo.ecom.network.BravevoCoreWS
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [NetModule::class])
interface NetComponent {
    fun provideBravevoCoreWS(): BravevoCoreWS
}
