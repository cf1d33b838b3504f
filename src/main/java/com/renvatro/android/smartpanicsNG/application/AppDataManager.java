/*
 * Holds the app's login-derived state in one LoginResponse (sessionState), whose SmartPanic
 * carries its own Config and whose top-level Config acts as a fallback. Many getters read the
 * SmartPanic config first and fall back to the top-level one, parsing string flags to int with a
 * default or resolving colours and labels down to a resource value. Setters write mostly to the
 * top-level config, and refresh, setSessionState and setLoginResponse swap the whole state. The
 * class also ranks menu entries through filterVisibleMenus and resolveMenuIndex, builds up to
 * twelve alert host entries, fetches a maps key asynchronously into a static field, and keeps
 * plain in-memory values plus many alias getters that forward to the core ones.
 */
package com.renvatro.android.smartpanicsNG.application;

import android.graphics.Color;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.domain.ExtraMenuEntry;
import com.renvatro.android.smartpanicsNG.domain.MenuItem;
import com.renvatro.android.smartpanicsNG.domain.model.ParameterItem;
import com.renvatro.android.smartpanicsNG.domain.model.ParameterResponse;

import app.config.Config;
import app.config.HostInfo;
import app.config.LoginResponse;
import app.config.MenuFunction;
import app.config.SmartPanic;
import app.http.HttpGetRequest;
import app.http.ResultCallback;
import com.google.gson.Gson;
import session.SessionManager;
import settings.AlarmSettings;
import appearance.IconTabsConfig;
import app.util.AppPaths;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * This Class is use to manage and initialize application states
 */
public class AppDataManager {
    /**
     * Shared by every instance; empty means no key has arrived yet. loadMapsKey fills it from an
     * HTTP callback, and getMapsKey returns it only when the top-level config has no googleKey of
     * its own.
     */
    public static String mapsKey = "";
    /**
     * Holds the last response passed to setSessionData or setLoginResponse; the getters of this
     * class read sessionState instead.
     */
    private LoginResponse sessionData;
    /**
     * The getter returns a fresh default AlarmSettings while this is null, so callers never
     * receive null. Changes made to that default are not kept.
     */
    private AlarmSettings configA;
    /**
     * Same rule as configA: a fresh default IconTabsConfig is handed out while this is unset.
     */
    private IconTabsConfig configB;
    /**
     * Null until buildAlertItems or setAlertItems runs; buildAlertItems replaces it with a new
     * list on every call.
     */
    private ArrayList<HostInfo> alertItems;
    /**
     * Rank-7 menus that the last filterVisibleMenus call did not promote into the returned list.
     * Null before the first call.
     */
    private ArrayList<ExtraMenuEntry> visibleMenus;
    /**
     * The response read by nearly every getter below. The constructor, refresh and the setters
     * give it its value; several getters call methods on its SmartPanic and Config without null
     * checks.
     */
    private LoginResponse sessionState;

    /**
     * Create basic login response
     */
    public AppDataManager() {
        // Seeds an empty Config and SmartPanic so that getters such as getBtnFire, which call
        // methods on both without checking for null, have objects to read before a real login
        // response arrives.
        sessionState = new LoginResponse();
        sessionState.setConfig(new Config());
        sessionState.setSmartPanic(new SmartPanic());
    }

    /**
     * Turns a stored colour string into an ARGB int. Color.parseColor throws
     * IllegalArgumentException for text it cannot read, and the black resource is returned then;
     * for example "#FF0000" yields opaque red, while "12ab" (no leading '#' and not a colour name)
     * yields black.
     */
    private int colorFromHex(String hex) {
        try {
            return Color.parseColor(hex);
        } catch (IllegalArgumentException e) {
            return RenvaTroApplication.getInstance().getResources().getColor(R.color.black);
        }
    }

    /**
     * Produces "#RRGGBB" from an ARGB int by masking off the alpha byte, so 0x80FF0000 becomes
     * "#FF0000". Read back through colorFromHex, a six-digit string parses as fully opaque, so any
     * transparency set through the colour setters is lost.
     */
    private String toHexColor(int color) {
        return String.format("#%06X", Integer.valueOf(color & 0xffffff));
    }

