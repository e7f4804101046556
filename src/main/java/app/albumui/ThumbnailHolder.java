/*
 * Holder for a photo row whose four public view fields are not looked up here. The constructor
 * only passes the view to the base class, so every field starts null.
 */
package app.albumui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class ThumbnailHolder extends RecyclerView.ViewHolder {
    public FadeInNetworkImageView photoView;
    public TextView dateView, titleView;
    public ImageView detailView;

    public ThumbnailHolder(View view) {
        super(view);
    }
}
