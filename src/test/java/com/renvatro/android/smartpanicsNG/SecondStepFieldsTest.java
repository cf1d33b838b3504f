package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The second connection step refuses a wrong phone as its field watcher says: "connect" stays
 * locked while the phone has fewer than 6 characters. The screen is opened as the splash opens it
 * (SplashActivity.openSecondStep) once the first step has stored a server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessHostApplication.class)
public class SecondStepFieldsTest {

    @Test
    public void connectStaysLockedForAPhoneShorterThanSixDigits() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        Intent open = new Intent(app, ConnectionSecondStepActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Activity secondStep = Robolectric.buildActivity(ConnectionSecondStepActivity.class, open).setup().get();
        AppStartTest.print(secondStep);

        TextView phone = secondStep.findViewById(R.id.inputTelefono);
        ((TextView) secondStep.findViewById(R.id.inputName)).setText("Ana Torres");
        phone.setText("1155550001");
        phone.setText("12345");
        assertFalse("connect stays locked", secondStep.findViewById(R.id.buttonTest).isEnabled());
    }
}
