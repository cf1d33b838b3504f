package group;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * The group settings the server sends with the heartbeat reply (whether this phone may configure a
 * group and how many members it may add), kept in the "CONFIGURE_GROUP" preferences that log off
 * clears.
 */
public final class GroupPreferences {

    private GroupPreferences() {
    }

    private static SharedPreferences prefs() {
        return RenvaTroApplication.getInstance().getSharedPreferences("CONFIGURE_GROUP", Context.MODE_PRIVATE);
    }

    public static void setGroupEnabled(int enabled) {
        prefs().edit().putInt("groupEnabled", enabled).apply();
    }

    public static void setGroupLimit(int limit) {
        prefs().edit().putInt("groupMax", limit).apply();
    }
}
