/*
 * Holds server connection settings as plain fields and normalizes only the base URL when it is
 * read.
 *
 * The server the app talks to (host with protocol, e.g. "http://10.0.0.5", and port) and the
 * contact that logs in (name, phone) live in settings.ConnectionPrefs, where the connection
 * screens save what the user entered; the getters below read them, so every client uses the
 * address the user entered. Callers name the same values in several ways (getIp, getHost,
 * getAddress, getServerUrl... for the host; getPort, getHttpPort, getServerPort... for the port).
 */
package com.renvatro.android.smartpanicsNG.application;

import app.config.LoginResponse;
import session.SessionManager;
import settings.ConnectionPrefs;

public class ServerConfig {
    private String baseUrl;
    private String sessionToken;
    private String deviceId;
    private String apiKey;

    public String getBaseUrl() {
        String baseUrl = getHost(); // the server the user connected to
        if(baseUrl == null || baseUrl.equals(""))
            return null;
        else if(baseUrl.contains("http"))
            return baseUrl;
        else
            return "http://" + baseUrl;
    }


    public String getSessionToken() {
        return sessionToken;
    }

    public String getDeviceId() {
        return deviceId;
    }


    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    // --- server host (with protocol); null while none is configured ---

    private static String orNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    public String getHost() {
        return orNull(ConnectionPrefs.getConnectedServer());
    }

    public void setHost(String host) {
        ConnectionPrefs.saveHost(host);
    }

    public void setIp(String ip) {
        ConnectionPrefs.saveHost(ip == null ? "" : ip);
    }

    public String getIp() { return getHost(); }
    public String getServer() { return getHost(); }
    public String getServerHost() { return getHost(); }
    public String getServerIp() { return getHost(); }
    public String getLoginIp() { return getHost(); }
    public String getAddress() { return getHost(); }
    public String getServerAddress() { return getHost(); }
    public String getAlias() { return getHost(); }
    public String getHostUrl() { return getHost(); }
    public String getServerUrl() { return getHost(); }

    /** "https" when the host was entered with https, else "http". */
    public String getProtocol() {
        String host = getHost();
        return host != null && host.startsWith("https") ? "https" : "http";
    }

    // --- port ---

    public String getPort() {
        return orNull(ConnectionPrefs.getConnectedPort());
    }

    public void setPort(String port) {
        ConnectionPrefs.savePort(port == null ? "" : port);
    }

    public String getHttpPort() { return getPort(); }
    public String getServerPort() { return getPort(); }
    public String getLoginPort() { return getPort(); }

    // --- contact that logs in ---

    public String getName() { return orNull(ConnectionPrefs.getName()); }
    public void setName(String name) { ConnectionPrefs.saveName(name == null ? "" : name); }
    public String getPhone() { return orNull(ConnectionPrefs.getPhone()); }
    public void setPhone(String phone) { ConnectionPrefs.savePhone(phone == null ? "" : phone); }
    public String getUser() { return getName(); }
    public String getUserName() { return getName(); }
    public String getContactName() { return getName(); }
    public String getAccount() { return getName(); }
    public String getPassword() { return getPhone(); }
    public String getPhoneNumber() { return getPhone(); }
    public String getContactPhone() { return getPhone(); }
    public String getUserPhone() { return getPhone(); }

    public boolean hasContact() {
        return getName() != null && getPhone() != null;
    }

    /** The stored login of this server, null before the first successful login. */
    public LoginResponse getSession() {
        return SessionManager.getLoginResponse();
    }
}
