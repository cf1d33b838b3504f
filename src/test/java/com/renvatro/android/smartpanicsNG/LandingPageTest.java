package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionChooseQRLandingActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionLandingPageActivity;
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
import org.robolectric.shadows.ShadowToast;

import settings.ConnectionPrefs;

/**
 * The provider's server answers a device it does not know with its landing page (its
 * LandingMobileURL): the start opens the landing chooser, which opens the landing page with that
 * web page. The member signs up there; the page tells the app, which logs in and opens home.
 * Settings → Connection (ServerFragment) then shows that server and member and tests the login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LandingPageTest {

    private static final String LANDING = "https://alta.example/registro?proveedor=1";

    /**
     * The seed with the provider's landing page, and no receiver address: a device the server
     * configures from outside (as the landing page does) takes the receiver as its server, and
     * the stand-in then names itself.
     */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("landing-page", seed -> {
        seed.getAsJsonObject("config").addProperty("LandingMobileURL", LANDING);
        seed.getAsJsonObject("config").remove("readerIp");
        seed.getAsJsonObject("config").remove("readerPort");
    }));

    @Test
    public void landingPageSignsUpAndTheServerScreenTestsTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Drive.PERMISSIONS);
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The connection's first step stored the provider's server (ConnectionFlowTest goes through it).
        ConnectionPrefs.setIp("http://" + server.host());
        ConnectionPrefs.setPort(String.valueOf(server.port()));
        RenvaTroApplication.getServerConfig().setIp("http://" + server.host());
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent language = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        Activity languageScreen = Robolectric.buildActivity(ConfigLanguageActivity.class, language).setup().get();
        languageScreen.findViewById(R.id.checkSpanish).performClick();
        languageScreen.findViewById(R.id.buttonNext).performClick();
        Intent chooser = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                shadowOf(languageScreen).getNextStartedActivity()).setup().get());
        assertEquals(ConnectionChooseQRLandingActivity.class.getName(), chooser.getComponent().getClassName());
        Activity chooserScreen = Robolectric.buildActivity(ConnectionChooseQRLandingActivity.class, chooser).setup().get();
        // The chooser opens the landing page once, for the URL it was handed.
        Intent landing = shadowOf(chooserScreen).getNextStartedActivity();
        assertNull(shadowOf(chooserScreen).getNextStartedActivity());
        assertEquals(ConnectionLandingPageActivity.class.getName(), landing.getComponent().getClassName());

        Activity landingScreen = Robolectric.buildActivity(ConnectionLandingPageActivity.class, landing).setup().get();
        WebView page = landingScreen.findViewById(R.id.webView);
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith(LANDING + "&_dc="));
        // The member signs up on the provider's web page: its server links this device to the
        // member (the test does the page's part on the stand-in), and the page's script tells the
        // app through its "Android" bridge (Robolectric's WebView runs no script).
        String imei = PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null);
        Drive.http("PUT", server.url() + "/Rest/SmartPanic/1", "{\"Imei\":\"" + imei + "\"}");
        ((ConnectionLandingPageActivity.WebAppInterface) shadowOf(page).getJavascriptInterface("Android")).webViewSuccess();
        Intent home = Drive.await("home after the landing page", () -> shadowOf(landingScreen).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // Home's side menu → Settings → Connection (the server's config shows it): the server and
        // the member, and "test" logs in again.
        HomeActivity homeScreen = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        homeScreen.findViewById(R.id.button_nav_view).performClick();
        homeScreen.findViewById(R.id.llConfig).performClick();
        View connection = Drive.await("settings", () -> homeScreen.<View>findViewById(R.id.viewConexion));
        assertTrue(connection.isShown());
        connection.performClick();
        View serverScreen = Drive.await("server screen", () -> homeScreen.<View>findViewById(R.id.labelIp)).getRootView();
        assertEquals("IP: http://127.0.0.1", Drive.text(serverScreen, R.id.labelIp));
        assertEquals(app.getString(R.string.port_ios) + ": " + server.port(), Drive.text(serverScreen, R.id.labelPuerto));
        assertEquals(app.getString(R.string.name_android) + ": Ana Torres", Drive.text(serverScreen, R.id.labelName));
        assertEquals(app.getString(R.string.phone_number_ios) + ": 1155550001", Drive.text(serverScreen, R.id.labelTelefono));
        ((View) serverScreen.findViewById(R.id.labelIp).getParent()).findViewById(R.id.buttonTest).performClick();
        Drive.await("login checked", () -> app.getString(R.string.login_ok).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
