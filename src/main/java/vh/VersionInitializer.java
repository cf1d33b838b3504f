package vh;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/** Start-up: records the installed version name (prefs "VERSION"), keeping the one used before it. */
public final class VersionInitializer {

    private static SharedPreferences prefs;

    private VersionInitializer() {
    }

    public static void init(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences("VERSION", Context.MODE_PRIVATE);
        String current = "";
        try {
            current = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String saved = prefs.getString("current", "");
        if (!saved.equals(current)) {
            prefs.edit().putString("previous", saved).putString("current", current).apply();
        }
    }

    public static String getPreviousVersion() {
        return prefs == null ? "" : prefs.getString("previous", "");
    }
}
