package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberActivity;
import com.renvatro.android.smartpanicsNG.service.impl.HeartBeatService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.eventlog.EventLogger;
import app.groupmap.GroupMapFragment;

/**
 * Ana opens her group; its members appear on the group's map at the positions
 * the server holds (rest/search/spcuentaseguimiento). She configures the group: a new member's
 * name and phone give the code the new member's phone reads to connect (server, name, phone,
 * account, group), and the event log keeps it. Back on the map her own marker shows her card and
 * Bruno's opens his member screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {TrackingPositionsTest.ShadowLocationServices.class,
        GeofencesTest.MapHost.class})
public class GroupMapTest {

    /** Ana (tracking on, groupMax 5) and Bruno, group 7, with their last positions and times. */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("group-map", seed -> {
        for (JsonElement member : seed.getAsJsonObject("tables").getAsJsonArray("smartpanic")) {
            JsonObject m = member.getAsJsonObject();
            m.addProperty("sp_rLatitud", "-34.6" + m.get("Id").getAsInt());
            m.addProperty("sp_rLongitud", "-58.4" + m.get("Id").getAsInt());
            m.addProperty("sp_tfechahora", "Fri Jan 05 09:30:00 GMT-0300 2024");
        }
    }));

    @Test
    public void membersOnTheMapAndANewMembersCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GeofencesTest.MapHost.ready(GroupMapFragment.class);
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        // The phone restarts; its heartbeat brings the group settings (how many members she may add).
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null && HeartBeatService.class.getName().equals(target.getComponent().getClassName())) {
                Robolectric.buildService(HeartBeatService.class, target).create().startCommand(0, 1);
            }
        }
        Drive.await("group settings", () -> app.getSharedPreferences("CONFIGURE_GROUP", 0).getInt("groupMax", 0) == 5 ? 5 : null);

        Drive.groupsTab(home);
        // Ana's and Bruno's rows where the server has them, and her own phone.
        Drive.await("members on the map", () -> GeofencesTest.MapHost.MARKERS.size() == 3 ? Boolean.TRUE : null);
        List<LatLng> at = new ArrayList<>();
        for (MarkerOptions m : GeofencesTest.MapHost.MARKERS.keySet()) {
            at.add(m.getPosition());
        }
        assertTrue(at.toString(), at.contains(new LatLng(-34.61, -58.41)) && at.contains(new LatLng(-34.62, -58.42)));

        // Configure the group: start, the new member's name and phone, next.
        home.findViewById(R.id.fra_group_map_btn_config_member).performClick();
        View start = Drive.await("group setup", () -> home.<View>findViewById(R.id.btnComenzar));
        assertEquals(app.getString(R.string.pending_associations_android) + " 6", Drive.text(home.getWindow().getDecorView(), R.id.txtPending));
        start.performClick();
        ((EditText) home.findViewById(R.id.inputName)).setText("Carla Ruiz");
        ((EditText) home.findViewById(R.id.inputTelefono)).setText("1155550003");
        home.findViewById(R.id.btnSiguiente).performClick();
        Bitmap qr = ((BitmapDrawable) ((ImageView) home.findViewById(R.id.ivQR)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("/http://127.0.0.1:" + server.port() + "/Carla Ruiz/1155550003/1001/7", code);
        assertEquals("GROUP MEMBER CONFIGURED. NAME: Carla Ruiz, PHONE: 1155550003",
                new EventLogger().loadLogEntries(1).get(0).getName());

        // Finish: back on the map her own marker shows her card; Bruno's opens his member screen.
        home.findViewById(R.id.btnComenzar).performClick();
        GeofencesTest.MapHost.MARKERS.clear();
        Drive.await("members on the map again", () -> GeofencesTest.MapHost.MARKERS.size() == 3 ? Boolean.TRUE : null);
        tap(new LatLng(0, 0));
        assertEquals("Ana Torres", Drive.text(home.getWindow().getDecorView(), R.id.tvNombre));
        tap(new LatLng(-34.62, -58.42));
        assertEquals("Bruno Diaz", Drive.text(home.getWindow().getDecorView(), R.id.tvNombre));
        home.findViewById(R.id.llPerfil).performClick();
        GroupMemberActivity member = Drive.await("member screen", () -> GeofencesTest.find(home.getSupportFragmentManager(), GroupMemberActivity.class));
        assertEquals("Bruno Diaz", Drive.text(member.requireView(), R.id.labelName));
    }

    /** The user taps the marker at that position. */
    private static void tap(LatLng at) throws Exception {
        for (MarkerOptions m : new ArrayList<>(GeofencesTest.MapHost.MARKERS.keySet())) {
            if (m.getPosition().equals(at)) {
                GeofencesTest.MapHost.tap(m);
            }
        }
    }
}
