package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 5 of issue 7: a member holds "En camino", sets a one-minute trip and holds the time button;
 * the trip service posts the phone's positions to Rest/p_posicionesSP/ and, the minute run out
 * (its countdown is a real-time java.util.Timer), the delayed-SOS alarm reaches the alarm handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OnMyWayTest {

    /** The server's operator gives the reader's delayed-SOS codes (the seed has none). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("on-my-way", seed -> {
        JsonObject config = seed.getAsJsonObject("config");
        config.addProperty("CIDESOSDEMORADO", "SPED");
        config.addProperty("CIDESOSDEMORADOI", "SPDI");
        config.addProperty("CIDESOSDEMORADOMIN", "SPDM");
        config.addProperty("CIDESOSDEMORADONOW", "SPDN");
    }));

    @Test
    public void timedTripPostsPositionsAndAlarmsWhenTimeRunsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        int packetsBefore = Drive.rows(server, "smartpanicsalarmhandler").size();
        int positionsBefore = Drive.rows(server, "p_posicionesSP").size();
        Activity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        for (int i = 0; i < alarms.getAdapter().getItemCount(); i++) {
            alarms.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder row = alarms.findViewHolderForAdapterPosition(i);
            if ("En camino".equals(Drive.text(row.itemView, R.id.txt_item_alarm))) {
                row.itemView.performLongClick();
                break;
            }
        }
        // The trip dialog: 0 h 1 min, hold the time button.
        Dialog trip = Drive.await("trip dialog", ShadowDialog::getLatestDialog);
        ((NumberPicker) trip.findViewById(R.id.dia_on_my_way_numpick_hours)).setValue(0);
        ((NumberPicker) trip.findViewById(R.id.dia_on_my_way_numpick_minutes)).setValue(1);
        trip.findViewById(R.id.buttonTimeMode).performLongClick();
        Intent started = Drive.await("trip service start", () -> shadowOf(app).getNextStartedService());
        assertEquals(OnMyWayService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("DESTINATION_TIME", 0));
        // The trip's dialog on home pulses for ever: frames run only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        Robolectric.buildService(OnMyWayService.class, started).create().startCommand(0, 1);

        // The GPS gives a fix: the trip's position reaches the server.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6037);
        fix.setLongitude(-58.3816);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        JsonObject position = Drive.await("trip position on the server", () -> {
            JsonArray rows = Drive.rows(server, "p_posicionesSP");
            return rows.size() > positionsBefore ? rows.get(0).getAsJsonObject() : null;
        });
        assertEquals("-34.6037000", position.get("sp_rLatitud").getAsString());
        assertEquals("-58.3816000", position.get("sp_rLongitud").getAsString());

        // The minute runs out unfinished: the alarm service starts with the delayed-SOS code.
        Intent alarm = null;
        for (int i = 0; i < 900 && alarm == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            alarm = shadowOf(app).getNextStartedService();
        }
        assertEquals(AlarmBackgroundService.class.getName(), alarm.getComponent().getClassName());
        assertEquals("SPED", alarm.getStringExtra("CODE"));
        Robolectric.buildService(AlarmBackgroundService.class, alarm).create().startCommand(0, 1);
        Drive.alarmPacket(server, "SPED", packetsBefore);
    }
}
