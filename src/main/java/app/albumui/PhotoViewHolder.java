/*
 * Looks up the views of one photo tile once, at construction, for PhotoAdapter2 to fill on each
 * bind.
 */
package app.albumui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public class PhotoViewHolder extends RecyclerView.ViewHolder {

    /**
     * Receives the click listener for the whole tile.
     */
    public final RelativeLayout container;
    /**
     * Loaded from a URL through the adapter's image loader.
     */
    public final FadeInNetworkImageView thumbnail;
    public final TextView titleText, dateText;
    public final ImageView videoIcon;
    /**
     * PhotoAdapter2 shows or hides the icon and the overlay in select mode; the overlay covers
     * tiles whose type cannot be picked.
     */
    public final ImageView selectIcon;
    public final View selectOverlay;

    public PhotoViewHolder(View view) {
        super(view);

        container = (RelativeLayout)view.findViewById(R.id.myContainer);
        thumbnail = (FadeInNetworkImageView)view.findViewById(R.id.myThumbnail);
        titleText = (TextView)view.findViewById(R.id.myTitleText);
        dateText = (TextView)view.findViewById(R.id.myDateText);
        videoIcon = (ImageView)view.findViewById(R.id.myVideoIcon);
        selectIcon = (ImageView)view.findViewById(R.id.mySelectIcon);
        selectOverlay = view.findViewById(R.id.mySelectOverlay);
    }
}
