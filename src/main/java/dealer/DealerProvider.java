package dealer;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Static facade over the "DEALER" SharedPreferences: the dealer the user connected through and
 * the state of the first-run flow (terms, licence, language, configuration, first home launch).
 */
public final class DealerProvider {

    private static final String NAME = "DEALER";
    private static Context context;

    private DealerProvider() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        Context c = context != null ? context : RenvaTroApplication.getInstance();
        return c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences config() {
        return (context != null ? context : RenvaTroApplication.getInstance()).getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
    }

    private static boolean bool(String key) {
        return prefs().getBoolean(key, false);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }

    // dealer
    public static String getDealer() { return prefs().getString("dealer", ""); }
    public static void setDealer(String dealer) { prefs().edit().putString("dealer", dealer).apply(); }
    public static boolean hasDealer() { return !getDealer().isEmpty(); }
    public static boolean isDealerMode() { return hasDealer(); }

    // terms / licence: pending while the CONFIG preference TERMS is true, as the connection screens write it
    public static boolean isTermsPending() { return config().getBoolean("TERMS", false); }
    public static void setTermsPending(boolean pending) { config().edit().putBoolean("TERMS", pending).apply(); }
    public static void setPendingTerms(boolean pending) { setTermsPending(pending); }
    /** The accept/decline buttons of the terms screen are offered while the terms are pending. */
    public static boolean isTermsEnabled() { return isTermsPending(); }
    public static void setTermsAccepted(boolean accepted) { put("termsAccepted", accepted); }
    public static void setAgreementSigned(boolean signed) { put("agreementSigned", signed); }
    public static void setAgreementText(String text) { prefs().edit().putString("agreementText", text).apply(); }
    public static String getAcceptedLicense() { return prefs().getString("acceptedLicense", ""); }
    public static void setAcceptedLicense(String license) { prefs().edit().putString("acceptedLicense", license).apply(); }

    // flow state
    public static boolean isLanguageConfigured() { return bool("languageConfigured"); }
    public static void setLanguageConfigured(boolean configured) { put("languageConfigured", configured); }
    public static void setConfigured(boolean configured) { put("configured", configured); }
    public static void setConfigFinished(boolean finished) { put("configFinished", finished); }
    public static boolean isConfigFinished() { return bool("configFinished"); }
    public static void setSkipSetup(boolean skip) { put("skipSetup", skip); }
    public static void setHomeLaunched(boolean launched) { put("homeLaunched", launched); }
    public static void setLaunched(boolean launched) { put("launched", launched); }
    public static void setSessionActive(boolean active) { put("sessionActive", active); }

    // geofences edited locally: the next sync stores the server list even when it looks equal
    public static void setGeofencesUpdated(boolean updated) { put("geofencesUpdated", updated); }
    public static boolean isForceRefresh() { return bool("geofencesUpdated"); }
}
