/*
 * Keeps each list screen's pull-to-refresh control in step with its scroll position, and closes a
 * dropdown popup as soon as the user starts dragging its list. The kind chosen at construction
 * selects both the branch and the type that target is cast to. onScroll and onScrollStateChanged
 * share the same numbering, with 3 meaning a popup in both. Kinds without a case fall to the
 * push-message branch in onScroll and do nothing in onScrollStateChanged.
 */
package app.adapter;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.AbsListView;

import app.lantero.RecordListFragment;
import app.news.NewsListFragment;
import app.notify.PushMessageFragment;
import app.popup.DropdownPopup;
import app.popup.PopupDismissTask;
import app.ui.announcement.ItemListFragment;

public final class ListScrollListener implements AbsListView.OnScrollListener {

    /**
     * Selects the branch in both callbacks; it must match the runtime type of target.
     */
    public final int kind;
    public final Object target;

    public ListScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void onFlingEnd(AbsListView listView, int state) {
    }

    private final void onFlingStart(AbsListView listView, int state) {
    }

    private final void onScrollEnd(AbsListView listView, int state) {
    }

    private final void onScrollProgress(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private final void onScrollStart(AbsListView listView, int state) {
    }

    private final void onTouchDown(AbsListView listView, int state) {
    }

    private final void onTouchUp(AbsListView listView, int state) {
    }

    // Pull-to-refresh is only enabled while the list is scrolled to its very top.
    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Top pixel offset of the first visible child; it is 0 when the list is absent or empty,
        // so an empty list at position 0 can still refresh.
        int top;
        switch (this.kind) {
            case 0:
                HomePageFragment homePageFragment = (HomePageFragment) this.target;
                ViewGroup listView = homePageFragment.listView;
                if (listView == null || listView.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = homePageFragment.listView.getChildAt(0).getTop();
                }
                // Example: firstVisibleItem 0 with the first child at top -12 has been scrolled
                // slightly, so refresh stays off; at top 0 it is turned on.
                homePageFragment.refreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
                return;
            case 1:
                HomeListFragment homeListFragment = (HomeListFragment) this.target;
                ViewGroup listView2 = homeListFragment.listView;
                if (listView2 == null || listView2.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = homeListFragment.listView.getChildAt(0).getTop();
                }
                homeListFragment.refreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
                return;
            case 2:
                RecordListFragment recordListFragment = (RecordListFragment) this.target;
                ViewGroup listView3 = recordListFragment.listView;
                if (listView3 == null || listView3.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = recordListFragment.listView.getChildAt(0).getTop();
                }
                recordListFragment.refreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
                return;
            // The popup kind does nothing on scroll; it reacts only to scroll-state changes.
            case 3:
                return;
            case 4:
                NewsListFragment newsListFragment = (NewsListFragment) this.target;
                ViewGroup listView4 = newsListFragment.listView;
                if (listView4 == null || listView4.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = newsListFragment.listView.getChildAt(0).getTop();
                }
                newsListFragment.swipeRefreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
                return;
            case 5:
                ItemListFragment itemListFragment = (ItemListFragment) this.target;
                ViewGroup listView5 = itemListFragment.listView;
                if (listView5 == null || listView5.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = itemListFragment.listView.getChildAt(0).getTop();
                }
                itemListFragment.refreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
                return;
            // Reached for kind 6 and for any kind not listed.
            default:
                PushMessageFragment pushMessageFragment = (PushMessageFragment) this.target;
                ViewGroup listView6 = pushMessageFragment.listView;
                if (listView6 == null || listView6.getChildCount() == 0) {
                    top = 0;
                } else {
                    top = pushMessageFragment.listView.getChildAt(0).getTop();
                }
                pushMessageFragment.swipeRefresh.setEnabled(firstVisibleItem == 0 && top >= 0);
                return;
        }
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                // State 1 is SCROLL_STATE_TOUCH_SCROLL, so the popup closes as soon as the user
                // starts dragging its list, not when a fling starts or the list goes idle.
                if (scrollState == 1) {
                    DropdownPopup dropdownPopup = (DropdownPopup) this.target;
                    // Nothing is done when the input method mode is 2 or the popup has no content
                    // view.
                    if (dropdownPopup.popupWindow.getInputMethodMode() == 2 || dropdownPopup.popupWindow.getContentView() == null) {
                        return;
                    }
                    Handler handler = dropdownPopup.handler;
                    PopupDismissTask dismissTask = dropdownPopup.dismissTask;
                    // The pending dismiss is unscheduled and then run at once, so it happens right
                    // away and only once.
                    handler.removeCallbacks(dismissTask);
                    dismissTask.run();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
