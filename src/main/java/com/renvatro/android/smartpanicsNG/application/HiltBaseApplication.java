/*
 * Application base that gets a DaggerAppComponent through an ApplicationComponentManager and
 * injects the application's fields once, at the start of onCreate.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltBaseApplication extends Application {

    /**
     * The supplier builds the component with this application wrapped as the context module;
     * getComponent reaches it through generatedComponent.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .setContextModule(new ApplicationContextModule(HiltBaseApplication.this))
                    .build();
        }
    });

    private boolean injected = false;

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    public final Object getComponent() {
        return getComponentManager().generatedComponent();
    }

    protected void injectApplication() {
        // The flag makes repeated calls inject only once. The cast requires the concrete
        // application to be a RenvaTroApplication.
        if (!injected) {
            injected = true;
            ((ApplicationInjector) getComponent()).inject((RenvaTroApplication) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection comes before super.onCreate, so a subclass's onCreate finds its fields set
        // once super.onCreate() returns.
        injectApplication();
        super.onCreate();
    }
}
