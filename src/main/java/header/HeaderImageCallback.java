package header;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * Puts the photo the session loader found into the drawer header. The background view keeps the
 * image the main screen gave it.
 */
public final class HeaderImageCallback {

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

    public void onPhotoUrl(String url) {
        Glide.with(activity).load(url).placeholder(R.drawable.ic_users).circleCrop().into(photo);
    }
}
