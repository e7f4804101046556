package loading;

/**
 * Builds a model loader, taking the loaders it wraps from the registry.
 */
public interface LoaderFactory {
    HomeFragment build(LoaderRegistry registry);
}
