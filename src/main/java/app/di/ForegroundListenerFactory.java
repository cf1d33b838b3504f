package app.di;

import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;

import checks.Preconditions;

import inject.Factory;

public final class ForegroundListenerFactory implements Factory {

  /** Proxies {@link AppProviders#provideForegroundListener()}. */
  public static ForegroundBackgroundListener provideForegroundListener(AppProviders instance) {
    // Fails fast if the provider returns null, so callers never receive a missing listener.
    return Preconditions.checkNotNull(instance.provideForegroundListener());
  }
}
