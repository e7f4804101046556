/*
 * RecyclerView row holder with one icon field, which the constructor leaves null for the binder.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;

    public ImageViewHolder(final View view) {
        super(view);
    }
}
