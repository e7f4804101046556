/*
 * RecyclerView row holder whose constructor only binds the row view; an adapter fills the title,
 * icon, detail layout and nested list fields afterwards.
 */
package app.ekey;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ExpandableDayHolder extends RecyclerView.ViewHolder {
    public LinearLayout detailLayout;
    public TextView titleText;
    public RecyclerView itemList;
    public ImageView iconView;

    public ExpandableDayHolder(View view) {
        super(view);
    }
}
