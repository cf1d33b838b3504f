/*
 * One row of the doctors / health-insurance catalogue (t_medicos): type 0 is a doctor, a positive
 * type an obra social; the code is what a protected person's record points at.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class MedicalEntry {
    @SerializedName("med_ntipo")
    int tipo;

    @SerializedName("med_ccodigo")
    String codigo;

    @SerializedName("med_cnombre")
    String nombre;

    public int getTipo() {
        return tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public String getNombre() {
        return nombre;
    }
}
