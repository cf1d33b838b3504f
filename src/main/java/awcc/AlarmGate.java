package awcc;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Feature flags of the monitoring-centre modules the server reports (ModuleFetcher): AWCC
 * (fixed accounts and their alarms), Video (cameras) and TrackGuard (mobile units). Each flag is
 * 1 when the module is available, else 0. Also keeps the protocol version and environment id the
 * connection state compares.
 */
public final class AlarmGate {

    private static final String NAME = "AWCC";
    private static Context context;

    private AlarmGate() {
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

    public static int getAwccEnabled() { return integer("awccEnabled"); }
    public static void setAwccEnabled(int value) { put("awccEnabled", value); }
    public static void setVideoEnabled(int value) { put("videoEnabled", value); }
    public static void setTrackGuardEnabled(int value) { put("trackGuardEnabled", value); }

    public static int getFixesFlag() { return getAwccEnabled(); }
    public static int getVideoFlag() { return integer("videoEnabled"); }
    public static int getMobilesFlag() { return integer("trackGuardEnabled"); }

    /** An alarm is running (the alarm engine, as the splash checks), so home shows its map. */
    public static boolean hasActiveAlarm() {
        return RenvaTroApplication.getInstance().isServiceRunning(
                com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService.class);
    }

    public static int getProtocolVersion() { return integer("protocolVersion"); }
    public static int getEnvironmentId() { return integer("environmentId"); }
}
