/*
 * Keeps the device's registered geofences in step with a list of Geofence objects and starts or
 * stops location tracking around them. addGeofences first issues a call on the geofencing client
 * with the shared broadcast PendingIntent. Its completion callback then rebuilds the enabled
 * entries and registers them with that same PendingIntent. Outcomes are written as
 * CONFIGURE_GEOFENCE and GEOFENCE_PERMISSION_ERROR flags into the "CONFIG" preferences and into
 * the event log. Successful registration starts location updates and the tracking service, and
 * each new rebuild stops them first. Companion.hasGeofencesChanged compares an old and a new list.
 */
package app.location;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import dealer.DealerProvider;
import app.eventlog.EventLogger;
import app.util.AppConstants;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.receiver.GeofenceReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.TrackingNewService;

import geofence.Geofence;

import java.util.ArrayList;
import java.util.Objects;

public final class GeofenceHelper {
    /**
     * Holds the list comparison, reachable without a GeofenceHelper instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * Created once from the context in the constructor and used for every call in this class.
     */
    private final GeofencingClient geofencingClient;
    private final Context mContext;

    /**
     * Cached so that every call uses the same PendingIntent; see getGeofencePendingIntent.
     */
    private PendingIntent geofencePendingIntent;

    /**
     * Kept in a field so stopLocationTracking can drop it.
     */
    private CurrentLocationHelper.LocationListener2 locationListener;

    /**
     * Set only after a successful registration has started tracking. stopLocationTracking checks
     * it for null before stopping updates.
     */
    private CurrentLocationHelper currentLocationHelper;

    public GeofenceHelper(Context mContext) {
        this.mContext = mContext;
        this.geofencingClient = LocationServices.getGeofencingClient(this.mContext);
    }

    private final void addGeofencesToWatch(final ArrayList<com.google.android.gms.location.Geofence> geofences) {
        GeofencingRequest request = buildGeofencingRequest(geofences);
        GeofencingClient client = this.geofencingClient;
        PendingIntent pendingIntent = getGeofencePendingIntent();
        // The completion callback runs whether the request succeeds or fails. onGeofencesAdded
        // branches on whether the task succeeded.
        client.addGeofences(request, pendingIntent).addOnCompleteListener(task -> onGeofencesAdded(task));
    }

    private final void onGeofencesAdded(Task<Void> task) {
        SharedPreferences preferences = this.mContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // On success both flags are cleared and tracking starts. On failure both flags are set to
        // true and tracking stays off.
        if (task.isSuccessful()) {
            logEvent("Geofence: Geofences created");
            editor.putBoolean("CONFIGURE_GEOFENCE", false);
            editor.putBoolean("GEOFENCE_PERMISSION_ERROR", false);
            startLocationTracking();
        } else {
            logEvent("Geofence: Error creating geofences");
            editor.putBoolean("CONFIGURE_GEOFENCE", true);
            editor.putBoolean("GEOFENCE_PERMISSION_ERROR", true);
        }
        // commit() writes synchronously, so the flags are stored before this callback returns.
        editor.commit();
    }

    /**
     * Only called with a non-empty list, because onGeofencesRemovedThenAdded skips registration
     * when no geofence is enabled.
     */
    private final GeofencingRequest buildGeofencingRequest(ArrayList<com.google.android.gms.location.Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT | GeofencingRequest.INITIAL_TRIGGER_DWELL);
        builder.addGeofences(geofences);

