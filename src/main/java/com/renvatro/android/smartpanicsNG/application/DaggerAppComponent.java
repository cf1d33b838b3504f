/*
 * Hand-built dependency graph for RenvaTroApplication. The builder takes a context module, always
 * supplies a fresh AppProviders and creates the component. The component makes four
 * ProviderFactory objects, told apart by an integer id, and passes them through bi.a_2.a or
 * bi.c_2.a. inject pulls the listener, crash reporter and TrackingService from those providers,
 * adds a new worker factory, and writes all four into the application through AppFieldInjector.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation;
import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;
import app.di.AppProviders;
import app.di.ClientFactory;
import app.di.CrashlyticsFactory;
import app.di.ForegroundListenerFactory;
import tracking.TrackingService;

import java.util.Map;

public final class DaggerAppComponent {
  public static DaggerAppComponentBuilder builder() {
    return new DaggerAppComponentBuilder();
  }

  public static final class DaggerAppComponentBuilder {
    private AppProviders appProviders;

    private zh.a_2 contextModule;

    private DaggerAppComponentBuilder() {
    }

    /**
     * Unlike appProviders, build() has no fallback for this module, so it must be set before
     * build().
     */
    public DaggerAppComponentBuilder setContextModule(zh.a_2 contextModule) {
      this.contextModule = bi.b_2.b(contextModule);
      return this;
    }

    public AbstractApplicationInjector build() {
      // The builder has no setter for appProviders, so this branch always runs and each component
      // gets its own AppProviders.
      if (appProviders == null) {
        this.appProviders = new AppProviders();
      }
      bi.b_2.a(contextModule, zh.a_2.class);
      return new DaggerAppComponentImpl(appProviders, contextModule);
    }
  }

  private static final class DaggerAppComponentImpl extends AbstractApplicationInjector {
    private final AppProviders appModule;

    /**
     * Alias of this, handed as owner to each ProviderFactory made during construction.
     */
    private final DaggerAppComponentImpl self = this;

    private final zh.a_2 contextModule;

    private xi.a_2<ForegroundBackgroundListener> foregroundListenerProvider;

    private xi.a_2<com.google.firebase.crashlytics.c_2> crashReporterProvider;

    private xi.a_2<TrackingService> networkMonitorProvider;

    private xi.a_2<Object> workersMapProvider;

    private DaggerAppComponentImpl(AppProviders appModuleParam,
        zh.a_2 contextModuleParam) {

      this.appModule = appModuleParam;
      this.contextModule = contextModuleParam;
      // Runs after both module fields are assigned; the factories read them later, at get() time,
      // through the static accessors.
      initializeProviders(appModuleParam, contextModuleParam);
    }

    static AppProviders getAppModule(DaggerAppComponentImpl component) {
      return component.appModule;
    }

    static zh.a_2 getContextModule(DaggerAppComponentImpl component) {
      return component.contextModule;
    }

    static xi.a_2 getNetworkMonitorProvider(DaggerAppComponentImpl component) {
      return component.networkMonitorProvider;
    }

    private q1.a_2 createWorkerFactory() {
      return q1.d_2.a(workerMapping());
    }

    /**
     * Ids 0 to 3 must match the cases in ProviderFactory.get. Renumbering one side alone yields
     * the wrong type or an AssertionError.
     */
    private void initializeProviders(final AppProviders appModuleParam,
        final zh.a_2 contextModuleParam) {
      this.foregroundListenerProvider = bi.a_2.a(new ProviderFactory<>(self, 0));
      this.crashReporterProvider = bi.a_2.a(new ProviderFactory<>(self, 1));

      this.networkMonitorProvider = bi.a_2.a(new ProviderFactory<>(self, 2));
      this.workersMapProvider = bi.c_2.a(new ProviderFactory<>(self, 3));
    }

    private RenvaTroApplication injectFields(RenvaTroApplication instance) {
      AppFieldInjector.setForegroundListener(instance, foregroundListenerProvider.get());
      AppFieldInjector.setCrashReporter(instance, crashReporterProvider.get());
      AppFieldInjector.setNetworkMonitor(instance, networkMonitorProvider.get());
      // Unlike the other three fields, the worker factory is built anew on every inject call.
      AppFieldInjector.setWorkerFactory(instance, createWorkerFactory());
      return instance;
    }

    private Map<String, xi.a_2<q1.b_2<? extends ListenableWorker>>> workerMapping(
        ) {
      // The key is the worker's class name written out as a string, so renaming or moving
      // WorkerTrackingLocation needs this literal changed too.
      return h9.t_2.k("com.renvatro.android.smartpanicsNG.service.workers.WorkerTrackingLocation", (xi.a_2) workersMapProvider);
    }

    @Override
    public void inject(RenvaTroApplication application) {
      injectFields(application);
    }
    
    private static final class ProviderFactory<T> implements xi.a_2<T> {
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
            zh.b_2.a(DaggerAppComponentImpl.getContextModule(owner)));
          case 3: return (T) new q1.b_2() {
            @Override
            public WorkerTrackingLocation a(Context context, WorkerParameters params) {
              // The worker's TrackingService comes from networkMonitorProvider, the same provider
              // that fills the application's tracker field.
              return new WorkerTrackingLocation( context,  params, (TrackingService) DaggerAppComponentImpl.getNetworkMonitorProvider(owner).get());
            }
          };

          // Reached only if a factory was created with an id outside 0 to 3.
          default: throw new AssertionError(providerId);
        }
      }
    }
  }
}
