package com.renvatro.android.smartpanicsNG.domain.model.commands;

import java.util.List;

import bb.a_2;
import bb.c_2;

/**
 * Panel configuration record. Only comandoList lacks the field annotations used on the other
 * fields, and it is filled through its setter.
 */
public class PanicConfig {

    @a_2
    @c_2("Id")
    private Integer id;

    /**
     * Typed as Object, so callers must check the runtime type before using the value.
     */
    @a_2
    @c_2("Name")
    private Object name;

    @a_2
    @c_2("__type")
    private String type;

    @a_2
    @c_2("pan_cconfig")
    private String panCconfig;

    @a_2
    @c_2("pan_csender")
    private String panCsender;

    @a_2
    @c_2("pan_iidcuenta")
    private Integer panIidcuenta;

    @a_2
    @c_2("pan_ireceptor")
    private Integer panIreceptor;

    @a_2
    @c_2("pan_nmostrar")
    private Integer panNmostrar;

    /**
     * Stays null until setComandoList is called; getComandoList returns that null.
     */
    private List<Command> comandoList;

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
