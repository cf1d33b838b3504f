package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rule pairing rests on: a button the server already holds for another phone is
 * refused; the app says so, asks for no alarm and registers nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonHeldElsewhereTest {

    /** The server holds the V.ALRT button for another phone. */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("bt-held-elsewhere", seed -> {
        seed.getAsJsonObject("config").addProperty("funcbtnBluetooth", "2");
        JsonObject held = new JsonObject();
        held.addProperty("Id", 40);
        held.addProperty("srb_name", "V.ALRT 2030");
        held.addProperty("srb_action", "PÁNICO");
        held.addProperty("srb_button_uuid", BtButtonValrtPairTest.ADDRESS);
        held.addProperty("srb_spimei", "358240051111110");
        seed.getAsJsonObject("tables").getAsJsonArray("p_spremotebtn").add(held);
    }));

    @Test
    public void buttonOfAnotherPhoneIsRefused() throws Exception {
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        Activity scan = BtButtonValrtPairTest.scanAndConnect(home);

        Drive.await("refusal", () -> scan.isFinishing() ? Boolean.TRUE : null);
        assertEquals(home.getString(R.string.bt_already_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertEquals(1, BtButtonPairTest.rows(server, "p_SpRemoteBtn").size());
        assertTrue(BtButtonPairTest.rows(server, "p_SpRemoteBtn").get(0).getAsJsonObject()
                .get("srb_spimei").getAsString().startsWith("3582400"));
    }
}
