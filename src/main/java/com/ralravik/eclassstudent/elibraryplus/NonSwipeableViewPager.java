package com.ralravik.eclassstudent.elibraryplus;

import android.content.Context;
import android.util.AttributeSet;

import com.ralravik.eclassstudent.includes.view.ViewPagerSwipe;

/**
 * The eLibrary+ tab pager: a ViewPagerSwipe with touch paging off, so only the tabs change pages.
 */
public class NonSwipeableViewPager extends ViewPagerSwipe {
    public NonSwipeableViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.swipeEnabled = false;
    }
}
