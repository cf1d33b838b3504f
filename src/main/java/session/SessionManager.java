package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.config.LoginResponse;
import appearance.IconTabsConfig;
import settings.AlarmSettings;
import tracking.TrackingPreferences;

/**
 * Static facade over the "SESSION" SharedPreferences: the stored login response, the session
 * token, the tel id key and the reader settings the server sends after login (home buttons,
 * enabled features, colours, texts, base URL). Tracking values are kept by TrackingPreferences.
 */
public final class SessionManager {

    private static final String NAME = "SESSION";
    private static Context context;

    /** 1 when the user works in neighbourhood mode (modoVecinal). */
    public static int userMode = 0;
    /** 1 when the session is a secondary (shared) one. */
    public static int secondaryMode = 0;

    private SessionManager() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        userMode = prefs().getInt("modoVecinal", 0);
    }

    private static SharedPreferences prefs() {
        Context c = context != null ? context : RenvaTroApplication.getInstance();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String str(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    private static int integer(String key) {
        return prefs().getInt(key, 0);
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private static boolean bool(String key) {
        return prefs().getBoolean(key, false);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static <T> T fromJson(String key, Class<T> type) {
        String json = prefs().getString(key, null);
        if (json == null || json.isEmpty()) return null;
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private static void toJson(String key, Object value) {
        put(key, value == null ? "" : new Gson().toJson(value));
    }

    public static void clear() {
        prefs().edit().clear().apply();
        userMode = 0;
        secondaryMode = 0;
    }

    // --- login / session ---

    public static void saveSession(LoginResponse response) {
        setLoginResponse(response);
    }

    public static void setLoginResponse(LoginResponse response) {
        toJson("loginResponse", response);
    }

    public static LoginResponse getLoginResponse() {
        return fromJson("loginResponse", LoginResponse.class);
    }

    public static LoginResponse getSession() {
        return getLoginResponse();
    }

    /** The token of the stored login, "" when there is none. */
    public static String getSessionToken() {
        LoginResponse response = getLoginResponse();
        if (response == null) return "";
        String token = response.getSmartPanic() == null ? null : response.getSmartPanic().getUserToken();
        return token == null ? "" : token;
    }

    public static String getUsername() {
        LoginResponse response = getLoginResponse();
        if (response == null || response.getSmartPanic() == null) return "";
        return response.getSmartPanic().getName();
    }

    public static String getPhoneId() {
        LoginResponse response = getLoginResponse();
        if (response == null || response.getSmartPanic() == null) return "";
        return response.getSmartPanic().getPhoneKey();
    }

    public static int getUserType() {
        return userMode;
    }

    public static void setTelId(String telId) {
        put("telIdKey", telId);
    }

    public static String getTelIdKey() {
        return str("telIdKey");
    }

    public static void setSettingValue(String value) {
        put("settingValue", value);
    }

    public static void setModoVecinal(int modoVecinal) {
        put("modoVecinal", modoVecinal);
        userMode = modoVecinal;
    }

    public static void setBtnExtras(int value) {
        put("btnExtras", value);
    }

    public static void setBtnEncuestas(int value) {
        put("btnEncuestas", value);
    }

    // --- server URLs ---

    public static void setBaseUrl(String url) {
        put("baseUrl", url);
    }

    public static String getServerUrl() {
        return str("baseUrl");
    }

    public static String getImageBaseURL() {
        return str("baseUrl");
    }

    // --- home buttons ---

    public static int getSosButtonVisible() { return integer("sosButtonVisible"); }
    public static void setSosButtonVisible(int v) { put("sosButtonVisible", v); }
    public static int getEmergencyButtonVisible() { return integer("emergencyButtonVisible"); }
    public static void setEmergencyButtonVisible(int v) { put("emergencyButtonVisible", v); }
    public static int getFireButtonVisible() { return integer("fireButtonVisible"); }
    public static void setFireButtonVisible(int v) { put("fireButtonVisible", v); }
    public static int getOnMyWayButtonVisible() { return integer("onMyWayButtonVisible"); }
    public static void setOnMyWayButtonVisible(int v) { put("onMyWayButtonVisible", v); }
    public static int getIAmHereButtonVisible() { return integer("iAmHereButtonVisible"); }
    public static void setIAmHereButtonVisible(int v) { put("iAmHereButtonVisible", v); }

    // --- enabled features ---

    public static boolean getAlertsEnabled() { return bool("alertsEnabled"); }
    public static void setAlertsEnabled(boolean v) { put("alertsEnabled", v); }
    public static boolean getNotificationsEnabled() { return bool("notificationsEnabled"); }
    public static void setNotificationsEnabled(boolean v) { put("notificationsEnabled", v); }
    public static boolean getGeofencesEnabled() { return bool("geofencesEnabled"); }
    public static void setGeofencesEnabled(boolean v) { put("geofencesEnabled", v); }
    public static boolean getChatEnabled() { return bool("chatEnabled"); }
    public static void setChatEnabled(boolean v) { put("chatEnabled", v); }
    public static boolean getPhotoEnabled() { return bool("photoEnabled"); }
    public static void setPhotoEnabled(boolean v) { put("photoEnabled", v); }
    public static boolean getVideoEnabled() { return bool("videoEnabled"); }
    public static void setVideoEnabled(boolean v) { put("videoEnabled", v); }
    public static boolean getAudioEnabled() { return bool("audioEnabled"); }
    public static void setAudioEnabled(boolean v) { put("audioEnabled", v); }
    public static boolean getDownloadExtras() { return bool("downloadExtras"); }
    public static void setDownloadExtras(boolean v) { put("downloadExtras", v); }
    public static int getExtrasOption() { return integer("extrasOption"); }
    public static void setExtrasOption(int v) { put("extrasOption", v); }
    public static boolean getBatteryAlertEnabled() { return TrackingPreferences.isBatteryAlertEnabled(); }
    public static void setBatteryAlertEnabled(boolean v) { TrackingPreferences.setBatteryAlertEnabled(v); }

    // --- tracking (kept by TrackingPreferences) ---

    public static int getTrackingEnabled() { return TrackingPreferences.getTrackingEnabled(); }
    public static int getTrackingDistance() { return TrackingPreferences.getTrackingDistance(); }
    public static void setTrackingDistance(int v) { TrackingPreferences.setTrackingDistance(v); }
    public static int getTrackingTime() { return TrackingPreferences.getTrackingTime(); }
    public static int getSpeedMax() { return TrackingPreferences.getMaxSpeed(); }
    public static boolean getBatteryControl() { return TrackingPreferences.isLowBatteryAlertEnabled(); }
    public static boolean getHeartBeatControl() { return TrackingPreferences.isHeartBeatControl(); }
    public static int getTrackingInterval() { return TrackingPreferences.getTrackingInterval(); }
    public static void setTrackingInterval(int v) { TrackingPreferences.setTrackingInterval(v); }
    public static int getTrackingMode() { return TrackingPreferences.getTrackingMode(); }
    public static void setTrackingMode(int v) { TrackingPreferences.setTrackingMode(v); }
    public static int getTrackingAccuracy() { return TrackingPreferences.getTrackingAccuracy(); }
    public static void setTrackingAccuracy(int v) { TrackingPreferences.setTrackingAccuracy(v); }
    public static int getTrackingUploadInterval() { return integer("trackingUploadInterval"); }
    public static void setTrackingUploadInterval(int v) { put("trackingUploadInterval", v); }
    public static String getTrackingNotification() { return str("trackingNotification"); }

    // --- colours and texts ---

    public static String getMenuColor() { return str("menuColor"); }
    public static void setMenuColor(String v) { put("menuColor", v); }
    public static String getButtonTextColor() { return str("buttonTextColor"); }
    public static void setButtonTextColor(String v) { put("buttonTextColor", v); }
    public static String getLabelColor() { return str("labelColor"); }
    public static void setLabelColor(String v) { put("labelColor", v); }
    public static String getIconColor() { return str("iconColor"); }
    public static void setIconColor(String v) { put("iconColor", v); }
    public static String getBackgroundColor() { return str("backgroundColor"); }
    public static void setBackgroundColor(String v) { put("backgroundColor", v); }
    public static String getHeaderColor() { return str("headerColor"); }
    public static void setHeaderColor(String v) { put("headerColor", v); }
    public static String getFooterText() { return str("footerText"); }
    public static void setFooterText(String v) { put("footerText", v); }
    public static String getLabelText() { return str("labelText"); }
    public static void setLabelText(String v) { put("labelText", v); }
    public static void setChatLabel(String v) { put("chatLabel", v); }
    public static int getAlarmPanicColor() { return integer("alarmPanicColor"); }
    public static void setAlarmPanicColor(int v) { put("alarmPanicColor", v); }
    public static int getFuegoColor() { return integer("fuegoColor"); }
    public static void setFuegoColor(int v) { put("fuegoColor", v); }
    public static int getAsistenciaColor() { return integer("asistenciaColor"); }
    public static void setAsistenciaColor(int v) { put("asistenciaColor", v); }
    public static int getEnCaminoColor() { return integer("enCaminoColor"); }
    public static void setEnCaminoColor(int v) { put("enCaminoColor", v); }
    public static int getEstoyAquiColor() { return integer("estoyAquiColor"); }
    public static void setEstoyAquiColor(int v) { put("estoyAquiColor", v); }

    // --- downloaded appearance ---

    public static AlarmSettings getAlarmSettings() { return fromJson("alarmSettings", AlarmSettings.class); }
    public static void setAlarmSettings(AlarmSettings v) { toJson("alarmSettings", v); }
    public static IconTabsConfig getIconTabs() { return fromJson("iconTabs", IconTabsConfig.class); }
    public static void setIconTabs(IconTabsConfig v) { toJson("iconTabs", v); }
}
