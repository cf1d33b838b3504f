/*
 * One recorded audio call of an account (p_grabacion_audio row): the file, its download URL, the
 * duration, the alarm it belongs to and that alarm's description and colour. Dates and colours
 * are read the same way as in EventRecord.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordedCall {
    private static final String dateFormat = "M/d/yyyy h:mm:ss a";

    @SerializedName("gra_carchivo")
    String archivo;

    @SerializedName("gra_curl")
    String archivoURL;

    @SerializedName("gra_dfechahora")
    String fechaHora;

    @SerializedName("gra_nduracion")
    String duracion;

    @SerializedName("rec_calarma")
    String alarma;

    @SerializedName("cod_cdescripcion")
    String descripcion;

    @SerializedName("cod_ncolor")
    String backgroundColor;

    public String getArchivo() {
        return archivo;
    }

    public String getArchivoURL() {
        return archivoURL;
    }

    public String getDuracion() {
        return duracion;
    }

    public String getAlarma() {
        return alarma;
    }

    public String getDescripcion() {
        return descripcion;
    }

    /** Same byte swap as EventRecord.getBackgroundColor; unreadable values give transparent. */
    public int getBackgroundColor() {
        try {
            int colorBase10 = Integer.parseInt(backgroundColor);
            int red = (colorBase10 >> 16) & 0xFF;
            int green = (colorBase10 >> 8) & 0xFF;
            int blue = colorBase10 & 0xFF;
            return blue << 16 | green << 8 | red;
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    /** A text that does not match the pattern gives null. */
    public Date getFecha() {
        try {
            return new SimpleDateFormat(dateFormat, Locale.US).parse(fechaHora);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
