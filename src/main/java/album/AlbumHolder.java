package album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.albumui.AlbumListFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

/**
 * One photo cell of an album's grid: its thumbnail and the album screen a tap opens the viewer
 * from.
 */
public final class AlbumHolder extends RecyclerView.ViewHolder {
    public final FadeInNetworkImageView thumbnail;
    public AlbumListFragment fragment;

    public AlbumHolder(View itemView) {
        super(itemView);
        thumbnail = (FadeInNetworkImageView) itemView.findViewById(R.id.album_item_image_view);
    }
}
