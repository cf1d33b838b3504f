package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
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

import settings.ConnectionPrefs;

/**
 * The deep link as this build runs it: a link https://smartpanics.link/?code=/protocol://ip:port/name/phone
 * opens the app (the manifest's link filter). This build is the "signature" flavour
 * (SplashActivity.hasSignature), which takes only the member's name and phone from the link: the
 * connection's second step shows them, and connecting logs the member in on the provider's server
 * the connection already holds (the link's server part, handleDeepLink → show-data, is the other
 * flavour's). With no server stored yet, the link's start opens the connection's first step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessHostApplication.class)
public class DeepLinkTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("deep-link", null));

    @Test
    public void linkFillsTheMemberAndConnects() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The connection's first step stored the provider's server (ConnectionFlowTest goes through it).
        ConnectionPrefs.setIp("http://" + server.host());
        ConnectionPrefs.setPort(String.valueOf(server.port()));
        RenvaTroApplication.getServerConfig().setIp("http://" + server.host());
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));

        // The device is not known yet (login by its IMEI): the second step shows the link's member.
        Intent second = openLink();
        assertEquals(ConnectionSecondStepActivity.class.getName(), second.getComponent().getClassName());
        Activity secondStep = Robolectric.buildActivity(ConnectionSecondStepActivity.class, second).setup().get();
        assertEquals("Ana Torres", Drive.text(secondStep.getWindow().getDecorView(), R.id.inputName));
        assertEquals("1155550001", Drive.text(secondStep.getWindow().getDecorView(), R.id.inputTelefono));
        secondStep.findViewById(R.id.buttonTest).performClick();
        Intent home = Drive.await("home after login", () -> shadowOf(secondStep).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The server logged in the member the link names: it recorded this device on her.
        String imei = PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null);
        assertEquals(imei, JsonParser.parseString(Drive.http("GET", server.url() + "/Rest/SmartPanic/1", null))
                .getAsJsonObject().get("Imei").getAsString());
    }

    /** On a fresh install no server is stored yet: the link's start asks for it, as a start without a link does. */
    @Test
    public void linkOnAFreshInstallOpensTheConnection() {
        assertEquals(ConnectionFirstStepActivity.class.getName(), openLink().getComponent().getClassName());
    }

    /** Opens the link as the browser does, chooses Spanish and returns the screen the splash opens then. */
    private Intent openLink() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Drive.PERMISSIONS);
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://smartpanics.link/?code="
                + Uri.encode("/http://" + server.host() + ":" + server.port() + "/Ana Torres/1155550001")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo opens = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), opens.activityInfo.name);
        link.setClassName(app, opens.activityInfo.name);

        Intent language = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, link).setup().get());
        assertEquals(ConfigLanguageActivity.class.getName(), language.getComponent().getClassName());
        Activity languageScreen = Robolectric.buildActivity(ConfigLanguageActivity.class, language).setup().get();
        languageScreen.findViewById(R.id.checkSpanish).performClick();
        languageScreen.findViewById(R.id.buttonNext).performClick();
        return AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                shadowOf(languageScreen).getNextStartedActivity()).setup().get());
    }
}
