package tracking;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.eventlog.EventLogger;

import events.Event;
import events.UploadCallback;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.location.CurrentLocationHelper;

import app.location2.GeoUtils;

import kotlin.math.MathKt;

import tracking.TrackingPreferences;

import app.transmit.AlarmEvent;
import app.transmit.LocationPacket;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;

import app.util.CommonUtils;
import app.util.DeviceUtils;

/**
 * The tracker uses two location feeds: one on a time interval that always sends, and one polled
 * every minute that sends only when the move since the last fix reaches the distance threshold.
 */
public final class TrackingService {

    private static final String TAG_SPTAG = "spTag";

    private Location lastLocation;
    private Date lastTime;

    private final Context context;
    private CurrentLocationHelper timeUpdates;
    private CurrentLocationHelper distanceUpdates;
    private CurrentLocationHelper.LocationListener2 callback, timeCallback;
    private float distanceMeters;
    private int intervalMs;
    private boolean sending;
    private boolean started;
    private long positionPacketId, alarmPacketId;
    private boolean speedAlertSent;

    public TrackingService(Context context) {

        this.context = context;
    }

    public final void start() {

        Log.d(TAG_SPTAG, "initTrackingService ");

        // Set before settings are applied; nothing shown here reads it again.
        started = true;

        loadPacketIds();
        applyTrackingSettings();
    }

    private String buildCoordinates(double lat, double lng, float accuracy) {

        String coordenadas;
        // Checking the geofence needs at least three points to form an area; with fewer, "V" is
        // used as the coordinates value.
        if (RenvaTroApplication.getConfig().getGeocercaData().getGeocercaCoords().size() > 2) {
            coordenadas = GeoUtils.checkGeofence(lat, lng, accuracy);
        } else {
            coordenadas = "V";
        }
        return coordenadas;
    }

    public final void setSpeedAlertSent(boolean sent){
        this.speedAlertSent = sent;
    }

    private void applyTrackingSettings() {

        int periodoEnvio = TrackingPreferences.getSendMode();

        // Only send mode 2 starts location updates; in any other mode start registers the packet
        // queues but never tracks.
        if (periodoEnvio == 2) { //2 = Cada X MINUTOS
            int distance = TrackingPreferences.getDistanceMeters();                  //metros
            // Minutes to milliseconds, e.g. 5 minutes gives 5 * 60 * 1000 = 300000.
            int interval = TrackingPreferences.getIntervalMinutes() * 60 * 1000;      //minutos
            sending = false;

            distanceMeters = (float) distance;
            intervalMs = interval;

            startLocationUpdates(distanceMeters, intervalMs);
        }
    }

    private void cancelNotification() {
        {
            // Notification id 400 is cancelled on stop.
            NotificationManagerCompat.from(context).cancel(400);
        }
    }

    private Date now() {

        Calendar c = Calendar.getInstance();

        return c.getTime();
    }

