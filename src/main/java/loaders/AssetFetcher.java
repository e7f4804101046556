package loaders;

import android.content.res.AssetManager;

/**
 * Fetcher of asset files; kind 0 reads them as streams through the factory.
 */
public class AssetFetcher implements ModelLoader {
    public final AssetManager assetManager;
    public final int kind;
    public final AssetFetcherFactory factory;

    public AssetFetcher(AssetManager assetManager, int kind, AssetFetcherFactory factory) {
        this.assetManager = assetManager;
        this.kind = kind;
        this.factory = factory;
    }
}
