/*
 * Gets a single location fix for one or more waiting callbacks through one shared, lazily created
 * instance. requestLocation registers a callback and then takes one of three paths. It answers at
 * once from a fix under 30 seconds old, or it starts network and GPS updates with a 20 second
 * timeout, or, with both providers off, it answers from the last accepted fix or the static
 * fallback coordinates. onLocationChanged keeps the most accurate fix seen and delivers the first
 * one of 50 m accuracy or better; otherwise the timer delivers the best fix or the fallback. Every
 * delivery goes through notifyListeners, which cancels the timer and empties the callback list, so
 * each registration is dropped after the next delivery.
 */
package app.location2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.eventlog.EventLogger;
import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationTracker implements LocationListener {
    private static final String tag = "@-" + LocationTracker.class.getSimpleName();
    /**
     * Reported whenever no usable fix exists; they stay 0 unless other code sets them.
     */
    public static double fallbackLatitude = 0;
    public static double fallbackLongitude = 0;

    private static LocationTracker instance;

    Timer timer;

    /**
     * currentLocation is the last fix accepted at 50 m or better and feeds the 30 second cache.
     * bestLocation is the most accurate fix since the current timer was armed and is read only
     * when that timer expires.
     */
    private Location currentLocation;
    private Location bestLocation;
    private Object requester;
    /**
     * Callbacks waiting for the next delivery; the list is cleared after each one.
     */
    private List<LocationCallback> listeners = new ArrayList<>();

    public static LocationTracker getInstance() {
        // Created on first use; creating it also starts listening through the constructor.
        if (instance == null)
            instance = new LocationTracker();
        return instance;
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) RenvaTroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Cancelling the timer first stops a pending timeout from delivering a second result after
     * this one.
     */
    private void notifyListeners(double latitude, double longitude, float accuracy, String provider, float bearing, float speed) {
        if (timer != null)
            timer.cancel();
        timer = null;

        try {
            for (LocationCallback listener : listeners) {
                Log.d(tag, "notifying location");

                listener.onLocationResult(this, longitude, latitude, accuracy, provider, bearing, speed);
            }
        } catch (Exception e) {
            // If any callback throws, every callback still in the list gets onLocationError,
            // including those that already got a result.
            for (LocationCallback listener : listeners) {
                listener.onLocationError();
            }

            Log.d(tag, e.getLocalizedMessage());
        }

        // Clearing makes registrations one-shot; a caller wanting another fix must call
        // requestLocation again.
        listeners.clear();
    }

    private void retrieveCurrentLocation(boolean invokeDefaultLocationCallback) {
        // A cached fix is reused if its time is at most 30000 ms behind the wall clock; e.g. a fix
        // taken 12 s ago is returned without starting updates.
        if (currentLocation != null && new Date().getTime() - currentLocation.getTime() <= 30000) {
            Log.i("RenvaTro", "SMLocationManager - retrieveCurrentLocation: we already have a valid coordinate.");
            notifyListeners(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAccuracy(),
                    GeoUtils.providerCode(currentLocation.getProvider()), currentLocation.getBearing(), currentLocation.getSpeed());
            return;
        }

        if (isLocationEnabled()) {
            Log.i(tag, "SMLocationManager - retrieveCurrentLocation: start listening to a new location.");

            // Without location permission, startListening already answers every listener with the
            // fallback and empties the list, so no timer is armed below.
            startListening();

            // Only the first waiting callback arms the timer, and later callers join the wait
            // already in progress. bestLocation is reset so the timeout reports only fixes from
            // this wait.
            if (listeners.size() == 1) {
                // if no accurate fix arrives in time, report the best one seen so far
                if (timer != null)
                    timer.cancel();
                bestLocation = null;
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the timer's own thread, so the work is posted to
                        // the main looper before it touches listeners and the location manager.
                        Handler mainHandler = new Handler(RenvaTroApplication.getInstance().getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                String timestamp = DeviceUtils.getTimestamp();

                                // The timestamp is cut at characters 8 and 14 into the two fields
                                // insertEntry takes.
                                new EventLogger()
                                        .insertEntry("Geolocation timer expired",
                                                timestamp.substring(0, 8),
                                                timestamp.substring(8, 14), "", "", "");

                                LocationManager locationManager = (LocationManager) RenvaTroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

                                // Updates stop once the timeout is reported, so the wait ends here
                                // as it does after an accepted fix.
                                if (ContextCompat.checkSelfPermission(RenvaTroApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                        ContextCompat.checkSelfPermission(RenvaTroApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                    locationManager.removeUpdates(LocationTracker.this);

                                // With no fix at all, the fallback coordinates go out with
                                // accuracy 0 and provider OFF.
                                if (bestLocation == null)
                                    notifyListeners(LocationTracker.fallbackLatitude, LocationTracker.fallbackLongitude, 0, "OFF", 0, 0);
                                else
                                    notifyListeners(bestLocation.getLatitude(), bestLocation.getLongitude(), bestLocation.getAccuracy(), GeoUtils.providerCode(bestLocation.getProvider()), bestLocation.getBearing(), bestLocation.getSpeed());
                            }
                        });
                    }
                }, 20000);
            }
        } else {
            double latitude = 0;
            double longitude = 0;
            float accuracy = 0;
            float bearing = 0;
            float speed = 0;

            // With providers off, a fix older than 30 s is still reported with its accuracy,
            // bearing and speed, but with provider OFF.
            if (currentLocation != null) {
                Log.i(tag, "SMLocationManager - retrieveCurrentLocation: return default location.");
                LocationSnapshot defaultLocation = getLastKnownLocation(invokeDefaultLocationCallback);
                latitude = defaultLocation.latitude;
                longitude = defaultLocation.longitude;
                accuracy = defaultLocation.accuracy;
                bearing = defaultLocation.bearing;
                speed = defaultLocation.speed;
            } else {
                // No fix was ever accepted, so the event is logged and the fallback goes out with
                // zero accuracy, bearing and speed.
                String timestamp = DeviceUtils.getTimestamp();

                new EventLogger()
                        .insertEntry("No se pudo obtener la ubicaci\u00f3n", timestamp.substring(0, 8),
                                timestamp.substring(8, 14), "", "", "");

                latitude = fallbackLatitude;
                longitude = fallbackLongitude;
            }

            notifyListeners(latitude, longitude, accuracy, "OFF", bearing, speed);
        }
    }

    public LocationTracker() {
        // Updates start as soon as the instance exists, before any callback is registered, so an
        // early fix can fill the cache.
        startListening();
    }

    @SuppressLint("MissingPermission")
    private void startListening() {
        LocationManager locationManager = (LocationManager) RenvaTroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(RenvaTroApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(RenvaTroApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Each enabled provider delivers to this object with no minimum time or distance; the
            // first fix of 50 m or better from either one stops both.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } else
            notifyListeners(fallbackLatitude, fallbackLongitude, 0, "OFF", 0, 0);
    }

    public static void ensureInstance() {
        getInstance();
    }

    /**
     * The callback is registered before retrieval so that an immediate cached or fallback answer
     * reaches it; the requester is only stored.
     */
    public static void requestLocation(LocationCallback callback, Object requester) {
        LocationTracker instance = LocationTracker.getInstance();

        instance.addListener(callback);
        instance.requester = requester;
        instance.retrieveCurrentLocation(true);
    }

    public static void unregisterListener(LocationCallback callback) {
        LocationTracker instance = LocationTracker.getInstance();

        instance.removeListener(callback);
    }

    /**
     * Duplicates are ignored, so a callback registered twice is still notified once per delivery.
     */
    public void addListener(LocationCallback callback) {
        if (!listeners.contains(callback))
            listeners.add(callback);
    }

    public void removeListener(LocationCallback callback) {
        if (listeners.contains(callback))
            listeners.remove(callback);
    }

    /**
     * Returns a new snapshot of the accepted fix or, when none exists, the fallback with zero
     * accuracy, bearing and speed.
     */
    public LocationSnapshot getLastKnownLocation(boolean callDefaultListenerOnFail) {
        if (currentLocation != null) {
            return new LocationSnapshot(currentLocation.getLatitude(), currentLocation.getLongitude(),
                    currentLocation.getAccuracy(), currentLocation.getBearing(), currentLocation.getSpeed());
        } else {
            return new LocationSnapshot(fallbackLatitude, fallbackLongitude, 0, 0, 0);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(tag, "SMLocationManager - onLocationChanged: provider: " + location.getProvider() +
                        " - latitude: " + location.getLatitude() + " - longitude: " + location.getLongitude() +
                        " - Acc: " + location.getAccuracy()
        );

        // A fix replaces the best one only if none is held yet, or if both report accuracy and the
        // new one is smaller, e.g. best 80 m, new 40 m. A fix without accuracy never replaces an
        // existing best.
        if(bestLocation == null ||
                (bestLocation.hasAccuracy() && location.hasAccuracy() && bestLocation.getAccuracy() > location.getAccuracy())) {
                bestLocation = location;
        }

        // A fix with an accuracy radius over 50 m, e.g. 120 m, is kept only as a timeout candidate
        // and is neither cached nor delivered.
        if (location.getAccuracy() > 50) {
            return;
        }

        currentLocation = location;
        notifyListeners(currentLocation.getLatitude(), currentLocation.getLongitude(), currentLocation.getAccuracy(),
                GeoUtils.providerCode(currentLocation.getProvider()), currentLocation.getBearing(), currentLocation.getSpeed());

        // Updates stop after the first accepted fix; the next request that misses the cache starts
        // them again.
        LocationManager locationManager = (LocationManager) RenvaTroApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(RenvaTroApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(RenvaTroApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            locationManager.removeUpdates(this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        // The entry is labelled GPS whichever provider was enabled.
        String timestamp = DeviceUtils.getTimestamp();

        new EventLogger()
                .insertEntry("GPS enabled", timestamp.substring(0, 8),
                        timestamp.substring(8, 14), "", "", "");

        Log.i(tag, "SMLocationManager - GPS enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        // The entry is labelled GPS whichever provider was disabled; updates are not stopped here.
        String timestamp = DeviceUtils.getTimestamp();

        new EventLogger()
                .insertEntry("GPS disabled", timestamp.substring(0, 8),
                        timestamp.substring(8, 14), "", "", "");

        Log.i(tag, "SMLocationManager - GPS disabled");
    }
}
