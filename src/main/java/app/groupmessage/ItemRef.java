package app.groupmessage;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Told by Glide when a sticker image of a chat row has loaded or failed; either way the row's
 * loading bar goes away. Index 1 is a DetailViewHolder row, 0 a DetailRowHolder row.
 */
public final class ItemRef implements RequestListener<Drawable> {

    public final int index;
    public final BaseViewHolder item;

    public ItemRef(final BaseViewHolder item, final int index) {
        this.index = index;
        this.item = item;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        hideLoading();
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        hideLoading();
        return false;
    }

    private void hideLoading() {
        if (this.index == 1) {
            ((DetailViewHolder) this.item).progressBar.setVisibility(View.GONE);
        } else {
            ((DetailRowHolder) this.item).loadingBar.setVisibility(View.GONE);
        }
    }
}
