/*
 * Routes a click on either toggle button of a NewsListFragment: tabIndex 0 selects the first
 * toggle and any other value selects the second, and each choice reloads items once an adapter
 * exists.
 */
package app.news;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {
    public final int tabIndex;
    public final NewsListFragment fragment;

    public TabClickListener(NewsListFragment fragment, int tabIndex) {
        this.tabIndex = tabIndex;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.tabIndex) {
            case 0:
                this.fragment.selectFirstTab();
                return;
            default:
                this.fragment.selectSecondTab();
                return;
        }
    }
}
