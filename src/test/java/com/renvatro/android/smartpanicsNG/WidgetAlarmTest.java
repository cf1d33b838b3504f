package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.renvatro.android.smartpanicsNG.service.impl.TrackingNewService;
import com.renvatro.android.smartpanicsNG.widget.WidgetProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppConstants;
import receivers.PowerButtonReceiver;

/**
 * Widget: a logged-in member puts the app's widget on the home screen and taps its
 * panic button; the app opens with the alarm to send, the countdown runs out ("send now") and the
 * panic packet reaches the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class WidgetAlarmTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("widget-alarm", null));

    @Test
    public void widgetPanicButtonSendsPanicAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user exempted the app from battery optimisation, as it asks, so the alarm's
        // foreground service may start.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Drive.login(server, "Carla Ruiz", "1155550003");
        int before = Drive.rows(server, "smartpanicsalarmhandler").size();

        // The launcher places the widget (Robolectric's widget host runs the provider's update).
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int id = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget);
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_sos_button).getVisibility());
        widget.findViewById(R.id.widget_sos_button).performClick();
        ShadowLooper.idleMainLooper();

        Intent splash = Drive.await("app opened by the widget", () -> shadowOf(app).getNextStartedActivity());
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(AppConstants.sosLabel, splash.getStringExtra("alarm_to_send"));

        // The receiver's broadcast a second later reaches the open home screen: the countdown.
        Intent started = Drive.fireNow();
        ServiceController<AlarmBackgroundService> service =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);

        // The service sends the packet with the first position fix (the GPS shadow gives it).
        JsonObject packet = Drive.alarmPacket(server, "SPEA", before);
        System.out.println("packet: " + packet);
        assertTrue(packet.getAsJsonObject("positioninfo").get("latitude").getAsString().startsWith("-34.60"));
        service.destroy();
    }


    /** The power-button feature started again while on listens to the screen once, not twice. */
    @Test
    public void powerButtonStartedTwiceListensOnce() {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, TrackingNewService.class).setAction("com.renvatro.android.smartpanicsNG.START_POWERBTN_SERVICE");
        ServiceController<TrackingNewService> service = Robolectric.buildService(TrackingNewService.class, start).create();
        service.startCommand(0, 1);
        service.startCommand(0, 2);
        int listening = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            listening += wrapper.getBroadcastReceiver() instanceof PowerButtonReceiver ? 1 : 0;
        }
        assertEquals(1, listening);
    }
}
