package oh;

import android.content.Context;
import android.content.SharedPreferences;

/** The dealer's primary and secondary colours from the login response, kept in prefs "COLORS". */
public final class ColorPrefs {

    private static final String PREFS = "COLORS";
    private static SharedPreferences prefs;

    private ColorPrefs() {
    }

    public static void init(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrimaryColor(int color) {
        prefs.edit().putInt("primaryColor", color).apply();
    }

    public static int getPrimaryColor() {
        return prefs.getInt("primaryColor", 0);
    }

    public static void setSecondaryColor(int color) {
        prefs.edit().putInt("secondaryColor", color).apply();
    }

    public static int getSecondaryColor() {
        return prefs.getInt("secondaryColor", 0);
    }
}
