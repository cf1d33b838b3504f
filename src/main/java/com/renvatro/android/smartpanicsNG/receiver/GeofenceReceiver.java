/*
 * Turns geofence transition broadcasts into alarm packets. onReceive creates a packet queue handle
 * for the alarm handler path. It then calls buildEventMessage only with a session, a non-error
 * event, a transition of 1, 2 or 4 and tracking disabled. That method matches the triggering
 * geofences to the stored GeofenceModel list, and for each match whose type and last received
 * state allow it, sendGeofenceAlarm saves the new state, refreshes locationStatus and queues an
 * AlarmEvent on that handle. pendingCount goes up per alarm queued and down when its callback
 * reports completion or failure.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import app.location.GeofenceHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import app.location2.GeoUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.eventlog.EventLogger;

import app.transmit.AlarmEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;

import events.UploadCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.CommonUtils;
import app.util.DeviceUtils;

import kotlin.math.MathKt;

import tracking.TrackingPreferences;

public final class GeofenceReceiver extends BroadcastReceiver {
    /**
     * Set from each non-error event and read only for the sending log line.
     */
    private int lastTransition;
    private String geofenceName;
    private Context context;

    /**
     * Handle returned by createPacket in onReceive; every alarm from that broadcast is queued on
     * it, so it must be set before buildEventMessage runs.
     */
    private long queueHandle;

    /**
     * Starts as "I"; updateLocationStatus replaces it before each alarm and the packet carries the
     * value.
     */
    private String locationStatus = "I";

    public static final Companion companion = new Companion((DefaultConstructorMarker)null);

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Alarms queued but not yet reported back; raised in buildEventMessage and lowered by the
     * upload callbacks through the static accessors.
     */
    private int pendingCount;

    /**
     * The area check runs only while the status is "I" and the configured area has more than two
     * coordinates. Otherwise the status becomes "V". Example: status "I" with four coordinates
     * takes the checkGeofence result; if that result is not "I", the next call sets "V".
     */
    private final void updateLocationStatus(Location location) {
        String status;
        if(Intrinsics.areEqual(this.locationStatus, "I")) {
            if (RenvaTroApplication.getConfig().getMapSettings().getGeocercaCoords().size() > 2) {
                status = GeoUtils.checkGeofence(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                this.locationStatus = status;
                return;
            }
            status = "V";
        } else status = "V";
        this.locationStatus = status;
    }

    /**
     * Builds a logcat line: "GEOFENCE_" plus ENTER, EXIT or DWELL for transitions 1, 2 or 4
     * (nothing for others), then ". Names: ", then the names of geofences that actually sent an
     * alarm.
     */
    private final String buildEventMessage(int type, int geofenceTransition, GeofencingEvent geofencingEvent) {
        List<Geofence> triggeredGeofenceList = geofencingEvent.getTriggeringGeofences();
        String event = "GEOFENCE_";
        switch(geofenceTransition) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                event = event + "ENTER";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                event = event + "EXIT";
                break;
            case 3:
            default:
                break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:

                event = event + "DWELL";
                break;

        }

        event = event + ". Names: ";
        boolean validGeofence = false;
        String geofenceNames = "";
        // Loaded once per call; the matched model is changed and saved inside sendGeofenceAlarm.
        List storedGeofences = RenvaTroApplication.getInstance().loadGeofences();
        if (triggeredGeofenceList != null) {
            for (Geofence site : triggeredGeofenceList) {

                Iterator i = storedGeofences.iterator();

                while (i.hasNext()) {
                    geofence.Geofence gm = (geofence.Geofence) i.next();

                    // Triggering geofences are matched by request id against model id; the break
                    // at the end stops the search after the first model with that id, whether or
                    // not it sends.
                    if (Intrinsics.areEqual(site.getRequestId(), gm.getId())) {

                        // Dwell (4) is treated like entry (1); only transition 2 counts as exit.
                        boolean isEnter = ((geofenceTransition==Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition==Geofence.GEOFENCE_TRANSITION_DWELL)) ? true : false;
                        // An empty last state counts as "E", so a model's first entry passes the
                        // second step but a first exit does not.
                        if(Intrinsics.areEqual(gm.getUltimoRecibido(), ""))
                            gm.setUltimoRecibido("E");


                        Log.d("GeofenceReceiver", "is Enter: " + isEnter);
                        Log.d("GeofenceReceiver", "ultimoRecibido: " + gm.getUltimoRecibido());
                        Log.d("GeofenceReceiver", "type: " + gm.getGeoType());
                        // First step: types "I" and "X" accept entry or dwell, types "E" and "X"
                        // accept exit.
                        Log.d("GeofenceReceiver", "geofenceTransition: " + geofenceTransition);


                        //Enviar si geofence genera Alerta por Entrada Geofence de tipo En y es el primer evento o si el ultimo evento recibido fue uno de Salida
                        //Enviar si geofence genera Alerta por Salida Geofence de tipo Sal y es el primer evento o si el ultimo evento recibido fue uno de entrada
                        if ((isEnter && (Intrinsics.areEqual(gm.getGeoType(), "I") || Intrinsics.areEqual(gm.getGeoType(), "X")))||
                                (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT && (Intrinsics.areEqual(gm.getGeoType(), "E") || Intrinsics.areEqual(gm.getGeoType(), "X")))) {


                            // Second step alternates states. Trace for type "X": a new model has
                            // "" and becomes "E". An entry passes and sends SPGI, and the state
                            // becomes "I". A second entry now fails. An exit passes with "I",
                            // sends SPGE and the state goes back to "E".
                            if( (isEnter && Intrinsics.areEqual(gm.getUltimoRecibido(), "E")) || (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT && Intrinsics.areEqual(gm.getUltimoRecibido(), "I")))
                            {
                                if(geofenceNames.length() > 0)
                                    geofenceNames += ", ";

                                geofenceNames += gm.getNombre();

                                // Exit is the default; entry or dwell switches to SPGI, which
                                // sendGeofenceAlarm maps to state "I" and anything else to "E".
                                String eventName = "GEOFENCE_EXIT";
                                String alarmCode = "SPGE"; // Exit Geofence

                                if(isEnter)
                                {
                                    eventName = "GEOFENCE_ENTER";
                                    alarmCode = "SPGI"; // Enter Geofence
                                }
                                validGeofence = true;
                                // Raised before the packet is queued; the callbacks lower it once
                                // per alarm.
                                pendingCount++;

                                sendGeofenceAlarm(eventName, alarmCode, gm.getId(), gm, geofencingEvent);

                                break; // Mandar primer geofence que aplique
                            }
                            else
                            {
                                logMessage("Geofence: Second step failed. is Enter: " + isEnter+". geoType: " + gm.getGeoType() +". ultimoRecibido: " + gm.getUltimoRecibido()+". geofenceTransition: " + geofenceTransition);
                            }
                        }
                        else {
                            logMessage("Geofence: First step failed. is Enter: " + isEnter+". geoType: " + gm.getGeoType() +". ultimoRecibido: " + gm.getUltimoRecibido()+". geofenceTransition: " + geofenceTransition);
                        }
                        break;
                    }
                }


            }
        }
        // With no alarm sent, the message ends at ". Names: ".
        if(validGeofence)
            event += geofenceNames;

        return event;
    }

    /**
     * Saves the new last state before the packet is built, so later events see it even if sending
     * fails. The triggering location supplies latitude, longitude, accuracy, provider and bearing.
     * Battery percent and bearing are rounded to whole numbers.
     */
    public final void sendGeofenceAlarm(String eventName, String alarmCode, String geofenceId, geofence.Geofence gm, GeofencingEvent geofencingEvent) {
        Location location = null;
        if (geofencingEvent.getTriggeringLocation() != null) {
            location = geofencingEvent.getTriggeringLocation();
            logMessage("Geofence: \"" + gm.getNombre() + "\" SRC=" + location.getProvider() + "\nGeofence GeofenceEventLocation Long=" + location.getLongitude() + ", Lat= " + location.getLatitude() + ", ACC=" + location.getAccuracy());
        }
        if (location == null) {
            logMessage("Geofence: \"" + gm.getNombre() + "\" has no triggering location");
            pendingCount--;
            return;
        }


        gm.setUltimoRecibido(alarmCode.equals("SPGI")?"I":"E");
        // Persists the changed model so the alternation survives across broadcasts.
        RenvaTroApplication.getInstance().updateGeofenceLastReceived(gm.getId(),gm);


        // Runs before the AlarmEvent is built so the packet carries the refreshed status.
        this.updateLocationStatus(location);

        AlarmEvent alarmEventGeo = new AlarmEvent(
                new UploadCallback() {
                    @Override
                    public void onSmsRequested(List<String> messages, String phoneNumber) {
                        RenvaTroApplication.getInstance().getSmsQueue().addSmsList(messages, phoneNumber, true);
                    }

                    @Override
                    public void onSendComplete(String packetId, long sequenceId, String response) {
                        GeofenceReceiver.this.logMessage("Geofence: onSendComplete - PackedId: " + packetId);

                        // Completion and failure both lower the count, so it tracks outstanding
                        // packets rather than successes.
                        GeofenceReceiver.setPendingCount(GeofenceReceiver.this, GeofenceReceiver.getPendingCount(GeofenceReceiver.this) - 1);
                    }

                    @Override
                    public void onSendFailed(String packetId, long sequenceId) {
                        GeofenceReceiver.this.logMessage("Geofence: onSendFailed - PackedId: " + packetId);

                        GeofenceReceiver.setPendingCount(GeofenceReceiver.this, GeofenceReceiver.getPendingCount(GeofenceReceiver.this) - 1);
                    }
                },
                new Date().getTime(),
                eventName, RenvaTroApplication.getInstance().nextPacketId(), 0,
                alarmCode, DeviceUtils.getImei(context), String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()), String.valueOf(location.getAccuracy()), String.valueOf(location.getProvider()),
                MathKt.roundToInt(DeviceUtils.getBatteryPercent(this.context)), MathKt.roundToInt(location.getBearing()),
                geofenceId,
                "", "", "", "", this.locationStatus
        );


        logMessage("Geofence: Sending geofence event: " + transitionName(this.lastTransition)
                + " name: " + this.geofenceName + " | PacketID: " + alarmEventGeo.getPacketKey());
        // Two retries are set before the packet is handed to the queue.
        alarmEventGeo.setRetries(2);

        Log.d("GeofenceReceiver", alarmEventGeo.toUrlEncoded());
        // Queued on the handle created in the onReceive call that is running now.
        PacketQueueManager.getInstance().sendPacket(alarmEventGeo, this.queueHandle);
    }

    /**
     * Maps 2 to EXIT and 4 to ENTER; every other value, including 1, gives ERROR. Used only in log
     * text.
     */
    private String transitionName(int transition) {
        String name = "ERROR";
        switch (transition) {
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                name = "EXIT";
                break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                name = "ENTER";

                break;
        }

        return name;
    }

    /**
     * Each message goes to both the persistent event log and logcat.
     */
    public final void logMessage(String text) {
        new EventLogger().insertLog(text);
        Log.i("GeofenceHelper", text);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Kept so sendGeofenceAlarm can read the IMEI and battery level.
        this.context= context;

        PacketQueueManager packetQueueManager = PacketQueueManager.getInstance();
        String handlerPath = "/handler/SmartPanicsAlarmHandler" +
                        CommonUtils.buildCacheBuster(true);

        PostStarter starter = new PostStarter(handlerPath);

        // A new handle is created on every broadcast, before the session and event checks.
        this.queueHandle = packetQueueManager.createQueue(starter);


        String logLine = (new StringBuilder()).append("GEOFENCE: onStartCommand").toString();
        Log.d("GeofenceReceiver", logLine);
        if (RenvaTroApplication.getServerConfig().getSession() != null) {
            if (intent != null) {
                GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
                if(geofencingEvent != null) {
                    if (geofencingEvent.hasError()) {
                        logMessage((new StringBuilder()).append("Geofence: ").append("Geofence transition ERROR - " +
                                this.transitionName(geofencingEvent.getGeofenceTransition())).toString());
                        String errorMessage = String.valueOf(geofencingEvent.getErrorCode());
                        // Geofence service not available: register the geofences again
                        if (geofencingEvent.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {

                            // Re-registers every stored geofence with a helper built on this
                            // broadcast's context.
                            GeofenceHelper geofenceHelper = new GeofenceHelper(this.context);
                            ArrayList geofences = RenvaTroApplication.getInstance().loadGeofences();
                            geofenceHelper.addGeofences(geofences);

                        }
                        Log.d("GeofenceReceiver", errorMessage);
                    } else {
                        this.lastTransition = geofencingEvent.getGeofenceTransition();

                        logMessage(new StringBuilder()
                                .append("Geofence: ")
                                .append("Geofence transition " + this.transitionName(geofencingEvent.getGeofenceTransition()) + " aProcesar: " + this.pendingCount)
                                .toString());

                        boolean isTrackingEnabled = TrackingPreferences.isTrackingEnabled();
                        boolean validTrans =  (geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER || geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT || geofencingEvent.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_DWELL);

                        // Alarms are built only for transitions 1, 2 or 4 and only when tracking
                        // is off; the returned message goes to logcat only.
                        if (validTrans && !isTrackingEnabled) {
                            Log.d("GeofenceReceiver",
                                    this.buildEventMessage(1, geofencingEvent.getGeofenceTransition(), geofencingEvent)
                            );

                        }
                    }
                }
            }
        }


    }

    /**
     * Static accessors let the anonymous upload callback change the counter on its enclosing
     * receiver.
     */
    public static final int getPendingCount(GeofenceReceiver receiver) {
        return receiver.pendingCount;
    }

    public static final void setPendingCount(GeofenceReceiver receiver, int count) {
        receiver.pendingCount = count;
    }
}
