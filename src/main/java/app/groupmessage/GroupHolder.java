/*
 * View holder for one RecyclerView row with title, subtitle and nested list views; the constructor
 * leaves all three null, so a caller must assign them.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GroupHolder extends RecyclerView.ViewHolder {
    public RecyclerView nestedList;
    public TextView subtitleView;
    public TextView titleView;

    public GroupHolder(View view) {
        super(view);
    }
}
