package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.videorecord.RecordVideoActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * During a running panic the member records a clip on the alarm screen (the back
 * camera through RecordVideoActivity) and the clip is uploaded to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AlarmVideoTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("alarm-video", null));

    @Test
    public void clipRecordedOnTheAlarmScreenIsUploaded() throws Exception {
        // Carla's panic button is a plain alarm, as in PanicAlarmTest.
        Drive.http("PUT", server.url() + "/Rest/SmartPanic/3",
                "{\"Config\":\"{\\\"trackingEnabled\\\":\\\"0\\\",\\\"groupEnabled\\\":\\\"0\\\",\\\"btnHomePanicoTipo\\\":0}\"}");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The phone's back camera (Robolectric's camera shadows).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        Activity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        RecyclerView alarms = Drive.await("alarm list", () -> {
            RecyclerView list = home.findViewById(R.id.list_alarm_frag);
            return list != null && list.findViewHolderForAdapterPosition(0) != null ? list : null;
        });
        alarms.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        Intent started = Drive.fireNow();

        // The alarm runs; the member opens the alarm screen from its notification.
        ServiceController<AlarmBackgroundService> service =
                Robolectric.buildService(AlarmBackgroundService.class, started).create().startCommand(0, 1);
        Intent screen = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
        MapAlarmsActivity alarmScreen = Robolectric.buildActivity(MapAlarmsActivity.class, screen).setup().get();
        // Its video button records a clip into a file of the app's.
        alarmScreen.findViewById(R.id.btnSendVideo).performClick();
        ShadowActivity.IntentForResult record = shadowOf(alarmScreen).getNextStartedActivityForResult();
        assertEquals(RecordVideoActivity.class.getName(), record.intent.getComponent().getClassName());
        File clip = new File(record.intent.getStringExtra("PATH"));

        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, record.intent).setup().get();
        View capture = recorder.findViewById(R.id.button_capture);
        capture.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("recording", View.VISIBLE, recorder.findViewById(R.id.label_time).getVisibility());
        // The camera's frames reach the file while it records.
        Files.write(clip.toPath(), new byte[4096]);
        capture.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        shadowOf(alarmScreen).receiveResult(record.intent, Activity.RESULT_OK, null);

        Drive.await("clip on the server", () -> {
            for (JsonElement f : Drive.rows(server, "upload")) {
                if (clip.getName().equals(f.getAsJsonObject().get("name").getAsString())
                        && f.getAsJsonObject().get("size").getAsInt() == 4096) {
                    return true;
                }
            }
            return null;
        });
        service.destroy();
        Drive.await("sent notice", () -> alarmScreen.getString(R.string.sending_video_ok_android).equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
