package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A panic alarm runs (as in PanicAlarmTest); the member opens the alarm screen from
 * its notification and cancels it; the restoration with the cancel code reaches the alarm handler
 * stand-in and the alarm service stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CancelPanicAlarmTest {

    @Rule
    public StubServerRule server = new StubServerRule(seedWithReader());

    /** The seed without terms text, so the login goes straight home. */
    private static String seedWithReader() {
        return Drive.seed("cancel-alarm", null);
    }

    /** Seed member Carla Ruiz (id 3): tracking and group off. */
    private static final String NAME = "Carla Ruiz";
    private static final String PHONE = "1155550003";

    @Test
    public void cancellingRunningPanicSendsRestorationAndStopsService() throws Exception {
        // The server's operator makes the member's panic button a plain alarm (type 0). The seed's
        // global btnHomePanicoTipo 1 makes it a "call a phone" button instead.
        Drive.http("PUT", server.url() + "/Rest/SmartPanic/3",
                "{\"Config\":\"{\\\"trackingEnabled\\\":\\\"0\\\",\\\"groupEnabled\\\":\\\"0\\\",\\\"btnHomePanicoTipo\\\":0}\"}");
        int packetsBefore = Drive.rows(server, "smartpanicsalarmhandler").size();

        Application app = RuntimeEnvironment.getApplication();
        // The user exempted the app from battery optimisation, as the app asks, so it may start the
        // alarm's foreground service.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Activity homeScreen = Drive.login(server, NAME, PHONE).get();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = homeScreen.findViewById(R.id.list_alarm_frag);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        View panic = alarms.findViewHolderForAdapterPosition(0).itemView;
        System.out.println("long-press: " + ((TextView) panic.findViewById(R.id.txt_item_alarm)).getText());
        panic.performLongClick();
        ShadowLooper.idleMainLooper();

        // Countdown dialog: hold "send now".
        Intent started = Drive.fireNow();
        assertEquals("SPEA", started.getStringExtra("CODE"));
        ServiceController<AlarmBackgroundService> service =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);

        // The service sends the packet with the first position fix.
        JsonObject packet = Drive.alarmPacket(server, "SPEA", packetsBefore);

        // The user opens the alarm screen from the service's ongoing notification and presses
        // "cancel alarm"; the service sends the restoration with the cancel code and stops.
        String cancelCode = started.getStringExtra("CANCEL_CODE");
        assertNotNull("cancel code of the panic", cancelCode);
        int packetsNow = Drive.rows(server, "smartpanicsalarmhandler").size();
        android.app.Notification note = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull("alarm notification", note);
        Intent screen = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(MapAlarmsActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(cancelCode, screen.getStringExtra("cancelCode"));
        Activity alarmScreen = Robolectric.buildActivity(MapAlarmsActivity.class, screen).setup().get();
        alarmScreen.findViewById(R.id.btnCancelAlarm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue("alarm screen closed", alarmScreen.isFinishing());

        JsonObject restoration = Drive.await("restoration packet on the server", () -> {
            JsonArray packets = Drive.rows(server, "smartpanicsalarmhandler");
            for (int i = 0; i < packets.size() - packetsNow; i++) {
                JsonObject row = packets.get(i).getAsJsonObject();
                if (cancelCode.equals(text(row, "eventCID"))) {
                    return row;
                }
            }
            return null;
        });
        System.out.println("restoration: " + restoration);
        assertTrue("alarm service stopped itself", shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

}
