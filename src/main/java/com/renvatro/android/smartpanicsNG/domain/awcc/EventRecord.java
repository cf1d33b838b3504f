/*
 * Holds one event row bound from JSON keys and turns two raw strings into typed values: a decimal
 * color with its red and blue bytes swapped, and a date text parsed with a fixed US pattern. Both
 * fall back to a default instead of throwing when parsing fails.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.graphics.Color;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class EventRecord {
    /**
     * Single-letter month, day and hour allow one or two digits, and "a" expects an AM or PM
     * marker.
     */
    private static final String dateFormat = "M/d/yyyy h:mm:ss a";

    @SerializedName("rec_calarma")
    String codigo;

    @SerializedName("gri_carchivo")
    String archivo;

    @SerializedName("gri_ccarpeta")
    String carpeta;

    @SerializedName("gri_dfechahora")
    String fechaHora;

    @SerializedName("cod_cdescripcion")
    String descripcion;

    @SerializedName("cod_ncolor")
    String backgroundColor;


    public String getArchivo() {
        return archivo;
    }

    /**
     * Parses the decimal string and rebuilds the value with its bytes in reverse order; for
     * example, 255 (0x0000FF) becomes 0xFF0000, which is 16711680. A null or non-numeric string
     * raises NumberFormatException and returns Color.TRANSPARENT.
     */
    public int getBackgroundColor() {
        try {

            int colorBase10 = Integer.parseInt(backgroundColor);

            // Stored color has blue in the low byte; swap the red and blue bytes.
            int red = (colorBase10 >> 16) & 0xFF;
            int blue = colorBase10 & 0xFF;
            int green = (colorBase10 >> 8) & 0xFF;

            return blue << 16 | green << 8 | red;
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }


    public String getCarpeta() {
        return carpeta;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Locale.US keeps the AM/PM markers in English whatever the device language is; a text that
     * does not match returns null.
     */
    public Date getFecha() {
        try {
            if (fechaHora == null) {
                return null;
            }
            return new SimpleDateFormat(dateFormat, Locale.US).parse(fechaHora);
        } catch (ParseException e) {
            return null;
        }
    }


}
