/*
 * Holds server connection settings as plain fields and normalizes only the base URL when it is
 * read.
 */
package com.renvatro.android.smartpanicsNG.application;

public class ServerConfig {
    private String baseUrl;
    private String sessionToken;
    private String deviceId;
    private String apiKey;

    public String getBaseUrl() {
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
}
