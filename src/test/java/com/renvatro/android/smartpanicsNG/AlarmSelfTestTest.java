package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Alarm self-test: from Settings → Test the member runs the test; the app logs in again,
 * checks geofences and modules, then sends the test alarm (the dealer's CIDTST code), which the
 * server records, and tells the member the test went through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlarmSelfTestTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("alarm-self-test", null));

    @Test
    public void testFromSettingsSendsTheTestAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewTest)).performClick();
        Drive.await("test screen", () -> home.<View>findViewById(R.id.buttonTest)).performClick();

        JsonObject packet = Drive.await("test alarm on the server", () -> {
            for (Object row : rows("smartpanicsalarmhandler")) {
                JsonObject p = (JsonObject) row;
                if (p.has("eventCID") && "SPTS".equals(p.get("eventCID").getAsString())) {
                    return p;
                }
            }
            return null;
        });
        System.out.println("test packet: " + packet);
        String toast = Drive.await("result message", ShadowToast::getTextOfLatestToast);
        assertEquals(app.getString(R.string.login_ok), toast);
    }

    private JsonArray rows(String table) {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/" + table + "?limit=1000", null))
                    .getAsJsonObject().getAsJsonArray("rows");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
