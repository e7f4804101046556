/*
 * Binds preview images from the items map, whose Integer keys identify items and whose String
 * values are paths. Each path is appended to a fixed base URL and loaded with Glide. The row whose
 * key equals selectedPosition shows its check view and is recorded in selectedItems. Each row's
 * click goes to an ActionClickListener carrying that row's key, code 2 and this adapter. Item ids
 * are simply adapter positions.
 */
package app.groupmessage;

import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.torsatro.ActionClickListener;
import app.util.UrlBuilder;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public final class ImageGalleryAdapter extends RecyclerView.Adapter {
    public MyApplication application;
    public LinkedHashMap items;
    public MessagingFragment listener;
    public int selectedPosition;
    public HashMap selectedItems;
    public boolean urlChanged;
    public String lastUrl;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        PreviewViewHolder previewViewHolder = (PreviewViewHolder) viewHolder;
        // Position i is turned into a key by copying the LinkedHashMap's keys, in insertion order,
        // into a fresh list on every bind; with keys 7, 3, 9, position 1 gives key 3.
        Integer num = (Integer) new ArrayList(this.items.keySet()).get(i);
        int key = num.intValue();
        String str = (String) this.items.get(num);
        if (this.selectedPosition == key) {
            // selectedItems is keyed by adapter position i, not by the item key, and this method
            // only ever adds entries to it.
            this.selectedItems.put(i, Boolean.TRUE);
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden check view still keeps its
            // space in the layout.
            previewViewHolder.checkView.setVisibility(0);
        } else {
            previewViewHolder.checkView.setVisibility(4);
        }
        boolean z = false;
        String imageUrl = "https://images.school.example" + str;
        // lastUrl is shared by all holders, so a URL equal to the last bound row's says nothing of
        // this holder's earlier image: every bind loads its image.
        if (imageUrl.equals(this.lastUrl)) {
            this.urlChanged = true;
        } else {
            this.urlChanged = true;
            this.lastUrl = imageUrl;
        }
        if (this.urlChanged) {
            // The URL must parse as java.net.URL, pass URLUtil.isValidUrl and then match
            // Patterns.WEB_URL. If any step fails, z stays false and Glide is not called, so a
            // recycled holder keeps whatever image it showed before.
            try {
                new URL(imageUrl);
                z = URLUtil.isValidUrl(imageUrl);
                if (z) {
                    z = Patterns.WEB_URL.matcher(imageUrl).matches();
                }
            } catch (MalformedURLException e) {
                // malformed URL: the image is not loaded
            }
            if (z) {
                ((RequestBuilder) Glide.with(this.application).load(imageUrl).placeholder(2131231523)).into(previewViewHolder.imageView);
            }
        }
        // A new listener is attached on each bind so that it carries this row's key rather than
        // the key of the item the holder showed earlier.
        previewViewHolder.itemView.setOnClickListener(new ActionClickListener(key, 2, this));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Rows are inflated without attaching to the parent, and the image and check views are
        // looked up once here and kept on the holder.
        View itemView = UrlBuilder.inflate(viewGroup, 2131558692, viewGroup, false);
        PreviewViewHolder previewViewHolder = new PreviewViewHolder(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(2131362462);
        previewViewHolder.imageView = imageView;
        previewViewHolder.checkView = itemView.findViewById(2131363403);
        return previewViewHolder;
    }
}
