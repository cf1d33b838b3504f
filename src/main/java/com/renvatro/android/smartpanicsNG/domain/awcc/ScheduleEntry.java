/*
 * Holds one opening window, with day numbers and hour strings bound from hor_ keys, and can be
 * built from an AlternateOpeningHours so both kinds read the same way.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class ScheduleEntry {
    @SerializedName("hor_ndiaapertura")
    Integer diaApertura;

    @SerializedName("hor_ndiacierre")
    Integer diaCierre;

    @SerializedName("hor_choraapertura")
    String horaApertura;

    @SerializedName("hor_choracierre")
    String horaCierre;

    /**
     * Copies the four fields directly from the package-visible fields of alternate, so the new
     * entry shares the same Integer and String objects; a null alternate throws
     * NullPointerException.
     */
    public ScheduleEntry(AlternateOpeningHours alternate) {
        this.diaApertura = alternate.diaApertura;
        this.diaCierre = alternate.diaCierre;
        this.horaApertura = alternate.horaApertura;
        this.horaCierre = alternate.horaCierre;
    }

    public Integer getDiaApertura() {
        return diaApertura;
    }

    public Integer getDiaCierre() {
        return diaCierre;
    }

    public String getHoraApertura() {
        return horaApertura;
    }

    public String getHoraCierre() {
        return horaCierre;
    }
}
