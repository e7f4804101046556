/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of Android-PullToRefresh,
 * which a registry serves only as an apklib (sources and resources, no classes): a vertical layout
 * holding a header and the refreshable view. Pulling down while the view is at its top shows the
 * pull label, then the release label; releasing past the header's height refreshes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

    /**
     * Told when a pull is released far enough to refresh.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told when the last item of the list comes into view.
     */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final TextView header;
    private final TextView lastUpdated;
    private final T refreshableView;
    private final int touchSlop;
    private CharSequence pullLabel = "";
    private CharSequence releaseLabel = "";
    private CharSequence refreshingLabel = "";
    private OnRefreshListener<T> listener;
    private boolean refreshing;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        lastUpdated = new TextView(context);
        lastUpdated.setVisibility(GONE);
        addView(lastUpdated, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so a pull down starts a refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return this;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdated.setText(label);
        lastUpdated.setVisibility(label == null ? GONE : header.getVisibility());
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Shows the refreshing header and tells the listener, as a released pull does. */
    public final void setRefreshing(boolean doScroll) {
        refreshing = true;
        showHeader(refreshingLabel);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        showHeader(null);
    }

    private void showHeader(CharSequence label) {
        header.setText(label);
        header.setVisibility(label == null ? GONE : VISIBLE);
        lastUpdated.setVisibility(label == null || lastUpdated.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && isReadyForPull()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        float pulled = event.getY() - downY;
        boolean farEnough = pulled > Math.max(header.getHeight(), touchSlop * 4);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            showHeader(farEnough ? releaseLabel : pullLabel);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (farEnough && event.getActionMasked() == MotionEvent.ACTION_UP) {
                setRefreshing(true);
            } else {
                showHeader(null);
            }
        }
        return true;
    }
}
