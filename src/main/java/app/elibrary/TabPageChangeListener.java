/*
 * Handles a tab tap on the library screen. It restores the full list of the page about to be
 * shown, then switches the ViewPager to that tab. Tab positions are shifted by the fragment's
 * selectedTabIndex, so the loan, reserved and penalty pages are found in either tab layout.
 * Unselect and reselect events do nothing.
 */
package app.elibrary;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.ralravik.eclassstudent.elibraryplus.NonSwipeableViewPager;

public final class TabPageChangeListener implements TabLayout.OnTabSelectedListener {
    public final LibraryTabsFragment tabsFragment;
    public final NonSwipeableViewPager viewPager;

    public TabPageChangeListener(LibraryTabsFragment tabsFragment, NonSwipeableViewPager viewPager) {
        this.tabsFragment = tabsFragment;
        this.viewPager = viewPager;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        LibraryItemAdapter adapter;

        final int index = tab.getPosition();
        final LibraryTabsFragment tabsFragment = this.tabsFragment;
        int selectedTabIndex = tabsFragment.selectedTabIndex;
        ViewPager viewPager = this.viewPager;

        // With offset 0, tab 0 gets no refill. With offset 1 this compares against -1, a position
        // no tab has, so every tab moves on to the page checks.
        if (index != 0 - selectedTabIndex) {
            if (index == 1 - selectedTabIndex) {
                // This reads the page at the selected tab's position, before setCurrentItem below
                // runs.
                Object fragment = tabsFragment.pagerAdapter.instantiateItem(viewPager, index);
                // The cast throws ClassCastException if the page at this position is not a
                // LoanListFragment, so the pager adapter's page order must follow this mapping.
                LoanListFragment loanListFragment = (LoanListFragment) fragment;
                adapter = loanListFragment.adapter;
                // Equal sizes count as already in sync. Otherwise items is replaced with the
                // contents of filteredItems, so the list shows every record again.
                if (adapter != null && adapter.items.size() != adapter.filteredItems.size()) {
                    adapter.items.clear();
                    adapter.items.addAll(adapter.filteredItems);
                    adapter.notifyDataSetChanged();
                }
            } else if (index == 2 - selectedTabIndex) {
                Object fragment = tabsFragment.pagerAdapter.instantiateItem(viewPager, index);
                ReservedBooksFragment reservedBooksFragment = (ReservedBooksFragment) fragment;
                adapter = reservedBooksFragment.adapter;
                // ReservedBooksFragment sets its adapter in onCreateView, so before that the
                // adapter is null and the refill is skipped.
                if (adapter != null && adapter.items.size() != adapter.filteredItems.size()) {
                    adapter.items.clear();
                    adapter.items.addAll(adapter.filteredItems);
                    adapter.notifyDataSetChanged();
                }
            } else if (index == 3 - selectedTabIndex) {
                Object fragment = tabsFragment.pagerAdapter.instantiateItem(viewPager, index);
                // The page is cast the same way, so the page at this shifted position must be a
                // PenaltyListFragment.
                PenaltyListFragment penaltyListFragment = (PenaltyListFragment) fragment;
                adapter = penaltyListFragment.adapter;
                if (adapter != null && adapter.items.size() != adapter.filteredItems.size()) {
                    adapter.items.clear();
                    adapter.items.addAll(adapter.filteredItems);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Switching happens after the refill, so the new page is refilled before it is shown.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
