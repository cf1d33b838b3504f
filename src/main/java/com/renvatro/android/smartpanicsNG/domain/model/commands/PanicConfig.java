/*
 * Holds a configuration record read from JSON by Gson, with each exposed field bound to its key
 * through @SerializedName, including the __type key. The command list has no @Expose, so when Gson
 * skips unexposed fields the list is not read from the JSON and is attached later through
 * setComandoList.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PanicConfig {

    @Expose
    @SerializedName("Id")
    private Integer id;

    /**
     * Declared as Object, so Gson stores whatever JSON value arrives: a String, a Double for any
     * number, a Boolean, a List, a Map or null.
     */
    @Expose
    @SerializedName("Name")
    private Object name;

    @Expose
    @SerializedName("__type")
    private String type;

    @Expose
    @SerializedName("pan_cconfig")
    private String panCconfig;

    @Expose
    @SerializedName("pan_csender")
    private String panCsender;

    /**
     * Gson stops the whole parse with a JsonSyntaxException if an Integer field holds a
     * non-integer value such as 1.5.
     */
    @Expose
    @SerializedName("pan_iidcuenta")
    private Integer panIidcuenta;

    @Expose
    @SerializedName("pan_ireceptor")
    private Integer panIreceptor;

    @Expose
    @SerializedName("pan_nmostrar")
    private Integer panNmostrar;

    private List<Command> comandoList;

    /**
     * Returns the stored list itself, so changes made by a caller show through every reference to
     * this object.
     */
    public List<Command> getComandoList() {
        return comandoList;
    }

    public Integer getId() {
        return id;
    }

    public Object getName() {
        return name;
    }

    public String getPanCconfig() {
        return panCconfig;
    }

    public String getPanCsender() {
        return panCsender;
    }

    public Integer getPanIidcuenta() {
        return panIidcuenta;
    }

    public Integer getPanIreceptor() {
        return panIreceptor;
    }

    public Integer getPanNmostrar() {
        return panNmostrar;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the given reference without copying it.
     */
    public void setComandoList(List<Command> comandoList) {
        this.comandoList = comandoList;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public void setPanCconfig(String panCconfig) {
        this.panCconfig = panCconfig;
    }

    public void setPanCsender(String panCsender) {
        this.panCsender = panCsender;
    }

    public void setPanIidcuenta(Integer panIidcuenta) {
        this.panIidcuenta = panIidcuenta;
    }

    public void setPanIreceptor(Integer panIreceptor) {
        this.panIreceptor = panIreceptor;
    }

    public void setPanNmostrar(Integer panNmostrar) {
        this.panNmostrar = panNmostrar;
    }

    public void setType(String type) {
        this.type = type;
    }

}
