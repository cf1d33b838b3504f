package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail.IamHereDetailFragment;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.AudioActivity;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.MultimediaListActivity;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia.VideoPlayerActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A member opens the notification centre, then "I am here": the list shows the
 * group's I-am-here alarm the server holds, at the time it was sent; its detail puts the sender on
 * the map and offers the alarm's audio, video and two images, each opened in its player or list.
 * Closing the detail before the sender's photo arrives leaves the list as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {TrackingPositionsTest.ShadowLocationServices.class,
        GeofencesTest.MapHost.class})
public class IAmHereEventsTest {

    /** Bruno's I-am-here alarm on account 1001, with the media his phone uploaded. */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("i-am-here", seed -> {
        JsonObject tables = seed.getAsJsonObject("tables");
        JsonObject alarm = new JsonObject();
        alarm.addProperty("rec_iid", 21);
        alarm.addProperty("Id", 21);
        alarm.addProperty("rec_iidcuenta", 1001);
        alarm.addProperty("rxt_cevento", "SPEA");
        alarm.addProperty("rec_cObservaciones", "Estoy en la plaza");
        alarm.addProperty("usu_cnombre", "Bruno Diaz");
        alarm.addProperty("Usuario_cnombre", "Bruno Diaz");
        alarm.addProperty("rec_iusuario", 502);
        alarm.addProperty("gps_rLatitud", "-34.6083");
        alarm.addProperty("gps_rLongitud", "-58.3712");
        alarm.addProperty("gps_rAccuracy", "20");
        alarm.addProperty("rec_tfechahora", "03/15/2024 02:05:09 PM");
        alarm.addProperty("rec_isoFechaHora", "2024-03-15T14:05:09");
        tables.getAsJsonArray("reportehistorico").add(alarm);
        JsonArray media = new JsonArray();
        media.add(media("audio.mp3", "MP3"));
        media.add(media("video.mp4", "MP4"));
        media.add(media("foto1.jpg", "JPG"));
        media.add(media("foto2.jpg", "JPG"));
        tables.add("p_rximgbyfilter", media);
        // Bruno's photo in the gallery (account 1001, user 502).
        JsonObject files = seed.getAsJsonObject("files");
        files.add("1001_502.jpg", files.get("SharedImages/31/foto.jpg"));
    }));

    private static JsonObject media(String file, String type) {
        JsonObject m = new JsonObject();
        m.addProperty("rec_iid", 21);
        m.addProperty("rxi_cImg", "D:\\Files\\SharedImages\\21\\" + file);
        m.addProperty("rxi_cTipo", type);
        return m;
    }

    @Test
    public void iAmHereAlarmListedWithItsPlaceAndMedia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        home.findViewById(R.id.llNotifCenter).performClick();
        Drive.await("notification centre", () -> home.<View>findViewById(R.id.llEstoyAqui)).performClick();
        RecyclerView list = Drive.await("I-am-here list", () -> {
            RecyclerView rv = home.findViewById(R.id.list_eventos_aqui);
            return rv != null && rv.isShown() && rv.getChildCount() > 0 ? rv : null;
        });
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("15-03-2024 14:05:09", Drive.text(list.getChildAt(0), R.id.row_evento_txt_datetime));
        // The detail's map gets ready (the map host) and shows where Bruno was.
        GeofencesTest.MapHost.ready(IamHereDetailFragment.class);
        list.getChildAt(0).performClick();
        View audio = Drive.await("alarm detail", () -> {
            View b = home.findViewById(R.id.btn_audio);
            return b != null && b.isShown() && b.isEnabled() ? b : null;
        });
        Drive.await("sender on the map", () -> GeofencesTest.MapHost.MARKERS.isEmpty() ? null : Boolean.TRUE);
        assertEquals(new LatLng(-34.6083, -58.3712), GeofencesTest.MapHost.MARKERS.keySet().iterator().next().getPosition());

        String gallery = server.url() + "/gallery/SharedImages/21/";
        audio.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(gallery + "audio.mp3", player.getStringExtra("EXTRA_MULTI_URL"));
        home.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(gallery + "video.mp4", video.getStringExtra("EXTRA_MULTI_URL"));
        home.findViewById(R.id.btn_img).performClick();
        Intent images = shadowOf(home).getNextStartedActivity();
        assertEquals(MultimediaListActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(List.of(gallery + "foto1.jpg", gallery + "foto2.jpg"), images.getStringArrayListExtra("EXTRA_MULTI_URL"));
        // The image list screen lists both.
        MultimediaListActivity imageList = Robolectric.buildActivity(MultimediaListActivity.class, images).setup().get();
        Drive.await("image list", () -> {
            RecyclerView rv = imageList.findViewById(R.id.list_multi);
            return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2 ? rv : null;
        });

        // The detail opened again and closed before the sender's photo arrives: the list goes on.
        home.findViewById(R.id.btnCerrar).performClick();
        GeofencesTest.MapHost.MARKERS.clear();
        Drive.await("I-am-here list again", () -> {
            RecyclerView rv = home.findViewById(R.id.list_eventos_aqui);
            return rv != null && rv.isShown() && rv.getChildCount() > 0 ? rv : null;
        }).getChildAt(0).performClick();
        Drive.await("sender on the map again", () -> GeofencesTest.MapHost.MARKERS.isEmpty() ? null : Boolean.TRUE);
        home.findViewById(R.id.btnCerrar).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, home.<RecyclerView>findViewById(R.id.list_eventos_aqui).getChildCount());
    }
}
