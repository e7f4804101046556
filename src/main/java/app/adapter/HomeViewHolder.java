/*
 * Groups one icon view and four text views of a single list row.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class HomeViewHolder {
	public ImageView iconView;
	public TextView titleView;
	public TextView subtitleView;
	public TextView dateView;
	public TextView statusView;
}
