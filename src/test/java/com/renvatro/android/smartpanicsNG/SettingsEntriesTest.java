package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.BtButtonContainerFragment;
import com.renvatro.android.smartpanicsNG.features.connection.ServerFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.log.LogActivity;
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.tracking.TrackingConfigFragment;
import photo.PhotoDeviceFragment;
import settings.LanguageFragment;
import settings.TermsFragment;
import settings.VersionFragment;

/**
 * Settings: each entry of Settings opens its screen — language, license terms, version, server, my alarms, BT button, tracking, and the event log; log off
 * registers the device on the member (SmartPanicUpdIMEI).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SettingsEntriesTest {

    /** The dealer shows the server and my-alarms entries and uses Garnet BT buttons (type 3). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("settings-entries", seed -> {
        JsonObject config = seed.getAsJsonObject("config");
        config.addProperty("btnConfigConexion", 1);
        config.addProperty("btnConfigMisAlarmas", 1);
        config.addProperty("funcbtnBluetooth", "3");
        // Bruno's own tracking: the plain tracker (trigger 1) every 120 minutes.
        seed.getAsJsonObject("tables").getAsJsonArray("smartpanic").get(1).getAsJsonObject()
                .getAsJsonObject("Config").addProperty("trackingTrigger", 1);
    }));

    @Test
    public void eachSettingsEntryOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        // This phone is the one the server holds for Bruno.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imei", "358240051111110").commit();
        HomeActivity home = Drive.login(server, "Bruno Diaz", "1155550002").get();

        open(home, R.id.viewLenguaje, LanguageFragment.class);
        // (The seed's dealer has no terms text: the login would otherwise stop at the terms screen.)
        Fragment terms = open(home, R.id.viewTerms, TermsFragment.class);
        assertEquals(PhotoDeviceFragment.capitalize(app.getString(R.string.license_agreement)),
                Drive.text(terms.requireView(), R.id.tvTitle));
        Fragment version = open(home, R.id.viewVersion, VersionFragment.class);
        String versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertEquals(versionName + "-700", Drive.text(version.requireView(), R.id.tvVersion));
        // The connection test closed before the server answers: the answer is dropped.
        View serverScreen = open(home, R.id.viewConexion, ServerFragment.class).requireView();
        serverScreen.findViewById(R.id.buttonTest).performClick();
        serverScreen.findViewById(R.id.btnCerrar).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        open(home, R.id.viewAlarms, SettingsMyAlarmsFragment.class);
        open(home, R.id.viewPanicBtn, BtButtonContainerFragment.class);
        open(home, R.id.viewSeguimiento, TrackingConfigFragment.class);

        settings(home).findViewById(R.id.viewLog).performClick();
        Intent log = Drive.await("log screen", () -> shadowOf(home).getNextStartedActivity());
        assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());

        // Log off registers the device's IMEI on the member (found by its AWCC user 502); the
        // operator cleared it first, so the server's record shows the request arrived.
        Drive.http("PUT", server.url() + "/Rest/SmartPanic/2", "{\"Imei\":\"\"}");
        settings(home).findViewById(R.id.llLogOff).performClick();
        Drive.await("log-off question", ShadowDialog::getLatestDialog).findViewById(R.id.btnConfirmDialog).performClick();
        String imei = PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null);
        Drive.await("IMEI on the member", () -> {
            try {
                JsonObject member = JsonParser.parseString(Drive.http("GET", server.url() + "/Rest/SmartPanic/2", null)).getAsJsonObject();
                return imei.equals(member.get("Imei").getAsString()) ? imei : null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Home's settings button, then the entry; returns the screen shown in home's function frame. */
    private static Fragment open(HomeActivity home, int entry, Class<? extends Fragment> screen) {
        View item = settings(home).findViewById(entry);
        assertTrue(screen.getSimpleName() + " entry shown", item.isShown());
        item.performClick();
        return Drive.await(screen.getSimpleName(), () -> {
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
            return screen.isInstance(shown) && shown.isResumed() && shown.requireView().isShown() ? shown : null;
        });
    }

    private static View settings(HomeActivity home) {
        home.findViewById(R.id.llConfig).performClick();
        return Drive.await("settings", () -> {
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
            return shown != null && shown.getClass().getSimpleName().equals("SettingsFragment") && shown.isResumed()
                    ? shown.requireView() : null;
        });
    }
}
