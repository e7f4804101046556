package loading;

/**
 * Registered model loaders, looked up by model and data class.
 */
public interface LoaderRegistry {
    HomeFragment create(Class modelClass, Class dataClass);
}
