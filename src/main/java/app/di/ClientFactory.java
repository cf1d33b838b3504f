package app.di;

import android.content.Context;

import checks.Preconditions;

import inject.Factory;

import tracking.TrackingService;

public final class ClientFactory implements Factory {

  /** Proxies {@link AppProviders#provideClient(Context)}. */
  public static TrackingService provideClient(AppProviders instance, Context context) {
    // Fails fast if the provider returns null rather than passing null on to the consumer.
    return Preconditions.checkNotNull(instance.provideClient(context));
  }
}
