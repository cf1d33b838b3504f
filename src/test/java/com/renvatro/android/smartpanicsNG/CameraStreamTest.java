package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.taccount.cameras.VideoCameraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The member opens a camera from the Cameras tab and watches its stream. The app
 * plays it with libVLC, whose Java side runs as it is; its native decoder (libvlc.so) does not
 * load on the JVM (LibVLC.loadLibraries would exit the process), so the shadows below stand in
 * for the native layer only: the libraries "load", and the decoder records what it is told to play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class,
        shadows = {CameraStreamTest.NativeLibVlc.class, CameraStreamTest.NativePlayer.class,
                CameraStreamTest.NativeObject.class, CameraStreamTest.NativeMedia.class,
                CameraStreamTest.NativeWindow.class})
public class CameraStreamTest {

    @Rule
    public StubServerRule server = new StubServerRule(CameraListTest.seed("camera-stream"));

    /** No libvlc.so on the JVM: loading is a no-op (libVLC's other natives return defaults). */
    @Implements(LibVLC.class)
    public static class NativeLibVlc {
        @Implementation
        public static void loadLibraries() {
        }
    }

    /** libVLC's other classes with natives (their natives return defaults). */
    @Implements(className = "org.videolan.libvlc.VLCObject")
    public static class NativeObject {
    }

    @Implements(Media.class)
    public static class NativeMedia {
    }

    @Implements(className = "org.videolan.libvlc.AWindow")
    public static class NativeWindow {
    }

    /** The native player: records each player told to play. */
    @Implements(MediaPlayer.class)
    public static class NativePlayer {
        static final List<MediaPlayer> played = new ArrayList<>();
        @RealObject
        MediaPlayer player;

        @Implementation
        protected void nativePlay() {
            played.add(player);
        }
    }

    /** What libvlc's native side does on a player event: calls back into the Java object. */
    private static void decoderReports(MediaPlayer player, int event) {
        ReflectionHelpers.callInstanceMethod(player,
                "dispatchEventFromNative", ClassParameter.from(int.class, event),
                ClassParameter.from(long.class, 0L), ClassParameter.from(long.class, 0L),
                ClassParameter.from(float.class, 0f), ClassParameter.from(String.class, null));
    }

    @Test
    public void openedCameraPlaysTheServersStreamAndShowsItsState() {
        ListView list = CameraListTest.openCameraList(Drive.login(server, "Ana Torres", "1155550001"));
        Activity home = (Activity) list.getContext();
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        VideoCameraActivity camera = Robolectric.buildActivity(VideoCameraActivity.class, open).setup().get();
        assertEquals("Oficina Ruiz", Drive.text(camera.getWindow().getDecorView(), R.id.tvCamTitle));

        // No display under Robolectric: the texture view's surface arrives as the display would hand it.
        TextureView texture = camera.findViewById(R.id.vlc_texture_view);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 720, 1280);
        ShadowLooper.idleMainLooper();

        assertEquals(1, NativePlayer.played.size());
        MediaPlayer player = NativePlayer.played.get(0);
        assertEquals("rtsp://admin:clave@cam-oficina.example:554/h264/ch2/sub/av_stream",
                player.getMedia().getUri().toString());
        assertTrue(camera.findViewById(R.id.view_loading).isShown());

        // The stream fails: the retry view replaces the loading view; retry plays the stream again.
        decoderReports(player, MediaPlayer.Event.EncounteredError);
        ShadowLooper.idleMainLooper();
        assertTrue(camera.findViewById(R.id.view_retry).isShown());
        assertFalse(camera.findViewById(R.id.view_loading).isShown());
        camera.findViewById(R.id.btn_retry).performClick();
        assertEquals(2, NativePlayer.played.size());
        assertFalse(camera.findViewById(R.id.view_retry).isShown());

        // Now it plays: the snapshot button appears shortly after.
        decoderReports(player, MediaPlayer.Event.Playing);
        View snapshot = Drive.await("snapshot button", () -> {
            View b = camera.findViewById(R.id.ibSnapshot);
            return b.getVisibility() == View.VISIBLE ? b : null;
        });
        assertTrue(snapshot.isEnabled());
    }
}
