/*
 * Holds a command row whose fields are marked as both JSON keys and columns. Its config string
 * holds JSON, which is read in two ways: getAlarma pulls a single field from it, and
 * getComandoConfig maps it into a CommandConfig. Both getters re-read config on every call, so a
 * change made through setConfig shows up on the next call.
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.Gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * Comando
 *
 */
public class Command {
    @Expose
    @SerializedName("cComando")
    private String cComando;

    @Expose
    @SerializedName("Config")
    private String config;

    @Expose
    @SerializedName("Id")
    private long id;

    @Expose
    @SerializedName("Name")
    private String name;

    @Expose
    @SerializedName("Tipo")
    private Integer tipo;

    private CommandConfig comandoConfig;

    /**
     * Returns the "alarma" string from the config JSON. A null or malformed config, or a missing
     * key, is swallowed and yields "".
     */
    public String getAlarma() {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(config);
            result = jsonObject.getString("alarma");
        } catch (Exception ex) {}
        return result;
    }

    public String getCComando() {
        return cComando;
    }

    /**
     * The Gson TypeToken supplies the target type for the mapper. Any exception or a null result
     * falls back to a fresh CommandConfig, whose modem is -1 and whose generico is null.
     */
    public CommandConfig getComandoConfig() {
        Gson mapper = new Gson();

        try {
            comandoConfig = mapper.fromJson(this.config, new com.google.gson.reflect.TypeToken<CommandConfig>(){}.getType());
            if (comandoConfig == null) {
                comandoConfig = new CommandConfig();
            }
        } catch (Exception ex) {
            comandoConfig = new CommandConfig();
        }

        return comandoConfig;
    }

    public String getConfig() {
        return config;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getTipo() {
        return tipo;
    }

    public void setCComando(String cComando) {
        this.cComando = cComando;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }
}
