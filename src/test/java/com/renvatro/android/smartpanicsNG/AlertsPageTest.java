package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Alerts page: the server's config gives the member a utilities page with an
 * alert button ("Sospechoso", code SPSO); the member opens the tab, taps it, writes a note and
 * sends; the alert event reaches the alarm handler stand-in with that code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlertsPageTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("alerts-page", seed -> {
        JsonObject config = seed.getAsJsonObject("config");
        config.addProperty("modoVecinal", "1");
        config.addProperty("btn-nombre-1", "Sospechoso");
        config.addProperty("btn-formato-1", "SPSO");
        config.addProperty("btn-nombre-2", "Mapa del barrio");
        config.addProperty("btn-url-2", "127.0.0.1/mapa?lat={latitud}&lng={longitud}");
        config.addProperty("btn-target-2", "0");
    }));

    @Test
    public void alertButtonOnUtilitiesPageSendsItsEvent() throws Exception {
        ActivityController<HomeActivity> controller = Drive.login(server, "Carla Ruiz", "1155550003");
        HomeActivity home = controller.get();
        String title = RuntimeEnvironment.getApplication().getString(R.string.utilities).toUpperCase(Locale.getDefault());
        TabLayout tabs = Drive.find(home.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("tab: " + tabs.getTabAt(i).getText());
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();

        ViewGroup first = Drive.await("alert buttons", () -> {
            ViewGroup slot = home.findViewById(R.id.option1);
            return slot != null && slot.isShown() ? slot : null;
        });
        assertEquals("Sospechoso", ((TextView) first.getChildAt(1)).getText().toString());
        first.getChildAt(0).performClick();

        Intent composeIntent = Drive.await("compose screen", () -> shadowOf(home).getNextStartedActivity());
        assertEquals(AlertaComposeActivity.class.getName(), composeIntent.getComponent().getClassName());
        Activity compose = Robolectric.buildActivity(AlertaComposeActivity.class, composeIntent).setup().get();
        ((EditText) compose.findViewById(R.id.etAlertNews)).setText("Auto sin patente en la esquina");
        compose.findViewById(R.id.btnSendAlert).performClick();

        JsonObject event = Drive.await("alert on the server", () -> {
            String json;
            try {
                json = Drive.http("GET", server.url() + "/rest/search/smartpanicsalarmhandler?limit=1000", null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            for (JsonElement e : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("rows")) {
                if ("SPSO".equals(e.getAsJsonObject().get("eventCID").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        });
        System.out.println("event: " + event);
        assertEquals("Auto sin patente en la esquina", event.get("news").getAsString());

        // A page that needs the location, with the location off: the member turns it on in the
        // settings and comes back, and the page asks for a fix.
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ((ViewGroup) home.findViewById(R.id.option2)).getChildAt(0).performClick();
        Drive.await("location question", ShadowDialog::getLatestDialog).findViewById(R.id.btnConfirmDialog).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause().stop().restart().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(home.getString(R.string.getting_location_android), ShadowToast.getTextOfLatestToast());
    }
}
