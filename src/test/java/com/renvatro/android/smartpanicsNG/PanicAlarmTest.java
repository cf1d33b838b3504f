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

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A logged-in member long-presses the panic button on the alarms tab, lets the countdown
 * go (holds "send now"), and the alarm service posts the panic packet to the server stand-in;
 * the centre then stops the alarm by push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class PanicAlarmTest {

    @Rule
    public StubServerRule server = new StubServerRule(seedWithReader());

    /** The seed without terms text, so the login goes straight home. */
    private static String seedWithReader() {
        return Drive.seed("panic-alarm", null);
    }

    /** Seed member Carla Ruiz (id 3): tracking and group off. */
    private static final String NAME = "Carla Ruiz";
    private static final String PHONE = "1155550003";

    @Test
    public void panicFromAlarmsTabReachesTheAlarmHandler() throws Exception {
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
        System.out.println("packet: " + packet);

        // The event history shows it under the member who sent it (found by the device IMEI).
        JsonObject event = null;
        for (JsonElement e : Drive.rows(server, "reportehistorico")) {
            JsonObject row = e.getAsJsonObject();
            if ("SPEA".equals(text(row, "rec_calarma")) && NAME.equals(text(row, "rec_cnombre"))) {
                event = row;
                break;
            }
        }
        assertNotNull("reportehistorico row for the panic of " + NAME, event);

        // The member opens the alarm screen from the service's ongoing notification.
        Intent screen = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        Activity alarmScreen = Robolectric.buildActivity(MapAlarmsActivity.class, screen).setup().get();

        // The centre stops the alarm by push (ALARM_STOP): the alarm stops once, as a cancel from
        // its screen does (one restoration), the app tells the alarm handler (SPAC) and the alarm
        // screen closes.
        String cancelCode = started.getStringExtra("CANCEL_CODE");
        int packetsNow = Drive.rows(server, "smartpanicsalarmhandler").size();
        Robolectric.buildService(RenvaTroMessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("server@fcm.googleapis.com").addData("action", "ALARM_STOP").build());
        Drive.alarmPacket(server, "SPAC", packetsNow);
        Drive.alarmPacket(server, cancelCode, packetsNow);
        ShadowLooper.idleMainLooper();
        // The two go on queues of their own, so they may reach the stand-in in either order.
        JsonArray packets = Drive.rows(server, "smartpanicsalarmhandler");
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < packets.size() - packetsNow; i++) {
            codes.add(text(packets.get(i).getAsJsonObject(), "eventCID"));
        }
        Collections.sort(codes);
        assertEquals(Arrays.asList("SPAC", "SPRA"), codes);
        assertTrue("alarm service stopped itself", shadowOf(service.get()).isStoppedBySelf());
        assertTrue("alarm screen closed", alarmScreen.isFinishing());
        service.destroy();
    }

    private static String text(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }

}
