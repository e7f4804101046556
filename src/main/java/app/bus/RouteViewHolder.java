/*
 * Holds one route row; label is not set by the constructor and stays null until whoever creates
 * the holder assigns it.
 */
package app.bus;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RouteViewHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public RouteViewHolder(View itemView) {
        super(itemView);
    }
}
