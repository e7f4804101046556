/*
 * Holds one RecyclerView row view with an icon field the constructor leaves unset.
 */
package app.zenvetia.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class WarningViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public WarningViewHolder(View view) {
        super(view);
    }
}
