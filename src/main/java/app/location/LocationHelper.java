/*
 * Fetches the device's last location through a lazily created client and passes the location, or
 * null, to a callback.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import b8.k_2;

public final class LocationHelper {
    private b8.b_2 locationClient;

    private final void fetchLastLocation(Context context, final kj.l_2<? super Location, yi.t_2> resultCallback) {

        // With neither fine nor coarse location permission, the callback gets null at once and the
        // client is not touched.
        if (androidx.core.content.a_2.a(context,
                "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.a_2.a(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            resultCallback.a(null);
        } else {
            b8.b_2 client = this.locationClient;
            // Null is passed when r() is false, when n() is null or when the failure listener
            // runs. Otherwise n() is passed.
            client.f()
                    .c(task -> resultCallback.a(task.r() && task.n() != null ? task.n() : null))
                    .f(exception -> resultCallback.a(null));
        }
    }

    public final void requestCurrentLocation(Context context, kj.l_2<? super Location, yi.t_2> resultCallback) {

        // The client is created on the first call with that call's context and reused by every
        // later call.
        if (this.locationClient == null) {

            this.locationClient = k_2.b(context);
        }
        fetchLastLocation(context, resultCallback);
    }
}
