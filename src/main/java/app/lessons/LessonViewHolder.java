/*
 * Holds the views of one attendance row. The constructor leaves every field unset, so whoever
 * binds the row must assign them.
 */
package app.lessons;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class LessonViewHolder extends ViewHolder {
    public TextView titleView;
    public TextView timeView;
    public ImageView iconView;
    public TextView detailView;

    public LessonViewHolder(View itemView) {
        super(itemView);
    }
}
