/*
 * Supplies the crash reporter, a new foreground/background listener and a TrackingService built
 * from the given context. The factory classes in this package delegate to these methods.
 */
package app.di;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvatro.android.smartpanicsNG.utils.ForegroundBackgroundListener;

import tracking.TrackingService;

public final class AppProviders {

    /**
     * getInstance returns the shared Crashlytics instance, not a new object.
     */
    public final FirebaseCrashlytics provideCrashlytics() {
        return FirebaseCrashlytics.getInstance();
    }

    public final ForegroundBackgroundListener provideForegroundListener() {
        return new ForegroundBackgroundListener();
    }

    public final TrackingService provideClient(Context context) {
        return new TrackingService(context);
    }

}
