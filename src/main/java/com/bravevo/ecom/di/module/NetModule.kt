/*
 * Supplies the networking stack for the shop's web service: a Gson converter, a disk cache, an
 * OkHttp client with timeouts and per-request headers, and Retrofit with an RxJava2 call adapter
 * pointed at baseUrl. Every provider except the client builder is a singleton, so one cache,
 * client and Retrofit are shared.
 */
package com.bravevo.ecom.di.module

import android.content.Context
import com.bravevo.ecom.Constants
import com.bravevo.ecom.LoginHelper
import com.bravevo.ecom.network.BravevoCoreWS
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

@Module
class NetModule(private val baseUrl: String, private val context: Context) {

    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().create()

    @Provides
    @Singleton
    fun provideGsonConverter(gson: Gson): Converter.Factory = GsonConverterFactory.create(gson)

    @Provides
    @Singleton
    fun provideOkHttpCache(): Cache = Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024)

    // every call carries the stored login token and the chosen shop
    @Provides
    fun provideOkHttpClientBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // header() replaces any same-named header; Authorization is added only when a token
            // exists, so logged-out calls go without it, and the token is read per request, so a
            // new login applies to the next call.
            LoginHelper.token()?.let { request.header("Authorization", "Bearer $it") }
            request.header("X-Shop-Id", Constants.CURRENT_SHOP_ID)
            request.header("X-Client-Key", Constants.CLIENT_KEY)
            chain.proceed(request.build())
        }

    /**
     * Attaches the shared cache before building; the builder itself is unscoped, so a fresh one
     * arrives each time this runs.
     */
    @Provides
    @Singleton
    fun providesOkHttpClient(builder: OkHttpClient.Builder, okHttpCache: Cache): OkHttpClient =
        builder.cache(okHttpCache).build()

    /**
     * Retrofit.Builder rejects a baseUrl whose path does not end in a slash; the relative paths in
     * BravevoCoreWS resolve under it.
     */
    @Provides
    @Singleton
    fun provideRetrofit(converter: Converter.Factory, okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .addConverterFactory(converter)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .client(okHttpClient)
        .build()

    /**
     * One proxy implements every BravevoCoreWS method from its annotations.
     */
    @Provides
    @Singleton
    fun provideBravevoCoreWS(retrofit: Retrofit): BravevoCoreWS = retrofit.create(BravevoCoreWS::class.java)
}
