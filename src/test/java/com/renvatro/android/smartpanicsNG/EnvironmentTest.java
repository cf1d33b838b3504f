package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A member opens "my environment"; the map shows her and the event the
 * server reports nearby, the strip the group's members; the event's detail shows its picture in the
 * carousel and plays its audio, and reporting the event reaches the server (Rest/eventosinformados).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {TrackingPositionsTest.ShadowLocationServices.class,
        GeofencesTest.MapHost.class})
public class EnvironmentTest {

    /** The seed's event near the group (account 1001) has a picture and an audio on the server. */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("environment", null));

    @Test
    public void nearbyEventShowsItsMediaAndIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String gallery = server.url() + "/gallery/SharedImages/31/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(gallery + "audio.mp3")),
                new ShadowMediaPlayer.MediaInfo(42000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        GeofencesTest.MapHost.ready(EnvironmentFragment.class);
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();

        String title = app.getString(R.string.my_Environment).toUpperCase(Locale.getDefault());
        TabLayout tabs = Drive.find(home.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText() != null && title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        // The map shows Ana and the event; the strip lists the group's members.
        Drive.await("event on the map", () -> GeofencesTest.MapHost.MARKERS.keySet().stream()
                .anyMatch(m -> new LatLng(-34.6083, -58.3712).equals(m.getPosition())) ? Boolean.TRUE : null);
        assertEquals(2, GeofencesTest.MapHost.MARKERS.size());
        RecyclerView members = Drive.await("members strip", () -> {
            RecyclerView rv = home.findViewById(R.id.rvUsersEnvironment);
            return rv.getChildCount() == 2 ? rv : null;
        });
        assertEquals("Bruno Diaz", Drive.text(members.getChildAt(1), R.id.tvName));

        // The list of events → the event's detail: its picture in the carousel, its audio playing.
        home.findViewById(R.id.cvBtnListEvents).performClick();
        RecyclerView events = Drive.await("event list", () -> {
            RecyclerView rv = home.findViewById(R.id.rvEventList);
            return rv.isShown() && rv.getChildCount() > 0 ? rv : null;
        });
        assertEquals("Inseguridad: Bruno Diaz", Drive.text(events.getChildAt(0), R.id.tvDescription));
        events.getChildAt(0).performClick();
        assertEquals("Robo en la esquina", Drive.text(home.findViewById(R.id.cvDetailEvent), R.id.tvObservaciones));
        ViewPager2 carousel = Drive.await("picture carousel", () -> {
            ViewPager2 vp = home.findViewById(R.id.vpCarrusel);
            return vp.isShown() && vp.getAdapter() != null ? vp : null;
        });
        assertEquals(1, carousel.getAdapter().getItemCount());
        View play = Drive.await("audio player", () -> players.isEmpty() ? null : home.<View>findViewById(R.id.ivPlayPause));
        play.performClick();
        assertTrue(players.get(0).isPlaying());

        // Report it as inappropriate content.
        home.findViewById(R.id.cvReport).performClick();
        home.findViewById(R.id.llReportEvent).performClick();
        home.findViewById(R.id.btnReport).performClick();
        JsonObject report = Drive.await("report on the server", () -> {
            JsonArray rows = Drive.rows(server, "eventosinformados");
            return rows.size() > 0 ? rows.get(0).getAsJsonObject() : null;
        });
        assertEquals("31", report.get("evi_iRecId").getAsString());
        assertEquals("1", report.get("evi_iCheckType").getAsString());
        assertEquals(1001, report.get("evi_iCuentaId").getAsInt());
    }
}
