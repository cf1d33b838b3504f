package app.transmit;

import app.eventlog.EventLogger;

import app.util.DeviceUtils;

import events.Event;
import events.UploadCallback;

/**
 * An upload of a local file; the file name serves as key and as payload.
 */
public class FileEvent implements Event {
    private String fileName;
    private String contentType;
    private int retries = 1;
    boolean sending;
    int attempts;
    private UploadCallback task;

    public FileEvent(UploadCallback task,
                      String fileName,
                      String contentType) {

        this.task = task;
        attempts = 0;
        // Starts not sending, unlike AlarmEvent, which starts with sending set to true.
        sending = false;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public String getFileName() {
        return fileName;
    }


    @Override
    public String getPacketKey() {
        return fileName;
    }

    @Override
    public String toJsonString() {
        // Returns the path that FileUploadTask opens as the file to upload.
        return fileName;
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
        // Files have no URL-encoded form; an empty string is returned.
        return "";
    }

    @Override
    public void onSendFailed() {
        // Assumes the stamp holds at least 14 characters for the date and time split.
        String timestamp = DeviceUtils.getTimestamp();
        EventLogger eventLogger = new EventLogger();
        eventLogger.insertEntry("FILE SEND Failed: " + fileName, timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
    }

    @Override
    public void onReceived() {
        String timestamp = DeviceUtils.getTimestamp();
        EventLogger eventLogger = new EventLogger();
        eventLogger.insertEntry("FILE RECEIVED: " + fileName, timestamp.substring(0, 8), timestamp.substring(8, 14), "", "", "");
    }

    @Override
    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * Nothing is logged when a file send starts.
     */
    @Override
    public void logSend() {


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

}
