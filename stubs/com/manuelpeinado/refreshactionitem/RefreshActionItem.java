/*
 * Stand-in for com.manuelpeinado.refreshactionitem.RefreshActionItem of the RefreshActionItem
 * library (native action bar fork), which no registry serves: a menu action view that shows the
 * menu item's icon as a refresh button, or a progress spinner while a refresh runs.
 */
package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

public class RefreshActionItem extends FrameLayout implements View.OnClickListener {

    /**
     * Told when the refresh button is clicked.
     */
    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem item);
    }

    private final ImageButton button;
    private final ProgressBar progress;
    private RefreshActionListener listener;

    public RefreshActionItem(Context context) {
        this(context, null);
    }

    public RefreshActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new ImageButton(context);
        button.setOnClickListener(this);
        addView(button);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        addView(progress);
    }

    /** The button takes the menu item's icon and title. */
    public void setMenuItem(MenuItem menuItem) {
        button.setImageDrawable(menuItem.getIcon());
        button.setContentDescription(menuItem.getTitle());
    }

    public void setProgressIndicatorType(ProgressIndicatorType type) {
        progress.setIndeterminate(type == ProgressIndicatorType.INDETERMINATE);
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        this.listener = listener;
    }

    /** Swaps the button for the spinner while progress shows, and back. */
    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
        button.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onRefreshButtonClick(this);
        }
    }
}
