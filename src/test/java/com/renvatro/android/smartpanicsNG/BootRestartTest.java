package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.log.LogActivity;
import com.renvatro.android.smartpanicsNG.service.impl.HeartBeatService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Background work: after the phone restarts, the app re-arms its heartbeat; the heartbeat
 * of a member with tracking on reaches the server (SmartPanicsAlarmHandler?data=true). An app
 * update is noted in the event log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BootRestartTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("boot-restart", null));

    @Test
    public void afterBootTheHeartbeatReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seed member Ana Torres: tracking on (trackingEnabled 2).
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();

        // The phone restarts: the system hands BOOT_COMPLETED to the manifest's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm heartbeat = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null && HeartBeatService.class.getName().equals(target.getComponent().getClassName())) {
                heartbeat = alarm;
            }
        }
        assertTrue("heartbeat alarm armed", heartbeat != null);

        // The alarm goes off and starts the heartbeat service.
        alarms.fireAlarm(heartbeat);
        Intent started = Drive.await("heartbeat start", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            return next == null || HeartBeatService.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        Robolectric.buildService(HeartBeatService.class, started).create().startCommand(0, 1);
        JsonObject beat = Drive.await("heartbeat on the server", () -> {
            for (Object row : rows("smartpanicsalarmhandler")) {
                JsonObject p = (JsonObject) row;
                if ("SPHB".equals(p.get("eventCID").getAsString())) {
                    return p;
                }
            }
            return null;
        });
        String stubLog = new String(Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
                "target/stubserver-" + server.port() + ".log")), StandardCharsets.UTF_8);
        assertTrue(stubLog, stubLog.contains("POST /handler/SmartPanicsAlarmHandler?data=true&imei=" + beat.get("imei").getAsString()));

        // The app was updated: the event log (Settings → Log) says so.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewLog)).performClick();
        Intent log = shadowOf(home).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), log.getComponent().getClassName());
        ListAdapter entries = ((ListView) Robolectric.buildActivity(LogActivity.class, log).setup().get()
                .findViewById(R.id.listLog)).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < entries.getCount(); i++) {
            shown.add(Drive.text(entries.getView(i, null, null), R.id.labelAction));
        }
        assertTrue(shown.toString(), shown.contains("ReinstallAppReceiver broadcast executed"));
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
