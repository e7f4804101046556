/*
 * RecyclerView row holder for a section title and its nested list, both assigned after
 * construction.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionViewHolder extends RecyclerView.ViewHolder {
    public RecyclerView itemList;
    public TextView titleText;

    public SectionViewHolder(View view) {
        super(view);
    }
}
