/*
 * Dagger factory that yields a TrackingService by calling AppProviders.provideClient with the
 * context fixed at construction, so each get builds a new service.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import tracking.TrackingService;

public final class ClientFactory implements Factory<TrackingService> {
  private final AppProviders module;
  private final Context context;

  public ClientFactory(AppProviders module, Context context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public TrackingService get() {
    return provideClient(module, context);
  }

  /** Proxies {@link AppProviders#provideClient(Context)}. */
  public static TrackingService provideClient(AppProviders instance, Context context) {
    // checkNotNull throws a NullPointerException if the provider returns null.
    return Preconditions.checkNotNull(instance.provideClient(context));
  }
}
