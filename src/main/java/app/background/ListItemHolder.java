/*
 * Holds the seven views of one list row; the fields start null and the adapter fills them from the
 * inflated layout before the holder is bound.
 */
package app.background;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class ListItemHolder extends ViewHolder {
    public TextView title;
    public ImageView icon;
    public TextView subtitle;
    public TextView detail;
    public ImageView badge;
    public TextView status;
    public ImageView arrow;

    public ListItemHolder(View itemView) {
        super(itemView);
    }
}
