/*
 * Builds the NetComponent graph by hand, wrapping each NetModule method or factory in DoubleCheck
 * so it runs once on first get and later gets reuse that instance. Data flows from Gson to the
 * converter, from the cache and builder to the client, from converter and client to Retrofit, and
 * from Retrofit to the web service. Properties initialize in declaration order, so each provider
 * is declared after the ones it is built from.
 */
package com.bravevo.ecom.di.component

import com.bravevo.ecom.di.module.NetModule
import com.bravevo.ecom.di.module.NetModule_ProvideGsonConverterFactory
import com.bravevo.ecom.di.module.NetModule_ProvideRetrofitFactory
import com.bravevo.ecom.di.module.NetModule_ProvidesOkHttpClientFactory
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * NetComponent wired by hand from NetModule and its checked-in factories (dagger-compiler is not run).
 */
class DaggerNetComponent private constructor(module: NetModule) : NetComponent {
    private val gson = DoubleCheck.provider(Provider { module.provideGson() })
    private val converter = DoubleCheck.provider(NetModule_ProvideGsonConverterFactory.create(module, gson))
    private val cache = DoubleCheck.provider(Provider { module.provideOkHttpCache() })
    /**
     * The builder provider is not memoized, but the client is, so a builder is requested once,
     * when the client is first built.
     */
    private val client = DoubleCheck.provider(
        NetModule_ProvidesOkHttpClientFactory.create(module, Provider { module.provideOkHttpClientBuilder() }, cache))
    private val retrofit = DoubleCheck.provider(NetModule_ProvideRetrofitFactory.create(module, converter, client))
    private val coreWS = DoubleCheck.provider(Provider { module.provideBravevoCoreWS(retrofit.get()) })

    override fun provideBravevoCoreWS() = coreWS.get()

    companion object {
        fun create(module: NetModule): NetComponent = DaggerNetComponent(module)
    }
}
