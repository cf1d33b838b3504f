/*
 * Reads device facts for the rest of the app: battery level, display density, font scale and a
 * persistent device id. getImei keeps the id in the default shared preferences under imei, so once
 * a non-empty value is stored every later call returns it, and getDeviceId returns the same value.
 * The density helpers feed replaceDpiPlaceholder, which fills the {dpi} slot of the AppPaths image
 * patterns.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.eventlog.EventLogger;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * Reads the sticky battery broadcast by registering a null receiver, so nothing stays
     * registered. Level 45 on scale 100 gives 45.0, and a missing broadcast or extra gives 0.
     */
    public static float getBatteryPercent(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        int scale = -1;

        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        if (level == -1 || scale == -1) {
            return 0;
        }

        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Uses exact float comparisons: 0.75 and 1.0 give mdpi, 1.5 gives hdpi, 2.0 gives xhdpi, and
     * any other value, such as 1.3 or 3.0, falls through to xxhdpi.
     */
    public static String getDensityBucket(float density) {
        if (density == 0.75) {
            return "mdpi";
        }
        if (density == 1.0f) {
            return "mdpi";
        }
        if (density == 1.5) {
            return "hdpi";
        }
        if (density == 2.0f) {
            return "xhdpi";
        }
        return "xxhdpi";
    }

    public static float getFontScale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.fontScale;
    }

    private static void storeImei(SharedPreferences mPrefs, String imei) {
        SharedPreferences.Editor edit = mPrefs.edit();
        edit.putString("imei", imei);
        edit.apply();
    }

    /**
     * In debug mode a fixed value is returned and preferences are not touched. Otherwise a stored
     * non-empty id wins. If none is stored, API levels above 28 store and return a random UUID,
     * while older releases try the telephony device id, which needs the phone state permission.
     */
    public static String getImei(final Context context) {
        if (RenvaTroApplication.debugMode) {
            return "357715081358766";
        } else {
            SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String storedImei = mPrefs.getString("imei", null);
            if (storedImei != null && !storedImei.isEmpty()) {
                // Already stored, return.
                return storedImei;
            } else {
                String imei = UUID.randomUUID().toString();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    storeImei(mPrefs, imei);
                    new EventLogger().insertLog("Se agrega IMEI UUID");
                    return imei;
                } else {
                    // Without the permission, the application data is cleared, a broadcast is
                    // sent, a toast is posted to the main looper and an empty string is returned.
                    // Nothing is stored, so the next call tries again.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        RenvaTroApplication.getInstance().clearApplicationData();
                        context.sendBroadcast(new Intent("com.renvatro.Smartpanics.LDSeguridad3.NAK_BROADCAST"));
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        new EventLogger().insertLog("Sin permiso para leer IMEI");
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(
                                new Runnable() {
                                    public void run() {
                                        Toast.makeText(context, R.string.permission_denied_sim_android, Toast.LENGTH_LONG).show();
                                    }
                                }
                        );
                        return "";
                    } else {
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            String deviceId = telephonyManager.getDeviceId();
                            // A device id equal to the compared literal is replaced by the
                            // generated UUID before it is stored.
                            deviceId = deviceId.equals("000000000000000") ? imei : deviceId;
                            storeImei(mPrefs, deviceId);
                            imei = deviceId;
                        } catch (Exception ex) {
                            new EventLogger().insertLog("Error al obtener imei:" + ex.getMessage());
                            storeImei(mPrefs, imei);
                        }
                        return imei;
                    }
                }
            }
        }
    }

    public static boolean isSmallScreen(int test, int compared) {
        return isWithinTolerance(test, compared);
    }

    /** The id this phone is known by on the server: the same value as getImei. */
    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    /**
     * True when test lies within 20 percent of compared, bounds included: for compared 1000 the
     * range is 800 to 1200, so 1200 passes and 1201 fails.
     */
    public static boolean isWithinTolerance(int test, int compared) {
        double comparedDouble = (double) compared;
        double twentyPercent = 0.20 * comparedDouble;
        double upperBound = comparedDouble + twentyPercent;
        double lowerBound = comparedDouble - twentyPercent;
        return (test >= lowerBound && test <= upperBound);
    }

    /**
     * Replaces every {dpi} with the current density bucket. If the application or its resources
     * are unavailable, the NullPointerException is swallowed and the pattern comes back unchanged.
     */
    public static String replaceDpiPlaceholder(String pattern) {
        try {
            String density = getDensityBucket(RenvaTroApplication.getInstance().getResources().getDisplayMetrics().density);
            pattern = pattern.replace("{dpi}", density);
        } catch (NullPointerException nullPointerException) {
        }
        return pattern;
    }

    /**
     * Local time as 14 digits from year to second; the US locale keeps the digits ASCII.
     */
    public static String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String currentDateTime = sdf.format(new Date()).toString();
        return currentDateTime;
    }
}
