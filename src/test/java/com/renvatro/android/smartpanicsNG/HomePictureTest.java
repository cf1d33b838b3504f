package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.JsonElement;
import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Home: the member taps his picture on home, chooses the camera and takes a photo; the
 * photo is uploaded and his user record on the server names the new picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class HomePictureTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("home-picture", null));

    @Test
    public void cameraPictureUploadedAndNamedOnTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has a camera app.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The app starts at its launcher (the splash notes the phone's IMEI), then the member connects.
        shadowOf(app).grantPermissions(Drive.PERMISSIONS);
        AppStartTest.next(Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        HomeActivity home = Drive.login(server, "Ana Torres", "1155550001").get();
        // Home has found the member's own record (the account's phones, by this phone's IMEI).
        Drive.await("member's record", () -> Double.parseDouble(RenvaTroApplication.currentUsuiId) == 501 ? true : null);

        // Picture → camera: the camera is asked to fill a file of the app's.
        home.findViewById(R.id.ivImage).performClick();
        Dialog picker = Drive.await("picture source", ShadowDialog::getLatestDialog);
        picker.findViewById(R.id.llCamara).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(app.getExternalFilesDir(null), output.getPath().replaceFirst("^/external_files/", ""));
        assertTrue(ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo));
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);

        // The photo reaches the server, then the member's user record names it.
        String name = Drive.await("member's new picture", () -> {
            for (JsonElement u : Drive.rows(server, "usuario")) {
                String image = u.getAsJsonObject().get("usu_cimagen") == null ? "" : u.getAsJsonObject().get("usu_cimagen").getAsString();
                if (u.getAsJsonObject().get("usu_iid").getAsInt() == 501 && !image.isEmpty()) {
                    return image;
                }
            }
            return null;
        });
        assertEquals(output.getLastPathSegment(), name);
        boolean uploaded = false;
        for (JsonElement f : Drive.rows(server, "upload")) {
            uploaded |= name.equals(f.getAsJsonObject().get("name").getAsString()) && f.getAsJsonObject().get("size").getAsInt() > 0;
        }
        assertTrue("picture " + name + " uploaded", uploaded);
    }
}
