package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * On the paired button's screen the member changes what a press does (fire instead
 * of panic; the dealer gives fire but not assistance), which the server's button record keeps, then opens the button test and presses the
 * button: the test screen shows the press succeeded and no alarm is raised.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonActionTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("bt-action", seed -> {
        seed.getAsJsonObject("config").addProperty("funcbtnBluetooth", "3");
        seed.getAsJsonObject("config").addProperty("btnHomeAsistencia", "0");
    }));

    @Test
    public void changeActionAndTestButton() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        BtButtonPairTest.Paired button = BtButtonPairTest.pair(home);
        String id = BtButtonPairTest.rows(server, "p_SpRemoteBtn").get(0).getAsJsonObject().get("Id").getAsString();

        // The paired button's screen → "action": choose fire.
        Drive.openButtonEntry(home);
        Drive.await("paired button screen", () -> {
            View loading = home.findViewById(R.id.view_loading);
            return loading != null && !loading.isShown() ? loading : null;
        });
        home.findViewById(R.id.viewBtActions).performClick();
        Intent choose = Drive.await("choose action", () -> shadowOf(home).getNextStartedActivity());
        assertEquals(SelectActionBtActivity.class.getName(), choose.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectActionBtActivity.class, choose).setup().get();
        Spinner alarms = select.findViewById(R.id.sAlarmas);
        assertEquals(home.getString(R.string.panic), alarms.getSelectedItem());
        assertEquals(2, alarms.getCount());
        for (int i = 0; i < alarms.getCount(); i++) {
            if (home.getString(R.string.fire).equals(alarms.getItemAtPosition(i))) {
                alarms.setSelection(i);
            }
        }
        // With the server out of reach, finishing says so and closes its progress dialog.
        String port = RenvaTroApplication.getServerConfig().getPort();
        RenvaTroApplication.getServerConfig().setPort("1");
        select.findViewById(R.id.btnFinish).performClick();
        Drive.await("failure message", () -> "Hubo un problema al asociar la acción. Por favor, reintente."
                .equals(ShadowToast.getTextOfLatestToast()) ? "ok" : null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        RenvaTroApplication.getServerConfig().setPort(port);
        select.findViewById(R.id.btnFinish).performClick();
        Drive.await("action saved", () -> select.isFinishing() ? Boolean.TRUE : null);
        assertEquals(201, shadowOf(select).getResultCode());
        shadowOf(home).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        ShadowLooper.idleMainLooper();

        // The server's record of the same button now says fire.
        JsonObject record = BtButtonPairTest.rows(server, "p_SpRemoteBtn").get(0).getAsJsonObject();
        assertEquals(id, record.get("Id").getAsString());
        assertEquals("INCENDIO", record.get("srb_action").getAsString());
        assertEquals(BtButtonPairTest.ADDRESS, record.get("srb_button_uuid").getAsString());

        // Button test: a press shows success instead of raising the alarm.
        Drive.openButtonEntry(home);
        Drive.await("paired button screen", () -> home.<View>findViewById(R.id.buttonPanicTest)).performClick();
        ImageView simulation = Drive.await("button test", () -> home.<ImageView>findViewById(R.id.buttonSimulationTest));
        while (shadowOf(app).getNextStartedService() != null) {
            // services started up to here are not this job's
        }
        button.press();
        assertEquals(R.drawable.ic_asistente_tb_exito, shadowOf(simulation.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
