package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home as the server builds it. The tabs follow the functions the server's config
 * turns on (vehicles and cameras off here); the licence panel shows the server's terms text while
 * its licence version is not the one accepted on the phone, and hides once the member accepts it;
 * new terms from the operator bring it back on the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HomeFromServerTest {

    private static final String TERMS = "Nuevos términos del servicio de monitoreo.";

    /**
     * The operator turns the vehicles function off, and ranks only two of the home functions; the
     * others keep their places.
     */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("home-from-server", seed -> {
        seed.getAsJsonObject("config").addProperty("funcMisMoviles", "0");
        seed.getAsJsonObject("config").add("funciones_principales", JsonParser.parseString(
                "[{\"Function\":\"FuncMisAlarmas\",\"Sort\":\"0\"},{\"Function\":\"FuncMisCuentas\",\"Sort\":\"1\"}]"));
    }));

    @Test
    public void tabsAndLicencePanelFollowTheServer() throws Exception {
        // The member granted what the splash asks for on later starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        TabLayout tabs = Drive.find(home.getWindow().getDecorView(), TabLayout.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(Arrays.asList("MIS ALARMAS", "CUENTAS", "GRUPOS", "MI ENTORNO"), titles);

        // Licence version 1 has not been accepted on this phone: the panel shows; OK hides it.
        acceptLicencePanel(home, "");

        // The operator publishes new terms (licence version 2); the member opens the app again.
        Drive.http("PUT", server.url() + "/config", "{\"LicenseVersion\":\"2\",\"AGREEMENT\":\"" + TERMS + "\"}");
        Intent next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        acceptLicencePanel(again, TERMS);

        // Accepted: a later start checks the licence again (its login) and shows no panel.
        long checked = RenvaTroApplication.getInstance().getLastLoginTime();
        next = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        HomeActivity third = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Drive.await("licence check on start",
                () -> RenvaTroApplication.getInstance().getLastLoginTime() > checked ? Boolean.TRUE : null);
        assertEquals(View.GONE, third.findViewById(R.id.rlTerms).getVisibility());
    }

    private static void acceptLicencePanel(HomeActivity home, String text) {
        View panel = Drive.await("licence panel", () -> {
            View p = home.findViewById(R.id.rlTerms);
            return p.getVisibility() == View.VISIBLE ? p : null;
        });
        assertEquals(text, Drive.text(panel, R.id.tvLicense));
        home.findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }
}
