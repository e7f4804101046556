/*
 * Holds the widgets of one album tile, finding them once by resource id so ItemAdapter can bind
 * the title, date and cover image. ItemAdapter attaches its click listener to container, so
 * tapping anywhere in the tile counts.
 */
package app.albumui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class ImageItemHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout container;
    public final FadeInNetworkImageView thumbnail;
    public final TextView dateView, titleView;

    public ImageItemHolder(View view) {
        super(view);
        container = (RelativeLayout) view.findViewById(2131362145);
        thumbnail = (FadeInNetworkImageView) view.findViewById(2131362450);
        titleView = (TextView) view.findViewById(2131363482);
        dateView = (TextView) view.findViewById(2131363414);
        final ImageView imageView = (ImageView) view.findViewById(2131361949);
    }
}
