package k5;

import android.content.Context;

/**
 * Versions of a module: f is the local one, k the remote one (0 when none).
 */
public interface b_2 {
    int f(Context context, String moduleId);

    int k(Context context, String moduleId, boolean forceStaging);
}
