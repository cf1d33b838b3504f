package com.renvatro.android.smartpanicsNG.features.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home pager. It is told which tabs are enabled; while any tab is disabled, paging by swipe is
 * off, so disabled tabs cannot be reached by swiping past them (the tab strip keeps them
 * unclickable). With every tab enabled it swipes like a plain ViewPager.
 */
public class CustomSwipeViewPager extends ViewPager {

    private List<Boolean> listTabsEnabled = new ArrayList<>();

    public CustomSwipeViewPager(Context context) {
        super(context);
    }

    public CustomSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListTabsEnabled(List<Boolean> listTabsEnabled) {
        this.listTabsEnabled = listTabsEnabled != null ? listTabsEnabled : new ArrayList<>();
    }

    private boolean isSwipeEnabled() {
        return !listTabsEnabled.contains(Boolean.FALSE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isSwipeEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isSwipeEnabled() && super.onTouchEvent(ev);
    }
}
