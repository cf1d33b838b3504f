/*
 * Holds one phone contact bound from tel_ keys: an id, a name, a number, a note, an order value
 * and a list field. Sorting relies on compareTo, and order and list can only be read because they
 * have no setters.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

public class PhoneContact  implements Comparable<PhoneContact>{
    @SerializedName("tel_iid")
    Long nId;
    @SerializedName("tel_cnombre")
    String nombre;
    @SerializedName("tel_ctelefono")
    String telefono;
    @SerializedName("tel_cobservacion")
    String observacion;
    @SerializedName("tel_norden")
    Long nOrden;
    @SerializedName("tel_clista")
    String lista;

    /**
     * Sorts by nOrden in descending order because the argument is compared against this: with
     * orders 1 and 3, the contact with 3 comes first. A null nOrden on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(PhoneContact other) {
        return other.nOrden.compareTo(this.nOrden);
    }

    public String getLista() {
        return lista;
    }

    public String getNombre() {
        return nombre;
    }

    public String getObservacion() {
        return observacion;
    }

    public String getTelefono() {
        return telefono;
    }

    public Long getnId() {
        return nId;
    }

    public Long getnOrden() {
        return nOrden;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setnId(Long nId) {
        this.nId = nId;
    }
}
