/*
 * Holds one record read from JSON by Gson, with each key bound to a String field through
 * @SerializedName, so every value is kept as text; Gson's String adapter also accepts JSON numbers
 * and booleans and stores their text. The keys fall into groups by prefix, cmd_, cue_ and tcm_,
 * plus RowNumber and username. Gson fills the fields by reflection, not through the setters, and
 * plain getters and setters expose each raw value unchanged. The one computed value is
 * getFechaHora, which formats the cmd_tfechahoraiso string through CommonUtils.formatIsoDate on
 * first use and caches the result in a field that has no @Expose annotation.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import java.text.ParseException;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import app.util.CommonUtils;

/**
 * Gson normally creates instances through the implicit no-argument constructor, so field
 * initializers run and the date cache starts as null, while any field whose key is missing or JSON
 * null stays null.
 */
public class CommandData {

    @Expose
    @SerializedName("cmd_cObservaciones")
    private String cmdCObservaciones;
    @Expose
    @SerializedName("cmd_cValores")
    private String cmdCValores;
    @Expose
    @SerializedName("cmd_iComando")
    private String cmdIComando;
    @Expose
    @SerializedName("cmd_iOperador")
    private String cmdIOperador;
    @Expose
    @SerializedName("cmd_idCuenta")
    private String cmdIdCuenta;
    @Expose
    @SerializedName("cmd_idReceptor")
    private String cmdIdReceptor;
    @Expose
    @SerializedName("cmd_iid")
    private String cmdIid;
    @Expose
    @SerializedName("cmd_nEstado")
    private String cmdNEstado;
    /**
     * cmd_tEnvioFechaHora and cmd_tfechahora are stored as raw text and never parsed in this
     * class; only cmd_tfechahoraiso feeds the formatted value returned by getFechaHora.
     */
    @Expose
    @SerializedName("cmd_tEnvioFechaHora")
    private String cmdTEnvioFechaHora;
    @Expose
    @SerializedName("cmd_tfechahora")
    private String cmdTfechahora;
    /**
     * Source string for getFechaHora; it is handed to CommonUtils.formatIsoDate as stored, and if
     * that throws ParseException the formatted value stays null.
     */
    @Expose
    @SerializedName("cmd_tfechahoraiso")
    private String cmdTfechahoraiso;
    /**
     * Keys prefixed cue_ start here and run to cueNsonidoul; like every field in this class they
     * are stored as received, with no trimming, conversion or validation.
     */
    @Expose
    @SerializedName("cue_cIMEI")
    private String cueCIMEI;
    @Expose
    @SerializedName("cue_cIdExtendido")
    private String cueCIdExtendido;
    @Expose
    @SerializedName("cue_cLatLng")
    private String cueCLatLng;
    @Expose
    @SerializedName("cue_cPartitionInfo")
    private String cueCPartitionInfo;
    @Expose
    @SerializedName("cue_ccalle")
    private String cueCcalle;
    @Expose
    @SerializedName("cue_ccallecorreo")
    private String cueCcallecorreo;
    @Expose
    @SerializedName("cue_cclave")
    private String cueCclave;
    @Expose
    @SerializedName("cue_ccodigopostal")
    private String cueCcodigopostal;
    @Expose
    @SerializedName("cue_ccodigopostalcorreo")
    private String cueCcodigopostalcorreo;
    @Expose
    @SerializedName("cue_cemail")
    private String cueCemail;
    @Expose
    @SerializedName("cue_cfoto")
    private String cueCfoto;
    @Expose
    @SerializedName("cue_cinstalador")
    private String cueCinstalador;
    @Expose
    @SerializedName("cue_clinea")
    private String cueClinea;
    @Expose
    @SerializedName("cue_clocalidad")
    private String cueClocalidad;
    @Expose
    @SerializedName("cue_clocalidadcorreo")
    private String cueClocalidadcorreo;
    @Expose
    @SerializedName("cue_cnombre")
    private String cueCnombre;
    @Expose
    @SerializedName("cue_cobservacion")
    private String cueCobservacion;
    @Expose
    @SerializedName("cue_cpermiso")
    private String cueCpermiso;
    @Expose
    @SerializedName("cue_cprovincia")
    private String cueCprovincia;
    @Expose
    @SerializedName("cue_cprovinciacorreo")
    private String cueCprovinciacorreo;
    @Expose
    @SerializedName("cue_ctelefono")
    private String cueCtelefono;
    @Expose
    @SerializedName("cue_ctipo")
    private String cueCtipo;
    @Expose
    @SerializedName("cue_cubicacion")
    private String cueCubicacion;
    @Expose
    @SerializedName("cue_dfechaalta")
    private String cueDfechaalta;
    @Expose
    @SerializedName("cue_dservicio")
    private String cueDservicio;
    @Expose
    @SerializedName("cue_iZonaHoraria")
    private String cueIZonaHoraria;
    @Expose
    @SerializedName("cue_iid")
    private String cueIid;
    @Expose
    @SerializedName("cue_nAutoMonitoreo")
    private String cueNAutoMonitoreo;
    @Expose
    @SerializedName("cue_nEfectiva")
    private String cueNEfectiva;
    @Expose
    @SerializedName("cue_nPrioridad")
    private String cueNPrioridad;
    @Expose
    @SerializedName("cue_ncuenta")
    private String cueNcuenta;
    @Expose
    @SerializedName("cue_nllaveul")
    private String cueNllaveul;
    @Expose
    @SerializedName("cue_nmostrar")
    private String cueNmostrar;
    @Expose
    @SerializedName("cue_nparticion")
    private String cueNparticion;
    @Expose
    @SerializedName("cue_nsonidoul")
    private String cueNsonidoul;
    /**
     * RowNumber is kept as a String like the rest, so any ordering done on this value compares
     * text, where "10" sorts before "9".
     */
    @Expose
    @SerializedName("RowNumber")
    private String rowNumber;
    /**
     * Keys prefixed tcm_ start here and run to tcmNParametros, bound the same way as the other
     * groups.
     */
    @Expose
    @SerializedName("tcm_cComando")
    private String tcmCComando;
    @Expose
    @SerializedName("tcm_cValores")
    private String tcmCValores;
    @Expose
    @SerializedName("tcm_cdescripcion")
    private String tcmCdescripcion;
    @Expose
    @SerializedName("tcm_cinterno")
    private String tcmCinterno;
    @Expose
    @SerializedName("tcm_iEsCustom")
    private String tcmIEsCustom;
    @Expose
    @SerializedName("tcm_iReceptor")
    private String tcmIReceptor;
    @Expose
    @SerializedName("tcm_iid")
    private String tcmIid;
    @Expose
    @SerializedName("tcm_nEsGPS")
    private String tcmNEsGPS;
    @Expose
    @SerializedName("tcm_nParametros")
    private String tcmNParametros;
    /**
     * username is bound like every other exposed key and is the last field filled from the JSON.
     */
    @Expose
    @SerializedName("username")
    private String username;

