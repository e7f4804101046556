/*
 * Groups the view references of one detail-style row in public fields, none of which this class
 * assigns, so the code that binds the row must set each one before anything reads it.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class DetailViewHolder extends BaseViewHolder {
    public TextView countView, descriptionView, statusView;
    public View divider;
    public ImageView imageView, leftIcon, rightIcon, thumbnailView;
    public ProgressBar progressBar;
    public RelativeLayout headerLayout, contentLayout;
    public CardView cardView;
    public ImageView attachmentIcon;
    public TextView titleView, footerView, typeView, dateView, nameView;

    public DetailViewHolder(View view) {
        super(view);
    }
}
