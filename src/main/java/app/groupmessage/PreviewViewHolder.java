package app.groupmessage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/** A sticker pack tab: its preview image and the mark of the selected pack. */
public final class PreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public View checkView;

    public PreviewViewHolder(View view) {
        super(view);
    }
}
