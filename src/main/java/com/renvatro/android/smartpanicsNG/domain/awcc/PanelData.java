/*
 * The alarm panel of an account (panel row, same pan_ keys as MobileUnitInfo): model code, GPRS
 * equipment code, location, caller line and the two SIMs with their companies.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class PanelData {
    @SerializedName("pan_ccodigo")
    String codigo;
    @SerializedName("pan_cGPRS")
    String grps;
    @SerializedName("pan_mubicacion")
    String ubicacion;
    @SerializedName("pan_ccallerid1")
    String celular;
    @SerializedName("pan_cNroSim1")
    String sim1;
    @SerializedName("pan_cCompania1")
    String empresa1;
    @SerializedName("pan_cNroSim2")
    String sim2;
    @SerializedName("pan_cCompania2")
    String empresa2;

    public String getCodigo() {
        return codigo;
    }

    public String getGrps() {
        return grps;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public String getCelular() {
        return celular;
    }

    public String getSim1() {
        return sim1;
    }

    public String getEmpresa1() {
        return empresa1;
    }

    public String getSim2() {
        return sim2;
    }

    public String getEmpresa2() {
        return empresa2;
    }
}