    private String fechaHoraFormatted = null;

    /**
     * Getters from here on return the stored value directly, so null means the key was absent or
     * JSON null.
     */
    public String getCmdCObservaciones() {
        return cmdCObservaciones;
    }

    public String getCmdCValores() {
        return cmdCValores;
    }

    public String getCmdIComando() {
        return cmdIComando;
    }

    public String getCmdIOperador() {
        return cmdIOperador;
    }

    public String getCmdIdCuenta() {
        return cmdIdCuenta;
    }

    public String getCmdIdReceptor() {
        return cmdIdReceptor;
    }

    public String getCmdIid() {
        return cmdIid;
    }

    public String getCmdNEstado() {
        return cmdNEstado;
    }

    public String getCmdTEnvioFechaHora() {
        return cmdTEnvioFechaHora;
    }

    /**
     * Returns the cmd_tfechahora text unformatted; getFechaHora gives the formatted form, built
     * from the ISO field instead.
     */
    public String getCmdTfechahora() {
        return cmdTfechahora;
    }

    public String getCueCIMEI() {
        return cueCIMEI;
    }

    public String getCueCIdExtendido() {
        return cueCIdExtendido;
    }

    public String getCueCLatLng() {
        return cueCLatLng;
    }

    public String getCueCPartitionInfo() {
        return cueCPartitionInfo;
    }

