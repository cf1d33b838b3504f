/*
 * Bridges a drawable animation callback back to the splash screen: when the overridden hook fires,
 * it starts the app initialization of the SplashActivity passed in.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class AnimationEndCallback extends Animatable2Compat.AnimationCallback {
    final SplashActivity activity;

    // Continues the splash flow when the drawable animation reports back
    @Override
    public void onAnimationEnd(Drawable drawable) {
        activity.initializeApp();
    }

    AnimationEndCallback(SplashActivity activity) {
        this.activity = activity;
    }
}
