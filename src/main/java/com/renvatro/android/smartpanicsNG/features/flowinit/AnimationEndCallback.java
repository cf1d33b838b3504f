/*
 * Bridges a drawable animation callback back to the splash screen: when the overridden hook fires,
 * it starts the app initialization of the SplashActivity passed in.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.b_2;

public final class AnimationEndCallback extends b_2 {
    final SplashActivity activity;

    // Continues the splash flow when the drawable animation reports back
    @Override
    public void a(Drawable drawable) {
        activity.initializeApp();
    }

    AnimationEndCallback(SplashActivity activity) {
        this.activity = activity;
    }
}