    public String getCueCcalle() {
        return cueCcalle;
    }

    public String getCueCcallecorreo() {
        return cueCcallecorreo;
    }

    public String getCueCclave() {
        return cueCclave;
    }

    public String getCueCcodigopostal() {
        return cueCcodigopostal;
    }

    public String getCueCcodigopostalcorreo() {
        return cueCcodigopostalcorreo;
    }

    public String getCueCemail() {
        return cueCemail;
    }

    public String getCueCfoto() {
        return cueCfoto;
    }

    public String getCueCinstalador() {
        return cueCinstalador;
    }

    public String getCueClinea() {
        return cueClinea;
    }

    public String getCueClocalidad() {
        return cueClocalidad;
    }

    public String getCueClocalidadcorreo() {
        return cueClocalidadcorreo;
    }

    public String getCueCnombre() {
        return cueCnombre;
    }

    public String getCueCobservacion() {
        return cueCobservacion;
    }

    public String getCueCpermiso() {
        return cueCpermiso;
    }

    public String getCueCprovincia() {
        return cueCprovincia;
    }

    public String getCueCprovinciacorreo() {
        return cueCprovinciacorreo;
    }

    public String getCueCtelefono() {
        return cueCtelefono;
    }

    public String getCueCtipo() {
        return cueCtipo;
    }

    public String getCueCubicacion() {
        return cueCubicacion;
    }

    public String getCueDfechaalta() {
        return cueDfechaalta;
    }

    public String getCueDservicio() {
        return cueDservicio;
    }

    public String getCueIZonaHoraria() {
        return cueIZonaHoraria;
    }

    public String getCueIid() {
        return cueIid;
    }

    public String getCueNAutoMonitoreo() {
        return cueNAutoMonitoreo;
    }

    public String getCueNEfectiva() {
        return cueNEfectiva;
    }

    public String getCueNPrioridad() {
        return cueNPrioridad;
    }

    public String getCueNcuenta() {
        return cueNcuenta;
    }

    public String getCueNllaveul() {
        return cueNllaveul;
    }

    public String getCueNmostrar() {
        return cueNmostrar;
    }

    public String getCueNparticion() {
        return cueNparticion;
    }

    public String getCueNsonidoul() {
        return cueNsonidoul;
    }

    /**
     * Formats once and returns the cached text on later calls. The cache is filled only on
     * success, so after a ParseException it stays null and the next call tries the parse again.
     */
    public String getFechaHora() {
        // Only a null cache triggers formatting, so once a result is stored it is reused even if
        // cmd_tfechahoraiso is later replaced through its setter.
        if (fechaHoraFormatted == null) {
            try {
                // Reads the ISO field through its getter, so the value passed is whatever Gson or
                // setCmdTfechahoraiso last stored.
                fechaHoraFormatted = CommonUtils.formatIsoDate(getCmdTfechahoraiso());
            } catch (ParseException e) {
                // The exception is printed and swallowed, so callers get null instead of an
                // exception and must handle a null result.
                e.printStackTrace();
            }
        }
        // Returns the cache, which is still null after a failed parse.
        return fechaHoraFormatted;
    }

    public String getRowNumber() {
        return rowNumber;
    }

    public String getTcmCComando() {
        return tcmCComando;
    }

    public String getTcmCValores() {
        return tcmCValores;
    }

