/*
 * Carries one Glide Options object, fixed at construction, into FetcherFactory.createFetcher
 * calls.
 */
package loaders;

import com.bumptech.glide.load.Options;

/**
 * Options of a load.
 */
public class LoadOptions {
    public final Options options;

    public LoadOptions(Options options) {
        this.options = options;
    }
}
