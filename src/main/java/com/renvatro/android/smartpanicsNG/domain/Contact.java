/*
 * Holds one contact's name and number together with int settings for phone call, SMS and four
 * alarm kinds, filled through one of two constructors. The first sets every field, including id.
 * The second leaves id at 0, so an instance built that way carries 0 until setId is called. Each
 * alarm parameter ending in On is stored in the field without that suffix and read back through
 * the matching getter.
 */
package com.renvatro.android.smartpanicsNG.domain;

public class Contact {

    private int id;
    private String name;
    private String number;
    private int phoneCall;
    private int sms;
    private int sosAlarm;
    private int fireAlarm;
    private int emergencyAlarm;
    private int onMyWayAlarm;

    /**
     * Use this form when the id is already known; arguments are stored as given, with no check for
     * null or range.
     */
    public Contact(int id, String name, String number, int phoneCall, int sms, int sosAlarmOn, int fireAlarmOn, int emergencyAlarmOn, int onMyWayAlarmOn) {
        this.id = id;
        this.name = name;
        this.number = number;
        this.phoneCall = phoneCall;
        this.sms = sms;
        this.sosAlarm = sosAlarmOn;
        this.fireAlarm = fireAlarmOn;
        this.emergencyAlarm = emergencyAlarmOn;
        this.onMyWayAlarm = onMyWayAlarmOn;
    }

    /**
     * Same as the first constructor but without an id, so id keeps Java's default of 0.
     */
    public Contact(String name, String number, int phoneCall, int sms, int sosAlarmOn, int fireAlarmOn, int emergencyAlarmOn, int onMyWayAlarmOn) {
        this.name = name;
        this.number = number;
        this.phoneCall = phoneCall;
        this.sms = sms;
        this.sosAlarm = sosAlarmOn;
        this.fireAlarm = fireAlarmOn;
        this.emergencyAlarm = emergencyAlarmOn;
        this.onMyWayAlarm = onMyWayAlarmOn;
    }

    public int getEmergencyAlarm() {
        return emergencyAlarm;
    }

    public int getFireAlarm() {
        return fireAlarm;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public int getOnMyWayAlarm() {
        return onMyWayAlarm;
    }

    public int getSosAlarm() {
        return sosAlarm;
    }

    public void setEmergencyAlarm(int emergencyAlarm) {
        this.emergencyAlarm = emergencyAlarm;
    }

    public void setFireAlarm(int fireAlarm) {
        this.fireAlarm = fireAlarm;
    }

    /**
     * Lets a contact built without an id receive one later.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOnMyWayAlarm(int onMyWayAlarm) {
        this.onMyWayAlarm = onMyWayAlarm;
    }

    public void setSosAlarm(int sosAlarm) {
        this.sosAlarm = sosAlarm;
    }

}
