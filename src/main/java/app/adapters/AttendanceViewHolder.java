package app.adapters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one day row of the eAttendance month page: the date, and for each of the two
 * sessions its label, status text, status badges (0 to 3), late-count badge and leave mark.
 */
public final class AttendanceViewHolder {
    public TextView dateText;
    public TextView firstSessionLabel;
    public TextView secondSessionLabel;
    public TextView firstStatusText;
    public TextView secondStatusText;
    public TextView firstStatusZeroText;
    public TextView firstStatusOneText;
    public TextView firstStatusTwoText;
    public TextView firstStatusThreeText;
    public TextView secondStatusZeroText;
    public TextView secondStatusOneText;
    public TextView secondStatusTwoText;
    public TextView secondStatusThreeText;
    public TextView firstMarkText;
    public TextView secondMarkText;
    public RelativeLayout firstCountLayout;
    public TextView firstCountText;
    public RelativeLayout secondCountLayout;
    public TextView secondCountText;
    public View divider;
}
