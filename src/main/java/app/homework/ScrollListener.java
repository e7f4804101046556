package app.homework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/**
 * Glide target of the homework image viewer: puts the loaded bitmap (or the placeholder or error
 * drawable) into the zoomable image view.
 */
public final class ScrollListener extends CustomViewTarget<TouchImageViewForGlide, Bitmap> {

    public ScrollListener(TouchImageViewForGlide view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        view.setImageBitmap(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onResourceCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