    // Fetches the Google Maps key from the server parameters when none is cached yet
    public static void loadMapsKey() {
        // Skips the request once a key is cached, so the request is repeated only while no key has
        // arrived.
        if (!mapsKey.isEmpty()) return;

        String param_port = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        String URL = RenvaTroApplication.getServerConfig().getHost() + ":" +  param_port + AppPaths.mailAndMapsParamsFilter + CommonUtils.buildCacheBuster(false);
        // The application's AWCC user token is sent with the request; getAwccUserToken on this
        // class returns the same SmartPanic token when this instance is the one the application
        // uses.
        String AWAToken = RenvaTroApplication.getInstance().getAwccUserToken();

        // execute() only starts the request. mapsKey is written later in the callback, so
        // getMapsKey called right after loadMapsKey can still see an empty key.
        new HttpGetRequest(URL, AWAToken, new ResultCallback() {
            @Override
            public void onResult(boolean success, String body) {
                if (success) {
                    try {
                        // A body that fails to parse, or that has no rows, ends in the catch
                        // below. mapsKey then stays empty, so the next call to loadMapsKey tries
                        // again.
                        ParameterResponse response = new Gson().fromJson(body, ParameterResponse.class);
                        for (ParameterItem row : response.getRows()) {
                            // The code is compared exactly and case-sensitively; the first
                            // matching row wins, and the return ends the loop.
                            if (row.getCodigo().equals("KEYGOOGLEMAPS")) {
                                mapsKey = row.getValor();
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).execute();
    }

    /**
     * Looks up the function by id through MenuFunction equality and parses its sort. If the id is
     * absent, -1 is returned ("not ranked"); a non-numeric sort throws NumberFormatException.
     */
    private int getConfigInt(String menuId) {
        // Reads the application's login response, not this instance's sessionState, so the two
        // sources can differ when sessionState was replaced on its own.
        int index = RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales().indexOf(new MenuFunction(menuId));
        if (index == -1) return -1;
        // The server sort is returned as-is, unlike the local sorts in resolveMenuIndex, which are
        // 1-based and decremented. A sort of "3" gives rank 3.
        return Integer.parseInt(
                RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales()
                        .get(index)
                        .getSort()
        );
    }

    /**
     * A non-empty SmartPanic value wins. Otherwise the top-level value is returned even when it is
     * an empty string, and null there becomes "". For example, SmartPanic "" and top-level "Fire"
     * gives "Fire"; SmartPanic null and top-level null gives "".
     */
    public String getBtnFire() {
        Config appCfg = sessionState.getSmartPanic().getConfig();
        if (appCfg == null || appCfg.getBtnFire() == null || appCfg.getBtnFire().equals("")) {
            if (sessionState.getConfig().getBtnFire() == null) {
                return "";
            }
            appCfg = sessionState.getConfig();
        }
        return appCfg.getBtnFire();
    }

    /**
     * Returns a new default object on each call while nothing is set, so two calls return
     * different objects.
     */
    public AlarmSettings getConfigA() {
        if (configA == null) return new AlarmSettings();
        return configA;
    }

    public IconTabsConfig getConfigB() {
        if (configB == null) return new IconTabsConfig();
        return configB;
    }

    /**
     * Persists the response through SessionManager before keeping it in memory. sessionState is
     * left untouched, so the getters go on reading the previous state until refresh or
     * setLoginResponse runs.
     */
    public void setSessionData(LoginResponse sessionData) {
        SessionManager.saveSession(sessionData);
        this.sessionData = sessionData;
    }

    /**
     * Replaces the whole state. Many getters call getSmartPanic() and getConfig() on it without
     * null checks, so the object passed here needs both parts set.
     */
    public void setSessionState(LoginResponse sessionState) {
        this.sessionState = sessionState;
    }

    public void setConfigA(AlarmSettings configA) {
        this.configA = configA;
    }

    public void setConfigB(IconTabsConfig configB) {
        this.configB = configB;
    }

    /**
     * The list given here stays in use only until the next buildAlertItems call, which replaces
     * it.
     */
    public void setAlertItems(ArrayList<HostInfo> alertItems) {
        this.alertItems = alertItems;
    }

    /**
     * Falls back in three tiers: a non-empty SmartPanic chat name, then a non-empty top-level one,
     * then the localized "chat" string. Every step is null-checked, so this works even with a
     * partial state.
     */
    public String getChatLabel() {
        if (sessionState.getSmartPanic() != null
                && sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnChatNombre() != null
                && !sessionState.getSmartPanic().getConfig().getBtnChatNombre().isEmpty()) {
            return sessionState.getSmartPanic().getConfig().getBtnChatNombre();
        }

        if (sessionState.getConfig() != null
                && sessionState.getConfig().getBtnChatNombre() != null
                && !sessionState.getConfig().getBtnChatNombre().isEmpty()) {
            return sessionState.getConfig().getBtnChatNombre();
        }
        return RenvaTroApplication.getInstance().getString(R.string.chat);
    }

    /**
     * Same three tiers as getChatLabel, for the extras button name, ending in the "utilities"
     * string resource.
     */
    public String getUtilitiesLabel() {
        if (sessionState.getSmartPanic() != null
                && sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnExtrasNombre() != null
                && !sessionState.getSmartPanic().getConfig().getBtnExtrasNombre().isEmpty()) {
            return sessionState.getSmartPanic().getConfig().getBtnExtrasNombre();
        }

        if (sessionState.getConfig() != null
                && sessionState.getConfig().getBtnExtrasNombre() != null
                && !sessionState.getConfig().getBtnExtrasNombre().isEmpty()) {
            return sessionState.getConfig().getBtnExtrasNombre();
        }
        return RenvaTroApplication.getInstance().getString(R.string.utilities);
    }

    /**
     * The && operators bind tighter than ||, so this is true when either config has a non-empty
     * extras name. Only the extras name is checked; for example, a chat name alone leaves this
     * false.
     */
    public boolean hasAnyData() {
        return sessionState.getSmartPanic() != null
                && sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnExtrasNombre() != null
                && !sessionState.getSmartPanic().getConfig().getBtnExtrasNombre().isEmpty()
                || sessionState.getConfig() != null
                && sessionState.getConfig().getBtnExtrasNombre() != null
                && !sessionState.getConfig().getBtnExtrasNombre().isEmpty();
    }

    /**
     * Same three tiers as getChatLabel, for the request-service name, ending in its own string
     * resource.
     */
    public String getRequestServiceLabel() {
        if (sessionState.getSmartPanic() != null
                && sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnRequestServiceNombre() != null
                && !sessionState.getSmartPanic().getConfig().getBtnRequestServiceNombre().isEmpty()) {
            return sessionState.getSmartPanic().getConfig().getBtnRequestServiceNombre();
        }

        if (sessionState.getConfig() != null
                && sessionState.getConfig().getBtnRequestServiceNombre() != null
                && !sessionState.getConfig().getBtnRequestServiceNombre().isEmpty()) {
            return sessionState.getConfig().getBtnRequestServiceNombre();
        }
        return RenvaTroApplication.getInstance().getString(R.string.request_service_label_text);
    }

    /**
     * Reads only the top-level config, with 1 as the value when that config is null.
     */
    public int getBtnMenuMisContactos() {
        if (sessionState.getConfig() != null) return sessionState.getConfig().getBtnMenuMisContactos();
        else return 1;
    }

    /**
     * Picks the SmartPanic config whenever it exists, whatever its battery flag holds; the
     * top-level flag is used only when the SmartPanic has no config at all.
     */
    public boolean isBattcontrol() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return appCfg.getBattcontrol();
    }

    /**
     * Same selection as isBattcontrol, for the heartbeat control flag.
     */
    public boolean isHbControl() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return appCfg.getHbControl();
    }

    /**
     * A non-empty SmartPanic colour wins, then a non-empty top-level colour, then the assistance
     * colour resource. The top-level config is not null-checked here, and either stored string
     * goes through colorFromHex, so unreadable text gives black rather than the resource colour.
     */
    public int getAsistenciaColor() {
        if (sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomeAsistenciaColor() != null
                && !sessionState.getSmartPanic().getConfig().getBtnHomeAsistenciaColor().equals("")) {
            return colorFromHex(sessionState.getSmartPanic().getConfig().getBtnHomeAsistenciaColor());
        }
        if (sessionState.getConfig().getBtnHomeAsistenciaColor() != null && !sessionState.getConfig().getBtnHomeAsistenciaColor().equals("")) {
            return colorFromHex(sessionState.getConfig().getBtnHomeAsistenciaColor());
        }
        return RenvaTroApplication.getInstance().getResources().getColor(R.color.alarm_asistencia);
    }

    /**
     * Same order as getAsistenciaColor, ending in the on-my-way colour resource.
     */
    public int getEnCaminoColor() {
        if (sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomeEnCaminoColor() != null
                && !sessionState.getSmartPanic().getConfig().getBtnHomeEnCaminoColor().equals("")) {
            return colorFromHex(sessionState.getSmartPanic().getConfig().getBtnHomeEnCaminoColor());
        }
        if (sessionState.getConfig().getBtnHomeEnCaminoColor() != null && !sessionState.getConfig().getBtnHomeEnCaminoColor().equals("")) {
            return colorFromHex(sessionState.getConfig().getBtnHomeEnCaminoColor());
        }
        return RenvaTroApplication.getInstance().getResources().getColor(R.color.alarm_en_camino);
    }

    /**
     * Same order as getAsistenciaColor, ending in the I-am-here colour resource.
     */
    public int getEstoyAquiColor() {
        if (sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomeEstoyAquiColor() != null
                && !sessionState.getSmartPanic().getConfig().getBtnHomeEstoyAquiColor().equals("")) {
            return colorFromHex(sessionState.getSmartPanic().getConfig().getBtnHomeEstoyAquiColor());
        }
        if (sessionState.getConfig().getBtnHomeEstoyAquiColor() != null && !sessionState.getConfig().getBtnHomeEstoyAquiColor().equals("")) {
            return colorFromHex(sessionState.getConfig().getBtnHomeEstoyAquiColor());
        }
        return RenvaTroApplication.getInstance().getResources().getColor(R.color.alarm_estoy_aqui);
    }

    /**
     * Same order as getAsistenciaColor, ending in the fire colour resource.
     */
    public int getFuegoColor() {
        if (sessionState.getSmartPanic().getConfig() != null &&
                sessionState.getSmartPanic().getConfig().getBtnHomeFuegoColor() != null &&
                !sessionState.getSmartPanic().getConfig().getBtnHomeFuegoColor().equals("")) {
            return colorFromHex(sessionState.getSmartPanic().getConfig().getBtnHomeFuegoColor());
        }

        if (sessionState.getConfig().getBtnHomeFuegoColor() != null &&
                !sessionState.getConfig().getBtnHomeFuegoColor().equals("")) {
            return colorFromHex(sessionState.getConfig().getBtnHomeFuegoColor());
        }
        return RenvaTroApplication.getInstance().getResources().getColor(R.color.alarm_fuego);
    }

    /**
     * Same order as getAsistenciaColor, ending in the panic colour resource.
     */
    public int getAlarmPanicColor() {
        if (sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomePanicoColor() != null
                && !sessionState.getSmartPanic().getConfig().getBtnHomePanicoColor().equals("")) {
            return colorFromHex(sessionState.getSmartPanic().getConfig().getBtnHomePanicoColor());
        }
        if (sessionState.getConfig().getBtnHomePanicoColor() != null && !sessionState.getConfig().getBtnHomePanicoColor().equals("")) {
            return colorFromHex(sessionState.getConfig().getBtnHomePanicoColor());
        }
        return RenvaTroApplication.getInstance().getResources().getColor(R.color.alarm_panico);
    }

    /**
     * A SmartPanic distance of 0 counts as unset. SmartPanic 200 gives 200; SmartPanic 0 with
     * top-level 500 gives 500; both 0 gives 0.
     */
    public int getTrackingDistance() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getTrackingDistance() != 0
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return appCfg.getTrackingDistance();
    }

    /**
     * Same zero-means-unset rule as getTrackingDistance, for the tracking time.
     */
    public int getTrackingTime() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getTrackingTime() != 0
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return appCfg.getTrackingTime();
    }

    /**
     * Reads only the SmartPanic config and gives 0 when it is missing.
     */
    public int getSpeedmax() {
        if (sessionState.getSmartPanic().getConfig() != null) return sessionState.getSmartPanic().getConfig().getSpeedmax();
        else return 0;
    }

    /**
     * Same rule as getBtnFire: a non-empty SmartPanic agreement, else the top-level one (possibly
     * empty), else "".
     */
    public String getAgreement() {
        Config appCfg = sessionState.getSmartPanic().getConfig();
        if (appCfg == null || appCfg.getAgreement() == null || appCfg.getAgreement().equals("")) {
            if (sessionState.getConfig().getAgreement() == null) {
                return "";
            }
            appCfg = sessionState.getConfig();
        }
        return appCfg.getAgreement();
    }

    /**
     * Same rule as getBtnFire, for the on-my-way button name.
     */
    public String getBtnHomeEnCaminoNombre() {
        Config appCfg = sessionState.getSmartPanic().getConfig();
        if (appCfg == null || appCfg.getBtnHomeEnCaminoNombre() == null || appCfg.getBtnHomeEnCaminoNombre().equals("")) {
            if (sessionState.getConfig().getBtnHomeEnCaminoNombre() == null) {
                return "";
            }
            appCfg = sessionState.getConfig();
        }
        return appCfg.getBtnHomeEnCaminoNombre();
    }

    /**
     * Same rule as getBtnFire, for the I-am-here button name.
     */
    public String getBtnHomeEstoyAquiNombre() {
        Config appCfg = sessionState.getSmartPanic().getConfig();
        if (appCfg == null || appCfg.getBtnHomeEstoyAquiNombre() == null || appCfg.getBtnHomeEstoyAquiNombre().equals("")) {
            if (sessionState.getConfig().getBtnHomeEstoyAquiNombre() == null) {
                return "";
            }
            appCfg = sessionState.getConfig();
        }
        return appCfg.getBtnHomeEstoyAquiNombre();
    }

    /**
     * Like getBtnFire, except that an empty top-level name is also turned into "" by the inner
     * check.
     */
    public String getBtnHomePanicoNombre() {
        Config appCfg = sessionState.getSmartPanic().getConfig();
        if (appCfg == null || appCfg.getBtnHomePanicoNombre() == null || appCfg.getBtnHomePanicoNombre().equals("")) {
            if (sessionState.getConfig().getBtnHomePanicoNombre() == null || sessionState.getConfig().getBtnHomePanicoNombre().equals("")) {
                return "";
            }
            appCfg = sessionState.getConfig();
        }
        return appCfg.getBtnHomePanicoNombre();
    }

    /**
     * The SmartPanic config is chosen whenever its value is non-null, even an empty string, so ""
     * there is handed to the parser instead of falling back to the top-level value, unlike the
     * name getters. The default handed to CommonUtils.parseIntOrDefault is 1.
     */
    public int getBtnHomeAsistencia() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomeAsistencia() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnHomeAsistencia(), 1);
    }

