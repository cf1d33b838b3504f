package settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Static facade over the "CONNECTION" SharedPreferences: what the user entered in the connection
 * screens (server ip and port as typed, contact name and phone) and the server the app connected
 * to (host with protocol, e.g. "http://10.0.0.5", and port). ServerConfig reads these, so the
 * address entered by the user is the one every client uses.
 */
public final class ConnectionPrefs {

    private static final String NAME = "CONNECTION";
    private static Context context;

    private ConnectionPrefs() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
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

    public static void clear() {
        prefs().edit().clear().apply();
    }

    // as typed in the first connection step
    public static String getIp() { return str("ip"); }
    public static void setIp(String ip) { put("ip", ip); }
    public static String getPort() { return str("port"); }
    public static void setPort(String port) { put("port", port); }
    public static boolean isLoginPending() { return prefs().getBoolean("loginPending", false); }
    public static void setLoginPending(boolean pending) { prefs().edit().putBoolean("loginPending", pending).apply(); }

    // the server connected to
    public static String getConnectedServer() { return str("host"); }
    public static String getConnectedPort() { return str("hostPort"); }
    public static void saveHost(String host) { put("host", host); }
    public static void savePort(String port) { put("hostPort", port); }

    // the contact that logs in (name and phone)
    public static String getName() { return str("name"); }
    public static String getPhone() { return str("phone"); }
    public static void saveName(String name) { put("name", name); }
    public static void savePhone(String phone) { put("phone", phone); }
    public static void setName(String name) { saveName(name); }
    public static void setPhone(String phone) { savePhone(phone); }

    /** The stored login credentials: the contact name as user and the phone as password. */
    public static String getAccounts() { return getName(); }
    public static String getUser() { return getName(); }
    public static String getPassword() { return getPhone(); }
}
