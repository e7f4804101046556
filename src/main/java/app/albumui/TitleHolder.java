/*
 * Holds the header text view of a photo section, found under the id empty_view; PhotoAdapter
 * writes the section title into it.
 */
package app.albumui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

public final class TitleHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public TitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.empty_view);
    }
}
