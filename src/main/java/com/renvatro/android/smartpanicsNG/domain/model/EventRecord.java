/*
 * One received event of an account or device (ReporteHistorico row) bound from rec_/cod_/zon_
 * keys, or a day header row built from a time. The colour is the stored decimal with its red and
 * blue bytes swapped (as in awcc.EventRecord); getDay gives the calendar day used to group rows.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventRecord {
    private static final String dateFormat = "MM/dd/yyyy hh:mm:ss a";

    @SerializedName("rec_tfechahora")
    String fechaHora;
    @SerializedName("cod_cdescripcion")
    String descripcion;
    @SerializedName("cod_ncolor")
    String backgroundColor;
    @SerializedName("usu_cnombre")
    String usuarioNombre;
    @SerializedName("rec_cnombre")
    String cNombre;
    @SerializedName("zon_cdescripcion")
    String zona;
    @SerializedName("rec_czona")
    String zonaAlt;
    @SerializedName("cod_nwebcliente")
    int webCliente;
    @SerializedName("rec_corigen")
    String origen;
    @SerializedName("rec_npuerto")
    String puerto;
    @SerializedName("rec_cobservaciones")
    String cObservaciones;

    transient boolean header;
    transient Date headerDate;

    /** A day header row for the given time. */
    public EventRecord(long timeMillis, boolean header) {
        this.headerDate = new Date(timeMillis);
        this.header = header;
    }

    public boolean isHeader() {
        return header;
    }

    /** The event time; null when the text does not parse. */
    public Date getFechaHora() {
        if (headerDate != null) return headerDate;
        try {
            return new SimpleDateFormat(dateFormat, Locale.US).parse(fechaHora);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /** The calendar day of the event as yyyyMMdd, "" when it has no time. */
    public String getDay() {
        Date date = getFechaHora();
        return date == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }

    /** The event's own name when it has one, else the user's name. */
    public String getCnombreOrUsuarioNombre() {
        return cNombre != null && !cNombre.isEmpty() ? cNombre : usuarioNombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getBackgroundColor() {
        try {
            int c = Integer.parseInt(backgroundColor);
            return (c & 0xFF) << 16 | ((c >> 8) & 0xFF) << 8 | ((c >> 16) & 0xFF);
        } catch (Exception e) {
            return Color.TRANSPARENT;
        }
    }

    public String getZona() {
        return zona;
    }

    public String getZonaAlt() {
        return zonaAlt;
    }

    public int getWebCliente() {
        return webCliente;
    }

    public String getOrigen() {
        return origen;
    }

    public String getPuerto() {
        return puerto;
    }

    public String getcObservaciones() {
        return cObservaciones;
    }
}
