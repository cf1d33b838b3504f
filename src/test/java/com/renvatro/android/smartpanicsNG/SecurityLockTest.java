package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.hardware.biometrics.BiometricManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

/**
 * Security: a member turns on the lock at app start in Settings → Security; the next
 * start of the app asks for the fingerprint or the device PIN before home, a wrong one is refused
 * and the right one lets the member in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SecurityLockTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("security-lock", null));

    @Test
    public void lockAtStartAsksForFingerprintOrPinAndRefusesAWrongOne() {
        Application app = RuntimeEnvironment.getApplication();
        // The device has a screen lock (PIN) and an enrolled fingerprint: Robolectric's keyguard
        // and biometric shadows stand in for the lock screen and the sensor.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);

        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewSeguridad)).performClick();
        SwitchCompat biometric = Drive.await("security screen", () -> home.<SwitchCompat>findViewById(R.id.scBiometria));
        biometric.performClick();
        SwitchCompat atStart = home.findViewById(R.id.checkApplicationStarts);
        assertTrue(atStart.isEnabled());
        atStart.performClick();
        home.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();

        // A new start of the app (the permissions the splash asks for were granted at the first
        // start): the splash logs in again and then asks for the lock.
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Drive.await("lock prompt", () -> {
            showAnimations(splash.getWindow().getDecorView());
            return ShadowBiometricPrompt.getCurrentPrompt();
        });
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A wrong fingerprint/PIN is refused: the prompt stays and home does not open.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The right one opens home.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Intent next = Drive.await("home after unlock", () -> shadowOf(splash).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /** As AppStartTest: a display starts the splash's animated drawable, Robolectric's window does not. */
    private static void showAnimations(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable && !drawable.isVisible()) {
                drawable.setVisible(true, true);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
