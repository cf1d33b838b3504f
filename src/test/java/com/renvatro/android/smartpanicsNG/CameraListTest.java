package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoCameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A logged-in member opens the Cameras tab, sees the cameras of the accounts the
 * server holds (m_cuentas_video and m_cuentas_video_links) and opens one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class CameraListTest {

    @Rule
    public StubServerRule server = new StubServerRule(seed("camera-list"));

    /**
     * The seed with the Cameras tab on (funcMisCamaras) and the server's Video module available
     * for this member, as a dealer with cameras has it; the accounts (the tab next to Cameras) as
     * the real cuentaByDealerAwcc search returns them, with armed state and last event.
     */
    static String seed(String name) {
        return Drive.seed(name, seed -> {
            seed.getAsJsonObject("config").addProperty("funcMisCamaras", "1");
            for (com.google.gson.JsonElement a : seed.getAsJsonObject("tables").getAsJsonArray("cuenta")) {
                a.getAsJsonObject().addProperty("sta_nestado", "0");
                a.getAsJsonObject().addProperty("cod_cdescripcionUAP", "");
                a.getAsJsonObject().addProperty("rec_tfechahora", "");
            }
            for (com.google.gson.JsonElement m : seed.getAsJsonObject("tables").getAsJsonArray("modules")) {
                JsonObject module = m.getAsJsonObject();
                if ("Video".equals(module.get("KeyReference").getAsString())) {
                    module.addProperty("Available", true);
                }
            }
        });
    }

    /** Opens the Cameras tab once the server's modules are known; returns the home screen. */
    static Activity openCamerasTab(ActivityController<HomeActivity> home) {
        Activity screen = home.get();
        Drive.await("Video module", () -> awcc.AlarmGate.getVideoFlag() == 1 ? Boolean.TRUE : null);
        String title = RuntimeEnvironment.getApplication().getString(R.string.videos_android);
        TabLayout tabs = Drive.find(screen.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            CharSequence text = tabs.getTabAt(i).getText();
            if (text != null && title.equalsIgnoreCase(text.toString())) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        Drive.await("cameras tab", () -> {
            View b = screen.findViewById(R.id.btnCamsList);
            return b != null && b.isShown() ? b : null;
        });
        return screen;
    }

    /**
     * In the Cameras tab, switches from the groups screen to the camera list; returns the list
     * once filled from the server.
     */
    static ListView openCameraList(ActivityController<HomeActivity> home) {
        Activity screen = openCamerasTab(home);
        screen.findViewById(R.id.btnCamsList).performClick();
        return Drive.await("camera list", () -> {
            ListView list = screen.findViewById(R.id.listVideos);
            return list.isShown() && list.getAdapter() != null && list.getChildCount() > 0 ? list : null;
        });
    }

    @Test
    public void camerasTabListsTheAccountsCamerasAndOpensOne() {
        ActivityController<HomeActivity> home = Drive.login(server, "Ana Torres", "1155550001");
        ListView list = openCameraList(home);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            shown.add(Drive.text(row, R.id.labelName) + " / " + Drive.text(row, R.id.labelDescription));
        }
        assertEquals(Arrays.asList("Casa Torres / Principal", "Oficina Ruiz / Principal", "Casa Torres / Garaje"),
                shown);

        // The office camera (Hikvision): its stream is built from the server's camera settings.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VideoCameraActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("rtsp://admin:clave@cam-oficina.example:554/h264/ch2/sub/av_stream",
                open.getStringExtra("EXTRA_LINK_RTSP"));
        assertEquals("Oficina Ruiz", open.getStringExtra("EXTRA_CAMERA_NAME"));
    }
}
