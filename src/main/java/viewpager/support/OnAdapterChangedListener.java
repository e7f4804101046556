package viewpager.support;

import androidx.viewpager.widget.ViewPager;

/**
 * PagerTitleStripListener implements this to hand both adapters to the title strip.
 */
public interface OnAdapterChangedListener {
    /**
     * Called when the PagerAdapter serving a ViewPager changes.
     */
    void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);

}
