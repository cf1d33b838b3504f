package tracking;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Static facade over the "TRACKING" SharedPreferences: the tracking settings the server or the
 * user set. trackingEnabled is 0 (not available), 1 (disabled) or 2 (enabled); distance is in
 * metres, time in minutes, speed in km/h; trackingMode 2 selects the distance-based tracker.
 */
public final class TrackingPreferences {

    private static final String NAME = "TRACKING";
    private static Context context;

    private TrackingPreferences() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        Context c = context != null ? context : RenvaTroApplication.getInstance();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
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

    // state
    public static int getTrackingEnabled() { return integer("trackingEnabled"); }
    public static int getTrackingState() { return getTrackingEnabled(); }
    public static boolean isTrackingEnabled() { return getTrackingEnabled() == 2; }
    public static void setTrackingEnabled(int value) { put("trackingEnabled", value); }

    // mode
    public static int getTrackingMode() { return integer("trackingMode"); }
    public static int getMode() { return getTrackingMode(); }
    public static int getSendMode() { return getTrackingMode(); }
    public static int getTrackerType() { return getTrackingMode(); }
    public static void setTrackingMode(int value) { put("trackingMode", value); }

    // distance (metres)
    public static int getTrackingDistance() { return integer("trackingDistance"); }
    public static int getDistance() { return getTrackingDistance(); }
    public static int getDistanceMeters() { return getTrackingDistance(); }
    public static int getMinDistance() { return getTrackingDistance(); }
    public static int getDistanceThreshold() { return getTrackingDistance(); }
    public static void setTrackingDistance(int value) { put("trackingDistance", value); }

    // time (minutes)
    public static int getTrackingTime() { return integer("trackingTime"); }
    public static int getTrackingMinutes() { return getTrackingTime(); }
    public static int getIntervalMinutes() { return getTrackingTime(); }
    public static void setTrackingTime(int value) { put("trackingTime", value); }

    public static int getTrackingInterval() { return integer("trackingInterval"); }
    public static void setTrackingInterval(int value) { put("trackingInterval", value); }

    public static int getTrackingAccuracy() { return integer("trackingAccuracy"); }
    public static void setTrackingAccuracy(int value) { put("trackingAccuracy", value); }

    // speed (km/h); 0 = no speed alert
    public static int getMaxSpeed() { return integer("speedMax"); }
    public static int getSpeedLimit() { return getMaxSpeed(); }
    public static void setSpeedMax(int value) { put("speedMax", value); }
    public static void setTrackingSpeed(int value) { setSpeedMax(value); }

    // battery / heartbeat
    public static boolean isBatteryAlertEnabled() { return bool("batteryAlert"); }
    public static void setBatteryAlertEnabled(boolean value) { put("batteryAlert", value); }
    public static boolean isLowBatteryAlertEnabled() { return bool("batteryControl"); }
    public static void setBatteryControl(boolean value) { put("batteryControl", value); }
    public static void setTrackingBattery(boolean value) { setBatteryControl(value); }
    public static boolean isHeartBeatControl() { return bool("heartBeatControl"); }
    public static void setHeartBeatControl(boolean value) { put("heartBeatControl", value); }

    // hide mode: positions are still taken but not sent
    public static boolean isHideMode() { return bool("hideMode"); }
    public static void setHideMode(boolean value) { put("hideMode", value); }
    public static boolean isPaused() { return isHideMode(); }
    public static boolean isSendingPaused() { return isHideMode(); }
}
