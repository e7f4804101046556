/*
 * Holds the views of one loan row, looked up once by id so LibraryItemAdapter's loan branch can
 * fill them on each bind. rowLayout, found under the layout_divider id, is the view that gets the
 * row click listener. Each id is expected in row_book_list; a missing one leaves its field null
 * and the adapter's bind then fails on it.
 */
package app.elibrary;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class LoanViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView dateView;
    public final TextView dueDateView;
    public final TextView copiesView;
    public final TextView statusView;
    public final FadeInNetworkImageView coverView;
    public final View rowLayout;

    public LoanViewHolder(View view) {
        super(view);
        this.rowLayout = view.findViewById(R.id.layout_divider);
        this.titleView = (TextView) view.findViewById(R.id.tv_title);
        this.dateView = (TextView) view.findViewById(R.id.tv_date);
        this.dueDateView = (TextView) view.findViewById(R.id.tv_due_date);
        this.copiesView = (TextView) view.findViewById(R.id.tv_copies);
        this.statusView = (TextView) view.findViewById(R.id.tv_status);
        this.coverView = (FadeInNetworkImageView) view.findViewById(R.id.iv_cover);
    }
}
