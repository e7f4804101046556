package loaders;

/**
 * Fetcher of http(s) URLs through the factory.
 */
public class HttpFetcher implements ModelLoader {
    public final FetcherFactory factory;

    public HttpFetcher(FetcherFactory factory) {
        this.factory = factory;
    }
}
