package loading;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Model of a remote image URL (Glide's GlideUrl).
 */
public class RemoteUrl extends GlideUrl {
    public RemoteUrl(String url) {
        super(url);
    }
}
