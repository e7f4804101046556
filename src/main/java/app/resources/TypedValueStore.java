package app.resources;

import android.util.TypedValue;

/**
 * The TypedValue kept per thread for resource lookups (as ResourcesCompat keeps one), so a lookup
 * needs no new TypedValue each time.
 */
public final class TypedValueStore {
    public static final ThreadLocal<TypedValue> threadValue = new ThreadLocal<>();
}
