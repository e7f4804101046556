/*
 * Holds the views of one chat detail row as public, mutable fields for an adapter to fill and
 * read. The constructor only hands the row view to BaseViewHolder, so every field starts null and
 * stays null until something assigns it.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class DetailRowHolder extends BaseViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView dateView;
    public TextView labelView;
    public TextView valueView;
    public ImageView iconView;
    public ImageView avatarView;
    public ProgressBar progressBar;
    public RelativeLayout rowLayout;
    public RelativeLayout actionLayout;
    public CardView cardView;
    public TextView statusView;
    public ImageView badgeIcon;
    public ImageView arrowIcon;
    public TextView countView;
    public ImageView checkIcon;
    // The views ChatAdapter binds on a message row with a link, image or video.
    public TextView headerView, linkView, timeView, shortTimeView, dayView, contentView;
    public ImageView thumbnailView, videoIcon, previewView, attachmentIcon;
    public ProgressBar loadingBar;
    public RelativeLayout selectionLayout;

    /**
     * Looks up no child views, so each field must be set before any binding code reads it.
     */
    public DetailRowHolder(View iv) {

        super(iv);
    }

}
