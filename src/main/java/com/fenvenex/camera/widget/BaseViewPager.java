/*
 * A ViewPager with a switch. When it is off, the pager takes no touch events and reports that it
 * cannot scroll sideways, so swipes can't change pages. Page changes made in code still work.
 */
package com.fenvenex.camera.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    /**
     * Returning false leaves the gesture to the children, such as a horizontal RecyclerView on a
     * page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll ? super.onTouchEvent(ev) : false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean canScrollHorizontally(int direction) {
        return isCanScroll ? super.canScrollHorizontally(direction) : false;
    }
}
