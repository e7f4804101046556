/*
 * Groups six public view references for a footer row, with no logic; each field starts null until
 * assigned.
 */
package app.news;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FooterViewHolder {
    public ImageView badgeImage;
    public RelativeLayout containerLayout;
    public TextView countText;
    public ImageView iconImage;
    public TextView subtitleText;
    public TextView titleText;
}
