package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * Prompts: home asks for the "display over other apps" permission, then for the
 * battery-optimisation exemption, each sending the member to the system screen, and stops asking
 * once both are granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HomePromptsTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("home-prompts", null));

    @Test
    public void overlayThenBatteryPromptUntilGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = Drive.login(server, "Carla Ruiz", "1155550003");
        HomeActivity home = controller.get();

        // Overlay prompt → "settings": the system's overlay screen; the member allows it and returns.
        Dialog overlay = Drive.await("overlay prompt", () -> shown(R.id.btnConfig));
        overlay.findViewById(R.id.btnConfig).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextAction(home));
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();

        // Battery prompt → accept: the system's exemption request; granted, home stops asking.
        Dialog battery = Drive.await("battery prompt", () -> shown(R.id.btnConfirmDialog));
        assertEquals(app.getString(R.string.permissions_battery), Drive.text(battery.getWindow().getDecorView(), R.id.label));
        battery.findViewById(R.id.btnConfirmDialog).performClick();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextAction(home));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue("no prompt left", shown(R.id.btnConfirmDialog) == null && shown(R.id.btnConfig) == null);
    }

    /** The showing dialog that has the view, or null. */
    private static Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static String nextAction(HomeActivity home) {
        Intent next = Drive.await("system screen", () -> shadowOf(home).getNextStartedActivity());
        return next.getAction();
    }
}
