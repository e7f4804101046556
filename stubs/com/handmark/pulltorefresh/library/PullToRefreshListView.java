/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView of Android-PullToRefresh,
 * which a registry serves only as an apklib (sources and resources, no classes): a pull-to-refresh
 * layout around a ListView.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private OnLastItemVisibleListener lastItemListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * As the library's list, the ListView holds a header frame (for the pull's loading view) and,
     * from its first adapter on, a footer frame: the screens count them (one header and one footer
     * of the list's own) and offset their rows by them.
     */
    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        final FrameLayout footer = new FrameLayout(context);
        ListView list = new ListView(context) {
            private boolean footerAdded;

            @Override
            public void setAdapter(ListAdapter adapter) {
                if (!footerAdded) {
                    addFooterView(footer, null, false);
                    footerAdded = true;
                }
                super.setAdapter(adapter);
            }
        };
        list.addHeaderView(new FrameLayout(context), null, false);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (lastItemListener != null && total > 0 && first + visible >= total) {
                    lastItemListener.onLastItemVisible();
                }
            }
        });
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0 || list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }
}
