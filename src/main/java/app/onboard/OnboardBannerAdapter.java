package app.onboard;

import app.cache.CacheStrategy;
import app.groupmessage.ClickAction;
import app.imageoptions.GlideRequestOptions;
import app.transform.ImageTransformation;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner adapter whose items are Drawables, loaded through Glide into each holder's imageView.
 */
public final class OnboardBannerAdapter extends BannerImageAdapter {
    public OnboardBannerAdapter(List<Drawable> list) {
        super(list);
    }

    @Override
    public final void onBindView(Object holder, Object data, int position, int size) {
        BannerImageHolder h = (BannerImageHolder) holder;
        // Items must be Drawables; any other type throws ClassCastException here.
        Drawable path = (Drawable) data;
        RequestManager requestManager = Glide.with(h.itemView);
        RequestBuilder<Drawable> drawableRequest = new RequestBuilder<>(requestManager.glide, requestManager, Drawable.class, requestManager.context).load(path);
        CacheStrategy cacheStrategy = CacheStrategy.DEFAULT;
        RequestBuilder<Drawable> bannerRequest = drawableRequest.apply(new GlideRequestOptions().diskCacheStrategy(cacheStrategy)).A(Glide.with(h.itemView).n());
        ImageTransformation transformation = new ImageTransformation();
        bannerRequest.apply(new GlideRequestOptions().transform(transformation, true)).into(h.imageView);
        // A new listener is set on every bind, replacing the one left on a recycled itemView.
        h.itemView.setOnClickListener(new ClickAction(1));
    }
}
