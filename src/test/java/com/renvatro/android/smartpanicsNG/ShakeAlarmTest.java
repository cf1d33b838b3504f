package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Shake: a logged-in member turns on "shake for SOS" (high sensitivity) in
 * Settings → My alarms, then shakes the phone four times; the SOS alarm service starts and the
 * panic packet reaches the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShakeAlarmTest.PhoneWithAccelerometer.class)
public class ShakeAlarmTest {

    /** The device has an accelerometer, there before the app starts (Robolectric's has none). */
    public static class PhoneWithAccelerometer extends HostApplication {
        @Override
        public void onCreate() {
            shadowOf((SensorManager) getSystemService(SENSOR_SERVICE))
                    .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            super.onCreate();
        }
    }

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("shake-alarm", null));

    @Test
    public void fourShakesSendSosAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Activity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        int before = Drive.rows(server, "smartpanicsalarmhandler").size();

        // Settings → My alarms → shake on, high sensitivity.
        home.findViewById(R.id.llConfig).performClick();
        Drive.await("settings", () -> home.<View>findViewById(R.id.viewAlarms)).performClick();
        Drive.await("my alarms", () -> home.<View>findViewById(R.id.switchShake)).performClick();
        home.findViewById(R.id.shakeRadioButton1).performClick();
        ShadowLooper.idleMainLooper();

        // The member shakes the phone: four jolts of about 3.5 g, 600 ms apart in real time (the
        // detector reads the wall clock), through the sensor shadow.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 4; i++) {
            long next = System.currentTimeMillis() + 600;
            Drive.await("next jolt", () -> System.currentTimeMillis() >= next ? Boolean.TRUE : null);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setTimestamp(System.nanoTime())
                    .setValues(new float[]{30f, 15f, 9.8f}).build());
        }

        Intent started = Drive.await("alarm service start", () -> {
            Intent next = shadowOf(app).getNextStartedService();
            return next == null || AlarmBackgroundService.class.getName().equals(next.getComponent().getClassName())
                    ? next : null;
        });
        assertEquals("SPEA", started.getStringExtra("CODE"));
        ServiceController<AlarmBackgroundService> service =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);

        JsonObject packet = Drive.alarmPacket(server, "SPEA", before);
        System.out.println("packet: " + packet);
        service.destroy();
    }

}
