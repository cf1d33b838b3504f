/*
 * Mutable settings holder for one panic configuration: text, location, contact, timing, geofence
 * and a contact list, all filled through setters and read back by getters. Some parts are created
 * on first access: getGeofence and getAlarms allocate their objects while still null, and
 * loadGeofence fills the geofence from a JSON string. The four alarm getters filter the contact
 * list by per-type flags. Two counters hand out attempt numbers by post-increment.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.graphics.Rect;

import com.google.android.gms.maps.model.LatLng;
import com.renvatro.android.smartpanicsNG.domain.AlarmConfig;
import com.renvatro.android.smartpanicsNG.domain.Contact;
import geofence.GeofenceArea;
import app.model.PollEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PanicConfig {
    private String message;
    private PollEntry location;
    private String contactNumber;
    private int batch;
    /**
     * Default of 5000 stays in place until setTimeout overwrites it.
     */
    private int timeout = 5000;
    /**
     * Starts null and only getAlarms allocates it; the filtering getters go through getAlarms.
     */
    private List<Contact> alarms;
    private int level;
    private int priority;
    private AlarmConfig session;
    private String deviceKey;
    private boolean trackingEnabled;
    private int index = 0;
    private boolean active;
    private int retryAttempts = 0;
    private int retryCount;
    private int reconnectAttempts = 0;
    private int pendingCount = 0;
    /**
     * Allocated once and never replaced. getBounds returns this same Rect, so callers change the
     * stored bounds by mutating it.
     */
    private Rect bounds = new Rect();
    private GeofenceArea geofence;
    private String label = "";
    private int radius;
    private boolean cancelled;
    private int offset = 0;
    private boolean paused;
    private String title = "";

    public PanicConfig() {

    }

    public String getMessage() {
        return message;
    }

    public PollEntry getLocation() {
        return location;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public int getBatch(){
        return batch;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    public int getPriority() {
        return priority;
    }

    public int getTimeout() {
        return timeout;
    }

    public AlarmConfig getSession() {
        return session;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Builds a new list of the contacts whose SOS flag equals exactly 1, in their original order.
     * The Contact references are shared, not new objects. For flags 1, 0, 1 the result holds the
     * first and third contacts; any other value, such as 2, is excluded.
     */
    public List<Contact> getSosAlarms() {
        List<Contact> alarms = getAlarms();
        List<Contact> auxList = new ArrayList<>();
        for(int i =0; i < alarms.size(); i++){
            if(alarms.get(i).getSosAlarm() == 1){
                auxList.add(alarms.get(i));
            }
        }

        return auxList;
    }

    /**
     * Same filter as getSosAlarms, applied to the fire flag.
     */
    public List<Contact> getFireAlarms() {
        List<Contact> alarms = getAlarms();
        List<Contact> auxList = new ArrayList<>();
        for(int i =0; i < alarms.size(); i++){
            if(alarms.get(i).getFireAlarm() == 1){
                auxList.add(alarms.get(i));
            }
        }

        return auxList;
    }

    /**
     * Same filter, applied to the on-my-way flag.
     */
    public List<Contact> getOnMyWayAlarms() {
        List<Contact> alarms = getAlarms();
        List<Contact> auxList = new ArrayList<>();
        for(int i =0; i < alarms.size(); i++){
            if(alarms.get(i).getOnMyWayAlarm() == 1){
                auxList.add(alarms.get(i));
            }
        }

        return auxList;
    }

    /**
     * Same filter, applied to the emergency flag.
     */
    public List<Contact> getEmergencyAlarms() {
        List<Contact> alarms = getAlarms();
        List<Contact> auxList = new ArrayList<>();
        for(int i =0; i < alarms.size(); i++){
            if(alarms.get(i).getEmergencyAlarm()== 1){
                auxList.add(alarms.get(i));
            }
        }

        return auxList;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setLocation(PollEntry location) {
        this.location = location;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSession(AlarmConfig session) {
        this.session = session;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setReconnectAttempts(int reconnectAttempts) {
        this.reconnectAttempts = reconnectAttempts;
    }

    /**
     * Returns the current count and then increments it. After setReconnectAttempts(0), three calls
     * return 0, 1 and 2 and leave the field at 3.
     */
    public int nextReconnectAttempt() {
        return reconnectAttempts++;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    /**
     * Same post-increment scheme as nextReconnectAttempt, on the retry counter.
     */
    public int nextRetryAttempt() {
        return retryAttempts ++;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public Rect getBounds() {
        return bounds;
    }

    // Fills the geofence from a JSON array of {lat, lng} points; clears it when there is nothing valid to load.
    public boolean loadGeofence(String geofenceName, int dispersion, String coordsJson) {
        try {
            // A null or empty string takes the else branch, which clears the geofence and reports
            // false.
            if(coordsJson != null && !coordsJson.isEmpty()) {
                JSONArray coords = new JSONArray(coordsJson);
                // Points are appended to whatever coordinate list the geofence already holds, and
                // nothing here empties it first. Two loads without a clear in between keep both
                // sets.
                for (int i = 0; i < coords.length(); i++) {
                    // An element missing "lat" or "lng" contributes 0.0 for that coordinate
                    // instead of failing.
                    this.getGeofence().getGeocercaCoords().add(new LatLng(coords.optJSONObject(i).optDouble("lat", 0.0), coords.optJSONObject(i).optDouble("lng", 0.0)));
                }
                // Name and dispersion are set only on the success path, after every point is
                // added.
                this.getGeofence().setGeocercaName(geofenceName);
                this.getGeofence().setGeocercaDispersion(dispersion);
            } else {
                getGeofence().clear();
                return false;
            }
        } catch (JSONException je) {
            getGeofence().clear();
            je.printStackTrace();
            return false;
        }

        return true;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * Allocates on the first call, so it never returns null and every caller shares one
     * GeofenceArea.
     */
    public GeofenceArea getGeofence() {
        if(geofence == null){
            geofence = new GeofenceArea();
        }

        return geofence;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Returns the live list, not a copy, so contacts added by callers are seen by the alarm
     * filters.
     */
    public List<Contact> getAlarms() {
        if(alarms == null) {
            alarms = new ArrayList<>();
        }
        return alarms;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOffset() {
        return offset;
    }

    public String getTitle() {
        return title;
    }
}
