/*
 * Produces a Retrofit instance for dependency injection by calling NetModule's provideRetrofit.
 * Its converter factory and OkHttpClient each come from their own provider. get pulls both values
 * and hands them to the static provideRetrofit, which makes the module call and rejects a null
 * result. create is the static way to build the factory from the module and the two providers.
 */
package com.bravevo.ecom.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetModule module;

  private final Provider<Converter.Factory> converterProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetModule_ProvideRetrofitFactory(NetModule module,
      Provider<Converter.Factory> converterProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.converterProvider = converterProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so the converter provider is read before the client
    // provider on each call. Nothing is cached here, so repeated calls ask the module again.
    return provideRetrofit(module, converterProvider.get(), okHttpClientProvider.get());
  }

  public static NetModule_ProvideRetrofitFactory create(NetModule module,
      Provider<Converter.Factory> converterProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetModule_ProvideRetrofitFactory(module, converterProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(NetModule instance, Converter.Factory converter,
      OkHttpClient okHttpClient) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException at the
    // point of provision, rather than failing later in a consumer.
    return Preconditions.checkNotNullFromProvides(instance.provideRetrofit(converter, okHttpClient));
  }
}
