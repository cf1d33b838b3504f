package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.tvehicles.FiltroEstadoMovilesCuentaActivity;
import com.renvatro.android.smartpanicsNG.features.tvehicles.FiltroMovilesCuentaActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vehicle.detail.VehicleDetailMapFragment;
import vehicles.VehicleMapFragment;

/**
 * A member with an AWCC user opens "My vehicles": the map shows the vehicles
 * the server holds, the state filter hides the moving one, the parked one's route of the day is
 * drawn from its positions, and its parking mode is turned on, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {TrackingPositionsTest.ShadowLocationServices.class,
        GeofencesTest.MapHost.class})
public class VehiclesTest {

    /**
     * The motorbike reported a moment ago, moving; the van's last fix is old. The van's route fixes
     * are from the last hour (10 minutes apart, Id 1 the newest), and one more is from last week.
     */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("vehicles", seed -> {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        for (JsonElement v : seed.getAsJsonObject("tables").getAsJsonArray("vehicle")) {
            if (v.getAsJsonObject().get("Id").getAsInt() == 2) {
                v.getAsJsonObject().addProperty("gps_isofechahora", iso.format(new Date()));
            }
        }
        JsonArray fixes = seed.getAsJsonObject("tables").getAsJsonArray("tgposicionesgps");
        JsonObject old = fixes.get(0).getAsJsonObject().deepCopy();
        old.addProperty("Id", 4);
        old.addProperty("gps_rLatitud", -34.62);
        fixes.add(old);
        for (JsonElement f : fixes) {
            int id = f.getAsJsonObject().get("Id").getAsInt();
            String at = iso.format(new Date(System.currentTimeMillis() - (id == 4 ? 7 * 86_400_000L : id * 600_000L)));
            f.getAsJsonObject().addProperty("gps_tRawfechahora", at);
            f.getAsJsonObject().addProperty("gps_isofechahora", at);
        }
    }));

    @Test
    public void vehiclesMapFiltersShowsTheRouteAndSetsParkingMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HomeActivity> controller = Drive.login(server, "Ana Torres", "1155550001");
        HomeActivity home = controller.get();
        Drive.await("AWCC module", () -> awcc.AlarmGate.getAwccEnabled() == 1 ? Boolean.TRUE : null);

        String title = app.getString(R.string.my_vehicles).toUpperCase(Locale.getDefault());
        TabLayout tabs = Drive.find(home.getWindow().getDecorView(), TabLayout.class);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText() != null && title.equals(tabs.getTabAt(i).getText().toString())) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
        GeofencesTest.MapHost.ready(VehicleMapFragment.class);
        Drive.await("two vehicle markers", () -> GeofencesTest.MapHost.MARKERS.size() == 2 ? Boolean.TRUE : null);
        assertEquals(List.of(new LatLng(-34.6037, -58.3816), new LatLng(-34.5875, -58.42)), positions());

        // Filter by state: "moving" off hides the motorbike.
        home.findViewById(R.id.ivFiltro).performClick();
        RecyclerView states = Drive.await("state filter", () -> {
            RecyclerView rv = home.findViewById(R.id.listStatusMoviles);
            return rv.isShown() && rv.getChildCount() == 4 ? rv : null;
        });
        ((CheckBox) states.getChildAt(0).findViewById(R.id.cbFilter)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(new LatLng(-34.6037, -58.3816)), positions());

        // The van moves and the member refreshes; a later change in the unit filter keeps the new fix.
        Drive.http("PUT", server.url() + "/rest/vehicle/1", "{\"gps_rLatitud\":\"-34.61\"}");
        home.findViewById(R.id.fra_mov_btn_refresh).performClick();
        Drive.await("refreshed van", () -> positions().equals(List.of(new LatLng(-34.61, -58.3816))) ? Boolean.TRUE : null);
        home.findViewById(R.id.ivFiltroMoviles).performClick();
        RecyclerView units = Drive.await("unit filter", () -> {
            RecyclerView rv = home.findViewById(R.id.listMoviles);
            return rv.isShown() && rv.getChildCount() == 2 ? rv : null;
        });
        for (int i = 0; i < 2; i++) {
            CheckBox unit = units.getChildAt(i).findViewById(R.id.cbFilter);
            if ("Moto".equals(unit.getText().toString())) {
                unit.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(new LatLng(-34.61, -58.3816)), positions());

        // The user taps the van (the map host hands the app the tap), then its options.
        GeofencesTest.MapHost.tap(GeofencesTest.MapHost.MARKERS.keySet().iterator().next());
        ShadowLooper.idleMainLooper();
        assertEquals("Camioneta", Drive.text(home.getWindow().getDecorView(), R.id.tvNombre));
        home.findViewById(R.id.cvConf).performClick();

        // Parking mode on, confirmed.
        SwitchCompat parking = Drive.await("parking switch", () -> {
            RecyclerView rv = home.findViewById(R.id.listMovilesParking);
            return rv.isShown() && rv.getChildCount() == 1 ? rv.getChildAt(0).<SwitchCompat>findViewById(R.id.switchParkingMode) : null;
        });
        assertFalse(parking.isChecked());
        parking.performClick();
        Dialog confirm = Drive.await("parking question", ShadowDialog::getLatestDialog);
        confirm.findViewById(R.id.btnConfirmDialog).performClick();
        Drive.await("parking mode on the server", () -> device(1).get("ParkingLot").getAsBoolean() ? Boolean.TRUE : null);
        assertFalse(device(2).get("ParkingLot").getAsBoolean());

        // Its route: the last 24 hours' positions, oldest first.
        home.findViewById(R.id.llPosiciones).performClick();
        ShadowLooper.idleMainLooper();
        GeofencesTest.MapHost.ready(VehicleDetailMapFragment.class);
        Drive.await("route screen", () -> {
            VehicleDetailMapFragment f = GeofencesTest.find(home.getSupportFragmentManager(), VehicleDetailMapFragment.class);
            return f != null && f.getView() != null ? f.getView().<View>findViewById(R.id.btnComenzar) : null;
        }).performClick();
        Drive.await("route markers", () -> GeofencesTest.MapHost.MARKERS.size() == 3 ? Boolean.TRUE : null);
        assertEquals(List.of(new LatLng(-34.6158, -58.3731), new LatLng(-34.6083, -58.3712), new LatLng(-34.6037, -58.3816)),
                positions());
    }

    /** The unit and state filter screens list what they are given and return what is chosen. */
    @Test
    public void filterScreensReturnTheChosenUnitsAndStates() {
        Application app = RuntimeEnvironment.getApplication();
        Intent units = new Intent(app, FiltroMovilesCuentaActivity.class).putExtra("DEVICES", "[{},{}]")
                .putExtra("SELECTED_FILTERS", "[{\"count\":0},{\"count\":0}]");
        Activity unitFilter = Robolectric.buildActivity(FiltroMovilesCuentaActivity.class, units).setup().get();
        assertEquals(2, unitFilter.<RecyclerView>findViewById(R.id.listMoviles).getAdapter().getItemCount());
        unitFilter.findViewById(R.id.buttonNone).performClick();
        unitFilter.findViewById(R.id.buttonAccept).performClick();
        assertEquals("[{\"count\":4},{\"count\":4}]", shadowOf(unitFilter).getResultIntent().getStringExtra("SELECTED_FILTERS"));

        Intent states = new Intent(app, FiltroEstadoMovilesCuentaActivity.class)
                .putExtra("STATES", "[{\"name\":\"Encendido\",\"state\":1},{\"name\":\"Apagado\",\"state\":0}]")
                .putExtra("SELECTED_FILTERS", "[1]");
        Activity stateFilter = Robolectric.buildActivity(FiltroEstadoMovilesCuentaActivity.class, states).setup().get();
        stateFilter.findViewById(R.id.buttonAccept).performClick();
        assertEquals("[1]", shadowOf(stateFilter).getResultIntent().getStringExtra("SELECTED_FILTERS"));
    }

    private JsonObject device(int id) {
        try {
            return JsonParser.parseString(Drive.http("GET", server.url() + "/rest/dispositivomovil/" + id, null)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<LatLng> positions() {
        List<LatLng> out = new ArrayList<>();
        for (MarkerOptions m : GeofencesTest.MapHost.MARKERS.keySet()) {
            out.add(m.getPosition());
        }
        return out;
    }
}
