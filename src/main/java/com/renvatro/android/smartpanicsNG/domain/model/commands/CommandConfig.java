/*
 * Holds the settings decoded from a Command's config JSON, namely a generic string and a modem
 * number read from "_modem".
 */
package com.renvatro.android.smartpanicsNG.domain.model.commands;

import com.google.gson.annotations.SerializedName;

public class CommandConfig {
    @SerializedName("Generico")
    private String generico;

    @SerializedName("_modem")
    private int modem;

    /**
     * Sets modem to -1, so an instance built without a "_modem" value, including the fallback in
     * Command.getComandoConfig, reports -1.
     */
    public CommandConfig() {
        modem = -1;
    }

    public String getGenerico() {
        return generico;
    }

    public int getModem() {
        return modem;
    }

    public void setGenerico(String generico) {
        this.generico = generico;
    }

    public void setModem(int modem) {
        this.modem = modem;
    }

    /**
     * Prints each value in single quotes, so a null generico shows as 'null'.
     */
    @Override
    public String toString() {
        return "ComandoConfig{" +
                "generico = '" + generico + '\'' +
                ",_modem = '" + modem + '\'' +
                "}";
    }
}
