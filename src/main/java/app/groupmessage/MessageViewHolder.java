/*
 * Holds the views for one group message preview row; the constructor stores only the item view, so
 * every field stays null until binding code sets it.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/***
 * Holds a group message preview item.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;
    public ImageView attachmentIcon;
    public TextView contentText;
    public TextView dateText;
    public ImageView statusIcon;
    public ImageView replyIcon;
    public View container;
    public View divider;

    public MessageViewHolder(View view) {
        super(view);
    }
}
