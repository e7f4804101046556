/*
 * Handles expanding and collapsing a toolbar search action view for several screens, with the kind
 * fixed at construction selecting how the target is cast. On collapse, most kinds collapse the
 * target's SearchView, hand the activity and its focused view to PaymentFlags.hideKeyboard, and
 * let the collapse go ahead. On expand, most kinds request focus on the action view. Kind 5 is
 * different: collapsing drops focus, sends the school-list activity back, and blocks the collapse.
 * SearchFragment registers kind 0, and SearchPageChangeListener kind 0 collapses that same menu
 * item on page scrolls, which runs onMenuItemActionCollapse here.
 */
package app.adapter;

import android.view.MenuItem;

import app.lantero.NoticeTabsFragment;
import app.groupmessage.GroupMessageFragment3;
import app.homework.SearchableTabFragment;
import app.valrivo.ValriVoListFragment;
import app.news.NewsTabsFragment;
import app.notify.PushMessageFragment;
import app.payment.PaymentHomeFragment;
import app.student.PaymentFlags;

import com.ralravik.eclassstudent.login.SchoolListActivity;

public final class MenuActionExpandListener implements MenuItem.OnActionExpandListener {
    /**
     * Both callbacks switch on the same values. A new kind therefore needs a case in each of them,
     * or it falls into the PaymentHomeFragment cast.
     */
    public final int kind;
    /**
     * Kind 0 is SearchFragment, 1 WeeklyDiaryTabsFragment, 2 NoticeTabsFragment, 3
     * GroupMessageFragment3, 4 SearchableTabFragment, 5 SchoolListActivity, 6
     * ValriVoListFragment, 7 NewsTabsFragment, 9 PushMessageFragment, and any other
     * PaymentHomeFragment. A mismatch throws ClassCastException.
     */
    public final Object target;

    public MenuActionExpandListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem menuItem) {
        // Returning true lets the menu item finish collapsing. Kind 5 is the only branch that
        // returns false, which keeps the item expanded.
        switch (this.kind) {
            case 0: {
                final SearchFragment searchFragment = (SearchFragment) this.target;
                searchFragment.searchView.onActionViewCollapsed();
                // getActivity() is dereferenced, so this needs the fragment to be attached.
                // getCurrentFocus() may be null when nothing holds focus, and it is passed on as
                // is.
                PaymentFlags.hideKeyboard(searchFragment.getActivity(), searchFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 1: {
                final WeeklyDiaryTabsFragment tabbedSearchFragment = (WeeklyDiaryTabsFragment) this.target;
                tabbedSearchFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(tabbedSearchFragment.getActivity(), tabbedSearchFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 2: {
                final NoticeTabsFragment noticeTabsFragment = (NoticeTabsFragment) this.target;
                noticeTabsFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(noticeTabsFragment.getActivity(), noticeTabsFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 3: {
                final GroupMessageFragment3 groupMessageFragment = (GroupMessageFragment3) this.target;
                // The SearchView is collapsed only while searchEnabled is set.
                // SearchPageChangeListener clears that flag before it collapses the item, so a
                // collapse caused by a page switch skips this step but still returns true.
                if (groupMessageFragment.searchEnabled) {
                    groupMessageFragment.searchView.onActionViewCollapsed();
                    PaymentFlags.hideKeyboard(groupMessageFragment.getActivity(), groupMessageFragment.getActivity().getCurrentFocus());
                }
                return true;
            }
            case 4: {
                final SearchableTabFragment searchableTabFragment = (SearchableTabFragment) this.target;
                searchableTabFragment.searchView.getQuery().toString();
                searchableTabFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(searchableTabFragment.getActivity(), searchableTabFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 5: {
                // For the school list, collapsing the search means leaving the screen. Focus is
                // dropped from the action view, onBackPressed runs, and false is returned so the
                // item itself stays expanded.
                menuItem.getActionView().clearFocus();
                ((SchoolListActivity) this.target).onBackPressed();
                return false;
            }
            case 6: {
                final ValriVoListFragment valriVoListFragment = (ValriVoListFragment) this.target;
                valriVoListFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(valriVoListFragment.getActivity(), valriVoListFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 7: {
                final NewsTabsFragment newsTabsFragment = (NewsTabsFragment) this.target;
                newsTabsFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(newsTabsFragment.getActivity(), newsTabsFragment.getActivity().getCurrentFocus());
                return true;
            }
            case 9: {
                final PushMessageFragment pushMessageFragment = (PushMessageFragment) this.target;
                pushMessageFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(pushMessageFragment.getActivity(), pushMessageFragment.getActivity().getCurrentFocus());
                return true;
            }
            default: {
                final PaymentHomeFragment paymentHomeFragment = (PaymentHomeFragment) this.target;
                paymentHomeFragment.searchView.onActionViewCollapsed();
                PaymentFlags.hideKeyboard(paymentHomeFragment.getActivity(), paymentHomeFragment.getActivity().getCurrentFocus());
                return true;
            }
        }
    }

    @Override
    public final boolean onMenuItemActionExpand(final MenuItem menuItem) {
        // Every kind returns true, so expansion is never blocked. What differs is only which view
        // gets a focus request.
        switch (this.kind) {
            case 0: {
                menuItem.getActionView().requestFocus();
                return true;
            }
            case 1: {
                menuItem.getActionView().requestFocus();
                return true;
            }
            case 2: {
                // Kinds 2, 4, 7 and the default focus the action view of the menu item field
                // stored on the target, not the item passed in. That field must therefore already
                // be set when the item expands.
                final NoticeTabsFragment noticeTabsFragment = (NoticeTabsFragment) this.target;
                noticeTabsFragment.searchItem.getActionView().requestFocus();
                return true;
            }
            case 3: {
                menuItem.getActionView().requestFocus();
                return true;
            }
            case 4: {
                final SearchableTabFragment searchableTabFragment = (SearchableTabFragment) this.target;
                searchableTabFragment.searchMenuItem.getActionView().requestFocus();
                return true;
            }
            case 5: {
                // The school-list activity gets no focus request on expand, only permission to
                // expand.
                return true;
            }
            case 6: {
                menuItem.getActionView().requestFocus();
                return true;
            }
            case 7: {
                final NewsTabsFragment newsTabsFragment = (NewsTabsFragment) this.target;
                newsTabsFragment.searchItem.getActionView().requestFocus();
                return true;
            }
            case 9: {
                menuItem.getActionView().requestFocus();
                return true;
            }
            default: {
                final PaymentHomeFragment paymentHomeFragment = (PaymentHomeFragment) this.target;
                paymentHomeFragment.menuSearchItem.getActionView().requestFocus();
                return true;
            }
        }
    }
}
