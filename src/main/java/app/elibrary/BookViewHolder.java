/*
 * Holds the views of one book card in a RecyclerView row, so an adapter can fill in each book's
 * text fields and cover image without looking the views up again.
 */
package app.elibrary;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class BookViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final TextView titleView;
    public final TextView authorView;
    public final TextView dateView;
    public final TextView statusView;
    public final TextView priceView;
    public final FadeInNetworkImageView coverImage;

    /**
     * The lookups run once for each holder. A missing id leaves its field null, and a view of the
     * wrong type fails its cast here with ClassCastException.
     */
    public BookViewHolder(final View view) {
        super(view);

        container = view.findViewById(R.id.list_card);
        titleView = (TextView) view.findViewById(R.id.title);
        authorView = (TextView) view.findViewById(R.id.author);
        dateView = (TextView) view.findViewById(R.id.book_date);
        statusView = (TextView) view.findViewById(R.id.book_status);
        priceView = (TextView) view.findViewById(R.id.price);
        coverImage = (FadeInNetworkImageView) view.findViewById(R.id.cover);
    }
}
