/*
 * Holds a protected person's medical profile bound from mnf_ keys and lets it travel between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * eleven fields in the same order: six strings, then five ints. getFecha turns the raw birth-date
 * text into a Date.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class ProtectedPersonInfo implements Parcelable {
    @SerializedName("mnf_casociado")
    String asociado;
    @SerializedName("mnf_cprotegido")
    String protegido;
    @SerializedName("mnf_tobservaciones")
    String observaciones;
    @SerializedName("mnf_dfechanacimiento")
    String fechaNac;
    @SerializedName("mnf_cdoctor")
    String doctor;
    @SerializedName("mnf_cobrasocial")
    String obraSocial;
    @SerializedName("mnf_nambulancia")
    Integer ambulancia;
    @SerializedName("mnf_ndiscapacitado")
    Integer discapacitado;
    @SerializedName("mnf_nedad")
    Integer edad;
    @SerializedName("mnf_nvivesolo")
    Integer viveSolo;
    @SerializedName("mnf_nsexo")
    Integer genero;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a swap in either method
     * would put values into the wrong fields without any error.
     */
    public ProtectedPersonInfo(Parcel parcel) {
        this.asociado = parcel.readString();
        this.protegido = parcel.readString();
        this.observaciones = parcel.readString();
        this.fechaNac = parcel.readString();
        this.doctor = parcel.readString();
        this.obraSocial = parcel.readString();
        this.ambulancia = parcel.readInt();
        this.discapacitado = parcel.readInt();
        this.edad = parcel.readInt();
        this.viveSolo = parcel.readInt();
        this.genero = parcel.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static Creator<ProtectedPersonInfo> CREATOR = new Creator<ProtectedPersonInfo>() {

        @Override
        public ProtectedPersonInfo createFromParcel(Parcel parcel) {
            return new ProtectedPersonInfo(parcel);
        }

        @Override
        public ProtectedPersonInfo[] newArray(int size) {
            return new ProtectedPersonInfo[size];
        }
    };

    public Integer getAmbulancia() {
        return ambulancia;
    }

    public String getAsociado() {
        return asociado;
    }

    public Integer getDiscapacitado() {
        return discapacitado;
    }

    public String getDoctor() {
        return doctor;
    }

    public Integer getEdad() {
        return edad;
    }

    /**
     * Expects the form /Date(millis±offset)/. The method removes the wrapper, splits on a '-' that
     * follows a digit and,
     * if nothing split, on '+', and then keeps only the leading milliseconds. For example,
     * /Date(1000+0300)/ becomes "1000+0300", the '-' split leaves a single part, and the '+' split
     * gives 1000 ms, so the offset is ignored. Any exception, including a null fechaNac, prints a
     * stack trace and returns null.
     */
    public Date getFecha() {

        String cutted;
        String[] parts;
        long value;
        try {
            cutted = fechaNac.replace("/Date(", "").replace(")/", "");
            parts = cutted.split("(?<=\\d)-");
            if (parts.length == 1)
                parts = cutted.split("\\+");
            value = Long.parseLong(parts[0]);
            return new Date(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getFechaNac() {
        return fechaNac;
    }

    public Integer getGenero() {
        return genero;
    }

    public String getObraSocial() {
        return obraSocial;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public String getProtegido() {
        return protegido;
    }

    public Integer getViveSolo() {
        return viveSolo;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.asociado);
        dest.writeString(this.protegido);
        dest.writeString(this.observaciones);
        dest.writeString(this.fechaNac);
        dest.writeString(this.doctor);
        dest.writeString(this.obraSocial);
        // writeInt unboxes each Integer, so all five Integer fields must be non-null before the
        // object is written.
        dest.writeInt(this.ambulancia);
        dest.writeInt(this.discapacitado);
        dest.writeInt(this.edad);
        dest.writeInt(this.viveSolo);
        dest.writeInt(this.genero);
    }
}
