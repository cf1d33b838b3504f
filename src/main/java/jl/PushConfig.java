package jl;

import android.content.Context;
import android.content.SharedPreferences;

/** Push-message settings: the preferences the push token is kept in and the package notifications open. */
public final class PushConfig {

    private static final PushConfig INSTANCE = new PushConfig();

    private Context context;
    private SharedPreferences prefs;
    private String appPackage;

    private PushConfig() {
    }

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx, SharedPreferences preferences) {
        context = ctx.getApplicationContext();
        prefs = preferences;
    }

    public void setAppPackage(String packageName) {
        appPackage = packageName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }
}
