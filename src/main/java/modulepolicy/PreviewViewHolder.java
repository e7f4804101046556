package modulepolicy;

import android.content.Context;

import modules.VersionSelection;

/**
 * Chooses between the local and the remote version of a module.
 */
public interface PreviewViewHolder {
    VersionSelection selectModule(Context context, String moduleId, ModuleVersions versions);
}
