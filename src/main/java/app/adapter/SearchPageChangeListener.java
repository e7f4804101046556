/*
 * Keeps toolbar search and filtered lists in step with paging across several tabbed screens, with
 * the kind picking the owner fragment type. When the pager's scroll state changes, most kinds
 * collapse the owner's SearchView, clear its focus and collapse its menu item. When a page is
 * selected, that page's adapter gets its full list back if a search left it filtered. Some kinds
 * also update a menu item, toggle tabs or a header at that point. Both callbacks rely on owner
 * fields such as searchView, searchMenuItem and pagerAdapter being set before paging starts.
 */
package app.adapter;

import app.lantero.NoticeTabsFragment;
import app.lantero.RecordAdapter;
import app.lantero.RecordListFragment;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageFragment3;
import app.homework.HomeworkAdapter;
import app.homework.HomeworkFragment;
import app.homework.SearchableTabFragment;
import app.news.NewsListFragment;
import app.news.NewsTabsFragment;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import android.view.Menu;
import android.view.MenuItem;

public final class SearchPageChangeListener implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    /**
     * Kind 3 does nothing on scroll-state changes. Kind 5 and above reach the default branch of
     * both callbacks and are cast to NewsTabsFragment.
     */
    public final int kind;
    public final Fragment fragment;
    /**
     * A ViewPager for every kind except 4. For kind 4 it is the owner's Menu, and the pager is
     * read from the fragment instead.
     */
    public final Object target;

    /**
     * The argument order is fragment, target, kind, unlike the kind-first constructors of the
     * other listeners in this package.
     */
    public SearchPageChangeListener(final Fragment fragment, final Object target, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = target;
    }

    private void onGroupMessageScrollStateChanged(final int n) {
    }

    private void onSearchPageScrolled(final int n, final float n2) {
    }

    private void onTabbedSearchPageScrolled(final int n, final float n2) {
    }

    private void onNoticePageScrolled(final int n, final float n2) {
    }

    private void onGroupMessagePageScrolled(final int n, final float n2) {
    }

    private void onHomeworkPageScrolled(final int n, final float n2) {
    }

    private void onNewsPageScrolled(final int n, final float n2) {
    }

    @Override
    public final void onPageScrollStateChanged(final int n) {
        // Runs on every scroll-state change, including the start of a drag, so the search closes
        // as soon as the user begins swiping.
        switch (this.kind) {
            case 0: {
                final SearchFragment searchFragment = (SearchFragment) this.fragment;
                searchFragment.searchView.onActionViewCollapsed();
                searchFragment.searchView.clearFocus();
                // The menu item is collapsed only while it is still expanded. For SearchFragment
                // that collapse runs the collapse handler of MenuActionExpandListener kind 0.
                if (searchFragment.searchMenuItem.isActionViewExpanded()) {
                    searchFragment.searchMenuItem.collapseActionView();
                    return;
                }
                break;
            }
            case 1: {
                final WeeklyDiaryTabsFragment tabbedSearchFragment = (WeeklyDiaryTabsFragment) this.fragment;
                tabbedSearchFragment.searchView.onActionViewCollapsed();
                tabbedSearchFragment.searchView.clearFocus();
                if (tabbedSearchFragment.searchMenuItem.isActionViewExpanded()) {
                    tabbedSearchFragment.searchMenuItem.collapseActionView();
                    return;
                }
                break;
            }
            case 2: {
                final NoticeTabsFragment noticeTabsFragment = (NoticeTabsFragment) this.fragment;
                noticeTabsFragment.searchView.onActionViewCollapsed();
                noticeTabsFragment.searchView.clearFocus();
                if (noticeTabsFragment.searchItem.isActionViewExpanded()) {
                    noticeTabsFragment.searchItem.collapseActionView();
                    return;
                }
                break;
            }
            case 3: {
                break;
            }
            case 4: {
                final SearchableTabFragment searchableTabFragment = (SearchableTabFragment) this.fragment;
                searchableTabFragment.searchView.onActionViewCollapsed();
                searchableTabFragment.searchView.clearFocus();
                if (searchableTabFragment.searchMenuItem.isActionViewExpanded()) {
                    searchableTabFragment.searchMenuItem.collapseActionView();
                }
                break;
            }
            default: {
                final NewsTabsFragment newsTabsFragment = (NewsTabsFragment) this.fragment;
                newsTabsFragment.searchView.onActionViewCollapsed();
                newsTabsFragment.searchView.clearFocus();
                if (newsTabsFragment.searchItem.isActionViewExpanded()) {
                    newsTabsFragment.searchItem.collapseActionView();
                    return;
                }
                break;
            }
        }
    }

    @Override
    public final void onPageScrolled(final int n, final float n2, final int positionOffsetPixels) {
        switch (this.kind) {}
    }

    @Override
    public final void onPageSelected(final int position) {
        // Each branch finds the current page's fragment by calling instantiateItem with
        // getCurrentItem() on the pager, rather than using position.
        switch (this.kind) {
            case 0: {
                final SearchFragment searchFragment = (SearchFragment) this.fragment;
                final MultiTypeListAdapter adapter = ((HomeListFragment) searchFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).adapter;
                // A size mismatch means a search left only the matches in items. For example,
                // allItems of 20 with 3 matches shown gets items cleared, refilled to 20 and
                // redrawn. Equal sizes are treated as unfiltered, and a null adapter is skipped.
                if (adapter != null && adapter.items.size() != adapter.allItems.size()) {
                    adapter.items.clear();
                    adapter.items.addAll(adapter.allItems);
                    adapter.notifyDataSetChanged();
                    return;
                }
                break;
            }
            case 1: {
                final WeeklyDiaryTabsFragment tabbedSearchFragment = (WeeklyDiaryTabsFragment) this.fragment;
                final MultiTypeListAdapter adapter2 = ((HomePageFragment) tabbedSearchFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).adapter;
                if (adapter2 != null && adapter2.items.size() != adapter2.allItems.size()) {
                    adapter2.items.clear();
                    adapter2.items.addAll(adapter2.allItems);
                    adapter2.notifyDataSetChanged();
                    return;
                }
                break;
            }
            case 2: {
                final NoticeTabsFragment noticeTabsFragment = (NoticeTabsFragment) this.fragment;
                // Notice pages use RecordAdapter from RecordListFragment, with the same size-based
                // reset.
                final RecordAdapter adapter3 = ((RecordListFragment) noticeTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).adapter;
                if (adapter3 != null && adapter3.items.size() != adapter3.allItems.size()) {
                    adapter3.items.clear();
                    adapter3.items.addAll(adapter3.allItems);
                    adapter3.notifyDataSetChanged();
                    return;
                }
                break;
            }
            case 3: {
                // The page left is taken as the other of indexes 0 and 1: a current item of 0
                // gives 1, and anything else gives 0.
                final GroupMessageFragment2 groupMessageTabs = (GroupMessageFragment2) this.fragment;
                // Reset the search of the page that was left
                final GroupMessageFragment3 groupMessageFragment3 = (GroupMessageFragment3) groupMessageTabs.adapter.instantiateItem((ViewPager) this.target, (((ViewPager) this.target).getCurrentItem() == 0) ? 1 : 0);
                // Without a searchItem on that page, nothing on it is reset.
                if (groupMessageFragment3.searchItem != null) {
                    if (groupMessageFragment3.groups != null && groupMessageFragment3.groups.size() != groupMessageFragment3.groupItems.size()) {
                        groupMessageFragment3.groupItems.clear();
                        groupMessageFragment3.groupItems.addAll(groupMessageFragment3.groups);
                        groupMessageFragment3.adapter.notifyDataSetChanged();
                    }
                    // searchEnabled is cleared before collapseActionView. If the item carries
                    // MenuActionExpandListener kind 3, its collapse handler then skips collapsing
                    // the SearchView and handing off the keyboard.
                    groupMessageFragment3.searchEnabled = false;
                    groupMessageFragment3.searchItem.collapseActionView();
                    return;
                }
                break;
            }
            case 4: {
                final SearchableTabFragment searchableTabFragment = (SearchableTabFragment) this.fragment;
                // A null Menu target makes findItem throw NullPointerException, which is caught
                // and printed so the list reset below still runs.
                try {
                    final MenuItem item = ((Menu) this.target).findItem(2131362239);
                    // The filter item is shown only on page 1, and showFilterItem records the same
                    // state on the fragment.
                    if (position == 1) {
                        if (item != null) {
                            item.setVisible(true);
                        }
                        searchableTabFragment.showFilterItem = true;
                    }
                    else {
                        if (item != null) {
                            item.setVisible(false);
                        }
                        searchableTabFragment.showFilterItem = false;
                    }
                }
                catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
                final HomeworkAdapter adapter4 = ((HomeworkFragment) searchableTabFragment.pagerAdapter.instantiateItem(searchableTabFragment.viewPager, searchableTabFragment.viewPager.getCurrentItem())).adapter;
                // For homework pages, displayItems is the full list that items is restored from.
                if (adapter4 != null && adapter4.items.size() != adapter4.displayItems.size()) {
                    adapter4.items.clear();
                    adapter4.items.addAll(adapter4.displayItems);
                    adapter4.notifyDataSetChanged();
                    return;
                }
                break;
            }
            default: {
                final NewsTabsFragment newsTabsFragment = (NewsTabsFragment) this.fragment;
                final MultiTypeListAdapter adapter5 = ((NewsListFragment) newsTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).adapter;
                // After a refill the news page updates its footer.
                if (adapter5 != null && adapter5.items.size() != adapter5.allItems.size()) {
                    adapter5.items.clear();
                    adapter5.items.addAll(adapter5.allItems);
                    adapter5.notifyDataSetChanged();
                    ((NewsListFragment) adapter5.fragment).updateFooter();
                }
                // The current page is looked up again to match its toggle tabs to the parent's
                // firstToggleSelected. Without a parent fragment the tabs are left as they are.
                final NewsListFragment newsListFragment = (NewsListFragment) newsTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem());
                final Fragment parentFragment = newsListFragment.getParentFragment();
                if (parentFragment != null) {
                    if (((NewsTabsFragment) parentFragment).firstToggleSelected) {
                        newsListFragment.selectFirstTab();
                    }
                    else {
                        newsListFragment.selectSecondTab();
                    }
                }
                ((NewsListFragment) newsTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).updateHeader(false);
                // The header is first switched off, and the school flags may then switch it on.
                // With onTop "1", type "P" and hide "0", it is on only when position is 0. With
                // onTop "1" and any other type or hide value, it is on. When onTop is null or not
                // "1", it stays off.
                final String hideSetting = newsTabsFragment.studentDatabase.getSchoolFlag(newsTabsFragment.schoolInfo.schoolCode, "HideClassTeacherAnnouncementAndMessage");
                final String onTopSetting = newsTabsFragment.studentDatabase.getSchoolFlag(newsTabsFragment.schoolInfo.schoolCode, "schoolNewsSupportOnTop");
                String s = hideSetting;
                // A missing hide flag counts as "1", which keeps a "P" school out of the
                // position-0-only rule.
                if (hideSetting == null) {
                    s = "1";
                }
                if (onTopSetting != null && onTopSetting.equals("1")) {
                    if (newsTabsFragment.schoolInfo.schoolType.equals("P") && s.equals("0")) {
                        // position decides here, while the page that gets the header is still
                        // looked up by getCurrentItem().
                        if (position == 0) {
                            ((NewsListFragment) newsTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).updateHeader(true);
                            return;
                        }
                        ((NewsListFragment) newsTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).updateHeader(false);
                        return;
                    }
                    else {
                        ((NewsListFragment) newsTabsFragment.pagerAdapter.instantiateItem((ViewPager) this.target, ((ViewPager) this.target).getCurrentItem())).updateHeader(true);
                    }
                }
                break;
            }
        }
    }
}
