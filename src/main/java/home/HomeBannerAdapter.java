package home;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import image.ImageTransformation;

import java.util.ArrayList;

import listeners.ItemClickListener;

import model.BannerItem;

public final class HomeBannerAdapter extends BannerImageAdapter {
    public final HomeFragment homeFragment;

    public HomeBannerAdapter(HomeFragment homeFragment, ArrayList list) {
        super(list);
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onBindView(Object holderObject, Object data, int position, int size) {
        BannerImageHolder holder = (BannerImageHolder) holderObject;
        BannerItem item = (BannerItem) data;
        // Each banner loads its image URL with a thumbnail request and the transformation applied.
        // Tapping a banner passes its item to the click listener.
        RequestBuilder builder = Glide.with(holder.itemView).load(item.imageUrl)
                .thumbnail(Glide.with(holder.itemView).asDrawable());
        ImageTransformation transformation = new ImageTransformation();
        builder.apply((RequestOptions) new RequestOptions().transform(transformation, true)).into(holder.imageView);
        holder.itemView.setOnClickListener(new ItemClickListener(this, 4, item));
    }
}
