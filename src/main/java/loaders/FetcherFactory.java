package loaders;

/**
 * Makes the fetcher for a load.
 */
public interface FetcherFactory {
    ModelLoader createFetcher(LoadOptions options);
}
