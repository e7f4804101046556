/*
 * Binds the home banner: each Attachment's title is loaded by Glide as the image source,
 * center-cropped into the holder's image view, and a tap on the item is dispatched with that
 * Attachment.
 */
package home;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;

import app.groupmessage.ClickDispatcher;

import app.student.Attachment;

public final class HomeBannerAdapter extends BannerImageAdapter {
    public final HomeFragment homeFragment;

    public HomeBannerAdapter(HomeFragment homeFragment, ArrayList list) {
        super(list);
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onBindView(Object holderObject, Object data, int position, int size) {
        BannerImageHolder holder = (BannerImageHolder) holderObject;
        Attachment item = (Attachment) data;
        RequestBuilder builder = Glide.with(holder.itemView).load(item.title)
                .thumbnail(Glide.with(holder.itemView).asDrawable());
        CenterCrop transformation = new CenterCrop();
        builder.apply(new RequestOptions().transform(transformation)).into(holder.imageView);
        // A fresh listener is set on every bind, so a recycled holder always refers to its current
        // item.
        holder.itemView.setOnClickListener(new ClickDispatcher(this, 4, item));
    }
}
