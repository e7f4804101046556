package app.loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.model.AssetUriLoader;

/**
 * Glide's loader of file:///android_asset/ Uris, with the fetcher factory given.
 */
public final class AssetLoader extends AssetUriLoader<Object> implements UriLoader {
    public AssetLoader(AssetManager assetManager, int kind, AssetFetcherFactory factory) {
        super(assetManager, factory);
    }
}
