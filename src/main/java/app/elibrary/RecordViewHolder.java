/*
 * Holds the card, title, date, status and cover views of one record row. They are looked up once
 * when the holder is created, so binding code can reuse them.
 */
package app.elibrary;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class RecordViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView statusView;
    public final FadeInNetworkImageView coverImage;

    /**
     * This holder uses the ids date and status and has no author or price view. A missing id
     * leaves its field null.
     */
    public RecordViewHolder(final View view) {
        super(view);

        container = view.findViewById(R.id.list_card);
        titleView = (TextView) view.findViewById(R.id.title);
        dateView = (TextView) view.findViewById(R.id.date);
        statusView = (TextView) view.findViewById(R.id.status);
        coverImage = (FadeInNetworkImageView) view.findViewById(R.id.cover);
    }
}
