/*
 * Holds one school row for SchoolListAdapter, keeping the row view and its content and content2
 * text views so that binding does not repeat the lookups.
 */
package app.onboard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class SchoolViewHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final TextView titleText;
    public final TextView subtitleText;

    public SchoolViewHolder(View rowView) {
        super(rowView);
        this.rowView = rowView;
        titleText = rowView.findViewById(R.id.content);
        subtitleText = rowView.findViewById(R.id.content2);
    }
}
