package header;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import listener.ImageUrlListener;

/**
 * Puts the images the session loader found into the drawer header: the photo into the round
 * profile view, the cover into the background view. An empty address leaves that view as the main
 * screen set it.
 */
public final class HeaderImageCallback implements ImageUrlListener {

    public final MainActivity activity;
    public final ImageView background;
    public final ImageView photo;
    public final int kind;

    public HeaderImageCallback(MainActivity activity, ImageView background, ImageView photo, int kind) {
        this.activity = activity;
        this.background = background;
        this.photo = photo;
        this.kind = kind;
    }

    @Override
    public void onImageUrlsLoaded(String photoUrl, String coverUrl) {
        if (!photoUrl.isEmpty()) {
            Glide.with(activity).load(photoUrl).placeholder(R.drawable.ic_users).circleCrop().into(photo);
        }
        if (!coverUrl.isEmpty()) {
            Glide.with(activity).load(coverUrl).into(background);
        }
    }
}
