/*
 * Hand-built dependency graph for RenvaTroApplication. The builder takes a context module, always
 * supplies a fresh AppProviders and creates the component. The component makes four
 * ProviderFactory objects, told apart by an integer id, and passes them through DoubleCheck.provider or
 * SingleCheck.provider. inject pulls the listener, crash reporter and TrackingService from those providers,
 * adds a new worker factory, and writes all four into the application through AppFieldInjector.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerFactory;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;
import javax.inject.Provider;

import com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation;
import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;
import app.di.AppProviders;
import app.di.ClientFactory;
import app.di.CrashlyticsFactory;
import app.di.ForegroundListenerFactory;
import tracking.TrackingService;

import java.util.Collections;
import java.util.Map;

public final class DaggerAppComponent {
  /** Makes one worker class (in place of hilt-work's WorkerAssistedFactory). */
  interface WorkerMaker {
    ListenableWorker create(Context context, WorkerParameters params);
  }

  public static DaggerAppComponentBuilder builder() {
    return new DaggerAppComponentBuilder();
  }

  public static final class DaggerAppComponentBuilder {
    private AppProviders appProviders;

    private ApplicationContextModule contextModule;

    private DaggerAppComponentBuilder() {
    }

    /**
     * Unlike appProviders, build() has no fallback for this module, so it must be set before
     * build().
     */
    public DaggerAppComponentBuilder setContextModule(ApplicationContextModule contextModule) {
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }

    public AbstractApplicationInjector build() {
      // The builder has no setter for appProviders, so this branch always runs and each component
      // gets its own AppProviders.
      if (appProviders == null) {
        this.appProviders = new AppProviders();
      }
      Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
      return new DaggerAppComponentImpl(appProviders, contextModule);
    }
  }

  private static final class DaggerAppComponentImpl extends AbstractApplicationInjector {
    private final AppProviders appModule;

    /**
     * Alias of this, handed as owner to each ProviderFactory made during construction.
     */
    private final DaggerAppComponentImpl self = this;

    private final ApplicationContextModule contextModule;

    private Provider<ForegroundBackgroundListener> foregroundListenerProvider;

    private Provider<FirebaseCrashlytics> crashReporterProvider;

    private Provider<TrackingService> trackingServiceProvider;

    private Provider<Object> workerMakerProvider;

    private DaggerAppComponentImpl(AppProviders appModuleParam,
        ApplicationContextModule contextModuleParam) {

      this.appModule = appModuleParam;
      this.contextModule = contextModuleParam;
      // Runs after both module fields are assigned; the factories read them later, at get() time,
      // through the static accessors.
      initializeProviders(appModuleParam, contextModuleParam);
    }

    static AppProviders getAppModule(DaggerAppComponentImpl component) {
      return component.appModule;
    }

    static ApplicationContextModule getContextModule(DaggerAppComponentImpl component) {
      return component.contextModule;
    }

    static Provider getTrackingServiceProvider(DaggerAppComponentImpl component) {
      return component.trackingServiceProvider;
    }

    // Stands where hilt-work's HiltWorkerFactory was (hilt-work is not on the class path): makes the
    // mapped workers and leaves any other class to WorkManager's default (returns null).
    private WorkerFactory createWorkerFactory() {
      final Map<String, Provider<WorkerMaker>> mapping = workerMapping();
      return new WorkerFactory() {
        @Override
        public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
          Provider<WorkerMaker> maker = mapping.get(workerClassName);
          return maker == null ? null : maker.get().create(appContext, workerParameters);
        }
      };
    }

    /**
     * Ids 0 to 3 must match the cases in ProviderFactory.get. Renumbering one side alone yields
     * the wrong type or an AssertionError.
     */
    private void initializeProviders(final AppProviders appModuleParam,
        final ApplicationContextModule contextModuleParam) {
      this.foregroundListenerProvider = DoubleCheck.provider(new ProviderFactory<>(self, 0));
      this.crashReporterProvider = DoubleCheck.provider(new ProviderFactory<>(self, 1));

      this.trackingServiceProvider = DoubleCheck.provider(new ProviderFactory<>(self, 2));
      this.workerMakerProvider = SingleCheck.provider(new ProviderFactory<>(self, 3));
    }

    private RenvaTroApplication injectFields(RenvaTroApplication instance) {
      AppFieldInjector.setForegroundListener(instance, foregroundListenerProvider.get());
      AppFieldInjector.setCrashReporter(instance, crashReporterProvider.get());
      AppFieldInjector.setTracker(instance, trackingServiceProvider.get());
      // Unlike the other three fields, the worker factory is built anew on every inject call.
      AppFieldInjector.setWorkerFactory(instance, createWorkerFactory());
      return instance;
    }

    private Map<String, Provider<WorkerMaker>> workerMapping(
        ) {
      // The key is the worker's class name written out as a string, so renaming or moving
      // WorkerTrackingLocation needs this literal changed too.
      return Collections.singletonMap("com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation", (Provider) workerMakerProvider);
    }

    @Override
    public void inject(RenvaTroApplication application) {
      injectFields(application);
    }
    
    private static final class ProviderFactory<T> implements Provider<T> {
      private final DaggerAppComponentImpl owner;
      
      private final int providerId;

      ProviderFactory(DaggerAppComponentImpl owner, int providerId) {
        this.owner = owner;
        this.providerId = providerId;
      }

      @Override
      @SuppressWarnings("unchecked")
      public T get() {
        switch (providerId) {
          case 0: return (T) ForegroundListenerFactory.provideForegroundListener(DaggerAppComponentImpl.getAppModule(owner));
          case 1: return (T) CrashlyticsFactory.provideCrashlytics(DaggerAppComponentImpl.getAppModule(owner));
          case 2: return (T) ClientFactory.provideClient(DaggerAppComponentImpl.getAppModule(owner),
            ApplicationContextModule_ProvideContextFactory.provideContext(DaggerAppComponentImpl.getContextModule(owner)));
          case 3: return (T) new WorkerMaker() {
            @Override
            public WorkerTrackingLocation create(Context context, WorkerParameters params) {
              // The worker's TrackingService comes from trackingServiceProvider, the same provider
              // that fills the application's tracker field.
              return new WorkerTrackingLocation( context,  params, (TrackingService) DaggerAppComponentImpl.getTrackingServiceProvider(owner).get());
            }
          };

          // Reached only if a factory was created with an id outside 0 to 3.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }
}
