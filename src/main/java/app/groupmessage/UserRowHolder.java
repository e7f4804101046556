/*
 * Holds the views of one audio message row as public fields, including a SeekBar and the play, day
 * and sender views. The constructor passes only the row view to BaseViewHolder, so every field
 * starts null until assigned elsewhere.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class UserRowHolder extends BaseViewHolder {

    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView labelView;
    public ImageView iconView;
    public SeekBar seekBar;
    public ProgressBar progressBar;
    public RelativeLayout rowLayout;
    public RelativeLayout actionLayout;
    public CardView cardView;
    public TextView valueView;
    public ImageView badgeIcon;
    public TextView statusView;
    public ImageView arrowIcon;
    // The views ChatAdapter binds on an audio message row.
    public ImageView playButton, arrowView;
    public TextView timeView, dayView, senderView, contentView;
    public RelativeLayout topLayout, bottomLayout;

    /**
     * Finds no child views itself.
     */
    public UserRowHolder(View iv) {

        super(iv);
    }

}
