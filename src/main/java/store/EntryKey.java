package store;

/**
 * The key an Entry is registered under in an EntryRegistry.
 */
public final class EntryKey {
}
