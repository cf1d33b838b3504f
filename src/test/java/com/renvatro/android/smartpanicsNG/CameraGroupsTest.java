package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoGroupActivity;
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In the Cameras tab the member creates a camera group with the wizard (name,
 * layout, cameras), views it, renames it and deletes it. The app keeps groups on the phone
 * (VideoGroupRepository, shared preferences), so the test checks what the screens show.
 * The group view plays its cameras with libVLC, whose native layer CameraStreamTest stands in for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class,
        shadows = {CameraStreamTest.NativeLibVlc.class, CameraStreamTest.NativePlayer.class,
                CameraStreamTest.NativeObject.class, CameraStreamTest.NativeMedia.class,
                CameraStreamTest.NativeWindow.class})
public class CameraGroupsTest {

    @Rule
    public StubServerRule server = new StubServerRule(CameraListTest.seed("camera-groups"));

    @Test
    public void createViewRenameAndDeleteACameraGroup() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> home = Drive.login(server, "Ana Torres", "1155550001");
        CameraListTest.openCameraList(home);
        home.get().findViewById(R.id.btnCloseCams).performClick();

        // New group: name, two columns, the office camera and the garage camera.
        Activity wizard = open(home, R.id.btnNewGroup, VideoGroupManagerActivity.class).get();
        ((EditText) wizard.findViewById(R.id.etGroupName)).setText("Entrada");
        click(wizard, R.id.btnNext);
        click(wizard, R.id.rbColumnFour);
        click(wizard, R.id.btnNext);
        RecyclerView cameras = wizard.findViewById(R.id.rvCameras);
        assertEquals(3, cameras.getAdapter().getItemCount());
        cameras.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkBox).performClick();
        cameras.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkBox).performClick();
        click(wizard, R.id.btnAccept);

        // The wizard returns to a new home screen (CLEAR_TOP); the Cameras tab lists the group.
        home = backHome(home, wizard);
        ListView groups = groupList(home, 1);
        assertEquals("Entrada", Drive.text(groups.getChildAt(0), R.id.labelName));

        // View it: its two cameras in two columns.
        groups.getChildAt(0).performClick();
        ActivityController<VideoGroupActivity> group = Robolectric.buildActivity(VideoGroupActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        RecyclerView views = group.get().findViewById(R.id.rv_video_views);
        assertEquals("Entrada", Drive.text(group.get().getWindow().getDecorView(), R.id.tvGroupName));
        assertEquals(2, ((GridLayoutManager) views.getLayoutManager()).getSpanCount());
        assertEquals("Oficina Ruiz", Drive.text(views.getChildAt(0), R.id.tvVid));
        assertEquals("Casa Torres", Drive.text(views.getChildAt(1), R.id.tvVid));
        // No display under Robolectric: each tile's surface arrives as the display would hand it;
        // each tile then plays its camera's stream.
        for (int i = 0; i < 2; i++) {
            TextureView tile = views.getChildAt(i).findViewById(R.id.vlc_texture_view);
            tile.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 360, 640);
        }
        ShadowLooper.idleMainLooper();
        List<String> streams = new ArrayList<>();
        for (org.videolan.libvlc.MediaPlayer p : CameraStreamTest.NativePlayer.played) {
            streams.add(p.getMedia().getUri().toString());
        }
        assertEquals(Arrays.asList("rtsp://admin:clave@cam-oficina.example:554/h264/ch2/sub/av_stream",
                "rtsp://cam-garaje.example:554/stream"), streams);

        // Rename it from the group's settings; the group view shows the new name on return.
        group.pause();
        ActivityController<VideoGroupManagerActivity> settings = open(group, R.id.btnConfiguration,
                VideoGroupManagerActivity.class);
        click(settings.get(), R.id.clEditName);
        ((EditText) settings.get().findViewById(R.id.etGroupName)).setText("Portón");
        click(settings.get(), R.id.btnAccept);
        assertEquals(app.getString(R.string.configure_view, "Portón"),
                Drive.text(settings.get().getWindow().getDecorView(), R.id.tvGroupTitle));
        click(settings.get(), R.id.btnCloseCam);
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
        group.resume();
        assertEquals("Portón", Drive.text(group.get().getWindow().getDecorView(), R.id.tvGroupName));

        // Delete it: confirmed, the app returns home and the Cameras tab has no groups left.
        group.pause();
        Activity delete = open(group, R.id.btnConfiguration, VideoGroupManagerActivity.class).get();
        click(delete, R.id.clDeleteGroup);
        assertEquals(app.getString(R.string.delete_view_description, "Portón"),
                Drive.text(delete.getWindow().getDecorView(), R.id.tvSubtitle));
        click(delete, R.id.btnAccept);
        group.stop().destroy();
        home = backHome(home, delete);
        View welcome = home.get().findViewById(R.id.welcomeLayout);
        Drive.await("no groups", () -> welcome.isShown() ? welcome : null);
        assertTrue(!home.get().findViewById(R.id.listGroups).isShown());
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view that starts another screen and brings that screen up. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<?> from, int id, Class<T> type) {
        from.get().findViewById(id).performClick();
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * The manager finished with a CLEAR_TOP start of the home screen: as Android does for a
     * standard activity, the old home is destroyed and a new one created from that intent.
     */
    private static ActivityController<HomeActivity> backHome(ActivityController<HomeActivity> old, Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        old.pause().stop().destroy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        CameraListTest.openCamerasTab(home);
        return home;
    }

    private static ListView groupList(ActivityController<HomeActivity> home, int count) {
        return Drive.await(count + " groups", () -> {
            ListView list = home.get().findViewById(R.id.listGroups);
            return list.getAdapter() != null && list.getAdapter().getCount() == count
                    && list.getChildCount() == count ? list : null;
        });
    }
}
