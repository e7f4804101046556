package app.loader;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.AssetUriLoader;

/**
 * Makes the Glide fetcher of an asset path (Glide's AssetUriLoader.AssetFetcherFactory under the
 * name its implementers use).
 */
public interface AssetFetcherFactory extends AssetUriLoader.AssetFetcherFactory {
    DataFetcher createDataFetcher(AssetManager assetManager, String path);

    @Override
    default DataFetcher buildFetcher(AssetManager assetManager, String path) {
        return createDataFetcher(assetManager, path);
    }
}
