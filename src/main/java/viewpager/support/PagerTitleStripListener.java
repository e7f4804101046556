/*
 * Keeps a PagerTitleStrip in step with its pager: adapter swaps go to updateAdapter, scrolling
 * moves the strip, and data changes or page selection rebuild the titles for the current item. One
 * object serves as both the DataSetObserver and the page listener, so the scroll state it records
 * gates the selection refresh.
 */
package viewpager.support;

import android.database.DataSetObserver;

import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

public final class PagerTitleStripListener extends DataSetObserver implements PageChangeListener, OnAdapterChangedListener {
    /**
     * Last reported scroll state; onPageSelected refreshes only when it is 0.
     */
    public int scrollState;

    public final PagerTitleStrip strip;

    public PagerTitleStripListener(PagerTitleStrip titleStrip) {
        super();

        strip = titleStrip;
    }

    @Override
    public final void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
        strip.updateAdapter(oldAdapter, newAdapter);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
        // Rounds to the nearer page: position 2 with offset 0.7 passes 3, with offset 0.5 passes
        // 2.
        int offset = positionOffset > 0.5f ? position + 1 : position;

        strip.c(positionOffset, offset, false);
    }

    @Override
    public final void onChanged() {
        PagerTitleStrip titleStrip = strip;

        titleStrip.updateText(titleStrip.a.getCurrentItem(), titleStrip.a.getAdapter());

        float offset = titleStrip.f;
        // A negative stored offset is clamped to 0, and this refresh passes true where
        // onPageScrolled passes false.
        titleStrip.c((offset >= 0.0f) ? offset : 0.0f, titleStrip.a.getCurrentItem(), true);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public final void onPageSelected(int position) {
        // Selection during a non-zero scroll state skips the refresh; otherwise it repeats the
        // same update as onChanged.
        if (scrollState == 0) {
            PagerTitleStrip titleStrip = strip;

            titleStrip.updateText(titleStrip.a.getCurrentItem(), titleStrip.a.getAdapter());

            float offset = titleStrip.f;
            titleStrip.c((offset >= 0.0f) ? offset : 0.0f, titleStrip.a.getCurrentItem(), true);
        }
    }

}
