/*
 * Supplies a Retrofit Converter.Factory to dependency injection by calling NetModule's
 * provideGsonConverter with a Gson taken from gsonProvider. get reads the provider on each call
 * and asks the module again. create builds the factory. The static provideGsonConverter runs the
 * same provision without a factory instance.
 */
package com.bravevo.ecom.di.module;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class NetModule_ProvideGsonConverterFactory implements Factory<Converter.Factory> {
  private final NetModule module;

  private final Provider<Gson> gsonProvider;

  public NetModule_ProvideGsonConverterFactory(NetModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter.Factory get() {
    // Whether each call sees the same Gson depends on how gsonProvider is scoped; this method does
    // not cache.
    return provideGsonConverter(module, gsonProvider.get());
  }

  public static NetModule_ProvideGsonConverterFactory create(NetModule module,
      Provider<Gson> gsonProvider) {
    return new NetModule_ProvideGsonConverterFactory(module, gsonProvider);
  }

  public static Converter.Factory provideGsonConverter(NetModule instance, Gson gson) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // injected consumers never receive a null converter factory.
    return Preconditions.checkNotNullFromProvides(instance.provideGsonConverter(gson));
  }
}
