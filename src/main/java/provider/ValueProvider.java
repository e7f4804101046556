package provider;

/**
 * Provides a value on each call (an injection provider).
 */
public interface ValueProvider {
    Object get();
}
