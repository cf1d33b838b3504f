package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonElement;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tracking.TrackingPreferences;

/**
 * Hidden mode: with the server's time-and-distance tracker (trigger 2) home shows
 * the tracking icon; holding it opens the tracking options, where the member turns hidden mode on
 * (positions are still taken but no longer sent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HiddenModeTest {

    /** Bruno Diaz: tracking off, the server's trigger 2 selects the time-and-distance tracker. */
    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("hidden-mode", seed -> {
        for (JsonElement member : seed.getAsJsonObject("tables").getAsJsonArray("smartpanic")) {
            if (member.getAsJsonObject().get("Id").getAsInt() == 2) {
                member.getAsJsonObject().getAsJsonObject("Config").addProperty("trackingTrigger", 2);
            }
        }
    }));

    @Test
    public void trackingIconHeldTurnsHiddenModeOn() {
        HomeActivity home = Drive.login(server, "Bruno Diaz", "1155550002").get();
        View icon = home.findViewById(R.id.ivTracking);
        assertEquals(View.VISIBLE, icon.getVisibility());

        icon.performLongClick();
        assertTrue(home.findViewById(R.id.layoutTrackingOptions).isShown());
        SwitchCompat hide = home.findViewById(R.id.btnHideMode);
        assertFalse(hide.isChecked());
        hide.performClick();

        assertTrue(hide.isChecked());
        assertTrue(TrackingPreferences.isHideMode());
        assertEquals(View.GONE, home.findViewById(R.id.layoutTrackingOptions).getVisibility());
    }
}
