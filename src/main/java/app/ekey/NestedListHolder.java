/*
 * RecyclerView row holder for a title, an icon and a nested list; the adapter assigns these fields
 * after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class NestedListHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public RecyclerView itemList;
    public ImageView iconView;

    public NestedListHolder(View view) {
        super(view);
    }
}
