package app.transmit;

import android.net.Uri;
import android.util.Log;

import app.eventlog.EventLogger;

import com.google.gson.annotations.Expose;

import events.Event;
import events.UploadCallback;

import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmEvent implements Event {
    @Expose
    private long timestamp;
    @Expose
    private String eventCid;
    @Expose
    private String alarmName;
    @Expose
    private int packetId;
    @Expose
    private int packetSeq;
    @Expose
    private String accountId;
    @Expose
    private String accuracy;
    @Expose
    private String eventZone;

    private boolean useCurrentTime;
    @Expose
    private String contentType;
    @Expose
    private String imageId;
    @Expose
    private String audioId;
    @Expose
    private String videoId;
    @Expose
    private String geo;
    @Expose
    private String news;
    @Expose
    private int retries = 1;
    @Expose
    private int battery;
    @Expose
    private int course;
    @Expose
    private String latitude;
    @Expose
    private String longitude;
    @Expose
    private String method;
    @Expose
    private String sendError;
    @Expose
    boolean sending;
    @Expose
    int attempts;
    private UploadCallback task;



    public AlarmEvent(UploadCallback task, long timestamp,
                      String alarmName, int packetId,
                      int packetSeq, String eventCid,
                      String accountId, String latitude,
                      String longitude, String accuracy,
                      String method, int battery, int course,
                      String eventZone, String audioId,
                      String imageId, String news,
                      String videoId, String geo) {

        this.task = task;
        this.timestamp = timestamp;
        attempts = 0;
        sending = true;
        this.alarmName = alarmName;
        this.packetId = packetId;
        this.packetSeq = packetSeq;
        this.eventCid = eventCid;
        this.accountId = accountId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.eventZone = eventZone;
        this.sendError = "";
        this.audioId = audioId;
        this.imageId = imageId;
        this.news = news;
        this.method = method;
        // The value ends with a trailing space, which is sent as part of the content type.
        this.contentType = "application/x-www-form-urlencoded; charset=utf-8 ";
        // Defaults to true, so both payloads carry send time rather than the given timestamp
        // unless setUseCurrentTime(false) is called.
        this.useCurrentTime = true;
        this.battery = battery;
        this.course = course;

        this.videoId = videoId;
        this.geo = geo;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getEventCid() {
        return eventCid;
    }

    public String getSendError() {
        return sendError;
    }

    public String getAlarmName() {
        return alarmName;
    }

    @Override
    public String getPacketKey() {
        // Key such as "12-3" for packet 12, sequence 3; distinct events need distinct pairs.
        return String.valueOf(packetId) + "-" + String.valueOf(packetSeq);
    }

    @Override
    public String toJsonString() {
        // Time is formatted as yyyyMMddHHmmss, for example 20240105093000; Locale.US keeps the
        // digits ASCII.
        String timestampString = (useCurrentTime)? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).toString(): new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timestamp)).toString();
        // Loose single-quoted JSON built by hand; only news has quotes escaped, to %27, so other
        // fields must not hold a quote; news must not be null.
        return "{source:'Mobile',packetId: " + packetId + ",packetSeq: " + packetSeq + ",accountId:'" + accountId + "',eventCID:'" + eventCid + "',eventzone:'" + eventZone + "',eventDateTime:@" + timestampString + ",imageId:'" + imageId + "',audioId:'" + audioId + "',videoId:'"+ videoId +"',news:'" + news.replace("'", "%27") + "',battery:" + battery + ",course:" + course + ",positioninfo:{latitude:'" + latitude + "',longitude:'" + longitude + "',accuracy:'" + accuracy + "',geo:'" + geo + "',method:'" + method + "'}}";
    }

    @Override
    public int getRetries() {
        return retries;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String toUrlEncoded() {
        String timestampString = (useCurrentTime)? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).toString(): new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timestamp)).toString();
        // Short-key form of the same data; here news is URI-encoded first, then any quote becomes
        // %27.
        return "{src:'SP',a: " + packetId + ",b: " + packetSeq + ",c:'" + accountId + "',d:'" + eventCid + "',e:'" + eventZone + "',f:@" + timestampString + ",g:'" + imageId + "',h:'" + audioId + "',q:'"+ videoId +"',i:'" + Uri.encode(news).replace("'", "%27") + "',o:" + battery + ",p:" + course + ",j:{k:'" + latitude + "',l:'" + longitude + "',m:'" + accuracy + "',n:'" + method + "',r:'" + geo +"'}}";
    }

    @Override
    public void onSendFailed() {
        // The 14-character stamp is split into date (first 8) and time (last 6) for the log entry.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).toString();
        EventLogger eventLogger = new EventLogger();
        // A non-empty send error is logged in place of the alarm name; sendError starts as "" so
        // this is never null unless set so.
        if(!getSendError().equals("")) {
            eventLogger.insertEntry(getAlarmName(), timestamp.substring(0, 8), timestamp.substring(8, 14), "ERROR SENDING ALARM " + getSendError() + " - " + getPacketId(), getEventCid(), "" + getPacketId());
        }else{
            eventLogger.insertEntry(getAlarmName(), timestamp.substring(0, 8), timestamp.substring(8, 14), "ERROR SENDING ALARM " + getAlarmName() + " - " + getPacketId(), getEventCid(), "" + getPacketId());
        }

    }

    @Override
    public void onReceived() {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).toString();
        EventLogger eventLogger = new EventLogger();
        if(!getSendError().equals("")) {
            eventLogger.insertEntry(getAlarmName(), timestamp.substring(0, 8), timestamp.substring(8, 14), "ALARM " + getSendError() + " RECEIVED - " + getPacketId(), getEventCid(), "" + getPacketId());
        }else{
            eventLogger.insertEntry(getAlarmName(), timestamp.substring(0, 8), timestamp.substring(8, 14), "ALARM " + getAlarmName() + " RECEIVED - " + getPacketId(), getEventCid(), "" + getPacketId());
        }

    }

    @Override
    public void setRetries(int retries) {
        this.retries = retries;
    }

    @Override
    public void logSend() {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()).toString();
        EventLogger eventLogger = new EventLogger();
        // Novedad is logged only as whether news is non-empty, not its text.
        String contentParts = ". Data (PhotoId: " + getImageId() + ", AudioId: " + getAudioId() + ", VideoId: "+ videoId + ", Novedad: " + String.valueOf(!news.equals("")) + ")";
        String positionParts = ". Position (Lat:" + getLatitude() + ", Long:" + getLongitude() + ", Acur:" + getAccuracy() + ", Bearing:" + course + ", Src:" + method + ", Geo:"+geo+")";
        String eventJson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
        Log.d("EVENT JSON LOG", eventJson);
        if(!sendError.equals("")) {
            Log.i("LOG", "SEND ALARM " + getSendError() + " " + eventCid + contentParts + positionParts);
            eventLogger.insertFullEntry(alarmName, timestamp.substring(0, 8), timestamp.substring(8, 14), "SEND ALARM " + getSendError() + " " + eventCid + contentParts + positionParts, eventCid, String.valueOf(packetId), eventJson);
        }else{
            Log.i("LOG", "SEND ALARM " + alarmName + " " + eventCid + contentParts + positionParts);
            eventLogger.insertFullEntry(alarmName, timestamp.substring(0, 8), timestamp.substring(8, 14), "SEND ALARM " + alarmName + " " + eventCid + contentParts + positionParts, eventCid, String.valueOf(packetId), eventJson);
        }

    }

    @Override
    public UploadCallback getTask() {
        return task;
    }

    @Override
    public void setTask(UploadCallback task) {
        this.task = task;
    }

    @Override
    public void setSending(boolean sending) {
        this.sending = sending;
    }

    @Override
    public boolean isSending() {
        return sending;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPacketId() {
        return packetId;
    }

    public String getImageId() {
        return imageId;
    }

    public String getMethod() {
        return method;
    }

    public void setSendError(String sendError) {
        this.sendError = sendError;
    }


    public void setUseCurrentTime(boolean useCurrentTime) {
        this.useCurrentTime = useCurrentTime;
    }
}
