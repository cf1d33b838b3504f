package com.renvatro.android.smartpanicsNG.service.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.eventlog.EventLogger;
import app.location.FileCallback;
import app.location.LogFileExportTask;
import app.logs.LogEntry;
import app.login.LoginRequester;
import app.transmit.AlarmEvent;
import app.transmit.FileEvent;
import app.transmit.PacketQueueManager;
import app.transmit.PostStarter;
import app.transmit.TokenUploadStarter;
import app.util.CommonUtils;
import app.util.DeviceUtils;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import callbacks.Callback2;

import events.Event;
import events.UploadCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The worker returns as soon as it starts the login. The log files are uploaded later through
 * callbacks, so the result does not reflect the upload.
 */
public class SendLogsService extends Worker implements FileCallback {

    private String lastPacketId;

    private final String logTag = "@_SendLogsService";
    long uploadId;
    int seq;
    long alarmHandlerId;

    // Logs
    private LogFileExportTask logBatch;

    public SendLogsService(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        String encodedPath = null;
        try {
            // The encoded value is never used afterwards.
            encodedPath = URLEncoder.encode("sharedimages\\postimages", "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        String nonce = RenvaTroApplication.getSettings().getUploadToken();
        // Both starters are registered before login, so the later upload and notification packets
        // can be queued against these ids.
        uploadId = PacketQueueManager.getInstance().createQueue(new TokenUploadStarter( "/rest/upload/new?search=renvatroMiscFile&path=sharedimages/postimages/", nonce));
        alarmHandlerId = PacketQueueManager.getInstance().createQueue(new PostStarter("/handler/SmartPanicsAlarmHandler" + CommonUtils.buildCacheBuster(true)));
        seq = RenvaTroApplication.getInstance().nextPacketId();
        LoginRequester requester = new LoginRequester();
        requester.loadLogEntries(new Callback2() {
            @Override
            public void onResult(Object result) {
                try {
                    // The login result is expected to be the List<LogEntry> of the event log, and any cast or start error
                    // is only logged.
                    List<LogEntry> files = (List<LogEntry>) result;
                    logBatch = new LogFileExportTask(files);
                    logBatch.setListener(SendLogsService.this);
                    logBatch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } catch (Exception e) {
                    Log.d(logTag, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                Log.d(logTag, "LogServiceImpl error");
            }
        }, -1);
        return Result.success();
    }

    /**
     * Sends the PLOG alarm that points at the uploaded file. This only happens when the upload
     * reply parses as a JSON array, and any other reply is silently dropped.
     */
    private void sendLogs(String content, String fileId) {

        try {
            // Only a JSON array response is forwarded
            new JSONArray(content);

            Event alarm = new AlarmEvent(new UploadCallback() {
                @Override
                public void onNoncesReceived(List<String> messages, String number) {
                    RenvaTroApplication.getInstance().getSmsQueue().sendSmsMessages(messages, number, true);
                }

                @Override
                public void onSuccess(String key, long id, String message) {
                    new EventLogger().logMessage("Log enviado via DSS");
                    Log.d(logTag,"Log enviado via DSS");
                }

                @Override
                public void onFailure(String key, long id) {
                new EventLogger().logMessage("Error al enviar log via DSS");
                Log.d(logTag,"Error al enviar log via DSS");
                }
            }, new Date().getTime(), "", 0, CommonUtils.parseIntOrDefault(RenvaTroApplication.getConfig().getAccountNumber(), 0),
                    "PLOG", RenvaTroApplication.getConfig().getDeviceId(), "0", "0", "0", "NULL",
                    Math.round(DeviceUtils.getBatteryPercent(RenvaTroApplication.getInstance())), 0, "",
                    fileId, "", "", "", "");

            lastPacketId = String.valueOf(alarm.getPacketId());

            PacketQueueManager.getInstance().sendPacket(alarm, alarmHandlerId);
        } catch (JSONException e) {
        }

    }

    @Override
    public void onFileReady(File result) {

        String fileName = result.getName();
        // Drops the extension and then the "deviceId_" prefix. For example, with device id 42,
        // "42_abc.txt" becomes "abc".
        if (fileName.contains("."))
            fileName = fileName.split("\\.")[0];
        lastPacketId = null;
        final String fileId = fileName.replace(RenvaTroApplication.getConfig().getDeviceId() + "_", "");
        Log.d(logTag, "Sending file: " + fileId);
        Event fileEvent = new FileEvent(new UploadCallback() {
            @Override
            public void onNoncesReceived(List<String> messages, String number) {
                RenvaTroApplication.getInstance().getSmsQueue().sendSmsMessages(messages, number, true);
            }

            @Override
            public void onSuccess(String key, long id, String message) {
                // The alarm is sent only after the file upload succeeds, because it carries the
                // file id.
                sendLogs(message, fileId);
                Log.d(logTag,"File sended ok: " + key);
            }

            @Override
            public void onFailure(String key, long id) {
                new EventLogger().logMessage("Error al enviar log via DSS: " + key);
            }
        }, result.getAbsolutePath(),
            "text/plain");
        PacketQueueManager.getInstance().sendPacket(fileEvent, uploadId);
    }
    
    @Override
    public void onError(int code) {
        Log.d(logTag,"onError :" + String.valueOf(code));
    }
}
