/*
 * Holds one process-wide preference store named BTBUTTON. getInstance(Context) must run once
 * before requireInstance(), which otherwise throws. The application context is stored, so the
 * singleton keeps no reference to the caller's activity.
 */
package config.bluetooth;

import android.content.Context;

import app.prefs.PrefsStore;

public class BluetoothPreferences extends PrefsStore {

    private static BluetoothPreferences instance;

    private BluetoothPreferences(Context context, String name) {
        super(context, name);
    }

    public static PrefsStore requireInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Should use getInstance(Context) at least once before using this method.");
        }
        return instance;
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and return the first instance.
            instance = new BluetoothPreferences(context.getApplicationContext(), "BTBUTTON");
        }
        return instance;
    }
}
