package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.renvatro.Smartpanics.LDSeguridad3.R;
import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import pageindicator.PageIndicatorView;

/**
 * The onboarding pages. Nothing in the app opens OnBoardingActivity and it sets no flag
 * another screen reads, so it is opened here by its intent (as the manifest registers it): the
 * user pages through the three pages with "next" and closes the last one with "finish", which
 * hands the caller RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class OnBoardingPagesTest {

    @Test
    public void threePagesThenFinishReturnsOk() {
        Activity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager2 pages = onboarding.findViewById(R.id.vpOnboarding);
        PageIndicatorView indicator = onboarding.findViewById(R.id.pageIndicatorView);
        View next = onboarding.findViewById(R.id.ivForward);
        View finish = onboarding.findViewById(R.id.ivFinish);
        assertEquals(3, pages.getAdapter().getItemCount());
        assertEquals(View.GONE, finish.getVisibility());

        for (int page = 1; page <= 2; page++) {
            next.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pages.getCurrentItem());
            assertEquals(page, indicator.getSelection());
        }
        // The last page offers "finish" instead of "next", with its animation.
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.lottie).getVisibility());
        assertTrue(finish.isShown());

        finish.performClick();
        assertTrue(onboarding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultIntent().getIntExtra("result", 0));
    }
}