        return builder.build();
    }

    private final PendingIntent getGeofencePendingIntent() {
        Log.d("@_GeofenceHelper", "getGeofencePendingIntent");
        // Created lazily on first use and then reused, always with request code 0 and an explicit
        // GeofenceReceiver intent. This makes the PendingIntent given in addGeofences and
        // removeGeofences the one that earlier registrations used.
        if (this.geofencePendingIntent == null) {
            Intent intent;
            int flags;
            // Only the flag value differs between API 31 and later and older releases. The intent
            // is the same in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent = new Intent(this.mContext, GeofenceReceiver.class);
                flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
            } else {
                intent = new Intent(this.mContext, GeofenceReceiver.class);
                flags = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            this.geofencePendingIntent = PendingIntent.getBroadcast(this.mContext, 0, intent, flags);
        }
        return this.geofencePendingIntent;
    }

    private final void showGeofenceServiceNotification() {
        Intent intent = new Intent(this.mContext, SplashActivity.class);
        intent.setAction("android.intent.action.MAIN");
        // The second setAction replaces the first, so the activity receives
        // CHECK_GEOFENCE_FLAG_ACTION together with the launcher category.
        intent.setAction("CHECK_GEOFENCE_FLAG_ACTION");
        intent.addCategory("android.intent.category.LAUNCHER");
        PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String message = this.mContext.getResources().getString(R.string.notificacion_geofence_service);
        NotificationHelper notificationHelper = new NotificationHelper(this.mContext);
        String title = this.mContext.getResources().getString(R.string.app_name);
        NotificationCompat.Builder builder = notificationHelper.createHighPriorityNotification(title, message);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Uses a fixed id of 400, so a repeated failure replaces the earlier notification instead
        // of stacking a new one.
        NotificationManagerCompat.from(this.mContext).notify(400, notification);
    }

    private final void onGeofencesRemoved(Task<Void> task) {
        SharedPreferences preferences = this.mContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only CONFIGURE_GEOFENCE is changed here. GEOFENCE_PERMISSION_ERROR keeps whatever value
        // it had before.
        if (task.isSuccessful()) {
            logEvent("Geofence: Local geofences removed");
            editor.putBoolean("CONFIGURE_GEOFENCE", false);
        } else {

            logEvent("Geofence: Error removing local geofences");
            editor.putBoolean("CONFIGURE_GEOFENCE", true);
        }
        editor.commit();
    }

    private final void startLocationTracking() {
        // The listener ignores every location. Updates are requested at
        // AppConstants.LOCATION_UPDATES_INTERVAL, and the tracking service is started right after.
        this.locationListener = location -> {
        };
        this.currentLocationHelper = new CurrentLocationHelper(this.mContext, this.locationListener, AppConstants.LOCATION_UPDATES_INTERVAL.longValue(), true);
        this.currentLocationHelper.startLocationUpdates();
        startTrackingService();
    }

    private final void startTrackingService() {
        try {
            Intent intent = new Intent(this.mContext, TrackingNewService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.START_TRACKING_GEOFENCE_SERVICE");
            // From API 26 the service is started with startForegroundService. Older releases use
            // plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.mContext.startForegroundService(intent);
            } else {
                this.mContext.startService(intent);
            }
        } catch (Exception e) {
            // The service could not be started; notify the user instead
            showGeofenceServiceNotification();
        }
    }

    /**
     * Every message goes both to the EventLogger store and to logcat, under the same tag.
     */
    private final void logEvent(String message) {
        new EventLogger().insertLog(message);
        Log.i("@_GeofenceHelper", message);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Returns true when the sizes differ. With equal sizes, each new entry is looked up by id
         * in the old list. A match that differs in enabled state, type, latitude, longitude, name
         * or radius returns true at once. A new id that is absent from the old list marks the
         * lists as changed. Example: old [A] and new [B] give true, and two empty lists give
         * false. Coordinates and radius use exact equality.
         */
        public final boolean hasGeofencesChanged(ArrayList<Geofence> listOfOld, ArrayList<Geofence> listOfNew) {
            boolean changed = true;
            if (listOfNew.size() == listOfOld.size()) {
                changed = false;
                for (Geofence newGeofence : listOfNew) {
                    boolean found = false;
                    for (Geofence oldGeofence : listOfOld) {
                        if (Objects.equals(newGeofence.getId(), oldGeofence.getId())) {
                            if (newGeofence.getEnabled() == oldGeofence.getEnabled()
                                    && Objects.equals(newGeofence.getGeoType(), oldGeofence.getGeoType())
                                    && newGeofence.getLatitud() == oldGeofence.getLatitud()
                                    && newGeofence.getLongitud() == oldGeofence.getLongitud()
                                    && Objects.equals(newGeofence.getNombre(), oldGeofence.getNombre())
                                    && newGeofence.getRadio() == oldGeofence.getRadio()) {
                                found = true;
                                // This continue resumes the inner loop, so any further old entries
                                // with the same id are still compared.
                                continue;
                            }
                            return true;
                        }
                    }
                    if (!found) {
                        changed = true;
                    }
                }
            }
            return changed;
        }
    }

    /**
     * On success it marks geofences as updated and stops tracking. It then converts only entries
     * whose enabled value is 1, using id, latitude, longitude and radius. If none are enabled,
     * nothing is registered and tracking stays stopped. On failure it still marks geofences as
     * updated but registers nothing.
     */
    private final void onGeofencesRemovedThenAdded(ArrayList<Geofence> geofenceList, Task<Void> task) {
        if (task.isSuccessful()) {
            logEvent("Geofence: Local geofences removed");
            DealerProvider.setGeofencesUpdated(true);
            logEvent("Geofence: Creating " + geofenceList.size() + " local geofences");
            stopLocationTracking();
            ArrayList<com.google.android.gms.location.Geofence> locationGeofences = new ArrayList<>();
            for (Geofence geofence : geofenceList) {
                if (geofence.getEnabled() == 1) {
                    String id = geofence.getId();
                    com.google.android.gms.location.Geofence locationGeofence = new com.google.android.gms.location.Geofence.Builder()
                            .setRequestId(id)
                            .setCircularRegion(geofence.getLatitud(), geofence.getLongitud(), geofence.getRadio())
                            .setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT | com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_DWELL)
                            .setLoiteringDelay(10000)
                            .build();
                    locationGeofences.add(locationGeofence);
                }
            }
            if (!locationGeofences.isEmpty()) {
                try {
                    // Geofences are only registered with fine location permission
                    if (ContextCompat.checkSelfPermission(this.mContext, "android.permission.ACCESS_FINE_LOCATION")
                            != PackageManager.PERMISSION_GRANTED) {
                        // Without fine location permission the method returns here without logging
                        // anything or changing the CONFIG flags.
                        return;
                    }
                    addGeofencesToWatch(locationGeofences);
                } catch (Exception e) {
                    logEvent("Geofence: Exception error creating geofences: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            logEvent("Geofence: Error removing local geofences");
            DealerProvider.setGeofencesUpdated(true);
        }
    }


    /**
     * Entry point for replacing the registered set. The list is read only when the completion
     * callback runs, so it must stay unchanged until then.
     */
    public final void addGeofences(final ArrayList<Geofence> geofenceList) {
        GeofencingClient client = this.geofencingClient;

        PendingIntent pendingIntent = getGeofencePendingIntent();
        client.removeGeofences(pendingIntent).addOnCompleteListener(task -> onGeofencesRemovedThenAdded(geofenceList, task));
    }

    /**
     * Issues the same first call as addGeofences but registers nothing afterwards. Exceptions
     * thrown while issuing the call are printed and swallowed.
     */
    public final void removeGeofences() {

        try {
            logEvent("Geofence borrar: Borrar geocercas");

            GeofencingClient client = this.geofencingClient;

            PendingIntent pendingIntent = getGeofencePendingIntent();

            client.removeGeofences(pendingIntent).addOnCompleteListener(task -> onGeofencesRemoved(task));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the STOP action through startService, stops the location helper if one exists and
     * drops the listener. Any exception is swallowed, so the rebuild in
     * onGeofencesRemovedThenAdded continues.
     */
    private final void stopLocationTracking() {
        try {
            Intent intent = new Intent(this.mContext, TrackingNewService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_GEOFENCE_SERVICE");
            this.mContext.startService(intent);
            CurrentLocationHelper helper = this.currentLocationHelper;
            if (helper != null) {
                helper.stopLocationUpdates();
            }
            this.locationListener = null;
        } catch (Exception e) {
        }
    }
}
