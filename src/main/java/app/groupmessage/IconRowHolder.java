/*
 * RecyclerView row holder with container and icon fields, both left null for the binder to set.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconRowHolder extends RecyclerView.ViewHolder {

    public View container;
    public ImageView icon;

    public IconRowHolder(final View view) {
        super(view);
    }
}
