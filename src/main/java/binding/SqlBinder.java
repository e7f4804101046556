package binding;

/**
 * Told when the tag of the bound item changes.
 */
public interface SqlBinder {
    void onTagChanged(String name);
}
