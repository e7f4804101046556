/*
 * Holds the views of one grid cell: the network thumbnail, video badge, check icon and dim cover.
 * PhotoAdapter looks them up through this holder and sets their images and visibility on each
 * bind.
 */
package app.albumui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class PhotoHolder extends RecyclerView.ViewHolder {
    public final FadeInNetworkImageView thumbnail;
    public final ImageView videoIcon;
    public final ImageView checkIcon;
    public final View dimOverlay;

    public PhotoHolder(View itemView) {
        super(itemView);
        thumbnail = (FadeInNetworkImageView) itemView.findViewById(R.id.album_item_image_view);
        videoIcon = (ImageView) itemView.findViewById(R.id.album_item_video_view);
        checkIcon = (ImageView) itemView.findViewById(R.id.album_item_check_view);
        dimOverlay = itemView.findViewById(R.id.image_cover);
    }
}