    private void loadPacketIds() {

        // Both queues are registered on every start, and the ids returned are what later sends are
        // routed by.
        positionPacketId = PacketQueueManager.getInstance().createQueue(new PostStarter("/Rest/p_posicionesSP/" + CommonUtils.buildCacheBuster(true)));
        alarmPacketId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));

        distanceMeters = TrackingPreferences.getDistanceMeters();                  //metros
        intervalMs = TrackingPreferences.getIntervalMinutes() * 60 * 1000;      //minutos

    }

    public final void stop() {

        Log.d(TAG_SPTAG, "stopSendingLocation in location manager ");

        sending = false;

        {
            CurrentLocationHelper currentLocationUtils;

            currentLocationUtils = timeUpdates;
            if (currentLocationUtils != null) {
                currentLocationUtils.stopLocationUpdates();
            }
        }
        timeUpdates = null;
        timeCallback = null;
        {
            CurrentLocationHelper currentLocationUtils;

            currentLocationUtils = distanceUpdates;
            if (currentLocationUtils != null) {
                currentLocationUtils.stopLocationUpdates();
            }
        }
        distanceUpdates = null;
        callback = null;

        cancelNotification();
    }

    private void processLocation(Location location) {

        if(TrackingPreferences.getSpeedLimit() > 0)
        {
            // Speed comes in metres per second; times 3.6 gives km/h, e.g. 25 m/s gives 90 km/h.
            long speedInKPH = Math.round(location.getSpeed() * 3.6);

            // The alert is sent once until speedAlertSent is reset; it is only set after the
            // server answers, so fixes arriving before that can send it again.
            if (speedInKPH >= TrackingPreferences.getSpeedLimit() && !this.speedAlertSent) {//check speed
                this.sendSpeedAlert(location);
            }
        }

        sendLocation(location);
    }

    private void sendLocation(Location location) {

        Log.d(TAG_SPTAG, "sendLocation");

        long sequence = RenvaTroApplication.getInstance().nextSequence();

        // The timestamp is taken in GMT regardless of the device time zone.
        Date time = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        LocationPacket postInfo = new LocationPacket(location,
                time,
                sequence,
                DeviceUtils.getBatteryPercent(context),
                "Test",
                DeviceUtils.getImei(context),
                "TRACKER");

        Log.d(TAG_SPTAG, postInfo.getBody());

        PacketQueueManager.getInstance().sendPacket(postInfo, positionPacketId);
    }

    private void sendSpeedAlert(Location location) {
        if ( RenvaTroApplication.getAppConfigData().getReaderAddress() != null) {

            String readerPortText = RenvaTroApplication.getAppConfigData().getReaderPort();
            // Throws NumberFormatException if the port text is null or not a number.
            int readerPort = Integer.parseInt(readerPortText);

            if (readerPort != 0) {
                String coords = buildCoordinates(location.getLatitude(), location.getLongitude(), location.getAccuracy());

                Event event = new AlarmEvent( new UploadCallback() {

                        @Override
                        public void onSendSms(List<String> smsMessages, String smsNumber) {
                        RenvaTroApplication.getInstance().getSmsQueue().addSmsList(smsMessages, smsNumber, true);
                        }


                        @Override
                        public void onResponse(String packetId, long sequence, String response) {

                            // Marks the alert as sent only on a server response; a failure leaves
                            // it unset so the next fast fix tries again.
                            TrackingService.this.setSpeedAlertSent(true);
                        }

                        @Override
                        public void onFailure(String packetId, long reference) {
                        }
                },
                        new Date().getTime(),//eventTime:,
                        "MAX_SPEED_EXCEEDED",//eventName:,
                        RenvaTroApplication.getInstance().nextPacketId(),
                        0,
                        "SPEV",
                        DeviceUtils.getImei(context),
                        String.valueOf(location.getLatitude()),//lat:,
                        String.valueOf(location.getLongitude()),//lon:,
                        String.valueOf(location.getAccuracy()),//accuracy:,
                        GeoUtils.providerCode(location.getProvider()),
                        Math.round(DeviceUtils.getBatteryPercent(context)),//battery:,
                        Math.round(location.getBearing()),//course:,
                        "0",
                        "",
                        "",
                        String.valueOf(Math.round(location.getSpeed() * 3.6)),//speed:,
                        "",
                        coords

                );

                Log.d(TAG_SPTAG, event.getBody());
                PacketQueueManager.getInstance().sendPacket(event, alarmPacketId);
            }
        }
    }

    /**
     * Any running helpers are stopped first so a restart does not leave duplicate listeners
     * delivering fixes.
     */
    private void startLocationUpdates(final float distanceThresholdMeters, int timeThreshold) {

        {
            CurrentLocationHelper currentLocationUtils;

            currentLocationUtils = timeUpdates;
            if (currentLocationUtils != null) {
                currentLocationUtils.stopLocationUpdates();
            }
        }

        {
            CurrentLocationHelper currentLocationUtils;

            currentLocationUtils = distanceUpdates;
            if (currentLocationUtils != null) {
                currentLocationUtils.stopLocationUpdates();
            }
        }

        //Time Updates
        TrackingService self = this;
        this.timeCallback = (Location it) -> onTimeUpdate(self, it);

        this.timeUpdates = new CurrentLocationHelper(this.context, this.timeCallback, timeThreshold,true);
        this.timeUpdates.checkPermissionAndStart();

        //Distance Updates
        CurrentLocationHelper.LocationListener2 distanceCallback = (Location it) -> onDistanceUpdate(self, distanceThresholdMeters, it);

        {
            // The distance feed polls every 60 seconds whatever the time interval is; the
            // threshold is checked in onDistanceUpdate.
            this.distanceUpdates = new CurrentLocationHelper(this.context, distanceCallback, 60 * 1000,true);
            this.distanceUpdates.checkPermissionAndStart();
        }
    }


    private static final void onTimeUpdate(TrackingService service, Location location) {

        new EventLogger().insertLog("TrackingService triggered by time");

        // lastLocation is updated even while sending is paused, so distance checks compare against
        // the latest fix rather than the last one sent.
        if (!TrackingPreferences.isSendingPaused()) service.processLocation(location);

        service.lastLocation = location;
        service.lastTime = service.now();

        service.lastLocation = location;
    }

    private static final void onDistanceUpdate(TrackingService service, float distanceThresholdMeters, Location location) {

        new EventLogger().insertLog("TrackingService triggered by distance");

        // Before any time update has arrived lastLocation is null, and distanceTo then fails.
        Location previous = service.lastLocation;

        int diffInMeters = MathKt.roundToInt((location.distanceTo(previous)));

        Log.d(TAG_SPTAG, "DISTANCE Location New Job: " + location + " - diff: " + diffInMeters);
        new EventLogger().insertLog("TrackingService triggered by distance - diffInMeters: " + diffInMeters);

        // The reference point moves on every distance fix, so the threshold is measured between
        // polls, not from the last position sent.
        service.lastLocation = location;

        if (!TrackingPreferences.isSendingPaused() && ((float)diffInMeters >= distanceThresholdMeters)) service.processLocation(location);
    }
}
