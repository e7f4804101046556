package app.loader;

/**
 * Makes a Uri loader.
 */
public interface LoaderFactory {
    UriLoader createLoader(LoaderRegistry registry);
}