    /**
     * Same selection and default of 1 as getBtnHomeAsistencia, for the on-my-way button.
     */
    public int getBtnHomeEnCamino() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomeEnCamino() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnHomeEnCamino(), 1);
    }

    /**
     * Same selection and default of 1 as getBtnHomeAsistencia, for the fire button.
     */
    public int getBtnHomeFuego() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomeFuego() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnHomeFuego(), 1);
    }

    /**
     * Same selection and default of 1 as getBtnHomeAsistencia, for the panic button.
     */
    public int getBtnHomePanico() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnHomePanico() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnHomePanico(), 1);
    }

    /**
     * Same selection and default of 1 as getBtnHomeAsistencia, for the I-am-here button.
     */
    public int getBtnEstoyAqui() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnEstoyAqui() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnEstoyAqui(), 1);
    }

    /**
     * Same selection and default of 1 as getBtnHomeAsistencia, for the language entry.
     */
    public int getBtnIdioma() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnIdioma() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnIdioma(), 1);
    }

    /**
     * Same selection and default of 1 as getBtnHomeAsistencia, for the my-alarms entry.
     */
    public int getBtnMisAlarmas() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnMisAlarmas() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnMisAlarmas(), 1);
    }

    // Settings menu and boot receiver.

    private Config currentConfig() {
        // Chooses the SmartPanic config whenever it exists, without looking at the field the
        // caller needs. getConnectionOption and getAlarmsOption read through this.
        return sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
    }

    /**
     * Bluetooth panic button kind offered in settings (Config funcbtnBluetooth): 0 none, 1 Flic,
     * 2 V.ALRT, 3 Garnet, 4 Kbeacon.
     */
    public int getPanicOption() {
        // Same per-field selection as getBtnHomeAsistencia, but the default handed to the parser
        // is 0.
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncbtnBluetooth() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncbtnBluetooth(), 0);
    }

    /** Bluetooth button type of the login config (= getPanicOption()): 1 Flic, 2 V.ALRT, 3 Garnet, 4 KBeacon. */
    public int getButtonType() {
        return getPanicOption();
    }

    /**
     * getButtonType, getBtButtonType and getTestMode all return getPanicOption, so changing that
     * method changes all three.
     */
    public int getBtButtonType() {
        return getPanicOption();
    }

    /** The test screen's instructions follow the Bluetooth button type. */
    public int getTestMode() {
        return getPanicOption();
    }

    /** Connected server host (with protocol), as ServerConfig reads it. */
    public String getServerAddress() {
        // Delegates to the application's ServerConfig; this class keeps no copy of the address.
        return RenvaTroApplication.getServerConfig().getServerAddress();
    }

    public String getServerPort() {
        return RenvaTroApplication.getServerConfig().getServerPort();
    }

    /** One line describing the server environment the app is connected to, for the event log. */
    public String getEnvironmentInfo() {
        // Builds a line of the form "SERVER <address>:<port> APP <version>" from the server config
        // and the app config.
        return "SERVER " + getServerAddress() + ":" + getServerPort()
                + " APP " + RenvaTroApplication.getConfig().getAppVersion();
    }

    /** Settings menu: 0 hides the connection entry (Config btnConfigConexion). */
    public int getConnectionOption() {
        // An int getter on the config, so no parse and no default applies here.
        return currentConfig().getBtnConfigConexion();
    }

    /** Settings menu: 0 hides the my-alarms entry (Config btnConfigMisAlarmas). */
    public int getAlarmsOption() {
        return currentConfig().getBtnConfigMisAlarmas();
    }

    /**
     * Reloads the login response SessionManager saved, so the ids and tokens read next are the
     * stored ones. A saved response without its parts is ignored.
     */
    public void refresh() {
        // A saved response is adopted only when both its SmartPanic and its Config are present; a
        // null or partial one leaves the current state in place, which keeps the getters that call
        // methods on both parts from failing.
        LoginResponse saved = SessionManager.getLoginResponse();
        if (saved != null && saved.getSmartPanic() != null && saved.getConfig() != null) {
            sessionState = saved;
        }
    }

    /**
     * Same as refresh.
     */
    public void reload() {
        refresh();
    }

    /**
     * Same as refresh; it reloads the saved state rather than clearing it.
     */
    public void resetSession() {
        refresh();
    }

    /**
     * Same selection as getBtnHomeAsistencia, with a default of 1.
     */
    public int getBtnMisEventos() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnMisEventos() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnMisEventos(), 1);
    }

    /**
     * Same selection as getBtnHomeAsistencia, with a default of 1.
     */
    public int getBtnSugerir() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnSugerir() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnSugerir(), 1);
    }

    /**
     * Same selection as getBtnHomeAsistencia, but the default is 0.
     */
    public int getBtnChat() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnChat() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnChat(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getBtnEncuesta() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnEncuesta() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnEncuesta(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getBtnExtras() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnExtras() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnExtras(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getBtnRequestService() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getBtnRequestService() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getBtnRequestService(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getGroupEnabled() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getGroupEnabled() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getGroupEnabled(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getGroupMax() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getGroupMax() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getGroupMax(), 0);
    }

    /**
     * Same selection, default 0; setEnvioAudioAuto writes to the same config this getter prefers.
     */
    public int getEnvioAudioAuto() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getEnvioAudioAuto() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getEnvioAudioAuto(), 0);
    }

    /**
     * Same selection, default 0; setEnvioVideoAuto writes to the config this getter prefers.
     */
    public int getEnvioVideoAuto() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getEnvioVideoAuto() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getEnvioVideoAuto(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMiComunidad() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMiComunidad() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMiComunidad(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMiEntorno() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMiEntorno() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMiEntorno(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMiGrupo() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMiGrupo() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMiGrupo(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMisCamaras() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMisCamaras() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMisCamaras(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMisComandos() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMisComandos() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMisComandos(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMisCuentas() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMisCuentas() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMisCuentas(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getFuncMisMoviles() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getFuncMisMoviles() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getFuncMisMoviles(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getMinuteslogin() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getMinuteslogin() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getMinuteslogin(), 0);
    }

    /**
     * Same selection, default 0.
     */
    public int getTrackingEnabled() {
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getTrackingEnabled() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return CommonUtils.parseIntOrDefault(appCfg.getTrackingEnabled(), 0);
    }

    /**
     * True only when all five home buttons resolve to 0; evaluation stops at the first non-zero
     * one.
     */
    public boolean isAllZero() {
        return getBtnHomePanico() == 0 && getBtnHomeAsistencia() == 0 && getBtnHomeFuego() == 0
                && getBtnHomeEnCamino() == 0 && getBtnEstoyAqui() == 0;
    }

    /**
     * A non-empty googleKey in the top-level config wins; otherwise the statically fetched key is
     * returned, which is empty until loadMapsKey's callback has stored one.
     */
    public String getMapsKey() {
        if (sessionState.getConfig() != null) {
            if (sessionState.getConfig().getGoogleKey() != null && !sessionState.getConfig().getGoogleKey().equals(""))
                return sessionState.getConfig().getGoogleKey();
            else
                return AppDataManager.mapsKey;
        }

        return AppDataManager.mapsKey;
    }

    /**
     * Reads only the top-level config; a null or empty version gives "".
     */
    public String getLicenseVersion() {
        if (sessionState.getConfig() != null && sessionState.getConfig().getLicenseVersion() != null
                && !sessionState.getConfig().getLicenseVersion().isEmpty()) {
            return sessionState.getConfig().getLicenseVersion();
        }
        return "";
    }

    /**
     * Removes every space on read, so "a b" gives "ab". setReaderIP stores the raw value, so this
     * is where the stripping happens.
     */
    public String getReaderIP() {
        return sessionState.getConfig().getReaderIp().replaceAll(" ", "");
    }

    public String getReaderPort() {
        // Strips spaces on read too; setReaderPort also strips them on write.
        return sessionState.getConfig().getReaderPort().replaceAll(" ", "");
    }

    /**
     * This getter and those that follow down to getCidTst read only the top-level config, never
     * the SmartPanic one.
     */
    public String getImages() {
        return sessionState.getConfig().getImages();
    }

    public String getSmsTel() {
        return sessionState.getConfig().getSmsTel();
    }

    public String getTelcra() {
        return sessionState.getConfig().getTelcra();
    }

    public String getEmail() {
        return sessionState.getConfig().getEmail();
    }

    public String getCidEassist() {
        return sessionState.getConfig().getCidEassist();
    }

    public String getCidEfire() {
        return sessionState.getConfig().getCidEfire();
    }

    public String getCidEsos() {
        return sessionState.getConfig().getCidEsos();
    }

    public String getCidEsosDemorado() {
        return sessionState.getConfig().getCidEsosDemorado();
    }

    public String getCidEsosDemoradoMin() {
        return sessionState.getConfig().getCidEsosDemoradoMin();
    }

    public String getCidEsosDemoradoNow() {
        return sessionState.getConfig().getCidEsosDemoradoNow();
    }

    public String getCidEsosDemoradoi() {
        return sessionState.getConfig().getCidEsosDemoradoi();
    }

    public String getCidRassist() {
        return sessionState.getConfig().getCidRassist();
    }

    public String getCidRfire() {
        return sessionState.getConfig().getCidRfire();
    }

    public String getCidRsos() {
        return sessionState.getConfig().getCidRsos();
    }

    public String getCidRsosDemorado() {
        return sessionState.getConfig().getCidRsosDemorado();
    }

    public String getCidRsosDemoradoi() {
        return sessionState.getConfig().getCidRsosDemoradoi();
    }

    public String getCidTst() {
        return sessionState.getConfig().getCidTst();
    }

    /**
     * This getter and those that follow down to getUserId read the SmartPanic itself rather than a
     * Config.
     */
    public String getName() {
        return sessionState.getSmartPanic().getName();
    }

    public String getGroupId() {
        // Converted with String.valueOf, so callers always get text.
        return String.valueOf(sessionState.getSmartPanic().getGroupId());
    }

    public String getAccountId() {
        return String.valueOf(sessionState.getSmartPanic().getAccountId());
    }

    public String getAccountLine() {
        return sessionState.getSmartPanic().getAccountLine();
    }

    public String getPass() {
        return sessionState.getSmartPanic().getPassword();
    }

    public long getUserId() {
        return sessionState.getSmartPanic().getUserId();
    }

    /**
     * A missing token becomes "", so callers can concatenate or compare it without a null check;
     * getAwccUserToken returns the raw value instead.
     */
    public String getUserToken() {
        String userToken = sessionState.getSmartPanic().getUserToken();

        if (userToken == null) {
            userToken = "";
        }

        return userToken;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, so the account
     * id is left unchanged in those cases.
     */
    public void setAccountId(String idAccount) {
        sessionState.getSmartPanic().setAccountId(Integer.parseInt(idAccount));
    }

    public void setName(String value) {
        sessionState.getSmartPanic().setName(value);
    }

    public void setUserToken(String value) {
        sessionState.getSmartPanic().setUserToken(value);
    }

    /**
     * This setter and most that follow write to the top-level config. Getters that prefer the
     * SmartPanic config therefore show the written value only when the SmartPanic config lacks
     * that field.
     */
    public void setAgreement(String value) {
        sessionState.getConfig().setAgreement(value);
    }

    public void setBtnFire(String value) {
        sessionState.getConfig().setBtnFire(value);
    }

    public void setBattcontrol(boolean value) {
        sessionState.getConfig().setBattcontrol(value);
    }

    public void setBtnChatNombre(String value) {
        sessionState.getConfig().setBtnChatNombre(value);
    }

    /**
     * Stored as text because the config keeps these flags as strings; the matching getter parses
     * it back with a default.
     */
    public void setBtnEncuesta(int value) {
        sessionState.getConfig().setBtnEncuesta(String.valueOf(value));
    }

    public void setBtnEstoyAqui(int value) {
        sessionState.getConfig().setBtnEstoyAqui(String.valueOf(value));
    }

    public void setBtnExtras(int value) {
        sessionState.getConfig().setBtnExtras(String.valueOf(value));
    }

    public void setBtnHomeAsistencia(int value) {
        sessionState.getConfig().setBtnHomeAsistencia(String.valueOf(value));
    }

    /**
     * Stored as "#RRGGBB" through toHexColor, so 0xFF00FF00 becomes "#00FF00" and the alpha byte
     * is dropped.
     */
    public void setBtnHomeAsistenciaColor(int value) {
        sessionState.getConfig().setBtnHomeAsistenciaColor(toHexColor(value));
    }

    public void setBtnHomeEnCamino(int value) {
        sessionState.getConfig().setBtnHomeEnCamino(String.valueOf(value));
    }

    public void setBtnHomeEnCaminoColor(int value) {
        sessionState.getConfig().setBtnHomeEnCaminoColor(toHexColor(value));
    }

    public void setBtnHomeEnCaminoNombre(String value) {
        sessionState.getConfig().setBtnHomeEnCaminoNombre(value);
    }

    public void setBtnHomeEstoyAquiColor(int value) {
        sessionState.getConfig().setBtnHomeEstoyAquiColor(toHexColor(value));
    }

    public void setBtnHomeEstoyAquiNombre(String value) {
        sessionState.getConfig().setBtnHomeEstoyAquiNombre(value);
    }

    public void setBtnHomeFuego(int value) {
        sessionState.getConfig().setBtnHomeFuego(String.valueOf(value));
    }

    public void setBtnHomeFuegoColor(int value) {
        sessionState.getConfig().setBtnHomeFuegoColor(toHexColor(value));
    }

    public void setBtnHomePanico(int value) {
        sessionState.getConfig().setBtnHomePanico(String.valueOf(value));
    }

    public void setBtnHomePanicoColor(int value) {
        sessionState.getConfig().setBtnHomePanicoColor(toHexColor(value));
    }

    public void setBtnHomePanicoNombre(String value) {
        sessionState.getConfig().setBtnHomePanicoNombre(value);
    }

    public void setBtnIdioma(int value) {
        sessionState.getConfig().setBtnIdioma(String.valueOf(value));
    }

    public void setBtnMisAlarmas(int value) {
        sessionState.getConfig().setBtnMisAlarmas(String.valueOf(value));
    }

    public void setBtnMisEventos(int value) {
        sessionState.getConfig().setBtnMisEventos(String.valueOf(value));
    }

    public void setBtnRequestServiceNombre(String value) {
        sessionState.getConfig().setBtnRequestServiceNombre(value);
    }

    public void setBtnSugerir(int value) {
        sessionState.getConfig().setBtnSugerir(String.valueOf(value));
    }

    public void setCidEassist(String value) {
        sessionState.getConfig().setCidEassist(value);
    }

    public void setCidEfire(String value) {
        sessionState.getConfig().setCidEfire(value);
    }

    public void setCidEsos(String value) {
        sessionState.getConfig().setCidEsos(value);
    }

    public void setCidEsosDemorado(String value) {
        sessionState.getConfig().setCidEsosDemorado(value);
    }

    public void setCidEsosDemoradoMin(String value) {
        sessionState.getConfig().setCidEsosDemoradoMin(value);
    }

    public void setCidEsosDemoradoNow(String value) {
        sessionState.getConfig().setCidEsosDemoradoNow(value);
    }

    public void setCidEsosDemoradoi(String value) {
        sessionState.getConfig().setCidEsosDemoradoi(value);
    }

    public void setCidRassist(String value) {
        sessionState.getConfig().setCidRassist(value);
    }

    public void setCidRfire(String value) {
        sessionState.getConfig().setCidRfire(value);
    }

    public void setCidRsos(String value) {
        sessionState.getConfig().setCidRsos(value);
    }

    public void setCidRsosDemorado(String value) {
        sessionState.getConfig().setCidRsosDemorado(value);
    }

    public void setCidRsosDemoradoi(String value) {
        sessionState.getConfig().setCidRsosDemoradoi(value);
    }

    public void setCidTst(String value) {
        sessionState.getConfig().setCidTst(value);
    }

    public void setEmail(String value) {
        sessionState.getConfig().setEmail(value);
    }

    /**
     * Unlike most setters, this one writes to the SmartPanic config when there is one, which is
     * the config getEnvioAudioAuto reads first, and it null-checks the SmartPanic.
     */
    public void setEnvioAudioAuto(String value) {
        (sessionState.getSmartPanic() != null && sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig()).setEnvioAudioAuto(value);
    }

    /**
     * Same target choice as setEnvioAudioAuto.
     */
    public void setEnvioVideoAuto(String value) {
        (sessionState.getSmartPanic() != null && sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig()).setEnvioVideoAuto(value);
    }

    public void setFuncMiComunidad(int value) {
        sessionState.getConfig().setFuncMiComunidad(String.valueOf(value));
    }

    public void setFuncMiEntorno(int value) {
        sessionState.getConfig().setFuncMiEntorno(String.valueOf(value));
    }

    public void setFuncMiGrupo(int value) {
        sessionState.getConfig().setFuncMiGrupo(String.valueOf(value));
    }

    public void setFuncMisCamaras(int value) {
        sessionState.getConfig().setFuncMisCamaras(String.valueOf(value));
    }

    public void setFuncMisComandos(int value) {
        sessionState.getConfig().setFuncMisComandos(String.valueOf(value));
    }

    public void setFuncMisCuentas(int value) {
        sessionState.getConfig().setFuncMisCuentas(String.valueOf(value));
    }

    public void setHbControl(boolean value) {
        sessionState.getConfig().setHbControl(value);
    }

    /**
     * Same target choice as setEnvioAudioAuto.
     */
    public void setFuncMisEventos(String value) {
        (sessionState.getSmartPanic() != null && sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig()).setFuncMisEventos(value);
    }

    public void setFuncMisMoviles(int value) {
        sessionState.getConfig().setFuncMisMoviles(String.valueOf(value));
    }

    public void setReaderIP(String value) {
        sessionState.getConfig().setReaderIp(value);
    }

    /**
     * Spaces are removed before storing; getReaderPort removes them again on read.
     */
    public void setReaderPort(String value) {
        sessionState.getConfig().setReaderPort(value.replaceAll(" ", ""));
    }

    public void setSmsTel(String value) {
        sessionState.getConfig().setSmsTel(value);
    }

    public void setSpeedmax(int value) {
        sessionState.getConfig().setSpeedmax(value);
    }

    public void setTelcra(String value) {
        sessionState.getConfig().setTelcra(value);
    }

    /**
     * getTrackingDistance reads this top-level value only when the SmartPanic distance is 0 or its
     * config is missing.
     */
    public void setTrackingDistance(int value) {
        sessionState.getConfig().setTrackingDistance(value);
    }

    public void setTrackingEnabled(int value) {
        sessionState.getConfig().setTrackingEnabled(String.valueOf(value));
    }

    /**
     * Same rule as setTrackingDistance, for the tracking time.
     */
    public void setTrackingTime(int value) {
        sessionState.getConfig().setTrackingTime(value);
    }

    // Keeps visible menus ranked up to 6; a rank-7 menu fills a free slot or is kept apart
    public <T> ArrayList<T> filterVisibleMenus(ArrayList<T> extraMenus) {
        // Cleared on every call, so getVisibleMenus afterwards reflects only this call's rank-7
        // leftovers.
        visibleMenus = new ArrayList<>();
        // Counts every element, visible or not, and serves as the fallback rank when no sort is
        // configured for a menu.
        int i = 0;
        int rank;
        // Keyed by rank, so two visible menus with the same rank keep only the later one. The
        // returned order is whatever this map's values() yields.
        HashMap<Integer, MenuItem> tmpMenus = new HashMap<>();
        for (T menu : extraMenus) {
            // The cast to MenuItem happens before the instanceof check below, so an element that
            // is not a MenuItem throws ClassCastException here rather than being skipped.
            rank = resolveMenuIndex(((MenuItem) menu).getId(), i);

            if (menu instanceof MenuItem) {
                // Ranks 0 through 6 are kept (also any negative rank a server sort produces);
                // ranks above 7, and hidden menus, are dropped.
                if (((MenuItem) menu).isVisible() && rank <= 6) {
                    tmpMenus.put(rank, (MenuItem) menu);
                } else if (((MenuItem) menu).isVisible() && rank == 7) {
                    // Rank-7 menus are cast to ExtraMenuEntry, so a plain MenuItem with that rank
                    // throws ClassCastException.
                    visibleMenus.add((ExtraMenuEntry) menu);
                }
            }
            i++;
        }

        Collection<MenuItem> extraMenusCol = tmpMenus.values();
        // A raw list so that an ExtraMenuEntry can be appended beside the MenuItems and the result
        // returned as ArrayList<T> without a compile error.
        ArrayList extraMenusNew = new ArrayList<>(extraMenusCol);

        // Only the first rank-7 menu is promoted, and only when fewer than six ranked menus
        // survived; e.g. 5 ranked plus 2 rank-7 yields 6 returned and the second rank-7 menu
        // kept apart in visibleMenus.
        if (extraMenusNew.size() < 6 && visibleMenus.size() > 0) {
            // The promoted menu is removed from visibleMenus, so getVisibleMenus returns only the
            // rank-7 menus left over.
            extraMenusNew.add(visibleMenus.get(0));
            visibleMenus.remove(0);
        }

        return extraMenusNew;
    }

    public int resolveMenuIndex(int id, int i) {
        // Any non-null function list selects the server branch; a function missing from that list
        // keeps position i rather than falling back to the local sorts.
        if (RenvaTroApplication.getLoginResponse() != null && RenvaTroApplication.getLoginResponse().getConfig().getFuncionesPrincipales() != null) {
            // Server sorts are used as ranks unchanged. Ids not listed here (such as 3, 5 or 7)
            // fall through and return i, and each matching case parses the sort twice through
            // getConfigInt.
            switch (id) {
                case 0: return getConfigInt("FuncMisAlarmas") != -1 ? getConfigInt("FuncMisAlarmas") : i;
                case 1: return getConfigInt("FuncMisCuentas") != -1 ? getConfigInt("FuncMisCuentas") : i;
                case 2: return getConfigInt("FuncMisCamaras") != -1 ? getConfigInt("FuncMisCamaras") : i;
                case 4: return getConfigInt("FuncMiGrupo") != -1 ? getConfigInt("FuncMiGrupo") : i;
                case 6: return getConfigInt("FuncMisMoviles") != -1 ? getConfigInt("FuncMisMoviles") : i;
                // Id 8 is ranked by the FuncMisAlertas function on the server branch but by the
                // extras sort on the local branch.
                case 8: return getConfigInt("FuncMisAlertas") != -1 ? getConfigInt("FuncMisAlertas") : i;
                case 13: return getConfigInt("FuncMiEntorno") != -1 ? getConfigInt("FuncMiEntorno") : i;
            }
        } else {
            // The local branch reads this instance's sessionState, while the branch test above
            // looks at the application's login response.
            switch (id) {
                // Local sorts are 1-based: a sort of 3 gives rank 2, and 0 or less keeps position
                // i.
                case 0: return sessionState.getConfig().getBtnMisAlarmasSort() > 0 ? sessionState.getConfig().getBtnMisAlarmasSort() - 1 : i;
                case 1: return sessionState.getConfig().getFuncMisCuentasSort() > 0 ? sessionState.getConfig().getFuncMisCuentasSort() - 1 : i;
                case 2: return sessionState.getConfig().getFuncMisCamarasSort() > 0 ? sessionState.getConfig().getFuncMisCamarasSort() - 1 : i;
                case 4: return sessionState.getConfig().getFuncMiGrupoSort() > 0 ? sessionState.getConfig().getFuncMiGrupoSort() - 1 : i;
                case 6: return sessionState.getConfig().getFuncMisMovilesSort() > 0 ? sessionState.getConfig().getFuncMisMovilesSort() - 1 : i;
                case 8: return sessionState.getConfig().getBtnExtrasSort() > 0 ? sessionState.getConfig().getBtnExtrasSort() - 1 : i;
                case 13: return sessionState.getConfig().getFuncMiEntornoSort() > 0 ? sessionState.getConfig().getFuncMiEntornoSort() - 1 : i;
            }
        }

        return i;
    }

    /**
     * Null until filterVisibleMenus has run once.
     */
    public ArrayList<ExtraMenuEntry> getVisibleMenus() {
        return visibleMenus;
    }

    /**
     * Builds the list afresh from slots 1 to 12 of the top-level config, in slot order; a slot
     * appears only when its name is non-null and non-empty, so gaps are skipped. For example,
     * names only in slots 2 and 5 give a two-entry list, slot 2 first.
     */
    public ArrayList<HostInfo> buildAlertItems() {
        alertItems = new ArrayList<HostInfo>();
        String name = sessionState.getConfig().getBtnNombre1() != null ? sessionState.getConfig().getBtnNombre1() : null;
        String format = sessionState.getConfig().getBtnFormato1();
        String host = sessionState.getConfig().getBtnUrl1();
        // The target text is parsed with 0 as the default handed to CommonUtils.parseIntOrDefault
        // and passed as the entry's port.
        int port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget1(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }

        // Slots 2 to 12 repeat the slot 1 steps, reusing the same four locals.
        name  = sessionState.getConfig().getBtnNombre2();
        format = sessionState.getConfig().getBtnFormato2();
        host = sessionState.getConfig().getBtnUrl2();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget2(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }

        name  = sessionState.getConfig().getBtnNombre3();
        format = sessionState.getConfig().getBtnFormato3();
        host = sessionState.getConfig().getBtnUrl3();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget3(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }

        name  = sessionState.getConfig().getBtnNombre4();
        format = sessionState.getConfig().getBtnFormato4();
        host = sessionState.getConfig().getBtnUrl4();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget4(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }

        name  = sessionState.getConfig().getBtnNombre5();
        format = sessionState.getConfig().getBtnFormato5();
        host = sessionState.getConfig().getBtnUrl5();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget5(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }

        name  = sessionState.getConfig().getBtnNombre6();
        format = sessionState.getConfig().getBtnFormato6();
        host = sessionState.getConfig().getBtnUrl6();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget6(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));

        }

        name  = sessionState.getConfig().getBtnNombre7();
        format = sessionState.getConfig().getBtnFormato7();
        host = sessionState.getConfig().getBtnUrl7();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget7(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));

        }

        name  = sessionState.getConfig().getBtnNombre8();
        format = sessionState.getConfig().getBtnFormato8();
        host = sessionState.getConfig().getBtnUrl8();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget8(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }

        name  = sessionState.getConfig().getBtnNombre9();
        format = sessionState.getConfig().getBtnFormato9();
        host = sessionState.getConfig().getBtnUrl9();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget9(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));

        }

        name  = sessionState.getConfig().getBtnNombre10();
        format = sessionState.getConfig().getBtnFormato10();
        host = sessionState.getConfig().getBtnUrl10();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget10(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));

        }

        name  = sessionState.getConfig().getBtnNombre11();
        format = sessionState.getConfig().getBtnFormato11();
        host = sessionState.getConfig().getBtnUrl11();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget11(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));

        }

        name  = sessionState.getConfig().getBtnNombre12();
        format = sessionState.getConfig().getBtnFormato12();
        host = sessionState.getConfig().getBtnUrl12();
        port = CommonUtils.parseIntOrDefault(sessionState.getConfig().getBtnTarget12(), 0);
        if (name != null && !name.equals("")) {
            alertItems.add(new HostInfo(name, format, host, port));
        }
        // The returned list is also kept in alertItems, so getAlertItems returns this same object
        // until the next build or set.
        return alertItems;
    }

    /**
     * Returns whatever the last buildAlertItems or setAlertItems left, or null before either.
     */
    public ArrayList<HostInfo> getAlertItems() {
        return alertItems;
    }

    // --- Reader values as RenvaTroApplication and the screens name them (same fields as above) ---

    public String getSosAlarmCode() {
        // Forwards to getCidEsos; each pair down to setTelcra forwards to the matching top-level
        // config field, so both names read and write the same value.
        return getCidEsos();
    }

    public void setSosAlarmCode(String value) {
        setCidEsos(value);
    }

    public String getSosCancelAlarmCode() {
        return getCidRsos();
    }

    public void setSosCancelAlarmCode(String value) {
        setCidRsos(value);
    }

    public String getFireAlarmCode() {
        return getCidEfire();
    }

    public void setFireAlarmCode(String value) {
        setCidEfire(value);
    }

    public String getFireCancelAlarmCode() {
        return getCidRfire();
    }

    public void setFireCancelAlarmCode(String value) {
        setCidRfire(value);
    }

    public String getAssistanceAlarmCode() {
        return getCidEassist();
    }

    public void setAssistanceAlarmCode(String value) {
        setCidEassist(value);
    }

    public String getAssistanceCancelAlarmCode() {
        return getCidRassist();
    }

    public void setAssistanceCancelAlarmCode(String value) {
        setCidRassist(value);
    }

    public String getTestAlarmCode() {
        return getCidTst();
    }

    public void setTestAlarmCode(String value) {
        setCidTst(value);
    }

    /**
     * The delayed-SOS codes that follow map to the Demorado fields: Demorado is the delayed code,
     * Demoradoi the timer start and cancel, Min and Now their own codes.
     */
    public String getSosDelayedCode() {
        return getCidEsosDemorado();
    }

    public void setSosDelayedCode(String value) {
        setCidEsosDemorado(value);
    }

    public String getSosDelayedRestorationCode() {
        return getCidRsosDemorado();
    }

    public void setSosDelayedRestorationCode(String value) {
        setCidRsosDemorado(value);
    }

    public String getSosDelayedTimerStartCode() {
        return getCidEsosDemoradoi();
    }

    public void setSosDelayedTimerStartCode(String value) {
        setCidEsosDemoradoi(value);
    }

    public String getSosDelayedTimerCancelCode() {
        return getCidRsosDemoradoi();
    }

    public void setSosDelayedTimerCancelCode(String value) {
        setCidRsosDemoradoi(value);
    }

    public String getSosDelayedMinCode() {
        return getCidEsosDemoradoMin();
    }

    public void setSosDelayedMinCode(String value) {
        setCidEsosDemoradoMin(value);
    }

    public String getSosDelayedNowCode() {
        return getCidEsosDemoradoNow();
    }

    public void setSosDelayedNowCode(String value) {
        setCidEsosDemoradoNow(value);
    }

    /**
     * Returns the space-stripped reader IP.
     */
    public String getIp() {
        return getReaderIP();
    }

    public void setIp(String value) {
        setReaderIP(value);
    }

    public String getPort() {
        return getReaderPort();
    }

    /**
     * Goes through setReaderPort, so spaces are removed on write.
     */
    public void setPort(String value) {
        setReaderPort(value);
    }

    public String getMessagePhone() {
        return getSmsTel();
    }

    public void setMessagePhone(String value) {
        setSmsTel(value);
    }

    public String getCallPhone() {
        return getTelcra();
    }

    public void setCallPhone(String value) {
        setTelcra(value);
    }

    /**
     * Same text as getGroupId.
     */
    public String getGrupoId() {
        return getGroupId();
    }

    // --- Reader values kept only in memory here (RenvaTroApplication copies them to and from
    // SessionManager / the database) ---

    private int sosButtonVisibleValue;

    /**
     * The fields from here on start at 0, false or null in each new instance and are not persisted
     * by this class.
     */
    public int getSosButtonVisible() {
        return sosButtonVisibleValue;
    }

    public void setSosButtonVisible(int value) {
        this.sosButtonVisibleValue = value;
    }

    private int emergencyButtonVisibleValue;

    public int getEmergencyButtonVisible() {
        return emergencyButtonVisibleValue;
    }

    public void setEmergencyButtonVisible(int value) {
        this.emergencyButtonVisibleValue = value;
    }

    private int fireButtonVisibleValue;

    public int getFireButtonVisible() {
        return fireButtonVisibleValue;
    }

    public void setFireButtonVisible(int value) {
        this.fireButtonVisibleValue = value;
    }

    private int onMyWayButtonVisibleValue;

    public int getOnMyWayButtonVisible() {
        return onMyWayButtonVisibleValue;
    }

    public void setOnMyWayButtonVisible(int value) {
        this.onMyWayButtonVisibleValue = value;
    }

    private int iAmHereButtonVisibleValue;

    public int getIAmHereButtonVisible() {
        return iAmHereButtonVisibleValue;
    }

    public void setIAmHereButtonVisible(int value) {
        this.iAmHereButtonVisibleValue = value;
    }

    private boolean alertsEnabledValue;

    public boolean getAlertsEnabled() {
        return alertsEnabledValue;
    }

    public void setAlertsEnabled(boolean value) {
        this.alertsEnabledValue = value;
    }

    private boolean notificationsEnabledValue;

    public boolean getNotificationsEnabled() {
        return notificationsEnabledValue;
    }

    public void setNotificationsEnabled(boolean value) {
        this.notificationsEnabledValue = value;
    }

    private boolean geofencesEnabledValue;

    public boolean getGeofencesEnabled() {
        return geofencesEnabledValue;
    }

    public void setGeofencesEnabled(boolean value) {
        this.geofencesEnabledValue = value;
    }

    private boolean chatEnabledValue;

    public boolean getChatEnabled() {
        return chatEnabledValue;
    }

    public void setChatEnabled(boolean value) {
        this.chatEnabledValue = value;
    }

    private boolean photoEnabledValue;

    public boolean getPhotoEnabled() {
        return photoEnabledValue;
    }

    public void setPhotoEnabled(boolean value) {
        this.photoEnabledValue = value;
    }

    private boolean videoEnabledValue;

    public boolean getVideoEnabled() {
        return videoEnabledValue;
    }

    public void setVideoEnabled(boolean value) {
        this.videoEnabledValue = value;
    }

    private boolean audioEnabledValue;

    public boolean getAudioEnabled() {
        return audioEnabledValue;
    }

    public void setAudioEnabled(boolean value) {
        this.audioEnabledValue = value;
    }

    private boolean downloadExtrasValue;

    public boolean getDownloadExtras() {
        return downloadExtrasValue;
    }

    public void setDownloadExtras(boolean value) {
        this.downloadExtrasValue = value;
    }

    private boolean batteryAlertEnabledValue;

    /** The login config's battery-low control (battcontrol). */
    public boolean getBatteryAlertEnabled() {
        // Reads the config through isBattcontrol.
        return isBattcontrol();
    }

    public void setBatteryAlertEnabled(boolean value) {
        this.batteryAlertEnabledValue = value;
    }

    private int extrasOptionValue;

    public int getExtrasOption() {
        return extrasOptionValue;
    }

    public void setExtrasOption(int value) {
        this.extrasOptionValue = value;
    }

    private int trackingIntervalValue;

    public int getTrackingInterval() {
        // Returns the configured tracking time through getTrackingTime.
        return getTrackingTime();
    }

    public void setTrackingInterval(int value) {
        this.trackingIntervalValue = value;
    }

    private int trackingModeValue;

    /** The server's tracking trigger (2: the time-and-distance tracker); the member's own wins when set. */
    public int getTrackingMode() {
        // A SmartPanic trigger of 0 counts as unset, so the top-level trigger is used then; same
        // rule as getTrackingDistance.
        Config appCfg = sessionState.getSmartPanic().getConfig() != null
                && sessionState.getSmartPanic().getConfig().getTrackingTrigger() != 0
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
        return appCfg.getTrackingTrigger();
    }

    public void setTrackingMode(int value) {
        this.trackingModeValue = value;
    }

    private int trackingAccuracyValue;

    public int getTrackingAccuracy() {
        return trackingAccuracyValue;
    }

    public void setTrackingAccuracy(int value) {
        this.trackingAccuracyValue = value;
    }

    private int trackingUploadIntervalValue;

    public int getTrackingUploadInterval() {
        return trackingUploadIntervalValue;
    }

    public void setTrackingUploadInterval(int value) {
        this.trackingUploadIntervalValue = value;
    }

    private String trackingNotificationValue;

    public String getTrackingNotification() {
        return trackingNotificationValue;
    }

    public void setTrackingNotification(String value) {
        this.trackingNotificationValue = value;
    }

    private String menuColorValue;

    public String getMenuColor() {
        return menuColorValue;
    }

    public void setMenuColor(String value) {
        this.menuColorValue = value;
    }

    private String buttonTextColorValue;

    public String getButtonTextColor() {
        return buttonTextColorValue;
    }

    public void setButtonTextColor(String value) {
        this.buttonTextColorValue = value;
    }

    private String labelColorValue;

    public String getLabelColor() {
        return labelColorValue;
    }

    public void setLabelColor(String value) {
        this.labelColorValue = value;
    }

    private String iconColorValue;

    public String getIconColor() {
        return iconColorValue;
    }

    public void setIconColor(String value) {
        this.iconColorValue = value;
    }

    private String backgroundColorValue;

    public String getBackgroundColor() {
        return backgroundColorValue;
    }

    public void setBackgroundColor(String value) {
        this.backgroundColorValue = value;
    }

    private String headerColorValue;

    public String getHeaderColor() {
        return headerColorValue;
    }

    public void setHeaderColor(String value) {
        this.headerColorValue = value;
    }

    private String footerTextValue;

    public String getFooterText() {
        return footerTextValue;
    }

    public void setFooterText(String value) {
        this.footerTextValue = value;
    }

    private String labelTextValue;

    public String getLabelText() {
        return labelTextValue;
    }

    public void setLabelText(String value) {
        this.labelTextValue = value;
    }

    /**
     * Starts as "" rather than null, unlike the other string fields here.
     */
    private String baseUrlValue = "";

    public String getBaseUrl() {
        return baseUrlValue;
    }

    public void setBaseUrl(String value) {
        this.baseUrlValue = value;
    }

    private String btnAssistanceValue;

    public String getBtnAssistance() {
        return btnAssistanceValue;
    }

    public void setBtnAssistance(String value) {
        this.btnAssistanceValue = value;
    }

    private String autoSendFlagValue;

    public String getAutoSendFlag() {
        return autoSendFlagValue;
    }

    public void setAutoSendFlag(String value) {
        this.autoSendFlagValue = value;
    }

    private String primaryKeyValue;

    public String getPrimaryKey() {
        return primaryKeyValue;
    }

    public void setPrimaryKey(String value) {
        this.primaryKeyValue = value;
    }

    private settings.AlarmSettings alarmSettingsValue;

    public settings.AlarmSettings getAlarmSettings() {
        // A fresh default AlarmSettings is returned while nothing is set, so the result is never
        // null.
        return alarmSettingsValue != null ? alarmSettingsValue : new settings.AlarmSettings();
    }

    public void setAlarmSettings(settings.AlarmSettings value) {
        this.alarmSettingsValue = value;
    }

    private appearance.IconTabsConfig iconTabsValue;

    public appearance.IconTabsConfig getIconTabs() {
        // Same rule as getAlarmSettings: a fresh default while unset.
        return iconTabsValue != null ? iconTabsValue : new appearance.IconTabsConfig();
    }

    public void setIconTabs(appearance.IconTabsConfig value) {
        this.iconTabsValue = value;
    }

    public void setGrupoId(String value) {
        SmartPanic smartPanic = sessionState.getSmartPanic();
        // Does nothing when the state has no SmartPanic; the id is passed on as text.
        if (smartPanic != null) smartPanic.setGroupId(value);
    }

    /** The connection setup was finished once (DealerProvider "configFinished"). */
    public boolean isInitialSetupDone() {
        // Delegates to DealerProvider; this class stores no copy of the flag.
        return dealer.DealerProvider.isConfigFinished();
    }

    // ---- Home alarm buttons, as the home screen, alarm dialogs, widget and alerts name them
    // ---- names, levels, event codes, colours and contacts of the five alarms.

    /** Assistance button name (BTNASSIST), SmartPanic config first, as getBtnFire does for fire. */
    public String getAssistanceLabel() {
        // Same rule as getBtnFire: a non-empty SmartPanic assistance name, else the top-level one
        // (possibly empty), else "".
        Config appCfg = sessionState.getSmartPanic().getConfig();
        if (appCfg == null || appCfg.getBtnAssist() == null || appCfg.getBtnAssist().equals("")) {
            if (sessionState.getConfig().getBtnAssist() == null) {
                return "";
            }
            appCfg = sessionState.getConfig();
        }
        return appCfg.getBtnAssist();
    }

    /**
     * The label, name and text aliases below all end in one of the four name getters or in
     * getAssistanceLabel, so changing those changes every alias.
     */
    public String getFireLabel() { return getBtnFire(); }
    /**
     * The panic label resolves through getBtnHomePanicoNombre.
     */
    public String getPanicLabel() { return getBtnHomePanicoNombre(); }
    public String getOnTheGoLabel() { return getBtnHomeEnCaminoNombre(); }
    public String getHereIAmLabel() { return getBtnHomeEstoyAquiNombre(); }
    /**
     * Chains through getPanicLabel to getBtnHomePanicoNombre.
     */
    public String getPanicName() { return getPanicLabel(); }
    public String getFireName() { return getFireLabel(); }
    public String getAssistanceName() { return getAssistanceLabel(); }
    /**
     * Chains through getPanicLabel to getBtnHomePanicoNombre.
     */
    public String getSosText() { return getPanicLabel(); }
    public String getFireText() { return getFireLabel(); }
    public String getAssistanceText() { return getAssistanceLabel(); }
    public String getFireAlarmText() { return getFireLabel(); }
    public String getAssistanceAlarmText() { return getAssistanceLabel(); }

    /**
     * Levels are the parsed home button values, with the default of 1 those getters pass.
     */
    public int getPanicLevel() { return getBtnHomePanico(); }
    public int getFireLevel() { return getBtnHomeFuego(); }
    public int getAssistanceLevel() { return getBtnHomeAsistencia(); }
    public int getOnTheGoLevel() { return getBtnHomeEnCamino(); }
    public int getHereIAmLevel() { return getBtnEstoyAqui(); }

    /**
     * The default event code is the SOS code, the same field getSosCode returns.
     */
    public String getDefaultEventCode() { return getCidEsos(); }
    public String getFireEventCode() { return getCidEfire(); }
    public String getAssistanceEventCode() { return getCidEassist(); }
    public String getSosCode() { return getCidEsos(); }
    public String getFireCode() { return getCidEfire(); }
    public String getAssistanceCode() { return getCidEassist(); }
    /**
     * On-my-way maps to the delayed SOS codes: getCidEsosDemorado here and getCidRsosDemorado for
     * its cancel.
     */
    public String getOnMyWayCode() { return getCidEsosDemorado(); }
    public String getSosCancelCode() { return getCidRsos(); }
    public String getFireCancelCode() { return getCidRfire(); }
    public String getAssistanceCancelCode() { return getCidRassist(); }
    public String getOnMyWayCancelCode() { return getCidRsosDemorado(); }

    /**
     * Each colour alias resolves through the matching colour getter, so the same SmartPanic,
     * top-level and resource order applies.
     */
    public int getSosColor() { return getAlarmPanicColor(); }
    public int getFireColor() { return getFuegoColor(); }
    public int getAssistanceColor() { return getAsistenciaColor(); }
    public int getOnMyWayColor() { return getEnCaminoColor(); }
    public int getImHereColor() { return getEstoyAquiColor(); }

    /** Contacts told by SMS of an SOS (and on-my-way) alarm. */
    public java.util.List<com.renvatro.android.smartpanicsNG.domain.Contact> getSosContacts() {
        // Builds a new list on each call from the app config's contacts, keeping their order and
        // only those whose SOS flag is exactly 1; other values such as 2 are left out.
        java.util.List<com.renvatro.android.smartpanicsNG.domain.Contact> list = new ArrayList<>();
        for (com.renvatro.android.smartpanicsNG.domain.Contact c : RenvaTroApplication.getConfig().getContacts()) {
            if (c.getSosAlarm() == 1) list.add(c);
        }
        return list;
    }

    public java.util.List<com.renvatro.android.smartpanicsNG.domain.Contact> getFireContacts() {
        // Same filtering as getSosContacts, on the fire flag.
        java.util.List<com.renvatro.android.smartpanicsNG.domain.Contact> list = new ArrayList<>();
        for (com.renvatro.android.smartpanicsNG.domain.Contact c : RenvaTroApplication.getConfig().getContacts()) {
            if (c.getFireAlarm() == 1) list.add(c);
        }
        return list;
    }

    public java.util.List<com.renvatro.android.smartpanicsNG.domain.Contact> getAssistanceContacts() {
        java.util.List<com.renvatro.android.smartpanicsNG.domain.Contact> list = new ArrayList<>();
        for (com.renvatro.android.smartpanicsNG.domain.Contact c : RenvaTroApplication.getConfig().getContacts()) {
            // The assistance list uses the emergency flag of each contact.
            if (c.getEmergencyAlarm() == 1) list.add(c);
        }
        return list;
    }

    // Home-screen widget buttons (WidgetProvider): mode is the alarm's level (0 hidden, 1 active,
    // 2 inactive), colour and text those of the alarm; the "SOS timer" button is on-my-way.
    public int getSosButtonMode() { return getPanicLevel(); }
    /**
     * Widget modes forward to the alarm levels; the SOS timer button takes the on-my-way level.
     */
    public int getFireButtonMode() { return getFireLevel(); }
    public int getAssistanceButtonMode() { return getAssistanceLevel(); }
    public int getSosTimerButtonMode() { return getOnTheGoLevel(); }
    public int getIAmHereButtonMode() { return getHereIAmLevel(); }
    public int getSosButtonColor() { return getSosColor(); }
    public int getFireButtonColor() { return getFireColor(); }
    public int getAssistanceButtonColor() { return getAssistanceColor(); }
    public int getSosTimerButtonColor() { return getOnMyWayColor(); }
    public int getIAmHereButtonColor() { return getImHereColor(); }
    public String getSosButtonText() { return getPanicLabel(); }

    /** Height in px of the home alarm area, measured once and kept (0 = not measured yet). */
    public int getLayoutHeight() {
        // Read from the "HOME_LAYOUT" preferences file, with 0 when no height has been stored.
        return RenvaTroApplication.getInstance().getSharedPreferences("HOME_LAYOUT", android.content.Context.MODE_PRIVATE).getInt("alarmLayoutHeight", 0);
    }

    public void setLayoutHeight(int height) {
        // apply() writes in the background, but the in-memory preferences see the new value right
        // away, so getLayoutHeight returns it immediately.
        RenvaTroApplication.getInstance().getSharedPreferences("HOME_LAYOUT", android.content.Context.MODE_PRIVATE).edit().putInt("alarmLayoutHeight", height).apply();
    }

    /** Keeps the login response as the state all getters read (applyLoginResponse). */
    public void setLoginResponse(LoginResponse response) {
        // Both fields point at the same object, with no null check and without persisting it,
        // unlike setSessionData.
        this.sessionData = response;
        this.sessionState = response;
    }

    // Home-button colours restored from SessionManager at start; written into the session config
    // the colour getters read (nothing to write before the first login).
    public void setAlarmPanicColor(int value) {
        // The null check matters only if sessionState has been set to null, since the constructor
        // gives it a value; the colour is stored as "#RRGGBB" in the top-level config.
        if (sessionState != null) setBtnHomePanicoColor(value);
    }

    public void setFuegoColor(int value) {
        if (sessionState != null) setBtnHomeFuegoColor(value);
    }

    public void setAsistenciaColor(int value) {
        if (sessionState != null) setBtnHomeAsistenciaColor(value);
    }

    public void setEnCaminoColor(int value) {
        if (sessionState != null) setBtnHomeEnCaminoColor(value);
    }

    public void setEstoyAquiColor(int value) {
        if (sessionState != null) setBtnHomeEstoyAquiColor(value);
    }

    /** The contact name and phone of the logged-in button (saved with the server config). */
    public String getProviderName() {
        // The same SmartPanic name that getName returns.
        return sessionState.getSmartPanic().getName();
    }

    public String getProviderPhone() {
        return sessionState.getSmartPanic().getPhone();
    }

    public long getAwccUserId() {
        return sessionState.getSmartPanic().getUserId();
    }

    /**
     * Returns the token as stored, possibly null; getUserToken maps null to "".
     */
    public String getAwccUserToken() {
        return sessionState.getSmartPanic().getUserToken();
    }

    /** Brand colours: the header colour (primary) and the menu colour (secondary); black if unset or invalid. */
    public int getPrimaryColor() {
        // An unset or empty header colour becomes "#000000"; unreadable text reaches the black
        // resource through colorFromHex.
        String c = getHeaderColor();
        return colorFromHex(c != null && !c.isEmpty() ? c : "#000000");
    }

    /**
     * Same rule as getPrimaryColor, using the menu colour.
     */
    public int getSecondaryColor() {
        String c = getMenuColor();
        return colorFromHex(c != null && !c.isEmpty() ? c : "#000000");
    }

    /** The dealer whose button and tab icons are downloaded (folder /<customerId>/BUTTONS, /ICONTABS). */
    public String getCustomerId() {
        // The dealer id from DealerProvider, the same value getDealer returns.
        return dealer.DealerProvider.getDealer();
    }

    // Session token under the names the screens use (SessionManager keeps the login token).
    public String getToken() { return SessionManager.getSessionToken(); }
    /**
     * Every token alias here returns the same SessionManager token.
     */
    public String getSessionToken() { return SessionManager.getSessionToken(); }
    public String getSessionId() { return SessionManager.getSessionToken(); }
    public String getSessionKey() { return SessionManager.getSessionToken(); }
    public String getOauthToken() { return SessionManager.getSessionToken(); }
    public String getAuthToken() { return SessionManager.getSessionToken(); }
    /**
     * The username as SessionManager keeps it.
     */
    public String getUser() { return SessionManager.getUsername(); }

    /**
     * Same rule as getAgreement.
     */
    public String getAgreementText() { return getAgreement(); }

    // Alarm descriptions = the labels of the fire / assistance buttons.
    public String getFireAlarmDescription() { return getFireAlarmText(); }
    /**
     * Descriptions reuse the button labels, resolving down to getBtnFire or getAssistanceLabel.
     */
    public String getFireDescription() { return getFireAlarmText(); }
    public String getAssistanceAlarmDescription() { return getAssistanceAlarmText(); }
    public String getAssistanceDescription() { return getAssistanceAlarmText(); }

    // Reader e-mail and the number alarms call.
    public String getIpReaderEmail() { return getEmail(); }
    /**
     * The reader e-mail is the top-level config e-mail.
     */
    public String getReaderEmail() { return getEmail(); }
    /**
     * Resolves through getCallPhone to the top-level Telcra value.
     */
    public String getAlarmCallNumber() { return getCallPhone(); }

    // On-my-way alarm codes: the delayed-SOS codes of the reader.
    public String getOnMyWayTimerStartCode() { return getSosDelayedTimerStartCode(); }
    /**
     * Each pair of on-my-way names forwards to the same delayed-SOS code.
     */
    public String getOnMyWayStartTimer() { return getSosDelayedTimerStartCode(); }
    public String getOnMyWayTimerCancelCode() { return getSosDelayedTimerCancelCode(); }
    public String getOnMyWayCancelTimer() { return getSosDelayedTimerCancelCode(); }
    public String getOnMyWayFireNowCode() { return getSosDelayedNowCode(); }
    public String getOnMyWayFireNow() { return getSosDelayedNowCode(); }
    public String getOnMyWaySetMinCode() { return getSosDelayedMinCode(); }
    public String getOnMyWaySetMin() { return getSosDelayedMinCode(); }

    // Device settings kept by AppConfig.
    public String getBiometricEnabled() { return RenvaTroApplication.getConfig().getBiometricEnabled(); }
    /**
     * Read from the app config, not from the login state.
     */
    public String getImei() { return RenvaTroApplication.getConfig().getImei(); }

    // Which start-up downloads of the home screen have finished.
    private boolean modulesLoaded;
    /**
     * Plain flags set by the screens once each download finishes; false in every new instance.
     */
    private boolean mailsLoaded;
    private boolean geofencesLoaded;

    public void setModulesLoaded(boolean loaded) { this.modulesLoaded = loaded; }
    public boolean isModulesLoaded() { return modulesLoaded; }
    public void setMailsLoaded(boolean loaded) { this.mailsLoaded = loaded; }
    public boolean isMailsLoaded() { return mailsLoaded; }
    public void setGeofencesLoaded(boolean loaded) { this.geofencesLoaded = loaded; }
    public boolean isGeofencesLoaded() { return geofencesLoaded; }

    // Home tab modes (0 = tab hidden): the main functions of the login config.
    public int getAlarmsTabMode() { return getBtnMisAlarmas(); }
    /**
     * Tab modes are the parsed function flags with a default of 0, so a missing value hides the
     * tab.
     */
    public int getAccountsTabMode() { return getFuncMisCuentas(); }
    public int getCamerasTabMode() { return getFuncMisCamaras(); }
    public int getEnvironmentTabMode() { return getFuncMiEntorno(); }
    public int getGroupsTabMode() { return getFuncMiGrupo(); }
    public int getVehiclesTabMode() { return getFuncMisMoviles(); }
    /**
     * Never null, because getIconTabs returns a default while unset.
     */
    public appearance.IconTabsConfig getTabIconUrls() { return getIconTabs(); }

    /**
     * The reader id is the space-stripped reader IP.
     */
    public String getReaderId() { return getReaderIP(); }
    /**
     * Resolves through getPanicName to getBtnHomePanicoNombre.
     */
    public String getButtonName() { return getPanicName(); }
    public String getDealer() { return dealer.DealerProvider.getDealer(); }

    /** The login config the home menu is built from (the SmartPanic's own config when it has one). */
    public Config getProfile() {
        // Same choice as currentConfig: the SmartPanic config whenever present, otherwise the
        // top-level one.
        return sessionState.getSmartPanic().getConfig() != null
                ? sessionState.getSmartPanic().getConfig()
                : sessionState.getConfig();
    }

    // Bluetooth-button actions: primary = panic, secondary = fire, tertiary = assistance (alarm code).
    public String getPrimaryAccountCode() { return getSosAlarmCode(); }
    /**
     * Bluetooth secondary and tertiary actions forward to the fire and assistance alarm codes of
     * the top-level config.
     */
    public String getSecondaryAccountCode() { return getFireAlarmCode(); }
    public String getTertiaryAccountCode() { return getAssistanceAlarmCode(); }

    // Home-button states of the login config (0 = hidden).
    public int getPanicState() { return getBtnHomePanico(); }
    /**
     * States are the parsed home button values with a default of 1.
     */
    public int getFireState() { return getBtnHomeFuego(); }
    public int getAssistanceState() { return getBtnHomeAsistencia(); }

    /**
     * May be null before buildAlertItems or setAlertItems runs.
     */
    public ArrayList<HostInfo> getAlerts() { return getAlertItems(); }
    public String getCurrentLicense() { return getLicenseVersion(); }
    public String getUtilitiesName() { return getUtilitiesLabel(); }
    /**
     * Calls getUtilitiesLabel twice, which resolves the three tiers each time.
     */
    public boolean hasUtilitiesName() { return getUtilitiesLabel() != null && !getUtilitiesLabel().isEmpty(); }
    /**
     * Read from TrackingPreferences, not from the login state.
     */
    public int getTrackingState() { return tracking.TrackingPreferences.getTrackingState(); }
    public String getReaderAddress() { return getReaderIP(); }
    public String getPhone() { return getProviderPhone(); }

    // On-my-way alarm look (dialogs).
    public String getOnMyWayTitle() { return getOnTheGoLabel(); }
    /**
     * The title and colour of the on-my-way dialog come from the on-my-way button name and colour.
     */
    public String getTitle() { return getOnTheGoLabel(); }
    public int getColor() { return getOnMyWayColor(); }
}
