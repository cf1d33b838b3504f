/*
 * One user of a monitored account (panel user), bound from usu_ keys: id, type, name and code.
 * header marks the rows that start a group in the list.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class AccountUser {
    @SerializedName("usu_iid")
    int id;

    @SerializedName("usu_ntipo")
    int tipo;

    @SerializedName("usu_cnombre")
    String name;

    @SerializedName("usu_ccodigo")
    String codigo;

    transient boolean header;

    public int getId() {
        return id;
    }

    public int getTipo() {
        return tipo;
    }

    public String getName() {
        return name;
    }

    public String getCodigo() {
        return codigo;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
