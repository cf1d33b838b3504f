package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.tgroup.geofence.CrearGeocercaFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A member opens his own card in the group, lists his geofences, creates one on
 * the map, renames it and deletes it; the server keeps each change (rest/smarttrackgeofense/).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {TrackingPositionsTest.ShadowLocationServices.class,
        GeofencesTest.MapHost.class})
public class GeofencesTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("geofences", null));

    /**
     * Google's map renderer is a Play services host that Robolectric lacks. Here the map of a screen
     * the test names gets ready (at once, or when the test says so), and the app's callback gets a
     * map whose renderer keeps only the markers added to it and the app's click listeners; the
     * other screens' maps never get ready, as before.
     */
    @Implements(SupportMapFragment.class)
    public static class MapHost {
        /** Markers on the maps, with the renderer's handle of each. */
        static final Map<MarkerOptions, Object> MARKERS = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        static final Map<String, Object> LISTENERS = new ConcurrentHashMap<>();
        static final List<Class<?>> READY_IN = new CopyOnWriteArrayList<>();
        static final Map<OnMapReadyCallback, Class<?>> WAITING = new ConcurrentHashMap<>();

        @RealObject
        private SupportMapFragment real;

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            Object host = real.getParentFragment() != null ? real.getParentFragment() : real.getActivity();   // a map of its own activity
            if (host != null) {
                WAITING.put(callback, host.getClass());
                if (READY_IN.contains(host.getClass())) {
                    ready(host.getClass());
                }
            }
        }

        /** The maps of that screen get ready. */
        static void ready(Class<?> screen) {
            if (!READY_IN.contains(screen)) {
                READY_IN.add(screen);
            }
            CameraUpdateFactory.zza(renderer(ICameraUpdateFactoryDelegate.class));
            BitmapDescriptorFactory.zza(renderer(com.google.android.gms.internal.maps.zzi.class));
            for (Map.Entry<OnMapReadyCallback, Class<?>> e : WAITING.entrySet()) {
                if (e.getValue() == screen) {
                    WAITING.remove(e.getKey());
                    new Handler(Looper.getMainLooper()).post(() ->
                            e.getKey().onMapReady(new GoogleMap(renderer(IGoogleMapDelegate.class))));
                }
            }
        }

        /** The user taps the marker added with those options. */
        static void tap(MarkerOptions marker) throws Exception {
            Object listener = LISTENERS.get("setOnMarkerClickListener");
            Object handle = MARKERS.get(marker);
            for (java.lang.reflect.Method m : com.google.android.gms.maps.internal.zzat.class.getMethods()) {
                if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isInstance(handle)) {
                    m.invoke(listener, handle);
                }
            }
        }

        /** A renderer part that answers each call with an empty value; a tag or position set on it comes back. */
        static <T> T renderer(Class<T> type) {
            return renderer(type, null);
        }

        static <T> T renderer(Class<T> type, LatLng position) {
            Map<String, Object> kept = new ConcurrentHashMap<>();
            if (position != null) {
                kept.put("position", position);
            }
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                Class<?> r = method.getReturnType();
                String name = method.getName();
                if (name.equals("equals")) {
                    return proxy == args[0];
                } else if (name.equals("hashCode")) {
                    return System.identityHashCode(proxy);
                } else if (name.equals("toString")) {
                    return type.getSimpleName();
                } else if (name.equals("clear") && type == IGoogleMapDelegate.class) {
                    MARKERS.clear();
                } else if (name.startsWith("setOn") && args != null && args[0] != null) {
                    LISTENERS.put(name, args[0]);
                }
                if (name.equals("moveCamera") && LISTENERS.containsKey("setOnCameraIdleListener")) {   // the camera stops where moved
                    new Handler(Looper.getMainLooper()).post(() -> {
                        for (java.lang.reflect.Method m : method.getDeclaringClass().getMethods()) {
                            if (m.getName().equals("setOnCameraIdleListener")) {
                                for (java.lang.reflect.Method idle : m.getParameterTypes()[0].getDeclaredMethods()) {
                                    if (idle.getParameterCount() == 0) {
                                        try { idle.invoke(LISTENERS.get("setOnCameraIdleListener")); } catch (Exception e) { throw new AssertionError(e); }
                                    }
                                }
                            }
                        }
                    });
                }
                if (args != null) {
                    for (Object a : args) {
                        if (a instanceof IObjectWrapper && ObjectWrapper.unwrap((IObjectWrapper) a) != null) {
                            kept.put("tag", a);
                        } else if (a instanceof LatLng) {
                            kept.put("position", a);
                        }
                    }
                }
                if (name.equals("addMarker")) {
                    Object handle = renderer(r, ((MarkerOptions) args[0]).getPosition());
                    MARKERS.put((MarkerOptions) args[0], handle);
                    return handle;
                } else if (r == LatLng.class) {
                    return kept.get("position");
                } else if (r == IObjectWrapper.class) {
                    return kept.getOrDefault("tag", ObjectWrapper.wrap(type == ICameraUpdateFactoryDelegate.class ? kept.get("position") : null));
                } else if (r == CameraPosition.class) {
                    Object moved = kept.containsKey("tag") ? ObjectWrapper.unwrap((IObjectWrapper) kept.get("tag")) : null;
                    return new CameraPosition(moved instanceof LatLng ? (LatLng) moved : new LatLng(0, 0), 14, 0, 0);
                } else if (r.isInterface() && android.os.IInterface.class.isAssignableFrom(r)) {
                    return renderer(r);
                } else if (r == boolean.class) {
                    return false;
                } else if (r == int.class) {
                    return 0;
                } else if (r == float.class) {
                    return 0f;
                } else if (r == double.class) {
                    return 0d;
                } else if (r == long.class) {
                    return 0L;
                } else if (r == String.class) {
                    return "";
                }
                return null;
            }));
        }
    }

    @Test
    public void memberCreatesRenamesAndDeletesAGeofence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapHost.ready(CrearGeocercaFragment.class);
        // This phone's id is the one the server holds for Bruno (his geofence "Casa" names it).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("imei", "358240051111110").commit();
        HomeActivity home = Drive.login(server, "Bruno Diaz", "1155550002").get();

        Drive.openMember(home, "Bruno Diaz");
        Drive.await("member card", () -> home.<View>findViewById(R.id.btnGeocerca)).performClick();
        RecyclerView list = Drive.await("geofence list", () -> {
            RecyclerView rv = home.findViewById(R.id.listGeocercas);
            return rv != null && rv.isShown() && rv.getAdapter() != null && rv.getChildCount() > 0 ? rv : null;
        });
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Casa", Drive.text(list.getChildAt(0), R.id.labelName));

        // Create: the map centres on the phone's position; name, next, next, type, save.
        home.findViewById(R.id.buttonAgregarGeocerca).performClick();
        ShadowLooper.idleMainLooper();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6);
        fix.setLongitude(-58.45);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        View editor = Drive.await("geofence editor", () -> {
            Fragment f = find(home.getSupportFragmentManager(), CrearGeocercaFragment.class);
            return f != null && f.getView() != null ? f.getView() : null;
        });
        // The GPS gives its fix until the editor has asked for it.
        Drive.await("marker at the phone's position", () -> {
            shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
            return MapHost.MARKERS.isEmpty() ? null : MapHost.MARKERS;
        });
        assertEquals(new LatLng(-34.6, -58.45), MapHost.MARKERS.keySet().iterator().next().getPosition());
        ((EditText) editor.findViewById(R.id.inputName)).setText("Escuela");
        editor.findViewById(R.id.btnSiguiente).performClick();
        editor.findViewById(R.id.btnSiguiente).performClick();
        editor.findViewById(R.id.rbInclucion).performClick();
        editor.findViewById(R.id.btnAccept).performClick();
        JsonObject created = Drive.await("new geofence on the server", () -> geofence("Escuela"));
        assertEquals("358240051111110", created.get("Imei").getAsString());
        assertEquals("I", created.get("GeoType").getAsString());
        JsonObject circle = JsonParser.parseString(created.get("MetaData").getAsString()).getAsJsonObject().getAsJsonObject("data");
        assertEquals(-34.6, circle.get("CenterLat").getAsDouble(), 1e-9);
        assertEquals(-58.45, circle.get("CenterLng").getAsDouble(), 1e-9);
        assertEquals(200, circle.get("Radius").getAsInt());

        // Back on the list: rename "Escuela".
        View item = Drive.await("new geofence listed", () -> row(home, "Escuela"));
        item.performClick();
        home.findViewById(R.id.llEditName).performClick();
        View renamer = Drive.await("geofence editor", () -> {
            Fragment f = find(home.getSupportFragmentManager(), CrearGeocercaFragment.class);
            return f != null && f.getView() != null && ((EditText) f.getView().findViewById(R.id.inputName)).getText().length() > 0 ? f.getView() : null;
        });
        ((EditText) renamer.findViewById(R.id.inputName)).setText("Colegio");
        renamer.findViewById(R.id.btnAccept).performClick();
        JsonObject renamed = Drive.await("renamed geofence on the server", () -> geofence("Colegio"));
        assertEquals(created.get("Id").getAsInt(), renamed.get("Id").getAsInt());
        assertEquals(null, geofence("Escuela"));

        // Delete it.
        Drive.await("renamed geofence listed", () -> row(home, "Colegio")).performClick();
        home.findViewById(R.id.llDelGeo).performClick();
        Drive.await("geofence deleted on the server", () -> geofence("Colegio") == null ? Boolean.TRUE : null);
        assertTrue(geofence("Casa") != null);
    }

    /** The list row showing that geofence name, or null. */
    private static View row(HomeActivity home, String name) {
        RecyclerView rv = home.findViewById(R.id.listGeocercas);
        if (rv == null || !rv.isShown()) {
            return null;
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(Drive.text(rv.getChildAt(i), R.id.labelName))) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private JsonObject geofence(String name) {
        try {
            JsonArray rows = JsonParser.parseString(Drive.http("GET", server.url() + "/rest/search/smarttrackgeofense?limit=1000", null))
                    .getAsJsonObject().getAsJsonArray("rows");
            for (int i = 0; i < rows.size(); i++) {
                if (name.equals(rows.get(i).getAsJsonObject().get("Name").getAsString())) {
                    return rows.get(i).getAsJsonObject();
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
