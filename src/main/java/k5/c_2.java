package k5;

import android.content.Context;

import I0.l_2;

/**
 * Chooses between the local and the remote version of a module.
 */
public interface c_2 {
    l_2 p(Context context, String moduleId, b_2 versions);
}
