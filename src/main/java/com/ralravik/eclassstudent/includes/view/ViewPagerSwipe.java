/*
 * ViewPager whose touch paging can be switched off with setEnableSwipe. When swipeEnabled is
 * false, both touch handlers return false without calling the pager, so it neither intercepts nor
 * consumes touches.
 */
package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSwipe extends ViewPager {
    public ViewPagerSwipe(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean swipeEnabled = true;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.swipeEnabled) {
            // Touches are intercepted and consumed only while swipeEnabled is true.
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.swipeEnabled) {
            return super.onTouchEvent(motionEvent);
        }
        return false;
    }

    public void setEnableSwipe(boolean enable) {
        this.swipeEnabled = enable;
    }
}
