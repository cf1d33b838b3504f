package com.renvatro.android.smartpanicsNG.domain;

/**
 * The alarm the alarm service is running: its packet queue, packet id, alarm and cancel codes and
 * alarm type (sos, fire, ...). Posted on the event bus so the application can open the alarm map.
 */
public class Alarm {

    private final long queueId;
    private final int packetId;
    private final String code;
    private final String cancelCode;
    private final String alarm;

    public Alarm(long queueId, int packetId, String code, String cancelCode, String alarm) {
        this.queueId = queueId;
        this.packetId = packetId;
        this.code = code;
        this.cancelCode = cancelCode;
        this.alarm = alarm;
    }

    public long getQueueId() {
        return queueId;
    }

    public int getPacketId() {
        return packetId;
    }

    public String getCode() {
        return code;
    }

    public String getCancelCode() {
        return cancelCode;
    }

    public String getAlarm() {
        return alarm;
    }
}
