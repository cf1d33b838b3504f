/*
 * Lifecycle observer that records whether its owner is started and tells the application each time
 * it returns to the foreground. Only onStart and onStop change state; the other callbacks just run
 * the interface defaults.
 */
package com.renvatro.android.smartpanicsNG.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public final class ForegroundBackgroundListener implements DefaultLifecycleObserver {

    /**
     * Starts true, so isForeground reports foreground before any onStart or onStop has arrived.
     */
    private boolean inForeground = true;

    private void onForegrounded() {
        RenvaTroApplication.onAppForeground();
    }

    public final boolean isForeground() {
        return this.inForeground;
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        // The flag is set before the application callback runs, so code in onAppForeground that
        // queries isForeground already sees true.
        this.inForeground = true;
        this.onForegrounded();
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        this.inForeground = false;
    }
}
