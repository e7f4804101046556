package loaders;

/**
 * Fetcher of an image's data, made by a FetcherFactory.
 */
public interface ModelLoader {
}
