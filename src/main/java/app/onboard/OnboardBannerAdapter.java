/*
 * Binds each Drawable of the banner list into its image holder with Glide and makes the item
 * clickable. onBindView casts the holder and the item, then builds a drawable request with
 * automatic disk caching and a thumbnail request. It applies a center crop and loads the result
 * into the holder's image view.
 */
package app.onboard;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.groupmessage.ClickAction;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public final class OnboardBannerAdapter extends BannerImageAdapter {
    public OnboardBannerAdapter(List<Drawable> list) {
        super(list);
    }

    @Override
    public final void onBindView(Object holder, Object data, int position, int size) {
        BannerImageHolder h = (BannerImageHolder) holder;
        // Every list item must be a Drawable, the type passed to the constructor.
        Drawable path = (Drawable) data;
        RequestManager requestManager = Glide.with(h.itemView);
        RequestBuilder<Drawable> drawableRequest = requestManager.asDrawable().load(path);
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.AUTOMATIC;
        RequestBuilder<Drawable> bannerRequest = drawableRequest.apply(new RequestOptions().diskCacheStrategy(cacheStrategy)).thumbnail(Glide.with(h.itemView).asDrawable());
        CenterCrop transformation = new CenterCrop();
        // This second apply adds the center crop to options that already hold the disk cache
        // strategy.
        bannerRequest.apply(new RequestOptions().transform(transformation)).into(h.imageView);
        // A new ClickAction is attached each time a view is bound.
        h.itemView.setOnClickListener(new ClickAction(1));
    }
}
