/*
 * Static setters that write injected objects straight into RenvaTroApplication's fields, which
 * must be reachable from this package. DaggerAppComponent's injectFields calls all four during
 * inject. Each setter only assigns, replacing any earlier value.
 */
package com.renvatro.android.smartpanicsNG.application;

import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;
import tracking.TrackingService;

import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public final class AppFieldInjector {
  public static void setForegroundListener(RenvaTroApplication instance,
      ForegroundBackgroundListener foregroundListener) {
    instance.foregroundListener = foregroundListener;
  }

  public static void setCrashReporter(RenvaTroApplication instance, FirebaseCrashlytics crashReporter) {
    instance.crashlytics = crashReporter;
  }

  public static void setTracker(RenvaTroApplication instance, TrackingService tracker) {
    instance.tracker = tracker;
  }

  public static void setWorkerFactory(RenvaTroApplication instance, WorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
