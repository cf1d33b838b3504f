/*
 * Maps a login response from JSON through Gson into a STATUS string, a top-level Config and a
 * SmartPanic block that carries its own nested Config. Most getters merge the two configs,
 * preferring the nested SmartPanic one and falling back to the top-level one. The on/off button
 * flags arrive as strings and are turned into ints by CommonUtils.parseIntOrDefault with 1 as the
 * fallback. The tipo getters treat -1 in the nested config as absent, and the text getters return
 * null when neither config has a value. Nothing is cached, so the setters change what every later
 * getter call returns.
 */
package app.config;

import app.util.CommonUtils;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("STATUS")
    private String status;

    /**
     * The fallback source for every merged getter, used only when the SmartPanic block, its config
     * or the specific value is missing.
     */
    @SerializedName("Config")
    private Config config;

    /**
     * Its nested config takes priority over the top-level Config in every merged getter.
     */
    @SerializedName("SmartPanic")
    private SmartPanic smartPanic;

    /**
     * The top-level value is read only when the nested value is null, so a non-null but empty or
     * unparsable string in the nested config still wins. For example, nested "0" with top-level
     * "1" passes "0" to the parser. When neither config has the value, null is passed with 1 as
     * the fallback.
     */
    public int getBtnEstoyAqui() {
        String value = null;
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnEstoyAqui() != null) {
            value = smartPanic.getConfig().getBtnEstoyAqui();
        } else if (config != null && config.getBtnEstoyAqui() != null) {
            value = config.getBtnEstoyAqui();
        }
        return CommonUtils.parseIntOrDefault(value, 1);
    }

    /**
     * Same nested-then-top-level lookup and parsing as getBtnEstoyAqui, applied to the assistance
     * button flag.
     */
    public int getBtnHomeAsistencia() {
        String value = null;
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistencia() != null) {
            value = smartPanic.getConfig().getBtnHomeAsistencia();
        } else if (config != null && config.getBtnHomeAsistencia() != null) {
            value = config.getBtnHomeAsistencia();
        }
        return CommonUtils.parseIntOrDefault(value, 1);
    }

    /**
     * The text getters below follow one pattern: a non-null nested value is returned even when it
     * is empty, then a non-null top-level value, otherwise null.
     */
    public String getBtnHomeAsistenciaActividad() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaActividad() != null) {
            return smartPanic.getConfig().getBtnHomeAsistenciaActividad();
        }
        if (config != null && config.getBtnHomeAsistenciaActividad() != null) {
            return config.getBtnHomeAsistenciaActividad();
        }
        return null;
    }

    public String getBtnHomeAsistenciaTelefono() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaTelefono() != null) {
            return smartPanic.getConfig().getBtnHomeAsistenciaTelefono();
        }
        if (config != null && config.getBtnHomeAsistenciaTelefono() != null) {
            return config.getBtnHomeAsistenciaTelefono();
        }
        return null;
    }

    /**
     * The nested int is used unless it is -1. For example, nested -1 with top-level 2 returns 2.
     * The top-level value is returned without any -1 check, and 0 comes back only when there is no
     * top-level Config at all.
     */
    public int getBtnHomeAsistenciaTipo() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaTipo() != -1) {
            return smartPanic.getConfig().getBtnHomeAsistenciaTipo();
        }
        if (config != null) {
            return config.getBtnHomeAsistenciaTipo();
        }
        return 0;
    }

    /**
     * Each getter returns the config field of the same name exactly as stored.
     */
    public String getBtnHomeAsistenciaUrl() {
        // The nested value wins whenever it is non-null; the top-level value is consulted only
        // otherwise.
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeAsistenciaUrl() != null) {
            return smartPanic.getConfig().getBtnHomeAsistenciaUrl();
        }
        if (config != null && config.getBtnHomeAsistenciaUrl() != null) {
            return config.getBtnHomeAsistenciaUrl();
        }
        return null;
    }

    /**
     * Same lookup as getBtnEstoyAqui, giving 1 as the fallback when neither config holds the
     * on-the-way flag.
     */
    public int getBtnHomeEnCamino() {
        String value = null;
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeEnCamino() != null) {
            value = smartPanic.getConfig().getBtnHomeEnCamino();
        } else if (config != null && config.getBtnHomeEnCamino() != null) {
            value = config.getBtnHomeEnCamino();
        }
        return CommonUtils.parseIntOrDefault(value, 1);
    }

    /**
     * Same lookup and default of 1 as getBtnEstoyAqui, for the fire button flag.
     */
    public int getBtnHomeFuego() {
        String value = null;
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuego() != null) {
            value = smartPanic.getConfig().getBtnHomeFuego();
        } else if (config != null && config.getBtnHomeFuego() != null) {
            value = config.getBtnHomeFuego();
        }
        return CommonUtils.parseIntOrDefault(value, 1);
    }

    public String getBtnHomeFuegoActividad() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoActividad() != null) {
            return smartPanic.getConfig().getBtnHomeFuegoActividad();
        }
        if (config != null && config.getBtnHomeFuegoActividad() != null) {
            return config.getBtnHomeFuegoActividad();
        }
        return null;
    }

    public String getBtnHomeFuegoTelefono() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoTelefono() != null) {
            return smartPanic.getConfig().getBtnHomeFuegoTelefono();
        }
        if (config != null && config.getBtnHomeFuegoTelefono() != null) {
            return config.getBtnHomeFuegoTelefono();
        }
        return null;
    }

    /**
     * Same -1 handling as getBtnHomeAsistenciaTipo: nested -1 defers to the top-level value, and
     * the result is 0 only without a top-level Config.
     */
    public int getBtnHomeFuegoTipo() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoTipo() != -1) {
            return smartPanic.getConfig().getBtnHomeFuegoTipo();
        }
        if (config != null) {
            return config.getBtnHomeFuegoTipo();
        }
        return 0;
    }

    public String getBtnHomeFuegoUrl() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomeFuegoUrl() != null) {
            return smartPanic.getConfig().getBtnHomeFuegoUrl();
        }
        if (config != null && config.getBtnHomeFuegoUrl() != null) {
            return config.getBtnHomeFuegoUrl();
        }
        return null;
    }

    /**
     * Same lookup and default of 1 as getBtnEstoyAqui, for the panic button flag.
     */
    public int getBtnHomePanico() {
        String value = null;
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanico() != null) {
            value = smartPanic.getConfig().getBtnHomePanico();
        } else if (config != null && config.getBtnHomePanico() != null) {
            value = config.getBtnHomePanico();
        }
        return CommonUtils.parseIntOrDefault(value, 1);
    }

    public String getBtnHomePanicoActividad() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoActividad() != null) {
            return smartPanic.getConfig().getBtnHomePanicoActividad();
        }
        if (config != null && config.getBtnHomePanicoActividad() != null) {
            return config.getBtnHomePanicoActividad();

        }
        return null;
    }

    public String getBtnHomePanicoTelefono() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoTelefono() != null) {
            return smartPanic.getConfig().getBtnHomePanicoTelefono();
        }
        if (config != null && config.getBtnHomePanicoTelefono() != null) {
            return config.getBtnHomePanicoTelefono();

        }
        return null;
    }

    /**
     * Same -1 rule as the other tipo getters, applied to the panic button.
     */
    public int getBtnHomePanicoTipo() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoTipo() != -1) {
            return smartPanic.getConfig().getBtnHomePanicoTipo();
        }
        if (config != null) {
            return config.getBtnHomePanicoTipo();
        }
        return 0;
    }

    public String getBtnHomePanicoUrl() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getBtnHomePanicoUrl() != null) {
            return smartPanic.getConfig().getBtnHomePanicoUrl();
        }
        if (config != null && config.getBtnHomePanicoUrl() != null) {
            return config.getBtnHomePanicoUrl();

        }
        return null;
    }

    /**
     * The three cid getters share the nested-then-top-level rule and return null when neither
     * config has the value.
     */
    public String getCidEassist() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getCidEassist() != null) {
            return smartPanic.getConfig().getCidEassist();
        }
        if (config != null && config.getCidEassist() != null) {
            return config.getCidEassist();

        }
        return null;
    }

    public String getCidEfire() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getCidEfire() != null) {
            return smartPanic.getConfig().getCidEfire();
        }
        if (config != null && config.getCidEfire() != null) {
            return config.getCidEfire();

        }
        return null;
    }

    public String getCidEsos() {
        if (smartPanic != null && smartPanic.getConfig() != null && smartPanic.getConfig().getCidEsos() != null) {
            return smartPanic.getConfig().getCidEsos();
        }
        if (config != null && config.getCidEsos() != null) {
            return config.getCidEsos();

        }
        return null;
    }

    @Override
    public String toString() {
        // The nested config and SmartPanic are rendered through their own toString methods.
        return "LoginResponse{" +
                "STATUS = '" + status + '\'' +
                ",config = '" + config + '\'' +
                ",smartPanic = '" + smartPanic + '\'' +
                "}";
    }

    /**
     * Returns only the top-level Config; callers that need a merged value must use the button
     * getters, because this ignores the nested SmartPanic config.
     */
    public Config getConfig() {
        return config;
    }

    /** Same as getConfig(): the response's Config (a landing-only response carries just this). */
    public Config getConfiguration() {
        return config;
    }

    /** The response's STATUS text (e.g. "LANDING" for a QR landing response). */
    public String getConfigurationType() {
        return status;
    }

    public SmartPanic getSmartPanic() {
        return smartPanic;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Because the getters read the fields on each call, replacing the Config changes every
     * fallback result from then on.
     */
    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Passing null here makes every merged getter fall back to the top-level Config.
     */
    public void setSmartPanic(SmartPanic smartPanic) {
        this.smartPanic = smartPanic;
    }
}
