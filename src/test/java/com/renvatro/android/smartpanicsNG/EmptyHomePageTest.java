package com.renvatro.android.smartpanicsNG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import app.ui.empty.EmptyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The empty page: when the server turns every home function off for the
 * member, the home screen shows one empty page instead of function tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class EmptyHomePageTest {

    @Rule
    public StubServerRule server = new StubServerRule(Drive.seed("empty-home", seed -> {
        JsonObject config = seed.getAsJsonObject("config");
        for (String f : new String[]{"btnMisAlarmas", "btnMisMensajes", "funcMiGrupo", "funcMisCuentas",
                "funcMisMoviles", "funcMisCamaras", "funcMiEntorno", "funcMisComandos"}) {
            config.addProperty(f, "0");
        }
    }));

    @Test
    public void memberWithoutFunctionsSeesEmptyPage() {
        Activity home = Drive.login(server, "Carla Ruiz", "1155550003").get();
        TabLayout tabs = Drive.find(home.getWindow().getDecorView(), TabLayout.class);
        ViewPager pager = Drive.find(home.getWindow().getDecorView(), ViewPager.class);
        assertEquals("one page", 1, pager.getAdapter().getCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            assertEquals("no function tab", "", String.valueOf(tabs.getTabAt(i).getText() == null ? "" : tabs.getTabAt(i).getText()));
        }
        // The page shown is the empty page: nothing on it.
        assertEquals(1, pager.getChildCount());
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        assertTrue(page.isShown());
        assertEquals(0, page.getChildCount());
        assertTrue(((FragmentActivity) home).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof EmptyFragment && f.getView() == page));
    }
}
