/*
 * Holds one account row as decoded from JSON, with every value kept as a string under its @JsonKey
 * name. Most getters hand back the stored string, but the two colour getters turn decimal strings
 * into opaque Android ARGB ints, and the alarm-date getter parses a US-format timestamp into a
 * Date. Setters simply overwrite a field, and no input is checked.
 */
package com.renvatro.android.smartpanicsNG.domain.model.accounts;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Account {
    @SerializedName("cod_cdescripcionUAP") String alarma;
    @SerializedName("cod_ncolorUAP") String backgroundColor;
    @SerializedName("cue_ccalle") String calle;
    @SerializedName("cue_ccodigopostal") String codigoPostal;
    @SerializedName("tip_nTipo") String codigoTipo;
    @SerializedName("cod_nColorLetraUAP") String colorLetra;
    @SerializedName("tip_nCondicion") String condicion;
    @SerializedName("cue_cemail") String email;
    @SerializedName("sta_nestado") String estado;
    @SerializedName("est_nestado") String estadoHabilitacion;
    @SerializedName("rec_tfechahora") String fechaAlarma;
    /**
     * Has no setter, so only the JSON mapping fills it; getFechaAlarmaDate prefers it over
     * fechaAlarma whenever it is non-empty.
     */
    @SerializedName("_tfechahoraUAPOffzet") String fechaAlarmaOffset;
    @SerializedName("cue_iid") String id;
    @SerializedName("cue_clinea") String linea;
    @SerializedName("cue_nllaveul") String llave;
    @SerializedName("cue_clocalidad") String localidad;
    @SerializedName("cue_cnombre") String nombre;
    @SerializedName("cue_ncuenta") String numeroCuenta;
    @SerializedName("cue_cobservacion") String observacion;
    @SerializedName("cue_provincia") String provincia;
    @SerializedName("Situacion") String situacion;
    @SerializedName("cue_ctelefono") String telefono;
    @SerializedName("tip_cdescripcion") String tipo;

    public String getAlarma() { return alarma; }

    /**
     * Parses the stored decimal as a colour with blue in the low byte and red in the third byte,
     * and swaps those two bytes into RGB order. The mask drops any bits above 24, so c is 0 to
     * 0xFFFFFF, and subtracting 0x1000000 then sets the alpha byte to 0xFF. For example, "255"
     * becomes 0xFF, then 0xFF0000 after the swap, then 0xFFFF0000, which is opaque red. A null or
     * non-numeric value throws inside the try and yields Color.WHITE.
     */
    public int getBackgroundColor() {
        int c;
        try {
            c = Integer.parseInt(backgroundColor);
            c = ((((c & 0xFF) << 16) | (((c >> 8) & 0xFF) << 8))
                    | ((c >> 16) & 0xFF));
            c = Integer.parseInt(Integer.toHexString(c), 16);
        } catch (Exception ex) {
            return Color.WHITE;
        }

        return c - 16777216;
    }

    public String getCalle() { return calle; }

    public String getCodigoPostal() { return codigoPostal; }

    public String getCodigoTipo() {
        return codigoTipo;
    }

    /**
     * Uses the same byte swap and alpha step as getBackgroundColor, but falls back to Color.BLACK,
     * so unreadable text colours default to black instead of white.
     */
    public int getColorLetra() {
        int c;
        try {
            c = Integer.parseInt(colorLetra);
            c = ((((c & 0xFF) << 16) |
                    (((c >> 8) & 0xFF) << 8)) |
                    ((c >> 16) & 0xFF));
            c = Integer.parseInt(Integer.toHexString(c), 16);
        } catch (Exception ex) {
            return Color.BLACK;
        }

        return c - 16777216;
    }

    public String getCondicion() { return condicion; }

    public String getEmail() { return email; }

    public String getEstado() { return estado; }

    public String getEstadoHabilitacion() { return estadoHabilitacion; }

    public String getFechaAlarma() { return fechaAlarma; }

    /**
     * Builds a new formatter on each call using the US locale, so the AM/PM marker and 12-hour
     * field parse the same way on any device locale. A ParseException yields the current time
     * rather than null, so callers always get a Date when parsing fails.
     */
    public Date getFechaAlarmaDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

        Date result = null;
        try {
            // A null or empty offset string falls back to the plain alarm time.
            if (fechaAlarmaOffset == null || fechaAlarmaOffset.isEmpty())
                result = format.parse(fechaAlarma);
            else result = format.parse(fechaAlarmaOffset);
        } catch (ParseException ex) {
            result = new Date();
        }

        return result;
    }

    public String getId() {
        return id;
    }

    public String getLinea() { return linea; }

    public String getLlave() {
        return llave;
    }

    public String getLocalidad() { return localidad; }

    public String getNombre() {
        return nombre;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public String getObservacion() { return observacion; }

    public String getProvincia() { return provincia; }

    public String getSituacion() { return situacion; }

    public String getTelefono() { return telefono; }

    public String getTipo() {
        return tipo;
    }

    public void setAlarma(String alarma) { this.alarma = alarma; }

    public void setCalle(String calle) { this.calle = calle; }

    public void setCodigoPostal(String codigoPostal) { this.codigoPostal = codigoPostal; }

    public void setCondicion(String condicion) { this.condicion = condicion; }

    public void setEmail(String email) { this.email = email; }

    public void setEstado(String estado) { this.estado = estado; }

    public void setFechaAlarma(String fechaAlarma) { this.fechaAlarma = fechaAlarma; }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinea(String linea) { this.linea = linea; }

    public void setLocalidad(String localidad) { this.localidad = localidad; }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setNumeroCuenta(String numeroCuenta) {
        this.numeroCuenta = numeroCuenta;
    }

    public void setObservacion(String observacion) { this.observacion = observacion; }

    public void setProvincia(String provincia) { this.provincia = provincia; }

    public void setSituacion(String situacion) { this.situacion = situacion; }

    public void setTelefono(String telefono) { this.telefono = telefono; }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
}
