package com.renvatro.android.smartpanicsNG.service.impl;

import app.location.GeofenceHelper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import app.location2.GeoUtils;
import app.location2.LocationCallback;
import app.location2.LocationTracker;

import app.transmit.AlarmEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;

import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AccountConfiguration;
import com.renvatro.android.smartpanicsNG.domain.HomeButtonConfig;

import geofence.Geofence;

import events.Event;
import events.UploadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import group.GroupPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;

import session.SessionManager;

import tracking.TrackingPreferences;

/**
 * Runs one heartbeat per start and stops itself once the server answers or fails, or when there is
 * nothing to send. A forced start first asks for a fresh location, and an unforced one sends
 * coordinates (0, 0).
 */
public class HeartBeatService extends Service implements LocationCallback {

    private Pair<Double, Double> location;
    private boolean forced = false;
    private Handler handler;
    final String tag = "HeartBeatService";
    private String gpsStatus = "OFF";
    private String geofenceStatus = "I";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag, "Created");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "Started");

        if (intent != null) {
            this.forced = intent.getBooleanExtra("EXTRA_FORCED", false);
        }

        // forced keeps its last value when the service is restarted with a null intent, so a
        // sticky restart after a forced start asks for a location again.
        if (forced) {
            // The first location result arrives in onLocationResult, which sends the heartbeat
            // with that position and its provider as gpsStatus.
            handler = new ServiceHandler(this);
            handler.sendEmptyMessage(0);
        } else {
            // An unforced heartbeat reports 0,0 with whatever gpsStatus is still held, "OFF" on a
            // fresh instance.
            location = new Pair<>(0.0, 0.0);
            sendHeartBeat();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The geofence check only runs while the status is still "I" and the zone has at least three
     * points, enough to form a polygon. In every other case the status becomes "V", and "V" then
     * holds for the rest of this instance.
     */
    private void updateGeofenceStatus(Pair<Double, Double> point) {
        if(geofenceStatus.equals("I") && RenvaTroApplication.getConfig().getGeofenceSettings().getGeocercaCoords().size() > 2)
            geofenceStatus = GeoUtils.checkGeofence(point.getSecond(), point.getFirst(), 0);
        else
            geofenceStatus = "V";
    }

    @Override
    public void onLocationResult(LocationTracker tracker, Double longitude, Double latitude, float accuracy, String provider, float bearing, float speed) {
        Log.d(tag,"LOCATION UPDATE " + provider + "|" + accuracy);
        location = new Pair<>(latitude, longitude);
        gpsStatus = provider;
        sendHeartBeat();
    }

    @Override
    public void onLocationError() {

    }

    /**
     * Holds the service through a WeakReference so a pending message does not keep a destroyed
     * service alive. If the service is gone, the message is dropped.
     */
    static class ServiceHandler extends Handler {

        WeakReference<HeartBeatService> serviceRef;

        public ServiceHandler(HeartBeatService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            HeartBeatService service = serviceRef.get();
            if (service != null) {
                LocationTracker.requestLocation(service, null);
            }
        }
    }


    public void sendHeartBeat() {
        Log.i(tag, "Execute");
        // With no server configured the heartbeat has nowhere to go, so the service ends without
        // sending or rescheduling.
        if (RenvaTroApplication.getServerConfig().getServer() == null) {
            stopSelf();
            return;
        }
        // SOLO SE ENVIAN HEARTBEATS SI LAS OPCIONES DE TRACKING DE LA CONSOLA ESTAN ACTIVADAS O SI ES FORZADO
        if (TrackingPreferences.isTrackingEnabled() || forced) {
            // The starter must be registered before sendPacket, because the packet is queued
            // against the returned request id.
            long queueId = PacketQueueManager.getInstance().createQueue(
                    new PostStarter("/handler/SmartPanicsAlarmHandler?data=true&imei=" +
                            DeviceUtils.getImei(this) + CommonUtils.buildCacheBuster(false)));
            // These values go in as the event's latitude and longitude arguments, taken from
            // getSecond() and getFirst() respectively.
            String latitude = String.valueOf(location.getSecond());
            String longitude = String.valueOf(location.getFirst());
            // Must run before the AlarmEvent is built, since geofenceStatus is passed by value as
            // its last argument.
            updateGeofenceStatus(location);
            Event heartbeat = new AlarmEvent(new UploadCallback() {
                @Override
                public void onNoncesReceived(List<String> messages, String number) {
                    RenvaTroApplication.getInstance().getSmsQueue().sendSmsMessages(messages, number, true);
                }

                @Override
                public void onSuccess(String key, long id, String message) {
                    try {
                        Log.i(tag, message);
                        JSONObject res = new JSONObject(message);
                        // Any JSON error below is caught at the end, so a malformed reply skips
                        // the remaining config. Rescheduling and stopSelf still run either way.
                        if (res.has("Config")) {
                            JSONObject config = res.getJSONObject("Config");
                            AccountConfiguration configObject = new AccountConfiguration();
                            configObject.setTrackingEnabled(config.optInt("trackingEnabled", 0));
                            // These are defaults used when a key is absent, e.g. no
                            // "trackingDistance" gives 500 and no "trackingTime" gives 300.
                            configObject.setTrackingDistance(config.optInt("trackingDistance", 500));
                            configObject.setTrackingTime(config.optInt("trackingTime", 300));
                            configObject.setTrackingSpeed(config.optInt("speedmax", 0));
                            configObject.setConfigureGroupEnabled(config.optInt("groupEnabled", 0));
                            configObject.setConfigureGroupLimit(config.optInt("groupMax", 0));

                            HomeButtonConfig buttonsConfig = new HomeButtonConfig();
                            // The buttons start from the stored settings, so only the keys present
                            // in the reply override them, and a key that is present but not an int
                            // falls back to 1.
                            buttonsConfig.setSosButtonVisible(RenvaTroApplication.getAppConfig().getSosButtonVisible());
                            buttonsConfig.setFireButtonVisible(RenvaTroApplication.getAppConfig().getFireButtonVisible());
                            buttonsConfig.setEmergencyButtonVisible(RenvaTroApplication.getAppConfig().getEmergencyButtonVisible());
                            buttonsConfig.setOnMyWayButtonVisible(RenvaTroApplication.getAppConfig().getOnMyWayButtonVisible());

                            //PARAMETROS DE CONFIGURACION DE BOTONES
                            if (config.has("btnHomePanico"))
                                buttonsConfig.setSosButtonVisible(config.optInt("btnHomePanico", 1));

                            if (config.has("btnHomeFuego"))
                                buttonsConfig.setFireButtonVisible(config.optInt("btnHomeFuego", 1));

                            if (config.has("btnHomeAsistencia"))
                                buttonsConfig.setEmergencyButtonVisible(config.optInt("btnHomeAsistencia", 1));

                            if (config.has("btnHomeEnCamino"))
                                buttonsConfig.setOnMyWayButtonVisible(config.optInt("btnHomeEnCamino", 1));

                            SessionManager.setModoVecinal(configObject.getModoVecinal());
                            SessionManager.setBtnExtras(configObject.getBtnExtras());
                            SessionManager.setBtnEncuestas(configObject.getBtnEncuestas());
                            RenvaTroApplication.getAppConfig().setAlertItems(configObject.getAlerts());

                            if (configObject.getBtnExtras() == 1) {
                                RenvaTroApplication.getInstance().syncSettings();
                            }

                            RenvaTroApplication.getInstance().saveHomeConfiguration(
                                    buttonsConfig.getSosButtonVisible(),
                                    buttonsConfig.getFireButtonVisible(),
                                    buttonsConfig.getEmergencyButtonVisible(),
                                    buttonsConfig.getOnMyWayButtonVisible(),
                                    buttonsConfig.getiAmHereButtonVisible());

                            //TRACKING
                            TrackingPreferences.setTrackingEnabled(configObject.getTrackingEnabled());
                            TrackingPreferences.setTrackingDistance(configObject.getTrackingDistance());
                            TrackingPreferences.setTrackingTime(configObject.getTrackingTime());
                            TrackingPreferences.setTrackingSpeed(configObject.getTrackingSpeed());
                            TrackingPreferences.setTrackingBattery(configObject.isTrackingBattery());
                            // Only the value 2 starts tracking, and any other value, including 1,
                            // stops it.
                            if (configObject.getTrackingEnabled() == 2) {
                                RenvaTroApplication.getInstance().startTracking(false);
                            } else {
                                RenvaTroApplication.getInstance().stopTracking();
                            }
                            // GROUP
                            GroupPreferences.setGroupEnabled(configObject.getConfigureGroupEnabled());
                            GroupPreferences.setGroupLimit(configObject.getConfigureGroupLimit());
                        }
                        if (res.has("Geocercas")) {

                            ArrayList<Geofence> list = new ArrayList<>();
                            JSONObject obj = res.getJSONObject("Geocercas");
                            JSONArray array = obj.getJSONArray("rows");
                            DeviceUtils.getTimestamp();
                            for (int i = 0; i < array.length(); i++) {
                                Geofence geofence = new Geofence();
                                if (geofence.parseJson(array.getJSONObject(i))) {
                                    list.add(geofence);
                                }
                            }
                            // The stored CONFIGURE_GEOFENCE flag forces the zones to be saved and
                            // registered again even when the list is unchanged.
                            SharedPreferences preferences = getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
                            // CONFIGURACIÓN DE GEOCERCA CUANDO VIENE EN LA RESPUESTA DEL HEARTBEAT
                            ArrayList<Geofence> lastList = RenvaTroApplication.getInstance().loadGeofences();
                            boolean changed = GeofenceHelper.Companion.hasGeofencesChanged(lastList, list);
                            boolean forceConfig = preferences.getBoolean("CONFIGURE_GEOFENCE", false);
                            if (changed || forceConfig)
                            {
                                // The zones are saved before the service starts, because
                                // RestartPlayServicesService loads the saved list to register it.
                                RenvaTroApplication.getInstance().saveGeofences(list);
                                Intent startGeofence = new Intent(RenvaTroApplication.getInstance(), RestartPlayServicesService.class);
                                RenvaTroApplication.getInstance().startService(startGeofence);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A successful reply only reschedules while tracking is still enabled, using
                    // the value that may have just been updated above. A failure always
                    // reschedules.
                    if (TrackingPreferences.isTrackingEnabled()) {
                        RenvaTroApplication.getInstance().scheduleHeartBeat(AppConstants.timeoutSeconds);
                    }
                    stopSelf();
                }

                @Override
                public void onFailure(String key, long id) {
                    Log.i(tag, "Response ERROR");
                    RenvaTroApplication.getInstance().scheduleHeartBeat(AppConstants.timeoutSeconds);
                    stopSelf();
                }
            }, new Date().getTime(), "HEART_BEAT", RenvaTroApplication.getInstance().nextPacketId(), 0,
                    RenvaTroApplication.getInstance().getSphbType(), DeviceUtils.getImei(this), latitude, longitude, "0", gpsStatus,
                    Math.round(DeviceUtils.getBatteryPercent(this)), 0, "4", "","", "", "", geofenceStatus);
            // The packet is reset to not sending with zero retries before it is queued.
            heartbeat.setSending(false);
            heartbeat.setRetryCount(0);
            PacketQueueManager.getInstance().sendPacket(heartbeat, queueId);
            Log.i(tag, "Packet Added");
        } else {
            stopSelf();
        }
    }
}
