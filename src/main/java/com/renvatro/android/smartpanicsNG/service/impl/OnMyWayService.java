/*
 * Runs a foreground countdown for an "on my way" alarm. A Timer posts a tick to a Handler every
 * second, and each tick redraws the notification and counts down; when the count passes zero, the
 * alarm is handed to the application after a short delay. Broadcasts on the service's own action
 * let other components extend the countdown by five minutes, fire at once, cancel, or attach and
 * withdraw a photo. Status events go to one packet queue but are buffered until the first location
 * result or location error releases the start event, while periodic positions go to a second
 * queue. When destination tracking is requested, contacts get SMS messages at start and on cancel.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import app.location.NotificationHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location2.GeoUtils;
import app.location2.LocationCallback;
import app.location2.LocationTracker;

import app.eventlog.EventLogger;

import app.transmit.AlarmEvent;
import app.transmit.FileEvent;
import app.transmit.LocationPacket;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.transmit.TokenUploadStarter;

import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.DeviceUtils;
import app.util.ReceiverRegistrar;
import app.util.SmsSender;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.domain.Contact;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import events.Event;
import events.UploadCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts both as the LocationCallback that receives the one-shot location requested at start and as
 * the LocationManager listener that drives periodic position packets; both paths write the shared
 * latitude, longitude, accuracy and bearing fields that sendEvent reads.
 */
public class OnMyWayService extends Service implements LocationCallback, LocationListener {

    private static final String TAG = "@-" + OnMyWayService.class.getSimpleName();

    /**
     * Created in onStartCommand and cancelled by fireAlarm and cancelAlarm, so it stays null until
     * a start intent with extras arrives.
     */
    private Timer countdownTimer;
    /**
     * countdownHandler is bound to the looper of the thread running onStartCommand, so ticks run
     * there and not on the Timer thread; delayHandler posts the delayed alarm hand-off.
     */
    private Handler countdownHandler, delayHandler;
    private MediaPlayer alarmPlayer;
    private LocationManager locationManager;
    private AlarmConfig alarmConfig;
    private BroadcastReceiver commandReceiver;

    /**
     * Last known position, written by onLocationResult and sendPosition and read whenever an event
     * is built; until a location arrives the coordinates are 0.0 and the status is "OFF".
     */
    Double longitude = 0.0;
    Double latitude = 0.0;
    float accuracy = 0;
    float bearing  = 0;
    String locationStatus = "OFF";

    /**
     * alarmSoundPlayed limits the last-minute sound to one play, eventsSent opens the gate in
     * sendEvent once TIMER_START is out, startSent lets TIMER_START be built only once, and
     * cancelled keeps ticks that are already queued from redrawing or firing.
     */
    private boolean alarmSoundPlayed = false;
    private boolean eventsSent = false;
    private boolean startSent = false;
    private boolean cancelled = false;

    /**
     * remainingSeconds decides when the alarm fires (at -1), while remainingMinutes and
     * remainingSecondsPart hold the displayed minutes and seconds and wrap separately.
     */
    private int remainingSeconds;
    private int remainingMinutes;
    private int remainingSecondsPart;
    private String noSoundLabel;
    private String alarmName;
    private String alarmCode;
    /**
     * Packet key of the last photo event, kept so CANCEL_IMAGE can withdraw it from the alarm
     * queue.
     */
    private String pendingImageId;


    /**
     * Events built before TIMER_START went out, later sent in insertion order by
     * flushPendingEvents.
     */
    private List<Event> pendingEvents;

    /**
     * Set in onCreate: alarmPacketId groups every event of this run and alarmHandlerId is the
     * queue those events are sent on.
     */
    public static int alarmPacketId ;
    public static long alarmHandlerId ;
    private long trackingPositionId ;
    /**
     * Starts at -1 in onCreate so the first event gets 0; photo events advance it as well.
     */
    int eventSequence ;

    PendingIntent launchIntent;
    boolean destinationTracking = false;
    /**
     * Reset whenever a countdown starts or restarts, so the one-minute notice is posted once per
     * countdown.
     */
    private boolean minuteWarningSent = false;
    private String destinationAddress = "";
    private double initialLatitude, initialLongitude, finalLatitude, finalLongitude;
    /**
     * Stays -1 until the first photo creates the upload queue.
     */
    private long imageUploadIdValue = -1;
    /**
     * Starts as "I", is evaluated by updateAlarmStatus when an event is built and is reset to "I"
     * by stopLocationTracking.
     */
    private String alarmStatus = "I";


