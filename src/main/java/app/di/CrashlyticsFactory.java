/*
 * Dagger factory that hands out the Crashlytics instance through AppProviders.provideCrashlytics
 * and rejects a null result.
 */
package app.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class CrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  private final AppProviders module;

  public CrashlyticsFactory(AppProviders module) {
    this.module = module;
  }

  @Override
  public FirebaseCrashlytics get() {
    return provideCrashlytics(module);
  }

  /** Proxies {@link AppProviders#provideCrashlytics()}. */
  public static FirebaseCrashlytics provideCrashlytics(AppProviders instance) {
    // Throws a NullPointerException rather than returning null when the provider yields nothing.
    return Preconditions.checkNotNull(instance.provideCrashlytics());
  }
}
