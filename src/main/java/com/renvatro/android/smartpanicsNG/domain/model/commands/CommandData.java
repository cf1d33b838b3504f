package com.renvatro.android.smartpanicsNG.domain.model.commands;

import java.text.ParseException;

import bb.a_2;
import bb.c_2;
import app.util.CommonUtils;

/**
 * Flat holder for one command record; every field is kept as a String, so numeric or date values
 * must be parsed by the caller.
 */
public class CommandData {

    @a_2
    @c_2("cmd_cObservaciones")
    private String cmdCObservaciones;
    @a_2
    @c_2("cmd_cValores")
    private String cmdCValores;
    @a_2
    @c_2("cmd_iComando")
    private String cmdIComando;
    @a_2
    @c_2("cmd_iOperador")
    private String cmdIOperador;
    @a_2
    @c_2("cmd_idCuenta")
    private String cmdIdCuenta;
    @a_2
    @c_2("cmd_idReceptor")
    private String cmdIdReceptor;
    @a_2
    @c_2("cmd_iid")
    private String cmdIid;
    @a_2
    @c_2("cmd_nEstado")
    private String cmdNEstado;
    @a_2
    @c_2("cmd_tEnvioFechaHora")
    private String cmdTEnvioFechaHora;
    @a_2
    @c_2("cmd_tfechahora")
    private String cmdTfechahora;
    @a_2
    @c_2("cmd_tfechahoraiso")
    private String cmdTfechahoraiso;
    @a_2
    @c_2("cue_cIMEI")
    private String cueCIMEI;
    @a_2
    @c_2("cue_cIdExtendido")
    private String cueCIdExtendido;
    @a_2
    @c_2("cue_cLatLng")
    private String cueCLatLng;
    @a_2
    @c_2("cue_cPartitionInfo")
    private String cueCPartitionInfo;
    @a_2
    @c_2("cue_ccalle")
    private String cueCcalle;
    @a_2
    @c_2("cue_ccallecorreo")
    private String cueCcallecorreo;
    @a_2
    @c_2("cue_cclave")
    private String cueCclave;
    @a_2
    @c_2("cue_ccodigopostal")
    private String cueCcodigopostal;
    @a_2
    @c_2("cue_ccodigopostalcorreo")
    private String cueCcodigopostalcorreo;
    @a_2
    @c_2("cue_cemail")
    private String cueCemail;
    @a_2
    @c_2("cue_cfoto")
    private String cueCfoto;
    @a_2
    @c_2("cue_cinstalador")
    private String cueCinstalador;
    @a_2
    @c_2("cue_clinea")
    private String cueClinea;
    @a_2
    @c_2("cue_clocalidad")
    private String cueClocalidad;
    @a_2
    @c_2("cue_clocalidadcorreo")
    private String cueClocalidadcorreo;
    @a_2
    @c_2("cue_cnombre")
    private String cueCnombre;
    @a_2
    @c_2("cue_cobservacion")
    private String cueCobservacion;
    @a_2
    @c_2("cue_cpermiso")
    private String cueCpermiso;
    @a_2
    @c_2("cue_cprovincia")
    private String cueCprovincia;
    @a_2
    @c_2("cue_cprovinciacorreo")
    private String cueCprovinciacorreo;
    @a_2
    @c_2("cue_ctelefono")
    private String cueCtelefono;
    @a_2
    @c_2("cue_ctipo")
    private String cueCtipo;
    @a_2
    @c_2("cue_cubicacion")
    private String cueCubicacion;
    @a_2
    @c_2("cue_dfechaalta")
    private String cueDfechaalta;
    @a_2
    @c_2("cue_dservicio")
    private String cueDservicio;
    @a_2
    @c_2("cue_iZonaHoraria")
    private String cueIZonaHoraria;
    @a_2
    @c_2("cue_iid")
    private String cueIid;
    @a_2
    @c_2("cue_nAutoMonitoreo")
    private String cueNAutoMonitoreo;
    @a_2
    @c_2("cue_nEfectiva")
    private String cueNEfectiva;
    @a_2
    @c_2("cue_nPrioridad")
    private String cueNPrioridad;
    @a_2
    @c_2("cue_ncuenta")
    private String cueNcuenta;
    @a_2
    @c_2("cue_nllaveul")
    private String cueNllaveul;
    @a_2
    @c_2("cue_nmostrar")
    private String cueNmostrar;
    @a_2
    @c_2("cue_nparticion")
    private String cueNparticion;
    @a_2
    @c_2("cue_nsonidoul")
    private String cueNsonidoul;
    @a_2
    @c_2("RowNumber")
    private String rowNumber;
    @a_2
    @c_2("tcm_cComando")
    private String tcmCComando;
    @a_2
    @c_2("tcm_cValores")
    private String tcmCValores;
    @a_2
    @c_2("tcm_cdescripcion")
    private String tcmCdescripcion;
    @a_2
    @c_2("tcm_cinterno")
    private String tcmCinterno;
    @a_2
    @c_2("tcm_iEsCustom")
    private String tcmIEsCustom;
    @a_2
    @c_2("tcm_iReceptor")
    private String tcmIReceptor;
    @a_2
    @c_2("tcm_iid")
    private String tcmIid;
    @a_2
    @c_2("tcm_nEsGPS")
    private String tcmNEsGPS;
    @a_2
    @c_2("tcm_nParametros")
    private String tcmNParametros;
    @a_2
    @c_2("username")
    private String username;

    /**
     * Cache for getFechaHora(). It stays null until a formatting call succeeds.
     */
    private String fechaHoraFormatted = null;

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
     * Formats cmdTfechahoraiso once and then returns the cached text on every later call. If
     * parsing throws, the field stays null, so this returns null and the next call tries again.
     */
    public String getFechaHora() {
        // The cache is never reset, so calling setCmdTfechahoraiso after a successful format does
        // not change what this method returns.
        if (fechaHoraFormatted == null) {
            try {
                fechaHoraFormatted = CommonUtils.formatIsoDate(getCmdTfechahoraiso());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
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
     * This raw ISO value feeds getFechaHora(), while getCmdTfechahora() returns a separate field
     * that is not formatted.
     */
    public String getCmdTfechahoraiso() {
        return cmdTfechahoraiso;
    }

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

    public void setUsername(String username) {
        this.username = username;
    }

}