    /**
     * The service is only started, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("OnMyWayService","Service Created");
        // Queue for this run's alarm events, with the cache buster appended to the handler path.
        alarmHandlerId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        noSoundLabel = getResources().getString(R.string.no_sound);
        alarmConfig = RenvaTroApplication.getConfig().getAlarmConfig();
        alarmName = AppConstants.onMyWayLabel;
        alarmCode = RenvaTroApplication.getReaderConfig().getSosDelayedCode();
        pendingEvents = new ArrayList<>();

        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Immutable PendingIntent that reopens the app at the splash screen; both notifications
        // use it as their content intent.
        launchIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Dispatches on the EVENT extra. If the extra is absent, equals throws and the catch below
        // logs it, as it does for any failure inside the branches.
        commandReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String event = intent.getStringExtra("EVENT");
                    // Sent by the one-minute notification's action: removes that notice and
                    // restarts the countdown at five minutes.
                    if (event.equals("TIMER_MIN")) {
                        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1101);
                        initCountdown();
                    } else if (event.equals("TIMER NOW")) {
                        // The key contains a space rather than an underscore, the same string
                        // buildEventCode tests.
                        fireAlarm(true);
                    }else if (event.equals("TIMER_CANCEL")) {
                        cancelAlarm();
                    }else if (event.equals("SEND_IMAGE")) {
                        // The full path is uploaded, and the simple path is carried in the photo
                        // event sent after the upload succeeds.
                        String path = intent.getStringExtra("PHOTO_PATH");
                        String thisPath = intent.getStringExtra("SIMPLE_PHOTO_PATH");
                        sendPhotoImage(path, thisPath);
                    }else if (event.equals("CANCEL_IMAGE")) {
                        String time = DeviceUtils.getTimestamp();
                        new EventLogger().insertEntry(alarmName, time.substring(0, 8), time.substring(8, 14), "FILE CANCELLED ", RenvaTroApplication.getInstance().getSpicType(),"");
                        // Drops every upload still queued on the photo queue, then the photo event
                        // if one was already queued on the alarm queue; before any photo, the
                        // queue id passed here is still -1.
                        PacketQueueManager.getInstance().cancelAllPackets(imageUploadIdValue);
                        if(pendingImageId != null)
                            PacketQueueManager.getInstance().cancelPacket(pendingImageId, alarmHandlerId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error handling command", e);
                }
            }
        };
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
        // Listens on the same action that the one-minute notification's button broadcasts.
        ReceiverRegistrar.instance.registerReceiverCompat(this, commandReceiver, myFilter, false);
        // One packet id per service instance, shared by every event this run sends.
        alarmPacketId = RenvaTroApplication.getInstance().nextPacketId();
        eventSequence = -1;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onDestroy() {
        Log.d("OnMyWayService","Service Destroyed");
        // Stops the tick source and location updates before unregistering the receiver; an
        // unregister failure, such as a receiver that was never registered, is only printed.
        if (countdownTimer != null)
            countdownTimer.cancel();
        stopLocationTracking();
        try {
            unregisterReceiver(commandReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1101);
        super.onDestroy();
    }

    @Override
    public void onLocationResult(LocationTracker sender, Double _longitude, Double _latitude, float _accuracy, String locStatus, float _bearing, float _speed) {
        // Stores the one-shot location requested in onStartCommand so that the start event carries
        // it.
        longitude = _longitude;
        latitude = _latitude;
        accuracy = _accuracy;
        locationStatus = locStatus;
        bearing = _bearing;

        // Only the first result builds TIMER_START. Sending it also flushes events buffered
        // earlier, such as TIMER_TRACKING.
        if(!startSent) {
            startSent = true;
            sendEvent(RenvaTroApplication.getReaderConfig().getOnMyWayTimerStartCode(), "TIMER_START");
        }
    }

    @Override
    public void onLocationError() {
        // A failed location request still releases the start event, which then carries whatever
        // coordinates are stored (0.0 if none arrived).
        if(!startSent) {
            startSent = true;
            sendEvent(RenvaTroApplication.getReaderConfig().getOnMyWayTimerStartCode(), "TIMER_START");
        }
    }

    @SuppressLint({"HandlerLeak", "MissingPermission"})
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, or one without extras leaves the countdown
        // unstarted, and START_STICKY is still returned.
        if(intent != null && intent.getExtras() != null) {

            // Example: DESTINATION_TIME 10 gives 600 seconds and a display of 09:59. If the extra
            // is absent it reads as 0, so remainingSeconds is 0 and the first tick takes it to -1
            // and fires.
            remainingSeconds = intent.getExtras().getInt("DESTINATION_TIME") * 60;
            remainingMinutes = intent.getExtras().getInt("DESTINATION_TIME") - 1;
            remainingSecondsPart = 59;
            if(intent.getExtras().getBoolean("DESTINATION_TRACKING_ENABLED")) {
                destinationTracking = true;
                destinationAddress = intent.getStringExtra("DESTINATION_TRACKING_ADDRESS");
                minuteWarningSent = false;
                initialLatitude = intent.getDoubleExtra("DESTINATION_TRACKING_INITIAL_LAT", 0);
                initialLongitude = intent.getDoubleExtra("DESTINATION_TRACKING_INITIAL_LONG", 0);
                finalLatitude = intent.getDoubleExtra("DESTINATION_TRACKING_FINAL_LAT", 0);
                finalLongitude = intent.getDoubleExtra("DESTINATION_TRACKING_FINAL_LONG", 0);

                String time = DeviceUtils.getTimestamp();
                // The destination, distance and time texts come straight from the intent extras.
                new EventLogger().insertEntry("ON MY WAY: DESTINATION TRACKING ENABLED. Destination: " + intent.getStringExtra("DESTINATION_TRACKING_ADDRESS") + ". Distance: " + intent.getStringExtra("DESTINATION_TRACKING_DISTANCE_TEXT") + ". Time: " + intent.getStringExtra("DESTINATION_TRACKING_TIME_TEXT"), time.substring(0, 8), time.substring(8, 14), "", "", "");
                List<Contact> contacts = RenvaTroApplication.getInstance().getConfig().getContacts();
                Timer smsTimer = new Timer();
                String message = getResources().getString(R.string.sms_alarm_tracking_android).replace("_LOCATION", intent.getStringExtra("DESTINATION_TRACKING_ADDRESS"))
                        .replace("_DISTANCE", intent.getStringExtra("DESTINATION_TRACKING_DISTANCE_TEXT"))
                        .replace("_TIME", intent.getStringExtra("DESTINATION_TRACKING_TIME_TEXT"));
                // One SMS goes out per 100 ms run on the Timer's thread; false keeps the service
                // running after the last contact.
                smsTimer.schedule(new ContactSmsTask(contacts, message, smsTimer, false), 0, 100);
                // Built now, so its code is "7/" plus the full minutes chosen, but it waits in
                // pendingEvents until TIMER_START has been sent.
                sendEvent(RenvaTroApplication.getInstance().getSpsdType(), "TIMER_TRACKING");
            }else {
                destinationTracking = false;
            }
            // Hours appear only when at least 60 minutes remain: remainingMinutes 125 gives "02:"
            // and minutes 5, so the text is "02:05:59".
            int hours = remainingMinutes / 60;
            String h = "";
            if (hours > 0) {
                if (hours >= 10) {
                    h = String.valueOf(hours) + ":";
                } else {
                    h = "0" + String.valueOf(hours) + ":";
                }
            }
            int minutes = remainingMinutes - (hours * 60);
            String m;
            if (minutes >= 10) {
                m = String.valueOf(minutes);
            } else {
                m = "0" + String.valueOf(minutes);
            }
            String s;
            if (remainingSecondsPart >= 10) {
                s = String.valueOf(remainingSecondsPart);
            } else {
                s = "0" + String.valueOf(remainingSecondsPart);
            }
            // Enters the foreground before the first tick, which shows the same value again before
            // it starts to count.
            showForegroundAlarm(h + m + ":" + s);
            // One-shot location request whose result or error sends TIMER_START.
            LocationTracker.requestLocation(this, null);
            // The no-argument Handler takes the looper of the calling thread, so onCountdownTick
            // runs on the thread that runs onStartCommand.
            countdownHandler = new Handler() {
                public void handleMessage(Message msg) {
                    onCountdownTick();
                }
            };
            delayHandler = new Handler();
            countdownTimer = new Timer();
            // The first tick runs immediately and later ticks follow every 1000 ms; the Timer
            // thread only posts a message.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    countdownHandler.sendEmptyMessage(0);
                }
            }, 0, 1000);
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            String positionUrl = "/Rest/p_posicionesSP/" + CommonUtils.buildCacheBuster(true);
            //Iniciamos envio de Posiciones
            trackingPositionId = PacketQueueManager.getInstance().createQueue(new PostStarter(positionUrl));
            // Positions are sent at least every 60 s or after 50 m of movement, as filtered in
            // onLocationChanged.
            trackingIntervalSeconds = 60;
            trackingDistanceMeters = 50;
            startLocationUpdates();
        }
        return START_STICKY;
    }

    /**
     * Also called from startLocationUpdates, so every restart of updates puts alarmStatus back to
     * "I" and the next event checks the geofence again; without a location permission it returns
     * before that reset.
     */
    private void stopLocationTracking() {
        cancelLocationTimer();

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (locationManager != null)
            locationManager.removeUpdates(this);

        alarmStatus = "I";
    }

