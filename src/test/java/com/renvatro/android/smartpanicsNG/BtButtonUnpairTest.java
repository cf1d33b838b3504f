package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The member unpairs the Garnet button from its screen in Settings: the server
 * forgets the button, the button service stops and Settings offers the pairing again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class BtButtonUnpairTest {

    @Rule
    public StubServerRule server = new StubServerRule(BtButtonPairTest.seed("bt-unpair"));

    @Test
    public void unpairButtonFromSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        BtButtonPairTest.pair(home);
        assertEquals(1, BtButtonPairTest.rows(server, "p_SpRemoteBtn").size());
        while (shadowOf(app).getNextStartedService() != null) {
            // services started up to here are not this job's
        }

        Drive.forgetButton(home);

        Intent stop = Drive.await("button service stop", () -> BtButtonPairTest.nextStarted(app, GarnetButtonService.class));
        assertEquals(GarnetButtonService.class.getName(), stop.getComponent().getClassName());
        assertEquals("STOP_SERVICE", stop.getAction());
        assertEquals(0, BtButtonPairTest.rows(server, "p_SpRemoteBtn").size());

        // Settings' button entry now starts a new pairing.
        Drive.openButtonEntry(home);
        Drive.await("pairing pages", () -> home.<View>findViewById(R.id.configPager));
        assertEquals(null, home.findViewById(R.id.buttonPanicEliminar));
    }
}
