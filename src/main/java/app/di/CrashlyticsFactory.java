package app.di;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import checks.Preconditions;

import inject.Factory;

public final class CrashlyticsFactory implements Factory {

  /** Proxies {@link AppProviders#provideCrashlytics()}. */
  public static FirebaseCrashlytics provideCrashlytics(AppProviders instance) {
    // Fails fast if the provider returns null instead of handing null to the consumer.
    return Preconditions.checkNotNull(instance.provideCrashlytics());
  }
}
