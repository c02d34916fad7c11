/*
 * Extends ViewPager so that its enabled state also gates swiping; the rest of ViewPager's
 * behaviour is unchanged.
 */
package com.gartaza.faxlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that the user can swipe only while it is enabled; setEnabled(false) keeps it on its
 * current page.
 */
public class DeactivatableViewPager extends ViewPager {

    public DeactivatableViewPager(Context context) {
        super(context);
    }

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, super is never called, so the pager neither intercepts a swipe from its
        // pages nor starts tracking one.
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the touch unconsumed and prevents page drags.
        return isEnabled() && super.onTouchEvent(event);
    }
}
