package app.loader;

import android.net.Uri;

import com.bumptech.glide.load.model.ModelLoader;

/**
 * A Glide loader of content by Uri.
 */
public interface UriLoader extends ModelLoader<Uri, Object> {
}
