/*
 * Caches the title and image views of one class homework image row, found by id when the holder is
 * created, for HomeworkAdapter to fill.
 */
package app.homework;

import com.ralravik.eclassstudent.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageItemHolder extends RecyclerView.ViewHolder {
    public final TextView title;
    public final ImageView image;

    public ImageItemHolder(View v) {
        super(v);
        title = (TextView) v.findViewById(R.id.classHw_title);
        image = (ImageView) v.findViewById(R.id.classHw_img);
    }
}
