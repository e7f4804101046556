package app.ui.announcement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views so recycled rows skip repeated findViewById lookups.
 */
public final class ItemHolder {
    public TextView labelView;      // sign status: marked as read / please mark as read / deadline exceeded
    public ImageView iconView;
    public ImageView arrowIcon;
    public ImageView flagIcon;
    public TextView titleView;
    public TextView statusView;
    public ImageView checkIcon;
    public TextView dateView;
    public View divider;
}
