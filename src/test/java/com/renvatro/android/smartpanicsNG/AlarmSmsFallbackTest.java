package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

/**
 * SMS: the server's config names an SMS number and the member turned on "SMS
 * backup" in My alarms; a panic alarm raised while the server cannot be reached goes out by SMS
 * to that number once the retry fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlarmSmsFallbackTest {

    private static final String SMS_NUMBER = "1155559999";

    /** The server's SMS number; Carla Ruiz (id 3) has her panic button as a plain alarm (type 0). */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("alarm-sms", seed -> {
        seed.getAsJsonObject("config").addProperty("smsTel", SMS_NUMBER);
        JsonObject carla = seed.getAsJsonObject("tables").getAsJsonArray("smartpanic").get(2).getAsJsonObject();
        carla.getAsJsonObject("Config").addProperty("btnHomePanicoTipo", 0);
    }));

    @Test
    public void alarmGoesBySmsWhenServerUnreachable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The member allowed what the alarm asks for; the phone has a messaging app.
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        HomeActivity home = Drive.login(server, "Carla Ruiz", "1155550003").get();

        // Settings → My alarms → SMS backup on (the app warns of the cost: OK) → accept → back home.
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewAlarms)).performClick();
        Drive.await("my alarms", () -> home.<View>findViewById(R.id.checkSMSBackup)).performClick();
        AlertDialog warning = (AlertDialog) Drive.await("SMS cost warning", ShadowDialog::getLatestDialog);
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.btnAccept).performClick();
        ShadowLooper.idleMainLooper();
        home.onBackPressed();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.isShown() && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });

        // The server goes away; the member raises the panic alarm.
        server.after();
        alarms.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Intent started = Drive.fireNow();
        ServiceController<AlarmBackgroundService> service =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);

        // A position fix (the GPS shadow) makes the service send; the send and its retry fail, and
        // home hands the packet's parts (<SP id=IMEI-packet-n/total>) to the messaging app.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Intent sms = Drive.await("SMS to the server's number", () -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(-34.6037);
            fix.setLongitude(-58.3816);
            fix.setAccuracy(8);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_SENDTO.equals(next.getAction()) && next.getStringExtra("sms_body").contains("-1/")) {
                    return next;
                }
            }
            return null;
        });
        System.out.println("sms: " + sms.getData() + " " + sms.getStringExtra("sms_body"));
        assertEquals("smsto:" + SMS_NUMBER, sms.getData().toString());
        assertEquals("com.android.messaging", sms.getPackage());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("<SP id=") && body.contains("eventCID:'SPEA'"));
        service.destroy();
    }
}
