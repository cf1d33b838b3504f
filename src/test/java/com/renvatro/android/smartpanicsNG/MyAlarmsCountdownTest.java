package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms tab lists the buttons the server's config names; in Settings → My
 * alarms the member sets the countdown to 2 seconds; holding panic then shows a 2-second
 * countdown that, left alone, raises the alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class MyAlarmsCountdownTest {

    /** Carla Ruiz (id 3) has her panic button as a plain alarm (type 0; the seed's is 1, "call"). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("my-alarms", seed ->
            seed.getAsJsonObject("tables").getAsJsonArray("smartpanic").get(2).getAsJsonObject()
                    .getAsJsonObject("Config").addProperty("btnHomePanicoTipo", 0)));

    @Test
    public void countdownSetInMyAlarmsRunsOutAndRaisesAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // The member allowed what the alarm asks for: contacts and the battery-optimisation exemption.
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        HomeActivity home = Drive.login(server, "Carla Ruiz", "1155550003").get();

        // The list: the server's button names, panic first.
        RecyclerView alarms = alarmList(home);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < alarms.getAdapter().getItemCount(); i++) {
            alarms.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            names.add(Drive.text(alarms.findViewHolderForAdapterPosition(i).itemView, R.id.txt_item_alarm));
        }
        System.out.println("alarms: " + names);
        assertEquals("Pánico", names.get(0));
        assertTrue(names.toString(), names.contains("En camino") && names.contains("Estoy aquí"));

        // Settings → My alarms → countdown 2 s → accept → back home.
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewAlarms)).performClick();
        Drive.await("my alarms", () -> home.<SeekBar>findViewById(R.id.seekBarTimer)).setProgress(2);
        home.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        home.onBackPressed();

        // Hold panic: the countdown starts at 2 and, left alone, raises the alarm.
        alarms = alarmList(home);
        alarms.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        alarms.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Dialog countdown = Drive.await("countdown dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.buttonFireNow) != null ? d : null;
        });
        List<String> shown = new ArrayList<>();
        Intent started = Drive.await("alarm service start", () -> {
            String now = Drive.text(countdown.getWindow().getDecorView(), R.id.labelTimer);
            if (!now.isEmpty() && !shown.contains(now)) {
                shown.add(now);
            }
            return shadowOf(app).getNextStartedService();
        });
        System.out.println("countdown: " + shown);
        assertEquals("2", shown.get(0));
        assertEquals(AlarmBackgroundService.class.getName(), started.getComponent().getClassName());
        assertEquals("SPEA", started.getStringExtra("CODE"));
    }

    private static RecyclerView alarmList(HomeActivity home) {
        return Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.isShown() && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
    }
}