    // Once the status leaves "I" it stays "V" until tracking is stopped
    private void updateAlarmStatus(double lat, double lon, float acc){
        // On the first evaluation, a home geofence with more than two points is checked through
        // GeoUtils.checkGeofence; with fewer points the status is "V".
        alarmStatus = alarmStatus.equals("I") ? (RenvaTroApplication.getConfig().getHome().getGeocercaCoords().size() > 2 ? GeoUtils.checkGeofence(lat, lon, acc) : "V") : "V";
    }

    /**
     * Hands the alarm to the application with the delayed SOS and restoration codes, a fresh alarm
     * queue and a new packet id, then stops tracking, removes the one-minute notice and stops the
     * service.
     */
    public void sendAlarmToServer(){
        RenvaTroApplication.getInstance().startAlarmService(AppConstants.onMyWayLabel, RenvaTroApplication.getReaderConfig().getSosDelayedCode(),
                RenvaTroApplication.getReaderConfig().getSosDelayedRestorationCode(), PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true))), RenvaTroApplication.getInstance().nextPacketId());
        stopLocationTracking();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1101);
        stopSelf();
    }

    /**
     * Stops the ticks and any last-minute sound, ignoring the failure when no player exists, and
     * clears the countdown text in the notification.
     */
    private void fireAlarm(boolean noDelay){
        countdownTimer.cancel();
        try {
            alarmPlayer.stop();
        } catch (Exception e) {
        }
        showForegroundAlarm("");
        // Fire-now path: builds the event, then asks the widget alarm receiver in this package to
        // send the alarm without its own countdown, and stops the service.
        if(noDelay){
            Log.d(TAG,"Fire Alarma No delay");
            sendEvent(RenvaTroApplication.getReaderConfig().getOnMyWayFireNowCode(), "TIMER NOW");
            RenvaTroApplication.getInstance().saveEventsProcessed(false);
            Intent alarmIntent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.WIDGET_ALARM_BROADCAST");
            alarmIntent.putExtra("alarm_to_send", AppConstants.onMyWayLabel);
            alarmIntent.putExtra("no_countdown", true);
            alarmIntent.setPackage(RenvaTroApplication.getInstance().getPackageName());
            sendBroadcast(alarmIntent);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1101);
            stopSelf();
        }else {
            Log.d(TAG,"Fire Alarma delayed");
            // Countdown expiry path: the server hand-off runs 500 ms later on delayHandler.
            delayHandler.postDelayed(delayRunnable, 500);
        }
    }

    // Sends the alarm once the delay has elapsed
    private Runnable delayRunnable = new Runnable() {
        public void run() {
            sendAlarmToServer();
        }
    };

    /**
     * Setting cancelled keeps a tick that is already queued from redrawing the notification or
     * firing.
     */
    public void cancelAlarm(){
        countdownTimer.cancel();
        cancelled = true;

        new EventLogger().logAlarmCancel(alarmName, alarmCode, "");
        sendEvent(RenvaTroApplication.getReaderConfig().getOnMyWayTimerCancelCode(), "TIMER_CANCEL");
        if (alarmPlayer != null)
            try {
                alarmPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        showForegroundAlarm("");
        stopLocationTracking();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(1101);
        List<Contact> contacts = RenvaTroApplication.getInstance().getConfig().getContacts();
        // With destination tracking and at least one contact, the service stays up until
        // ContactSmsTask has texted every contact and then stops it; otherwise it stops now.
        if (destinationTracking && contacts.size() > 0) {
            Timer smsTimer = new Timer();
            String message = getResources().getString(R.string.sms_alarm_cancel_tracking_android).replace("_LOCATION", destinationAddress);
            smsTimer.schedule(new ContactSmsTask(contacts, message, smsTimer, true), 0, 100);
        } else {
            stopSelf();
        }
    }

    /**
     * Minute-bearing codes use remainingMinutes + 1, the whole minutes being counted. Example:
     * after initCountdown's immediate tick remainingMinutes is 4, so TIMER_MIN yields "7/5";
     * TIMER_START sent in the first seconds of a 10-minute countdown yields "5/10"; any unlisted
     * event falls back to "5".
     */
    private String buildEventCode(String event){
        if(event.equals("TIMER_START"))
            return "5/" + String.valueOf(remainingMinutes + 1);
        else if(event.equals("TIMER_CANCEL"))
            return "8";
        else if(event.equals("TIMER NOW"))
            return "5";
        else if(event.equals("TIMER_MIN") || event.equals("TIMER_TRACKING"))
            return "7/" + String.valueOf(remainingMinutes + 1);
        else
            return "5";
    }
    /**
     * Does nothing unless a server address is set and the port parses to a non-zero number; a
     * non-numeric port makes parseInt throw to the caller.
     */
    protected void sendEvent(String eventCode, String event) {
        if (RenvaTroApplication.getServerConfig().getServerAddress() != null && Integer.parseInt(RenvaTroApplication.getServerConfig().getServerPort()) != 0) {
            Log.d("Eventos", "Enviando evento " + eventCode + " :: " + event);
            if (RenvaTroApplication.getServerConfig().getServerAddress() != null && Integer.parseInt(RenvaTroApplication.getServerConfig().getServerPort()) != 0) {

                // The sequence number and geofence status advance even when the event is only
                // buffered, so the numbers follow the order events were built, not the order they
                // were sent.
                eventSequence++;
                updateAlarmStatus(latitude, longitude, accuracy);
                String lat = latitude.toString();
                String lon = longitude.toString();
                String acc = String.valueOf(accuracy);
                int hdg = Math.round(bearing);
                String gps = locationStatus;
                // Tracking events carry start and end pairs instead of the current position, for
                // example latitude "initial/final", with accuracy "0", heading 0 and GPS "OFF".
                if(event.equals("TIMER_TRACKING")){
                    lat = String.valueOf(initialLatitude) + "/" + finalLatitude;
                    lon = String.valueOf(initialLongitude) + "/" + finalLongitude;
                    acc = "0";
                    hdg = 0;
                    gps = "OFF";
                }

                AlarmEvent newEvent = new AlarmEvent(null, (new Date()).getTime(), alarmName, alarmPacketId, eventSequence, eventCode, DeviceUtils.getImei(this),
                        lat,
                        lon,
                        acc, gps, Math.round(DeviceUtils.getBatteryPercent(this)), hdg, buildEventCode(event), "", "", "", "", alarmStatus);

                newEvent.setSendError(event);
                // Events are held back until the TIMER_START event has gone out
                if (eventsSent || event.equals("TIMER_START")) {
                    Log.d("Eventos", "Enviando evento " + eventCode + " :: " + event);
                    PacketQueueManager.getInstance().sendPacket(newEvent, alarmHandlerId);
                    // The start event goes out first, then everything buffered before it, and only
                    // then is the gate opened for later events.
                    if(!eventsSent){
                        flushPendingEvents();
                        eventsSent = true;
                    }
                } else {
                    pendingEvents.add(newEvent);
                }
            }
        }
    }

    /**
     * Also refreshes the shared position so later events use it; each packet takes the
     * application's next sequence number and goes to the position queue.
     */
    public void sendPosition(Location newPosition) {
        longitude = newPosition.getLongitude();
        latitude = newPosition.getLatitude();
        accuracy = newPosition.getAccuracy();
        bearing = newPosition.getBearing();

        long packetId = RenvaTroApplication.getInstance().getNextSequence();
        Date timeStamp = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
        LocationPacket packet = new LocationPacket(newPosition, timeStamp, packetId,  DeviceUtils.getBatteryPercent(this), "Test", DeviceUtils.getImei(this), "TRACKER_ON_MY_WAY");
        PacketQueueManager.getInstance().sendPacket(packet, trackingPositionId);
    }

    /**
     * Tells the UI that the upload starts at progress 0, uploads the file on the photo queue and,
     * on success, sends a SPIC event naming the simple path on the alarm queue; each outcome is
     * reported as true or false on ON_MY_WAY_IMAGE_BROADCAST.
     */
    private void sendPhotoImage(String path, String thisPath){
        Intent progress = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
        progress.putExtra("ON_MY_WAY_IMAGE_PROGRESS", 0);
        sendBroadcast(progress);

        // The upload queue is created once per service and reused for later photos.
        if(imageUploadIdValue == -1){
            // Used as-is only if encoding throws.
            String imagePath = "sharedimages%5Cpostimages";
            try {
                imagePath = URLEncoder.encode("sharedimages\\postimages", "UTF-8");
            }catch (UnsupportedEncodingException e){

            }
            String token = RenvaTroApplication.getReaderConfig().getToken();
            imageUploadIdValue = PacketQueueManager.getInstance().createQueue(new TokenUploadStarter("/rest/upload/new?search=renvatroMiscFile&path=" + imagePath, token));
        }

        FileEvent postFile = new FileEvent(new UploadCallback() {

            @Override
            public void onPacketKeys(List<String> messages, String number) {
                RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
            }

            @Override
            public void onSuccess(String key, long packetId, String response) {
                try {
                    // The response must parse as a JSON array; anything else goes to the catch and
                    // reports failure.
                    JSONArray ids = new JSONArray(response);
                    // Photo events take the next number in the same sequence as status events.
                    eventSequence++;

                    AlarmEvent newEvent = new AlarmEvent(new UploadCallback() {
                        @Override
                        public void onPacketKeys(List<String> messages, String number) {
                            RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, number, true);
                        }

                        @Override
                        public void onSuccess(String packetKey, long packetId, String response) {
                            Intent result = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
                            result.putExtra("ON_MY_WAY_IMAGE_STATUS", true);
                            sendBroadcast(result);
                        }

                        @Override
                        public void onError(String key, long packetId) {
                            Intent result = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
                            result.putExtra("ON_MY_WAY_IMAGE_STATUS", false);
                            sendBroadcast(result);
                        }
                    }, new Date().getTime(), alarmName, alarmPacketId, eventSequence, "SPIC", DeviceUtils.getImei(OnMyWayService.this), latitude.toString(), longitude.toString(), String.valueOf(accuracy), locationStatus, Math.round(DeviceUtils.getBatteryPercent(OnMyWayService.this)), Math.round(bearing), "", "", thisPath, "", "", alarmStatus);

                    // The key is kept so CANCEL_IMAGE can withdraw this event, which is sent
                    // straight to the queue and is not held back for TIMER_START.
                    pendingImageId = newEvent.getPacketKey();
                    PacketQueueManager.getInstance().sendPacket(newEvent, alarmHandlerId);

                } catch (JSONException e) {
                    Intent result = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
                    result.putExtra("ON_MY_WAY_IMAGE_STATUS", false);
                    sendBroadcast(result);
                }
            }

            @Override
            public void onError(String key, long packetId) {
                Intent result = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
                result.putExtra("ON_MY_WAY_IMAGE_STATUS", false);
                sendBroadcast(result);
            }
        }, path, "image/jpeg");
        Log.d("Photo", path);
        PacketQueueManager.getInstance().sendPacket(postFile, imageUploadIdValue);
    }

    /**
     * Called once, when TIMER_START is first sent; clearing the list afterwards keeps any event
     * from being sent twice.
     */
    private void flushPendingEvents() {
        for (Event event : pendingEvents) {
            PacketQueueManager.getInstance().sendPacket(event, alarmHandlerId);
        }
        pendingEvents.clear();
    }

    /**
     * Re-posting under id 1100 replaces the same foreground notification each second, and no sound
     * plus alert-once keeps those updates silent. The same text, empty when firing or cancelled,
     * is broadcast to this package together with the tracking flag.
     */
    private void showForegroundAlarm(String text){
        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        NotificationCompat.Builder builder = notificationHelper.createHighPriorityNotification(getText(R.string.app_name).toString(), getText(R.string.alarm_sending) + " " + text);
        builder.setContentIntent(launchIntent);
        builder.setSound(null);
        builder.setOnlyAlertOnce(true);
        Notification notification = builder.build();

        startForeground(1100, notification);

        Intent progress = new Intent("com.renvatro.Smartpanics.LDSeguridad3.ON_MY_WAY_ALARM_BROADCAST");
        progress.putExtra("ON_MY_WAY_ALARM_TIME", text);
        progress.putExtra("ON_MY_WAY_TRACKING_DESTINATION", destinationTracking);
        progress.setPackage(RenvaTroApplication.getInstance().getPackageName());
        sendBroadcast(progress);
    }

    /**
     * Sends one SMS per run to the next contact, so the timer period spaces the messages out; with
     * an empty list the first run goes straight to cancelling.
     */
    private class ContactSmsTask extends TimerTask {
        int nextIndex = 0;
        List<Contact> contacts;
        private Timer timer;
        boolean stopServiceWhenDone;
        String message;

        public ContactSmsTask(List<Contact> contacts, String message, Timer timer, boolean stopOnDone) {
            this.contacts = contacts;
            this.timer = timer;
            this.message = message;
            this.stopServiceWhenDone = stopOnDone;
        }

        public void run() {
            if (nextIndex < contacts.size()) {
                try {
                    Date d = new Date();
                    if (RenvaTroApplication.getInstance().getAppContext() != null)
                        SmsSender.send(RenvaTroApplication.getInstance().getAppContext(), contacts.get(nextIndex).getNumber().replace("+", ""), message, 1);
                    // The yyyyMMddHHmmss text splits into the date (first 8 characters) and the
                    // time (characters 8 to 14).
                    String time = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)).format(new Date()).toString();
                    new EventLogger().insertEntry("SEND ON MY WAY SMS TO CONTACT " + contacts.get(nextIndex).getName(), time.substring(0, 8), time.substring(8, 14),"", "", "");
                } catch (Exception e) {
                    String time = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)).format(new Date()).toString();
                    new EventLogger().insertEntry("ERROR SENDING ON MY WAY SMS TO CONTACT " + contacts.get(nextIndex).getName(), time.substring(0, 8), time.substring(8, 14),"", "", "");
                }
                // Advances after a failure as well, so each contact is tried once.
                ++nextIndex;
            } else {
                // Cancels both the task and its timer, and on the cancel path then stops the
                // service.
                cancel();
                try {
                    timer.cancel();
                    timer.purge();
                } catch (NullPointerException e) {

                }
                if (stopServiceWhenDone)
                    stopSelf();
            }
        }
    }

    /**
     * The interval and distance are set in onStartCommand; lastUpdateTime and lastLocation hold
     * the last position sent, and firstFix lets the first location through the filter.
     */
    private int trackingIntervalSeconds ;
    private int trackingDistanceMeters;
    private Date lastUpdateTime;
    private Location lastLocation;
    boolean firstFix = true;
    Timer locationTimer;

    /**
     * Clears the existing registration and the refresh timer first, so repeated calls do not stack
     * timers. It then registers on each enabled provider with no time limit but a distance filter,
     * and arms the refresh; without permission only the refresh is armed.
     */
    private void startLocationUpdates(){
        stopLocationTracking();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Request GPS location updates;
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, trackingDistanceMeters, this);
            }
            // Request network location updates.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, trackingDistanceMeters, this);
            }
        }
        scheduleLocationRefresh();
    }

    /**
     * One-shot after trackingIntervalSeconds (60 000 ms): re-registers with no distance filter so
     * a location still arrives without 50 m of movement. The work is posted to the main looper
     * because requestLocationUpdates without a Looper needs a calling thread that has one, which
     * the Timer thread lacks.
     */
    private void scheduleLocationRefresh() {
        locationTimer = new Timer();
        locationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Runnable myRunnable = new Runnable() {
                    @SuppressLint("MissingPermission")
                    public void run() {
                        Log.d("OnMyWayTracking", "Timer expirado");
                        if (ContextCompat.checkSelfPermission(OnMyWayService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(OnMyWayService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        locationManager.removeUpdates(OnMyWayService.this);
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, OnMyWayService.this);
                        }
                        // Request network location updates.
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, OnMyWayService.this);
                        }
                    }
                };
                new Handler(Looper.getMainLooper()).post(myRunnable);
            }
        }, trackingIntervalSeconds * 1000);
    }

    private void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Date newTimestamp = Calendar.getInstance().getTime();
        // The first location becomes its own baseline, so diff and distance are 0 and it is sent
        // at once.
        if (firstFix) {
            lastLocation = location;
            lastUpdateTime = newTimestamp;
        }

        long diff = newTimestamp.getTime() - lastUpdateTime.getTime();
        diff = TimeUnit.MILLISECONDS.toSeconds(diff);
        int distance = Math.round(location.distanceTo(lastLocation));
        Log.d("OnMyWayTracking", "Origen: " + location.getProvider() +  " | Dif distancia: " + distance + " | Dif tiempo: " + diff + " | Accuracy: " + location.getAccuracy());

        // A location is sent when 60 s have passed or it moved 50 m, and it is either better than
        // 100 m accuracy or more than 10 s after the last send. Example: 80 m of movement 5 s
        // after the last send at 150 m accuracy is dropped, while the same 12 s after is sent.
        if(firstFix || ((diff >= trackingIntervalSeconds || distance >= trackingDistanceMeters) && (Math.round(location.getAccuracy()) < 100 || diff > 10))){
            firstFix = false;
            lastUpdateTime = newTimestamp;
            lastLocation = location;
            Log.d("OnMyWayTracking", "Ubicacion obtenida: " + String.valueOf(location.getLatitude()) + " - " + String.valueOf(location.getLongitude()) + " - " + String.valueOf(location.getAccuracy()));
            sendPosition(location);
            // Restarting drops the zero-distance registration made by the refresh and re-arms the
            // 60 s timer.
            startLocationUpdates();
        }
    }

    /**
     * The provider callbacks are required by the listener but not used.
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

    /**
     * Restarts at 300 seconds. The immediate tick shows 05:00 and moves to 04:59, so TIMER_MIN is
     * built with remainingMinutes 4, giving "7/5". Clearing minuteWarningSent lets the one-minute
     * notice appear again.
     */
    private void initCountdown() {
        minuteWarningSent = false;
        remainingMinutes = 5;
        remainingSecondsPart = 0;
        remainingSeconds = 300;
        onCountdownTick();
        sendEvent(RenvaTroApplication.getReaderConfig().getOnMyWaySetMinCode(), "TIMER_MIN");
    }

    /**
     * Shows the current value, then decrements. remainingSeconds reaches -1 one tick after the
     * display reads 00:00, and that tick fires the alarm.
     */
    private void onCountdownTick() {
        String h = "";
        int hours = remainingMinutes / 60;
        if (hours > 0) {
            if (hours >= 10) {
                h = String.valueOf(hours) + ":";
            } else {
                h = "0" + String.valueOf(hours) + ":";
            }
        }
        String m;
        int minutes = remainingMinutes - (hours * 60);
        if (minutes >= 10) {
            m = String.valueOf(minutes);
        } else {
            m = "0" + String.valueOf(minutes);
        }
        String s;
        if (remainingSecondsPart >= 10) {
            s = String.valueOf(remainingSecondsPart);
        } else {
            s = "0" + String.valueOf(remainingSecondsPart);
        }
        if (!cancelled)
            showForegroundAlarm(h + m + ":" + s);
        remainingSeconds--;
        remainingSecondsPart--;
        if (remainingSecondsPart == -1) {
            remainingSecondsPart = 59;
            remainingMinutes--;
        }

        // The sound plays once, when the last minute starts, and only if one is configured and is
        // not the no-sound label; it is looked up as a raw resource named by the lower-cased sound
        // name.
        if (alarmConfig != null && remainingMinutes == 0 && alarmConfig.getSound() != null && !noSoundLabel.equals(alarmConfig.getSound())) {
            if (!alarmSoundPlayed) {
                alarmSoundPlayed = true;
                try {
                    alarmPlayer = MediaPlayer.create(this, getResources().getIdentifier(alarmConfig.getSound().toLowerCase(), "raw", getPackageName()));
                    alarmPlayer.setLooping(false);
                    alarmPlayer.setVolume(10, 10);
                    alarmPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Posted on the tick that shows 01:00, when remainingSeconds becomes 60. Its action
        // broadcasts TIMER_MIN on the service's action, so the receiver extends the countdown to
        // five minutes.
        if (remainingMinutes == 0 && !minuteWarningSent) {
            minuteWarningSent = true;
            Intent cancelIntent = new Intent("com.renvatro.Smartpanics.LDSeguridad3.service.impl.OnMyWayService");
            cancelIntent.putExtra("EVENT", "TIMER_MIN");
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
            Uri sound = Uri.parse("android.resource://com.renvatro.android.smartpanicsNG/raw/postman");

            NotificationHelper notificationHelper = new NotificationHelper(this);
            NotificationCompat.Builder builder = notificationHelper.createEventNotification(getText(R.string.app_name).toString(), getText(R.string.one_minute_left_android).toString());
            builder.addAction(R.drawable.timer_notificacion, getString(R.string.five_minutes), cancelPendingIntent).setSmallIcon(R.drawable.ic_notification).setContentIntent(launchIntent).setSound(sound);
            Notification notification = builder.build();

            NotificationManager nManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nManager.notify(1101, notification);
        }
        // Fires through the delayed path; after a cancel, a tick already queued does nothing here.
        if (remainingSeconds == -1 && !cancelled) {
            fireAlarm(false);
        }
    }

}
