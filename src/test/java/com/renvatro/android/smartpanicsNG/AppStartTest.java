package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.settings.ConfigLanguageActivity;
import com.renvatro.Smartpanics.LDSeguridad3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/**
 * Starts the app as a person does (the manifest's launcher, on a fresh install) and follows the
 * splash to the screen it chooses. README's start command runs this class and prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AppStartTest {

    @Test
    public void freshInstallGoesFromSplashToTheConnectionFirstStep() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(RenvaTroApplication.class, app.getClass().getSuperclass());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent language = next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        assertEquals(ConfigLanguageActivity.class.getName(), language.getComponent().getClassName());

        Activity languageScreen = Robolectric.buildActivity(ConfigLanguageActivity.class, language).setup().get();
        print(languageScreen);
        // The device speaks English; the language chosen is the locale of the screens after it.
        assertEquals("en", languageScreen.getResources().getConfiguration().getLocales().get(0).getLanguage());
        languageScreen.findViewById(R.id.checkSpanish).performClick();
        languageScreen.findViewById(R.id.buttonNext).performClick();
        Intent splashAgain = shadowOf(languageScreen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashAgain.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(SplashActivity.class, splashAgain).setup().get();
        assertEquals("es", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent firstStep = next(splash);
        assertEquals(ConnectionFirstStepActivity.class.getName(), firstStep.getComponent().getClassName());
        print(Robolectric.buildActivity(ConnectionFirstStepActivity.class, firstStep).setup().get());
    }

    /** Lets the splash run (its animation, the permission check, its timers) until it opens a screen. */
    static Intent next(Activity screen) {
        print(screen);
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            showAnimations(screen.getWindow().getDecorView());
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(screen.getClass().getSimpleName() + " opened no screen");
    }

    /**
     * Robolectric's window never becomes visible to its views, so an animated drawable would never
     * start; a screen shows its animations, so the host starts them as the display would.
     */
    private static void showAnimations(View view) {
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable && !drawable.isVisible()) {
                drawable.setVisible(true, true);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.CALL_PHONE",
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.POST_NOTIFICATIONS"};

    /** Prints the texts the screen shows, as a person reads them. */
    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("   " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("   [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
