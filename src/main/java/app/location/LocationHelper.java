/*
 * Fetches the device's last location through a lazily created client and passes the location, or
 * null, to a callback.
 */
package app.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationHelper {
    private FusedLocationProviderClient locationClient;

    private final void fetchLastLocation(Context context, final Function1<? super Location, Unit> resultCallback) {

        // With neither fine nor coarse location permission, the callback gets null at once and the
        // client is not touched.
        if (ContextCompat.checkSelfPermission(context,
                "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            resultCallback.invoke(null);
        } else {
            FusedLocationProviderClient client = this.locationClient;
            // Null is passed when the task failed, when its result is null or when the failure listener
            // runs. Otherwise the result is passed.
            client.getLastLocation()
                    .addOnCompleteListener(task -> {
                        if (task.getException() == null) {
                            resultCallback.invoke(task.isSuccessful() && task.getResult() != null ? task.getResult() : null);
                        }
                    })
                    .addOnFailureListener(exception -> resultCallback.invoke(null));
        }
    }

    public final void requestCurrentLocation(Context context, Function1<? super Location, Unit> resultCallback) {

        // The client is created on the first call with that call's context and reused by every
        // later call.
        if (this.locationClient == null) {

            this.locationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        fetchLastLocation(context, resultCallback);
    }
}
