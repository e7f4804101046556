/*
 * RecyclerView row holder for a single title text that the adapter assigns after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;

    public LabelViewHolder(View view) {
        super(view);
    }
}
