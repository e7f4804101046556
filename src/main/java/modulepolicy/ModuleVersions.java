package modulepolicy;

import android.content.Context;

/**
 * The versions of a module that are available locally and remotely (0 when none).
 */
public interface ModuleVersions {
    int getLocalVersion(Context context, String moduleId);

    int getRemoteVersion(Context context, String moduleId, boolean forceStaging);
}
