package app.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/** Shows a locally saved chat attachment in an image view; size is the kind of thumbnail. */
public final class ImageLoader {
    public final int size;

    public ImageLoader(int size) {
        this.size = size;
    }

    public void load(String path, ImageView view) {
        Glide.with(view.getContext()).load(new File(path)).centerCrop().into(view);
    }

    public void display(String path, ImageView view) {
        load(path, view);
    }
}
