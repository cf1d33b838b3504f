package com.renvatro.android.smartpanicsNG.domain.model;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the server's t_parametros table: a parameter code with its text and integer values.
 */
public class ParameterItem {
    @SerializedName("par_ccodigo")
    private String codigo;
    @SerializedName("par_cvalor")
    private String valor;
    @SerializedName("par_ivalor")
    private String iValor;

    public String getCodigo() {
        return codigo;
    }

    public String getValor() {
        return valor;
    }

    public String getIValor() {
        return iValor;
    }
}
