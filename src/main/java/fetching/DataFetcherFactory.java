package fetching;

import android.net.Uri;

import com.bumptech.glide.load.data.DataFetcher;

/**
 * Makes the fetcher of a local content URI.
 */
public interface DataFetcherFactory {
    DataFetcher createUriFetcher(Uri uri);
}
