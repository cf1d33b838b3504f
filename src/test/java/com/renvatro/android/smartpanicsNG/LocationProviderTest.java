package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Once home is up, the user turning the phone's GPS off is noticed (the system's
 * providers-changed broadcast) and reported to the server once as GPS_OFF (SPSG).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class LocationProviderTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("location-provider", null));

    @Test
    public void gpsTurnedOffIsReportedOnce() {
        Context app = RuntimeEnvironment.getApplication();
        Drive.login(server, "Ana Torres", "1155550001");
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        int before = Drive.rows(server, "smartpanicsalarmhandler").size();

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        JsonObject event = Drive.alarmPacket(server, "SPSG", before);
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("imei", null),
                event.get("accountId").getAsString());

        // Another change while GPS stays off sends nothing more.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShadowLooper.idleMainLooper();
        int gpsOff = 0;
        for (Object row : Drive.rows(server, "smartpanicsalarmhandler")) {
            gpsOff += "SPSG".equals(((JsonObject) row).get("eventCID").getAsString()) ? 1 : 0;
        }
        assertEquals(1, gpsOff);
    }
}
