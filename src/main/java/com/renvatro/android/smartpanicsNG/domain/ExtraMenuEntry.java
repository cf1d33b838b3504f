package com.renvatro.android.smartpanicsNG.domain;

/** A menu entry ranked 7: shown in the extra-menu list instead of the six home slots. */
public class ExtraMenuEntry extends MenuItem {

    public ExtraMenuEntry(String title, int icon, int menuIcon, boolean enabled, boolean visible, int order, String url) {
        super(title, icon, menuIcon, enabled, visible, order, url);
    }
}
