/*
 * Holds one selection row's title and icon views so SelectionAdapter can reuse them without
 * looking them up again.
 */
package app.albumui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public ImageView icon;
    public TextView title;
}
