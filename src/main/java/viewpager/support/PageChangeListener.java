/*
 * Page scroll and selection callbacks; PagerTitleStripListener implements all three.
 */
package viewpager.support;

public interface PageChangeListener {
    void onPageScrolled(int position, float offset);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

}
