package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.ConfigLanguageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * "Log off": a logged-in member opens Settings from home and logs off. The app releases
 * the device on the server (SmartPanicUpdIMEI), wipes its data and restarts at the splash; a new
 * start asks for the connection again instead of going home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LogOffTest {

    @Rule
    public StubServerRule server = new StubServerRule(seed());

    /** The seed without terms text, so the login goes straight home. */
    private static String seed() {
        return Drive.seed("log-off", null);
    }

    @Test
    public void logOffFromSettingsReleasesTheDeviceAndStartsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seed member Carla Ruiz (id 3, no AWCC user: 0) logs in; the server records this device's IMEI on her.
        HomeActivity homeScreen = Drive.login(server, "Carla Ruiz", "1155550003").get();
        String imei = PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null);
        assertEquals(imei, imeiOfMember3());
        // Home's side menu → Settings → Log off → "yes".
        homeScreen.findViewById(R.id.button_nav_view).performClick();
        homeScreen.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> homeScreen.<android.view.View>findViewById(R.id.llLogOff)).performClick();
        Dialog confirm = Drive.await("log-off question", ShadowDialog::getLatestDialog);
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnConfirmDialog).performClick();

        Intent restart = Drive.await("restart", () -> shadowOf(homeScreen).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(homeScreen.isFinishing());
        // The member's device record on the server was updated (the stand-in stores the IMEI sent).
        String log = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
                "target/stubserver-" + server.port() + ".log")), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("GET /Rest/search/SmartPanicUpdIMEI?id=0&IMEI=" + imei + "&oauth_token="));
        assertEquals(imei, imeiOfMember3());
        // Its data is gone: a new start asks for the connection again.
        Intent next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, restart).setup().get());
        assertNotEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        if (ConfigLanguageActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity language = Robolectric.buildActivity(ConfigLanguageActivity.class, next).setup().get();
            language.findViewById(R.id.checkSpanish).performClick();
            language.findViewById(R.id.buttonNext).performClick();
            next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                    shadowOf(language).getNextStartedActivity()).setup().get());
        }
        assertEquals(ConnectionFirstStepActivity.class.getName(), next.getComponent().getClassName());
    }

    private String imeiOfMember3() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Rest/SmartPanic/3").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            JsonObject row = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            return row.has("Imei") && !row.get("Imei").isJsonNull() ? row.get("Imei").getAsString() : null;
        }
    }
}
