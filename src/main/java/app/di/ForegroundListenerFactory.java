/*
 * Dagger factory that calls AppProviders.provideForegroundListener, so each get produces a new
 * ForegroundBackgroundListener.
 */
package app.di;

import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ForegroundListenerFactory implements Factory<ForegroundBackgroundListener> {
  private final AppProviders module;

  public ForegroundListenerFactory(AppProviders module) {
    this.module = module;
  }

  @Override
  public ForegroundBackgroundListener get() {
    return provideForegroundListener(module);
  }

  /** Proxies {@link AppProviders#provideForegroundListener()}. */
  public static ForegroundBackgroundListener provideForegroundListener(AppProviders instance) {
    // checkNotNull makes a null from the provider fail immediately with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideForegroundListener());
  }
}
