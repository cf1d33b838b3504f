/*
 * Holds an alternate opening window bound from alt_ keys. ScheduleEntry's constructor reads these
 * package-visible fields directly, so renaming them would break that copy.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class AlternateOpeningHours {
    @SerializedName("alt_ndiaapertura")
    Integer diaApertura;

    @SerializedName("alt_ndiacierre")
    Integer diaCierre;

    @SerializedName("alt_choraapertura")
    String horaApertura;

    @SerializedName("alt_choracierre")
    String horaCierre;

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