    public String getTcmCdescripcion() {
        return tcmCdescripcion;
    }

    public String getTcmCinterno() {
        return tcmCinterno;
    }

    public String getTcmIReceptor() {
        return tcmIReceptor;
    }

    public String getTcmIid() {
        return tcmIid;
    }

    public String getTcmNEsGPS() {
        return tcmNEsGPS;
    }

    public String getTcmNParametros() {
        return tcmNParametros;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Setters only assign the field. Gson does not call them, so they matter only for objects
     * built or changed in code.
     */
    public void setCmdCObservaciones(String cmdCObservaciones) {
        this.cmdCObservaciones = cmdCObservaciones;
    }

    public void setCmdCValores(String cmdCValores) {
        this.cmdCValores = cmdCValores;
    }

    public void setCmdIComando(String cmdIComando) {
        this.cmdIComando = cmdIComando;
    }

    public void setCmdIOperador(String cmdIOperador) {
        this.cmdIOperador = cmdIOperador;
    }

    public void setCmdIdCuenta(String cmdIdCuenta) {
        this.cmdIdCuenta = cmdIdCuenta;
    }

    public void setCmdIdReceptor(String cmdIdReceptor) {
        this.cmdIdReceptor = cmdIdReceptor;
    }

    public void setCmdIid(String cmdIid) {
        this.cmdIid = cmdIid;
    }

    public void setCmdNEstado(String cmdNEstado) {
        this.cmdNEstado = cmdNEstado;
    }

    public void setCmdTEnvioFechaHora(String cmdTEnvioFechaHora) {
        this.cmdTEnvioFechaHora = cmdTEnvioFechaHora;
    }

    public void setCmdTfechahora(String cmdTfechahora) {
        this.cmdTfechahora = cmdTfechahora;
    }

    /**
     * Getter for the ISO source string that getFechaHora formats; it sits among the setters but
     * works like the other getters.
     */
    public String getCmdTfechahoraiso() {
        return cmdTfechahoraiso;
    }

    /**
     * Assigns the ISO source but leaves fechaHoraFormatted unchanged, so after getFechaHora has
     * succeeded it keeps returning the earlier text.
     */
    public void setCmdTfechahoraiso(String cmdTfechahoraiso) {
        this.cmdTfechahoraiso = cmdTfechahoraiso;
    }

    public void setCueCIMEI(String cueCIMEI) {
        this.cueCIMEI = cueCIMEI;
    }

    public void setCueCIdExtendido(String cueCIdExtendido) {
        this.cueCIdExtendido = cueCIdExtendido;
    }

    public void setCueCLatLng(String cueCLatLng) {
        this.cueCLatLng = cueCLatLng;
    }

    public void setCueCPartitionInfo(String cueCPartitionInfo) {
        this.cueCPartitionInfo = cueCPartitionInfo;
    }

    public void setCueCcalle(String cueCcalle) {
        this.cueCcalle = cueCcalle;
    }

    public void setCueCcallecorreo(String cueCcallecorreo) {
        this.cueCcallecorreo = cueCcallecorreo;
    }

    public void setCueCclave(String cueCclave) {
        this.cueCclave = cueCclave;
    }

    public void setCueCcodigopostal(String cueCcodigopostal) {
        this.cueCcodigopostal = cueCcodigopostal;
    }

    public void setCueCcodigopostalcorreo(String cueCcodigopostalcorreo) {
        this.cueCcodigopostalcorreo = cueCcodigopostalcorreo;
    }

    public void setCueCemail(String cueCemail) {
        this.cueCemail = cueCemail;
    }

    public void setCueCfoto(String cueCfoto) {
        this.cueCfoto = cueCfoto;
    }

    public void setCueCinstalador(String cueCinstalador) {
        this.cueCinstalador = cueCinstalador;
    }

    public void setCueClinea(String cueClinea) {
        this.cueClinea = cueClinea;
    }

    public void setCueClocalidad(String cueClocalidad) {
        this.cueClocalidad = cueClocalidad;
    }

    public void setCueClocalidadcorreo(String cueClocalidadcorreo) {
        this.cueClocalidadcorreo = cueClocalidadcorreo;
    }

    public void setCueCnombre(String cueCnombre) {
        this.cueCnombre = cueCnombre;
    }

    public void setCueCobservacion(String cueCobservacion) {
        this.cueCobservacion = cueCobservacion;
    }

    public void setCueCpermiso(String cueCpermiso) {
        this.cueCpermiso = cueCpermiso;
    }

    public void setCueCprovincia(String cueCprovincia) {
        this.cueCprovincia = cueCprovincia;
    }

    public void setCueCprovinciacorreo(String cueCprovinciacorreo) {
        this.cueCprovinciacorreo = cueCprovinciacorreo;
    }

    public void setCueCtelefono(String cueCtelefono) {
        this.cueCtelefono = cueCtelefono;
    }

    public void setCueCtipo(String cueCtipo) {
        this.cueCtipo = cueCtipo;
    }

    public void setCueCubicacion(String cueCubicacion) {
        this.cueCubicacion = cueCubicacion;
    }

    public void setCueDfechaalta(String cueDfechaalta) {
        this.cueDfechaalta = cueDfechaalta;
    }

    public void setCueDservicio(String cueDservicio) {
        this.cueDservicio = cueDservicio;
    }

    public void setCueIZonaHoraria(String cueIZonaHoraria) {
        this.cueIZonaHoraria = cueIZonaHoraria;
    }

    public void setCueIid(String cueIid) {
        this.cueIid = cueIid;
    }

    public void setCueNAutoMonitoreo(String cueNAutoMonitoreo) {
        this.cueNAutoMonitoreo = cueNAutoMonitoreo;
    }

    public void setCueNEfectiva(String cueNEfectiva) {
        this.cueNEfectiva = cueNEfectiva;
    }

    public void setCueNPrioridad(String cueNPrioridad) {
        this.cueNPrioridad = cueNPrioridad;
    }

    public void setCueNcuenta(String cueNcuenta) {
        this.cueNcuenta = cueNcuenta;
    }

    public void setCueNllaveul(String cueNllaveul) {
        this.cueNllaveul = cueNllaveul;
    }

    public void setCueNmostrar(String cueNmostrar) {
        this.cueNmostrar = cueNmostrar;
    }

    public void setCueNparticion(String cueNparticion) {
        this.cueNparticion = cueNparticion;
    }

    public void setCueNsonidoul(String cueNsonidoul) {
        this.cueNsonidoul = cueNsonidoul;
    }

    /**
     * Takes the row number as text; nothing here checks that it holds digits.
     */
    public void setRowNumber(String rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setTcmCComando(String tcmCComando) {
        this.tcmCComando = tcmCComando;
    }

    public void setTcmCValores(String tcmCValores) {
        this.tcmCValores = tcmCValores;
    }

    public void setTcmCdescripcion(String tcmCdescripcion) {
        this.tcmCdescripcion = tcmCdescripcion;
    }

    public void setTcmCinterno(String tcmCinterno) {
        this.tcmCinterno = tcmCinterno;
    }

    public void setTcmIReceptor(String tcmIReceptor) {
        this.tcmIReceptor = tcmIReceptor;
    }

    public void setTcmIid(String tcmIid) {
        this.tcmIid = tcmIid;
    }

    public void setTcmNEsGPS(String tcmNEsGPS) {
        this.tcmNEsGPS = tcmNEsGPS;
    }

    public void setTcmNParametros(String tcmNParametros) {
        this.tcmNParametros = tcmNParametros;
    }

    /**
     * Like every setter in this class it accepts null and performs no checks.
     */
    public void setUsername(String username) {
        this.username = username;
    }

}
