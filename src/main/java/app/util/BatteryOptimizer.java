package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests of the system permissions the alarm services need to keep running:
 * exemption from battery optimization, drawing over other apps, posting notifications and the
 * Bluetooth/location permissions of button scanning.
 */
public final class BatteryOptimizer {

    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    private BatteryOptimizer() {
    }

    /** True when the app is exempt from battery optimization (always true before Android 6). */
    public static boolean isIgnoring(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean needsBatteryOptimization(Context context) {
        return !isIgnoring(context);
    }

    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /** PERMISSION_GRANTED or PERMISSION_DENIED for posting notifications (granted before Android 13). */
    public static int getNotificationPermissionState(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return PackageManager.PERMISSION_GRANTED;
        return ContextCompat.checkSelfPermission(context, POST_NOTIFICATIONS);
    }

    /** Asks for the notification permission through the launcher when given, else directly. */
    public static void requestNotificationPermission(Activity activity, ActivityResultLauncher<String> launcher) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        if (launcher != null) {
            launcher.launch(POST_NOTIFICATIONS);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{POST_NOTIFICATIONS}, 0);
        }
    }

    /**
     * True when the permissions of Bluetooth button scanning are granted (location, and on
     * Android 12+ Bluetooth scan/connect); otherwise requests the missing ones under requestCode
     * and returns false.
     */
    public static boolean hasPermission(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed.add("android.permission.BLUETOOTH_SCAN");
            needed.add("android.permission.BLUETOOTH_CONNECT");
        }
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** Same check as hasPermission, used before a button scan is started. */
    public static boolean checkBatteryPermission(Activity activity, int requestCode) {
        return hasPermission(activity, requestCode);
    }
}
