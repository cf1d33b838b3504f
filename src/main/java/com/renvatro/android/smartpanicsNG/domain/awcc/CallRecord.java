/*
 * Holds one call record bound from JSON and splits the content text at its first space into a
 * phone part and a destination part. The timestamp is parsed with the same US 12-hour pattern that
 * EventRecord uses.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.annotations.SerializedName;

public class CallRecord {
    private static final String dateFormat = "M/d/yyyy h:mm:ss a";

    @SerializedName("rec_tfechahora")
    String fechaHora;

    @SerializedName("ope_cnombre")
    String operador;

    @SerializedName("rec_cContenido")
    String contenido;

    /**
     * Returns everything after the first space, so "123 ABC DEF" gives "ABC DEF"; content without
     * a space gives an empty string.
     */
    public String getDestino() {
        int pos = this.contenido.indexOf(" ");

        if (pos != -1) {
            return this.contenido.substring(pos + 1);
        } else {
            return "";
        }
    }

    /**
     * A text that does not match the pattern returns null instead of throwing.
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

    public String getOperador() {
        return operador;
    }

    /**
     * Returns the text before the first space, so "123 ABC" gives "123"; content without a space
     * gives an empty string rather than the whole text.
     */
    public String getTelefono() {
        int pos = this.contenido.indexOf(" ");

        if (pos != -1) {
            return this.contenido.substring(0,pos);
        } else {
            return "";
        }
    }
}
