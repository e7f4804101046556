package app.loader;

/**
 * The registry a LoaderFactory may take other loaders from.
 */
public interface LoaderRegistry {
}
