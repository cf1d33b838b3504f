package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionFirstStepShowDataActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.settings.ConfigLanguageActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import settings.ConnectionPrefs;

/**
 * Connecting by QR code: on the first step the user scans a code naming the stub server and a
 * seed user; the scanner hands the text back and the first step opens the show-data screen with
 * that server, which shows the user and saves the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshProcessHostApplication.class)
public class QrConnectionTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @After
    public void dropState() {
        FreshProcessHostApplication.dropProcessState();
    }

    @Test
    public void scannedCodeCarriesTheServerToTheShowDataScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Intent language = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        Activity languageScreen = Robolectric.buildActivity(ConfigLanguageActivity.class, language).setup().get();
        languageScreen.findViewById(R.id.checkSpanish).performClick();
        languageScreen.findViewById(R.id.buttonNext).performClick();
        Intent firstStepIntent = AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                shadowOf(languageScreen).getNextStartedActivity()).setup().get());
        assertEquals(ConnectionFirstStepActivity.class.getName(), firstStepIntent.getComponent().getClassName());
        Activity firstStep = Robolectric.buildActivity(ConnectionFirstStepActivity.class, firstStepIntent).setup().get();
        AppStartTest.print(firstStep);

        // The intro: the first press asks for the missing permissions (the user allows them),
        // the second shows the connection types.
        click(firstStep.findViewById(R.id.btn_comenzar));
        Intent ask = shadowOf(firstStep).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        shadowOf(app).grantPermissions(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        click(firstStep.findViewById(R.id.btn_comenzar));

        // "Read QR" opens the scanner for a result.
        click(firstStep.findViewById(R.id.buttonReadQR));
        Intent scan = shadowOf(firstStep).getNextStartedActivity();
        assertEquals(QrScannerActivity.class.getName(), scan.getComponent().getClassName());

        // The camera decodes the code: the scanner view's callback gets zxing's Result.
        String code = "/http://127.0.0.1:" + server.port() + "/" + NAME + "/" + PHONE;
        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class, scan).setup().get();
        // The gallery button offers the photos on the phone's shared storage.
        click(scanner.findViewById(R.id.qr_btn_load_from_gallery));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(scanner).getNextStartedActivity().getData());
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("code"));
        shadowOf(firstStep).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        // The first step hands the scanned server and user to the show-data screen.
        Intent show = shadowOf(firstStep).getNextStartedActivity();
        assertEquals(ConnectionFirstStepShowDataActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("http", show.getStringExtra("protocol"));
        assertEquals("127.0.0.1", show.getStringExtra("ip"));
        assertEquals(String.valueOf(server.port()), show.getStringExtra("port"));
        assertEquals(NAME, show.getStringExtra("name"));
        assertEquals(PHONE, show.getStringExtra("phone"));

        // The show-data screen shows the user and keeps the server for the connection.
        Activity showData = Robolectric.buildActivity(ConnectionFirstStepShowDataActivity.class, show).setup().get();
        AppStartTest.print(showData);
        assertEquals(NAME, ((TextView) showData.findViewById(R.id.textName)).getText().toString());
        assertEquals(PHONE, ((TextView) showData.findViewById(R.id.textPhone)).getText().toString());
        assertTrue(showData.findViewById(R.id.textName).isShown());
        assertEquals("http://127.0.0.1", ConnectionPrefs.getConnectedServer());
        assertEquals(String.valueOf(server.port()), ConnectionPrefs.getConnectedPort());
        assertEquals("http://127.0.0.1", RenvaTroApplication.getServerConfig().getHost());
        assertEquals(String.valueOf(server.port()), String.valueOf(RenvaTroApplication.getServerConfig().getPort()));
    }

    private static final String NAME = "Ana Torres";
    private static final String PHONE = "1155550001";

    private static void click(View view) {
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
    }

    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.POST_NOTIFICATIONS"};
}
