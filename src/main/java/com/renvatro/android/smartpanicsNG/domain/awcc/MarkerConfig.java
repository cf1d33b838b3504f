/*
 * One GPS position row (speed, coordinates, heading, accuracy, address and times) as the position
 * searches return it; MobileUnitInfo.updatePosition copies it onto a unit and the vehicle map draws
 * its markers from it. Missing keys stay null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MarkerConfig {
    @SerializedName("gps_iVelocidad")
    private String velocidad;
    @SerializedName("gps_rLatitud")
    private String latitud;
    @SerializedName("gps_rLongitud")
    private String longitud;
    @SerializedName("gps_iRumbo")
    private String rumbo;
    @SerializedName("gps_rAccuracy")
    private String accuracy;
    @SerializedName("gps_cDireccion")
    private String direccion;
    @SerializedName("gps_isofechahora")
    private String fechaHoraGPS;
    @SerializedName("gps_tRawfechahora")
    private String rawFechaHoraGPS;
    @SerializedName("sta_dfechaultimaalerta")
    private String fechaHoraUltimaAlarma;

    public String getVelocidad() {
        return velocidad;
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public String getRumbo() {
        return rumbo;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getFechaHoraGPS() {
        return fechaHoraGPS;
    }

    public String getRawFechaHoraGPS() {
        return rawFechaHoraGPS;
    }

    public String getFechaHoraUltimaAlarma() {
        return fechaHoraUltimaAlarma;
    }

    /** Same pattern as MobileUnitInfo.getFechaHoraGPS; empty or malformed gives null. */
    public Date getDateFechaHoraGPS() {
        return parse(fechaHoraGPS, "yyyy-MM-dd'T'HH:mm:ss");
    }

    /** Same pattern as MobileUnitInfo.getFechaHoraUltimaAlarma; empty or malformed gives null. */
    public Date getDateFechaHoraUltimaAlarma() {
        return parse(fechaHoraUltimaAlarma, "MM/dd/yyyy HH:mm:ss");
    }

    private static Date parse(String value, String pattern) {
        if (value == null || value.isEmpty()) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
