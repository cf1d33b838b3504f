/*
 * Runs a foreground service that listens to the network and GPS location providers and decides
 * which fixes to report. A fix is reported on the first fix, on a minimum time or distance with
 * acceptable accuracy, or when forced; reported fixes go out as LocationPacket objects through a
 * positions queue. The same fixes drive one-shot low-battery and max-speed alarms on a separate
 * alarm queue. onStartCommand loads the preferences and calls restartLocationUpdates, which
 * registers the listeners and arms a one-shot Timer. The timer later re-requests updates with no
 * interval. onLocationChanged then usually restarts the cycle. The last reported fix and its time
 * are persisted in shared preferences.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location.NotificationHelper;
import app.location2.GeoUtils;
import app.eventlog.EventLogger;
import app.transmit.AlarmEvent;
import app.transmit.LocationPacket;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import events.Event;
import events.UploadCallback;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import tracking.TrackingPreferences;

import app.util.AppPaths;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TrackingService extends Service implements LocationListener {

    /**
     * Both providers deliver to this same service as listener, so fixes from either feed one
     * decision path.
     */
    private LocationManager locationManager;
    private Location lastLocation;
    private Date lastReportDate;
    /**
     * Metres; loaded from TrackingPreferences on each start command.
     */
    private int minDistance;
    /**
     * Tracking minutes × 60, e.g. 5 minutes gives 300; used both as the report threshold and as
     * the timer delay.
     */
    private int minTimeSeconds;
    /**
     * Foreground notification id passed to startForeground.
     */
    private int notificationId = 1000;
    private final int retryLimit = 10;
    /**
     * Latch set once a speed alert is triggered, so one alert goes out per overspeed episode;
     * cleared when speed drops below the limit or the upload fails.
     */
    boolean speedExceeded = false;
    /**
     * Latch so only one low-battery alert is sent while the battery stays under 10%; cleared when
     * it recovers or the upload fails.
     */
    boolean lowBatteryReported = false;
    /**
     * True after each start command, so the next fix is always reported and becomes the new
     * baseline.
     */
    boolean firstFix = true;
    /**
     * Set by the EXTRA_FORCED start extra; it makes the next fix be reported unconditionally and
     * is then cleared.
     */
    private boolean forced = false;
    private long positionsRequestId;
    private long alarmRequestId;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public TrackingService() {
    }

    /**
     * Creates the two upload queues before any fix can arrive and restores the persisted position.
     * It then enters the foreground at once with a notification that opens the launcher activity.
     */
    @Override
    public void onCreate() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        positionsRequestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/Rest/p_posicionesSP/" + CommonUtils.buildCacheBuster(true)));
        alarmRequestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        restoreLastLocation();
        //Get the notification ready for later
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper mNotificationHelper;
        NotificationCompat.Builder notif;
        mNotificationHelper = new NotificationHelper(this);
        notif = mNotificationHelper.createServiceNotification(
                getText(R.string.app_name).toString(),
                getText(R.string.notification_tracking_desc).toString());
        notif.setSmallIcon(2131231333);
        notif.setContentIntent(pendingIntent);
        startForeground(notificationId, notif.build());
    }

    @Override
    public void onDestroy() {
        // Cancels the refresh timer as well as the location listeners, so no timer task
        // re-registers updates after destruction.
        stopLocationUpdates();
        String ts = DeviceUtils.getTimestamp();
        EventLogger el = new EventLogger();
        el.insertFullEntry("TRACKING SERVICE stopped", ts.substring(0, 8), ts.substring(8, 14), "", "", "", "");

        Log.d("TrackingService", "Service Destroyed");

        super.onDestroy();
    }

    /**
     * Needs lastReportDate and lastLocation to be non-null; onLocationChanged sets both just
     * before calling it. Coordinates are stored as floats, so they keep about 7 significant
     * digits. commit() writes synchronously.
     */
    private void saveLastLocation() {
        SharedPreferences.Editor editor = getSharedPreferences(AppPaths.trackingKey,
                Context.MODE_PRIVATE).edit();
        editor.putLong("TRACKING_DATE", lastReportDate.getTime());
        editor.putFloat("TRACKING_LAT", (float) lastLocation.getLatitude());
        editor.putFloat("TRACKING_LNG", (float) lastLocation.getLongitude());
        editor.commit();
    }

    /**
     * When no date is stored, lastLocation and lastReportDate stay null until the first fix.
     * Because firstFix is set on every start, that first fix overwrites any restored values before
     * they are compared.
     */
    private void restoreLastLocation() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppPaths.trackingKey,
                Context.MODE_PRIVATE);
        long reportTime;
        if (sharedPreferences.contains("TRACKING_DATE")) {
            //At least date exists means the location exists
            reportTime = sharedPreferences.getLong("TRACKING_DATE", 0);
            lastReportDate = new Date(reportTime);
            lastLocation = new Location("");
            lastLocation.setLatitude(sharedPreferences.getFloat("TRACKING_LAT", 0F));
            lastLocation.setLongitude(sharedPreferences.getFloat("TRACKING_LNG", 0F));
        }
    }


    /**
     * Detener las actualizaciones y vovler a solicitarlas para asegurarnos que se actualize al
     * menos. Seguimos revisando el TimeStamp en el onLocationChanged
     */
    private void restartLocationUpdates() {
        // Removing first keeps the two providers from being registered twice and cancels the
        // previous timer before a new one is armed.
        stopLocationUpdates();

        // Without either location permission nothing is requested and the event is only logged,
        // but the timer below is still armed.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //TODO: Ok. No se podrá hacer nada a menos de que nos den permiso.
            String ts = DeviceUtils.getTimestamp();
            EventLogger el = new EventLogger();
            el.insertFullEntry("TRACKING SERVICE NEED LOC PERMISSION", ts.substring(0, 8), ts.substring(8, 14), "", "", "", "");
        } else {
            float mdist = minDistance;
            long secs;
            // With a speed limit configured, updates are requested every 60 s and 100 m regardless
            // of minDistance; otherwise every 10 s with the configured minDistance.
            if (TrackingPreferences.getMaxSpeed() > 0) {
                secs = 60L;
                mdist = 100.0F;
            } else {
                secs = 10L; //Default 10
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * secs,  mdist, this);
            }
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * secs, mdist, this);
            }
        }
        // Runs after every restart, so there is at most one pending refresh, and it is pushed back
        // each time updates are re-registered.
        scheduleLocationRefresh();
    }

    Timer timer;
    /**
     * Arms a one-shot task that fires after minTimeSeconds, e.g. 300 s means 300000 ms. The task
     * swaps the throttled requests for zero-interval, zero-distance ones so a fresh fix arrives as
     * soon as a provider has one.
     */
    private void scheduleLocationRefresh() {
        // A cancelled Timer can't be reused, so each call creates a new one.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (ContextCompat.checkSelfPermission(TrackingService.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(TrackingService.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            //TODO: Ok. No se podrá hacer nada a menos de que nos den permiso.
                        } else {
                            locationManager.removeUpdates(TrackingService.this);
                            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L,  0F, TrackingService.this);
                            }
                            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0F, TrackingService.this);
                            }
                        }
                    }
                };

                // The re-registration is posted to the main looper because the Timer thread has no
                // Looper for the listener callbacks.
                new Handler(Looper.getMainLooper()).post(myRunnable);
            }
        }, minTimeSeconds * 1000);
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    private void stopLocationUpdates() {
        // The timer is cancelled even when location permission is missing; the listeners are
        // removed only when permission exists.
        cancelTimer();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationManager.removeUpdates(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Collect arguments
        try {
            // On a sticky restart the intent is null; the resulting exception lands in the catch
            // and forced becomes false.
            forced = intent.getBooleanExtra("EXTRA_FORCED", false);
        } catch (RuntimeException e) {
                forced = false;
        }

        minDistance = TrackingPreferences.getMinDistance();
        // e.g. 2 tracking minutes becomes minTimeSeconds 120.
        minTimeSeconds = TrackingPreferences.getTrackingMinutes() * 60;
        String timestamp = DeviceUtils.getTimestamp();
        //Make sure we log it
        if (forced) {
            EventLogger el = new EventLogger();
            el.insertFullEntry("TRACKING SERVICE FORCED. Distance: " +
                            String.valueOf(TrackingPreferences.getMinDistance()) + " mts. " +
                            "Time: " +
                            String.valueOf(TrackingPreferences.getTrackingMinutes()) + " min",
                    timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "", "");
            Log.i("TrackingService", "Forced Service Started. " +
                    "Time: " + String.valueOf(minTimeSeconds) +
                    ". Distance: " + String.valueOf(minDistance));
        } else {
            EventLogger el = new EventLogger();
            el.insertFullEntry("TRACKING SERVICE STARTED. Distance: " +
                            String.valueOf(TrackingPreferences.getMinDistance()) + " mts. " +
                            "Time: " +
                            String.valueOf(TrackingPreferences.getTrackingMinutes()) + " min",
                    timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "", "");
            Log.i("TrackingService", "Service Started. " +
                    "Time: " + String.valueOf(minTimeSeconds) +
                    ". Distance: " + String.valueOf(minDistance));

        }
        firstFix = true;
        restartLocationUpdates();
        // START_STICKY asks the system to recreate the service with a null intent after it is
        // killed, which the catch above handles.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Under 10% battery calls the low-battery report, which the latch limits to one alert; at
        // 10% or more the latch is cleared for the next drop.
        if (TrackingPreferences.isLowBatteryAlertEnabled()) {
            if (DeviceUtils.getBatteryPercent(this) < 10.0F) {
                sendLowBatteryReport(location);
            } else {
                lowBatteryReported = false;
            }
        }

        // Speed is converted from m/s to km/h: 25 m/s × 3.6 = 90 km/h, which meets a limit of 80,
        // so one alert is sent until speed falls back below the limit.
        if (TrackingPreferences.getMaxSpeed() > 0 && Math.round(location.getSpeed()*3.6) >=
                TrackingPreferences.getMaxSpeed()) {
            if (!speedExceeded) {
                sendMaxSpeedReport(location);
            }
        } else {
            speedExceeded = false;
        }

        Date now = Calendar.getInstance().getTime();
        //It'd be better if we can rely on location.getTime() and location.disTo().. but go back to that after
        if (firstFix) {
            lastLocation = location;
            lastReportDate = now;
        }

        long elapsedMs = now.getTime() - lastReportDate.getTime();
        long secs = TimeUnit.MILLISECONDS.toSeconds(elapsedMs);
        int dist = Math.round(location.distanceTo(lastLocation)); //Meters
        Log.i("TrackingService", "Origen: " + location.getProvider() + " | Dif distancia: " + dist + " | Dif tiempo: " + secs + " | Accuracy: " + location.getAccuracy());
        // With minTimeSeconds 300 and minDistance 200, a fix 250 m away after 40 s with accuracy
        // 55 is reported, since 40 > 30 covers the accuracy. The same fix after 20 s is not
        // reported, and because 20 < 60 updates are restarted.
        if (firstFix || //First fix
                ((secs >= minTimeSeconds || dist >= minDistance) &&  //the minimum time or distance is met
                        (Math.round(location.getAccuracy()) < 40 || secs > 30)) //with good accuracy or after 30 seconds
                || forced) { //or forced

            firstFix = false;
            lastReportDate = now;
            lastLocation = location;
            saveLastLocation();
            Log.i("TrackingService", "Reportando " + String.valueOf(location.getLatitude()) + " - " + String.valueOf(location.getLongitude()) + " - " + String.valueOf(location.getAccuracy()));
            sendTrackingPosition (location);

            // After a forced report the method returns without restarting, so the zero-interval
            // requests stay in place.
            if (forced) {
                forced = false;
                return;
            }
        } else if (secs >= 60) {
            // No report and a minute or more since the last one: leave the current requests as they are
            return;
        }
        // Re-registers the throttled requests and re-arms the timer after each report and after
        // each early, rejected fix.
        restartLocationUpdates();
    }

    /**
     * The latch is set before the user and port checks, so a missing user or a zero port also
     * suppresses further attempts until the battery recovers. A non-numeric port makes parseInt
     * throw out of this method.
     */
    public void sendLowBatteryReport(Location location) {
        if (lowBatteryReported) { //We already sent a report for this battery level
            return;
        }
        lowBatteryReported = true; //Prevent multiple execution
        String user = RenvaTroApplication.getSession().getUser();
        if (user == null) {
            return;
        }
        int serverPort = Integer.parseInt(RenvaTroApplication.getServerConfig().getServerPort());
        if (serverPort == 0) {
            return;
        }
        String geoStatus = getGeofenceStatus(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            // onError clears the latch so the next fix under 10% retries, and onSuccess keeps it
            // set. onNonces hands the message list and number to the application's SMS queue.
            UploadCallback callback = new UploadCallback() {
                @Override
                public void onNonces(List<String> messages, String number) {
                    RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
                }

                @Override
                public void onSuccess(String key, long id, String response) {
                    lowBatteryReported = true;
                    //TODO: Need a way to reset the flag back
                }

                @Override
                public void onError(String key, long id) {
                    lowBatteryReported = false;
                }
            };

            Event alarmEvent = new AlarmEvent(
                    callback,
                    new Date().getTime(),
                    "LOW_BATTERY",
                    RenvaTroApplication.getInstance().nextPacketId(),
                    0,
                    "SPLB",
                    DeviceUtils.getImei(this),
                    String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()),
                    String.valueOf(location.getAccuracy()),
                    GeoUtils.providerCode(location.getProvider()),
                    Math.round(DeviceUtils.getBatteryPercent(this)),
                    Math.round(location.getBearing()),
                    "0",
                    "",
                    "",
                    String.valueOf(Math.round(location.getSpeed() * 3.6)),
                    "",
                    geoStatus
            );

            // SMS backup for this event is turned off when the application setting is 0.
            if (RenvaTroApplication.getInstance().getSmsBackupEnabled() == 0) {
                alarmEvent.setSmsBackup(false);
            }
            PacketQueueManager.getInstance().sendPacket(alarmEvent, alarmRequestId);
    }
    /**
     * Sets the latch first, so missing credentials still count as one alert for the current
     * overspeed episode; the callback clears it again only on an upload error.
     */
    public void sendMaxSpeedReport(Location location) {
        speedExceeded = true;
        String user = RenvaTroApplication.getSession().getUser();
        if (user == null) {
            return;
        }
        int serverPort = Integer.parseInt(RenvaTroApplication.getServerConfig().getServerPort());
        if (serverPort == 0) {
            return;
        }
        String geoStatus = getGeofenceStatus(location.getLatitude(), location.getLongitude(), location.getAccuracy());

        UploadCallback callback = new UploadCallback() {
            @Override
            public void onNonces(List<String> messages, String number) {
                RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
            }

            @Override
            public void onSuccess(String key, long id, String response) {
                speedExceeded = true;
                //TODO: Need a way to reset the flag back
            }

            @Override
            public void onError(String key, long id) {
                speedExceeded = false;
            }
        };

        Event alarmEvent = new AlarmEvent(
                callback,
                new Date().getTime(),
                "MAX_SPEED_EXCEEDED",
                RenvaTroApplication.getInstance().nextPacketId(),
                0,
                "SPEV",
                DeviceUtils.getImei(this),
                String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()),
                String.valueOf(location.getAccuracy()),
                GeoUtils.providerCode(location.getProvider()),
                Math.round(DeviceUtils.getBatteryPercent(this)),
                Math.round(location.getBearing()),
                "0",
                "",
                "",
                String.valueOf(Math.round(location.getSpeed() * 3.6)),
                "",
                geoStatus
        );

        PacketQueueManager.getInstance().sendPacket(alarmEvent, alarmRequestId);
    }

    /**
     * The geofence check runs only with more than two stored coordinates, the least that can
     * enclose an area; otherwise the fixed "V" status is returned.
     */
    private String getGeofenceStatus(double lat, double lng, float accuracy) {
        if (RenvaTroApplication.getConfig().getMapSettings().getGeocercaCoords().size() > 2) {
            return GeoUtils.checkGeofence(lat, lng, accuracy);
        } else {
            return "V";
        }
    }

    /**
     * Takes the next sequence number from the application and stamps the packet with the current
     * instant; a Date is the same moment whatever the calendar's time zone. Sends on the positions
     * queue created in onCreate.
     */
    public void sendTrackingPosition (Location location) {
        // Preparar evento

        long sequence = RenvaTroApplication.getInstance().nextSequence();
        Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date date = utcCalendar.getTime();
        LocationPacket eventPacket = new LocationPacket(
                location, //Location
                date, //Date
                sequence, //Sequence
                DeviceUtils.getBatteryPercent(this), //Battery
                "Test", //Event code
                DeviceUtils.getImei(this), //Account
                "TRACKER"); //UserName
        PacketQueueManager.getInstance().sendPacket(eventPacket, positionsRequestId);
    }

    /**
     * Required by LocationListener; provider status changes aren't acted on, so updates resume
     * only through the restart and timer cycle.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
