package security;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.security.ProviderInstaller;

/**
 * Start-up security step: brings the device's TLS provider up to date through Play services, so
 * the https connections to the server work on older devices.
 */
public final class SecurityHelper {

    private static final String TAG = "SecurityHelper";

    private SecurityHelper() {
    }

    public static void initialize(Activity activity) {
        ProviderInstaller.installIfNeededAsync(activity.getApplicationContext(),
                new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                        Log.d(TAG, "Security provider up to date");
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                        Log.w(TAG, "Security provider not updated: " + errorCode);
                    }
                });
    }
}
