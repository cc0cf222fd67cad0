/*
 * Supplies an OkHttpClient to dependency injection by passing a builder and a cache, each from its
 * own provider, to NetModule's providesOkHttpClient. get reads both providers on each call and
 * delegates to the static method, which makes the module call and rejects a null. create builds
 * the factory from the module and the two providers.
 */
package com.bravevo.ecom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class NetModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetModule module;

  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<Cache> okHttpCacheProvider;

  public NetModule_ProvidesOkHttpClientFactory(NetModule module,
      Provider<OkHttpClient.Builder> builderProvider, Provider<Cache> okHttpCacheProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
    this.okHttpCacheProvider = okHttpCacheProvider;
  }

  @Override
  public OkHttpClient get() {
    // Whether the builder and cache are fresh or shared across calls depends on how their
    // providers are scoped; nothing here caches the client.
    return providesOkHttpClient(module, builderProvider.get(), okHttpCacheProvider.get());
  }

  public static NetModule_ProvidesOkHttpClientFactory create(NetModule module,
      Provider<OkHttpClient.Builder> builderProvider, Provider<Cache> okHttpCacheProvider) {
    return new NetModule_ProvidesOkHttpClientFactory(module, builderProvider, okHttpCacheProvider);
  }

  public static OkHttpClient providesOkHttpClient(NetModule instance,
      OkHttpClient.Builder builder, Cache okHttpCache) {
    // A null returned by the module throws a NullPointerException here, so consumers such as the
    // Retrofit provision never receive a null client.
    return Preconditions.checkNotNullFromProvides(instance.providesOkHttpClient(builder, okHttpCache));
  }
}
