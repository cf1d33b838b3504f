package alarm;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Remembers the alarm type last raised (kept in the "ALARM_LOG" preferences), so a restart of the
 * app while the alarm service runs can reopen the map of that alarm.
 */
public final class AlarmLogger {

    private static final String PREFS = "ALARM_LOG";
    private static final String KEY_CURRENT = "current_alarm";

    private AlarmLogger() {
    }

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void log(String alarm) {
        prefs().edit().putString(KEY_CURRENT, alarm).apply();
    }

    public static String getCurrentAlarm() {
        return prefs().getString(KEY_CURRENT, "");
    }
}
