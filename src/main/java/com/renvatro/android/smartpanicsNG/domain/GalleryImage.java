/*
 * Holds the data for one image entry: identifiers, a last-event time string, coordinates, an
 * account location and a groupEnabled flag read from a JSON config. Values arrive through the
 * setters or parseConfig, and getLastEvent reformats the stored time string on every call.
 */
package com.renvatro.android.smartpanicsNG.domain;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GalleryImage {

    private String imei;
    private String imgName;
    private String lastEvent;
    /**
     * Coordinates start at 0 and stay there until their setters run.
     */
    private double latitud = 0;
    private double longitud = 0;
    private int groupEnabled = 0;
    private LatLng accountLocation;
    private String tel;
    private String user;

    public LatLng getAccountLocation() {
        return accountLocation;
    }

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public String getImei() {
        return imei;
    }

    public String getImgName() {
        return imgName;
    }

    /**
     * Parses the stored text as month/day/year on a 12-hour clock with an AM/PM marker, then
     * prints it as day/month/year on a 24-hour clock without seconds. For example, a time of
     * 1:05:09 PM comes out as 13:05, with day and month swapped in order. A null or unparsable
     * value yields "-", because every exception is caught.
     */
    public String getLastEvent() {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
            Date dateInput = inputFormat.parse(lastEvent);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
            return outputFormat.format(dateInput);
        } catch (Exception e) {
            return "-";
        }
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public String getTel() {
        return tel;
    }

    public String getUser() {
        return user;
    }

    public void parseConfig(String config) {
        // Null or empty input is treated as an empty JSON object, which leaves groupEnabled
        // unchanged.
        config = (config!=null && !config.isEmpty())?config:"{}";
        // Removes the two-character sequence backslash followed by n, not real newline characters.
        config = config.replace("\\n", "");
        Log.d("domain/SmartPanic", "config: " + config);
        try {
            JSONObject json = new JSONObject(config);
            // A missing or JSON-null key keeps the current value; a value that optInt cannot turn
            // into an int yields 0.
            if (json.has("groupEnabled") && !json.isNull("groupEnabled"))
                groupEnabled = json.optInt("groupEnabled", 0);
        } catch (JSONException e) {
            // On malformed JSON the stack trace is printed and groupEnabled keeps its previous
            // value.
            e.printStackTrace();
        }
    }

    public void setAccountLocation(LatLng accountLocation) {
        this.accountLocation = accountLocation;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public void setLastEvent(String lastEvent) {
        this.lastEvent = lastEvent;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUser(String user) {
        this.user = user;
    }

}
