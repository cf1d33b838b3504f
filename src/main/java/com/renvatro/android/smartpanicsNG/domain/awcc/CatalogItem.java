/*
 * One row of the panel-model catalogue (t_paneles): a code and its description.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class CatalogItem {
    @SerializedName("tpa_ccodigo")
    String codigo;

    @SerializedName("tpa_cdescripcion")
    String descripcion;

    public String getCodigo() {
        return codigo;
    }

    public String getDescripcion() {
        return descripcion;
    }
}
