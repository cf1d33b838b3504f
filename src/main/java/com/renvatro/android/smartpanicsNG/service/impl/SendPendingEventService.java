package com.renvatro.android.smartpanicsNG.service.impl;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.eventlog.EventLogger;
import app.transmit.AlarmEvent;
import app.transmit.FileEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.transmit.TokenUploadStarter;
import app.util.AppConstants;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.DelayedEvent;

import events.Event;
import events.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
    Servicio encargado de enviar los eventos pendientes guardados, de a uno y en orden.
 */

public class SendPendingEventService extends Service {

    private final String logTag = "@-" + SendPendingEventService.class.getSimpleName();
    String pendingDbId;
    String eventType = "";
    String eventName = "";
    private long eventRequestId = -1;
    private long fileRequestId = -1;

    @SuppressLint("NewApi")
    private void sendPendingEvent() {
        Log.d(logTag, "Chequeando");

        // CARGA DE EVENTOS PENDIENTES (o atascados)
        final ArrayList<DelayedEvent> savedEvents = RenvaTroApplication.getInstance().loadDelayedEvents();
        Log.d(logTag, "Pendientes " + savedEvents.size());
        if (savedEvents.size() > 0) {

            final DelayedEvent pendingEvent = savedEvents.get(0);
            pendingDbId = pendingEvent.getDbId();

            final Event packet;
            // The timestamp is expected to be at least 14 characters, with the date in the first 8
            // and the time in the next 6.
            final String timestamp = DeviceUtils.getTimestamp();

            UploadCallback callback = new UploadCallback() {
                @Override
                public void onNoncesReceived(List<String> messages, String number) {
                    RenvaTroApplication.getInstance().getSmsQueue().sendSmsMessages(messages, number, true);
                }

                @Override
                public void onSuccess(String key, long id, String message) {
                    String sendFinishedTime = DeviceUtils.getTimestamp();
                    EventLogger eventLogger = new EventLogger();
                    // Single quotes are doubled before logging, because the name is embedded in
                    // the logged text.
                    eventLogger.insertEntry(eventType + " FROM BACKGROUND OK. NAME: " + eventName.replace("'", "''"),
                            sendFinishedTime.substring(0, 8), sendFinishedTime.substring(8, 14), "", "", "");
                    // The event is deleted only after the server confirms it, so a crash before
                    // this line sends it again.
                    RenvaTroApplication.getInstance().deleteDelayedEvent(pendingDbId);

                    sendPendingEvent();
                }

                @Override
                public void onFailure(String key, long id) {
                    String sendFinishedTime = DeviceUtils.getTimestamp();
                    EventLogger eventLogger = new EventLogger();
                    eventLogger.insertEntry(eventType + " FROM BACKGROUND FAILED. NAME: " + eventName.replace("'", "''"),
                            sendFinishedTime.substring(0, 8), sendFinishedTime.substring(8, 14), "", "", "");
                    RenvaTroApplication.getInstance().scheduleSendPendingEvents(5);

                    try {
                        stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            try {
                // INICIO DE ENVIO DE UN EVENTO
                if (pendingEvent.getType() == AppConstants.fileEventType) {
                    eventType = "FILE";
                    packet = pendingEvent.parseFilePacket();
                    eventName = ((FileEvent) packet).getFileName();
                    File file = new File(((FileEvent) packet).getFileName());
                    // A missing file can never be sent, so its entry is dropped and the chain
                    // continues instead of stopping.
                    if (!file.exists()) {
                        EventLogger eventLogger = new EventLogger();
                        eventLogger.insertEntry(eventType + " NOT FOUND. NAME: " + eventName.replace("'", "''"),
                                timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                        RenvaTroApplication.getInstance().deleteDelayedEvent(pendingDbId);
                        sendPendingEvent();
                        // NO TIRAR ERROR CUANDO ENCUENTRA ERROR EN EL FLUJO. QUE SIGA ADELANTE
                        return;
                    }

                    EventLogger eventLogger = new EventLogger();
                    eventLogger.insertEntry(eventType + " SEND ATTEMPT. NAME: " + eventName.replace("'", "''"),
                            timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                    packet.setSending(false);
                    packet.setTask(callback);

                    // The starter is created once per service instance and reused for every file
                    // in the chain.
                    long requestId = fileRequestId;
                    if (requestId == -1) {
                        String nonce = RenvaTroApplication.getSettings().getUploadToken();

                        requestId = PacketQueueManager.getInstance().createQueue(
                                new TokenUploadStarter( "/rest/upload/new?search=renvatroMiscFile&path=sharedimages%5Cpostimages", nonce)
                        );
                        fileRequestId = requestId;
                    }
                    Log.d(logTag,packet.toUrlEncoded());
                    PacketQueueManager.getInstance().sendPacket(packet, requestId);

                } else if (pendingEvent.getType() == AppConstants.alarmEventType) {
                    eventType = "EVENT";
                    packet = pendingEvent.parseEventPacket();
                    eventName = String.valueOf(((AlarmEvent) packet).getAlarmName());
                    EventLogger eventLogger = new EventLogger();
                    eventLogger.insertEntry(eventType + " SEND ATTEMPT. NAME: " + eventName.replace("'", "''"),
                            timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                    packet.setSending(false);
                    ((AlarmEvent) packet).setUseCurrentTime(false);
                    packet.setTask(callback);

                    long requestId = eventRequestId;
                    if (requestId == -1) {
                        requestId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
                        eventRequestId = requestId;
                    }
                    Log.d(logTag, packet.toUrlEncoded());
                    PacketQueueManager.getInstance().sendPacket(packet, requestId);
                } else {
                    // An unknown type is neither sent nor deleted, so the chain ends here without
                    // stopSelf and the same event blocks the queue next time.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                String errorMessage = String.valueOf(e.getMessage());
                EventLogger eventLogger = new EventLogger();
                eventLogger.insertEntry(eventType + " " + errorMessage.substring(0, Math.min(50, errorMessage.length())).replace("'", "''") + ". NAME: " + eventName.replace("'", "''"),
                        timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
                // A parse or send error deletes the event so one bad entry cannot block the rest.
                RenvaTroApplication.getInstance().deleteDelayedEvent(pendingDbId);
                sendPendingEvent();
            }
        } else {
            try {
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "Creado");
        // The chain starts only in onCreate, so a later start command to the running service does
        // not send anything new.
        if (RenvaTroApplication.getServerConfig().getServer() != null)
            sendPendingEvent();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(logTag, "Destruido");
    }

}
