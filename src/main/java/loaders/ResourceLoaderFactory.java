package loaders;

/**
 * Makes a loader from the factory's request.
 */
public interface ResourceLoaderFactory {
    Object createLoader();
}
