/*
 * Stand-in for Fetch2's FetchModulesBuilder, which no registry serves: the modules of each
 * namespace, shared by the clients built on it.
 */
package app.fetch.core;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

public final class ModuleRegistry {
    public static final Object lock = new Object();
    public static final LinkedHashMap<String, ModuleSet> cache = new LinkedHashMap<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
