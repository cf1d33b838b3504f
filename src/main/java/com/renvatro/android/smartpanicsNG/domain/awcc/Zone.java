/*
 * One alarm-panel zone of an account, bound from zon_ keys: its code, description and the list
 * it belongs to ("001" marks the first list).
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class Zone {
    @SerializedName("zon_ccodigo")
    String codigo;

    @SerializedName("zon_cdescripcion")
    String descripcion;

    @SerializedName("zon_clista")
    String lista;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getLista() {
        return lista;
    }
}
