/*
 * Holds a diary image row's badge, icon and network photo views, which the constructor leaves
 * null.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class DiaryImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView badgeView;
    public ImageView iconView;
    public FadeInNetworkImageView photoView;

    public DiaryImageViewHolder(View itemView) {
        super(itemView);
    }
}
