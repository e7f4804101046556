/*
 * Groups the view references of one audio message row in public fields, none of which this class
 * assigns; ClickDispatcher reads seekBar for the resume position and swaps playButton between play
 * and pause icons.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class AudioViewHolder extends BaseViewHolder {
    public TextView durationView, subtitleView, timeView;
    public ImageView playButton;
    public ProgressBar progressBar;
    public CardView cardView;
    public ImageView iconView, arrowView;
    public TextView sizeView, dateView, titleView;
    public RelativeLayout topLayout, bottomLayout;
    public SeekBar seekBar;

    public AudioViewHolder(View view) {
        super(view);
    }
}
