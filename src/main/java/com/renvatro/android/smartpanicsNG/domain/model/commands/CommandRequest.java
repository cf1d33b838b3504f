/*
 * Holds a command record meant to be serialized by Gson, with each field bound to its JSON key
 * through @SerializedName. The constructor stamps each new instance with the current time as a
 * /Date(millis±hhmm)/ string, with the account id parsed from RenvaTroApplication's account
 * settings and with a cmd_nEstado of 1. Id, Name, ObjectTypeId and ObjectTypeName start with fixed
 * defaults, and callers fill the remaining command fields through the setters before serializing.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommandRequest {

    @Expose
    @SerializedName("Id")
    private Integer id = 0;

    @Expose
    @SerializedName("Name")
    private String name = "";

    /**
     * Defaults to 3065; like Id, Name and ObjectTypeName it keeps its initial value unless its
     * setter replaces it.
     */
    @Expose
    @SerializedName("ObjectTypeId")
    private Integer objectTypeId = 3065;

    @Expose
    @SerializedName("ObjectTypeName")
    private String objectTypeName = "p_comandos_ip";

    @Expose
    @SerializedName("cmd_idCuenta")
    private Integer cmdIdCuenta;

    /**
     * Fields left null here and below are left out of the output by Gson's default settings, which
     * skip nulls unless serializeNulls is enabled.
     */
    @Expose
    @SerializedName("cmd_iEsCustom")
    private String cmdIEsCustom;

    @Expose
    @SerializedName("cmd_cValores")
    private String cmdCValores;

    @Expose
    @SerializedName("cmd_nEstado")
    private Integer cmdNEstado;

    @Expose
    @SerializedName("cmd_iComando")
    private Integer cmdIComando;

    @Expose
    @SerializedName("cmd_tfechahora")
    private String cmdTfechahora;

    @Expose
    @SerializedName("cmd_cObservaciones")
    private String cmdCObservaciones;

    @Expose
    @SerializedName("cmd_idReceptor")
    private Integer cmdIdReceptor;

    @Expose
    @SerializedName("cmd_cAlarmaGenerar")
    private String cmd_cAlarmaGenerar;


    /**
     * Field initializers run before this body, so the defaults above are already in place when
     * these three values are set.
     */
    public CommandRequest() {
        this.cmdTfechahora = getCurrentTimeEpochAPI();
        // Integer.parseInt throws NumberFormatException when the stored id is null or not a plain
        // decimal integer, so construction fails in that case.
        this.cmdIdCuenta = Integer.parseInt(RenvaTroApplication.getAccountSettings().getAccountId());
        this.cmdNEstado = 1;
    }

    /**
     * Joins two parts: the epoch milliseconds, which do not depend on the calendar's GMT zone, and
     * the offset that the Z pattern prints for the device default zone, since the formatter is
     * never given the calendar's zone. With 1500 ms and a default zone of UTC-3 the result is
     * /Date(1500-0300)/.
     */
    private String getCurrentTimeEpochAPI() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        Date currentLocalTime = calendar.getTime();
        DateFormat date = new SimpleDateFormat("Z");
        String localTime = date.format(currentLocalTime);
        long timeEpoch = calendar.getTimeInMillis();
        return "/Date(" + String.valueOf(timeEpoch) + localTime + ")/";
    }

    public String getCmdAlarmaGenerar() {
        return cmd_cAlarmaGenerar;
    }

    public String getCmdCObservaciones() {
        return cmdCObservaciones;
    }

    public String getCmdCValores() {
        return cmdCValores;
    }

    public Integer getCmdIComando() {
        return cmdIComando;
    }

    public Integer getCmdIdCuenta() {
        return cmdIdCuenta;
    }

    public Integer getCmdIdReceptor() {
        return cmdIdReceptor;
    }

    public Integer getCmdNEstado() {
        return cmdNEstado;
    }

    public String getCmdTfechahora() {
        return cmdTfechahora;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getObjectTypeId() {
        return objectTypeId;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setCmdAlarmaGenerar(String cmdAlarmaGenerar) {
        this.cmd_cAlarmaGenerar = cmdAlarmaGenerar;
    }

    public void setCmdCObservaciones(String cmdCObservaciones) {
        this.cmdCObservaciones = cmdCObservaciones;
    }

    public void setCmdCValores(String cmdCValores) {
        this.cmdCValores = cmdCValores;
    }

    public void setCmdIComando(Integer cmdIComando) {
        this.cmdIComando = cmdIComando;
    }

    public void setCmdIEsCustom(String cmdIEsCustom) {
        this.cmdIEsCustom = cmdIEsCustom;
    }

    public void setCmdIdCuenta(Integer cmdIdCuenta) {
        this.cmdIdCuenta = cmdIdCuenta;
    }

    public void setCmdIdReceptor(Integer cmdIdReceptor) {
        this.cmdIdReceptor = cmdIdReceptor;
    }

    public void setCmdNEstado(Integer cmdNEstado) {
        this.cmdNEstado = cmdNEstado;
    }

    public void setCmdTfechahora(String cmdTfechahora) {
        this.cmdTfechahora = cmdTfechahora;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectTypeId(Integer objectTypeId) {
        this.objectTypeId = objectTypeId;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

}
