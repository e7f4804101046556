/*
 * Holds the views of one push message row and nothing more; any field that is never assigned stays
 * null.
 */
package app.notify;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Keeps the child views of one push message row.
 */
public final class DetailViewHolder {
	public RelativeLayout container;
	public RelativeLayout bubble;
	public ImageView readIcon;
	public TextView categoryText;
	public TextView titleText;
	public ImageView markerIcon;
	public Button actionButton;
	public LinearLayout contentLayout;
	public TextView contentText;
	/**
	 * A Volley NetworkImageView fetches its picture only when it is given a URL and an image
	 * loader.
	 */
	public NetworkImageView imageView;
	public TextView timeText;
	public RelativeLayout buttonBar;
	public Button importantButton;
	public Button pinButton;
	public Button albumButton;
	public Button attachmentButton;
	public Button confirmButton;
	public LinearLayout confirmedLayout;
	public ImageView confirmedIcon;
	public TextView confirmedText;
	public LinearLayout linkLayout;
	public TextView linkText;
}
