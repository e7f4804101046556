/*
 * Holds the icon, title and validity text views of one eKey row. KeyListAdapter.onCreateViewHolder
 * fills these fields after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class KeyItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;

    public TextView titleView;

    public TextView detailView;

    public KeyItemViewHolder(View view) {
        super(view);
    }
}
