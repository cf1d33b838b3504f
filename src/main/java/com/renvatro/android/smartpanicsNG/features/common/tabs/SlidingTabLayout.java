package com.renvatro.android.smartpanicsNG.features.common.tabs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip over a ViewPager: one tab per page title; the divider colour marks the selected tab,
 * and a fixed strip shares the width equally instead of scrolling.
 */
public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
    }

    public void setDividerColors(int... colors) {
        if (colors.length > 0) {
            setSelectedTabIndicatorColor(colors[0]);
        }
    }

    public void setFixed(boolean fixed) {
        setTabMode(fixed ? MODE_FIXED : MODE_SCROLLABLE);
    }
}
