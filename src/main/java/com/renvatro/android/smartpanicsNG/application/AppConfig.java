/*
 * The app's own settings: the row of the configuration table (pin flag, timer, background, sound,
 * power-button mode, repeat delay), the contacts, the timer alarm, the packet id and the dealer
 * geofences read from the database, plus device facts (id, screen, version) set at start. Values
 * that come from no table (push token, owner id) are kept in SharedPreferences "APP_CONFIG".
 */
package com.renvatro.android.smartpanicsNG.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.domain.Contact;

import java.util.ArrayList;
import java.util.List;

import app.config.LoginResponse;
import app.model.PollEntry;
import geofence.GeofenceArea;
import session.SessionManager;

public class AppConfig {
    private int unreadCount;


    // configuration table. The pin column holds the security (biometric) flag "true"/"false"; the
    // security screen saves key/code/type/status/mode into timer/background/sound/sosOnPowerButton/repeatSound.
    private String pin = "false";
    private int timer = 5000;
    private int background = 0;
    private int sound = 0;
    private int sosOnPowerButton = 0;
    private int repeatSound = 0;

    private final ArrayList<Contact> contacts = new ArrayList<>();
    private AlarmConfig alarmConfig;
    private int packetId = 0;
    private final ArrayList<GeofenceArea> geofenceDealers = new ArrayList<>();

    private String deviceId = "";
    private String appVersion = "";
    private final Rect screenRect = new Rect();
    private int densityDpi = 0;
    private int delayMillis = 0;
    private int alarmThreshold = 0;
    private boolean signatureEnabled = false;
    private boolean qrEnabled = false;
    private boolean configLoaded = false;
    private PollEntry poll;

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getAppContext().getSharedPreferences("APP_CONFIG", Context.MODE_PRIVATE);
    }

    // --- configuration row ---
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPath() {
        return pin;
    }

    public String getBiometricEnabled() {
        return pin;
    }

    public String getBiometricSetting() {
        return pin;
    }

    public String getLockEnabled() {
        return pin;
    }

    public String getPushEnabled() {
        return pin;
    }

    public String getCancelWithCode() {
        return pin;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getSoundEnabled() {
        return sound;
    }

    public int getSirenEnabled() {
        return sound;
    }

    public int getSosOnPowerButton() {
        return sosOnPowerButton;
    }

    public void setSosOnPowerButton(int sosOnPowerButton) {
        this.sosOnPowerButton = sosOnPowerButton;
    }

    public int getPowerButtonMode() {
        return sosOnPowerButton;
    }

    public int getMode() {
        return sosOnPowerButton;
    }

    public int getRepeatSound() {
        return repeatSound;
    }

    public void setRepeatSound(int repeatSound) {
        this.repeatSound = repeatSound;
    }

    /** Minutes between repeats of the alarm sound; 0 = never. */
    public int getRepeatDelay() {
        return repeatSound;
    }

    public int getSirenIntervalMinutes() {
        return repeatSound;
    }

    public int getSecurityKey() {
        return timer;
    }

    public int getSecurityCode() {
        return background;
    }

    public int getSecurityType() {
        return sound;
    }

    public int getSecurityStatus() {
        return sosOnPowerButton;
    }

    public int getSecurityMode() {
        return repeatSound;
    }

    // --- tables ---
    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void addTimerAlarm(AlarmConfig alarm) {
        this.alarmConfig = alarm;
    }

    public AlarmConfig getAlarmConfig() {
        return alarmConfig;
    }

    public void addPacketId(int packetId) {
        this.packetId = packetId;
    }

    public int generatePacketId() {
        packetId++;
        return packetId;
    }

    public void addGeofenceDealer(String name, int dispersion, String coords) {
        geofenceDealers.add(new GeofenceArea(name, dispersion, coords));
    }

    public List<GeofenceArea> getGeofenceDealers() {
        return geofenceDealers;
    }

    /** The dealer geofence (the last one added); an empty area when there is none. */
    public GeofenceArea getGeofence() {
        if (geofenceDealers.isEmpty()) {
            return new GeofenceArea();
        }
        return geofenceDealers.get(geofenceDealers.size() - 1);
    }

    public GeofenceArea getGeocercaConfig() {
        return getGeofence();
    }

    public GeofenceArea getGeocercaData() {
        return getGeofence();
    }

    public GeofenceArea getGeofenceSettings() {
        return getGeofence();
    }

    public GeofenceArea getMapSettings() {
        return getGeofence();
    }

    public GeofenceArea getSettings() {
        return getGeofence();
    }

    public GeofenceArea getHome() {
        return getGeofence();
    }

    // --- device ---
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImei() {
        return deviceId;
    }

    public String getDeviceSerial() {
        return deviceId;
    }

    public String getUserId() {
        return deviceId;
    }

    public String getUserCode() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Rect getScreenRect() {
        return screenRect;
    }

    public Rect getScreenSize() {
        return screenRect;
    }

    public int getScreenDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public int getAlarmThreshold() {
        return alarmThreshold;
    }

    public void setAlarmThreshold(int alarmThreshold) {
        this.alarmThreshold = alarmThreshold;
    }

    // --- QR ---
    public boolean isQrEnabled() {
        return qrEnabled;
    }

    public void setQrEnabled(boolean qrEnabled) {
        this.qrEnabled = qrEnabled;
    }

    public void setSignatureEnabled(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    public boolean isQrSignatureEnabled() {
        return signatureEnabled;
    }

    public boolean isQrValidationEnabled() {
        return signatureEnabled;
    }

    // --- state ---
    public boolean isConfigLoaded() {
        return configLoaded;
    }

    /** Same as isConfigLoaded(). */
    public boolean isConfigured() {
        return configLoaded;
    }

    public void setConfigLoaded(boolean configLoaded) {
        this.configLoaded = configLoaded;
    }

    public boolean isReady() {
        return configLoaded;
    }

    // --- account (from the reader config / login) ---
    public String getAccountId() {
        return RenvaTroApplication.getReaderConfig().getAccountId();
    }

    public String getAccountNumber() {
        return getAccountId();
    }

    public String getAccount() {
        return getAccountId();
    }

    public String getSessionToken() {
        return SessionManager.getSessionToken();
    }

    /** Smart-panic id of this member (the owner id the chat messages carry), as sent in spid. */
    public String getSpid() {
        return getOwnerId();
    }

    public String getStatus() {
        return getSpid();
    }

    // --- polls ---
    public void savePoll(PollEntry poll) {
        this.poll = poll;
    }

    public void savePolls(PollEntry polls) {
        this.poll = polls;
    }

    public PollEntry getPoll() {
        return poll;
    }

    public PollEntry getCachedPolls() {
        return poll;
    }

    // --- inbox ---
    /** Unread inbox messages of the last inbox load (kept in memory). */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    // --- kept across restarts ---
    public String getPushToken() {
        return prefs().getString("PUSH_TOKEN", "");
    }

    public void setFirebaseToken(String token) {
        prefs().edit().putString("PUSH_TOKEN", token).apply();
    }

    public String getOwnerId() {
        return prefs().getString("OWNER_ID", "");
    }

    public void setOwnerId(String ownerId) {
        prefs().edit().putString("OWNER_ID", ownerId).apply();
    }
}
