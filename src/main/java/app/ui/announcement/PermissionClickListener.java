/*
 * Positive-button handler for WebUploadFragment's permission dialog. It maps the code given at
 * construction to one runtime permission and asks the owning fragment to request it, reusing that
 * code as the request code. Codes 1, 2 and 4 map to write storage, read storage and camera; any
 * other code does nothing.
 */
package app.ui.announcement;

import android.Manifest;
import android.content.DialogInterface;

/** Handles the DialogInterface.OnClickListener callback for WebUploadFragment.showPermissionDialog. */
public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final WebUploadFragment owner;
    public final int permissionRequest;

    public PermissionClickListener(WebUploadFragment owner, int permissionRequest) {
        this.owner = owner;
        this.permissionRequest = permissionRequest;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (permissionRequest) {
            case 1:
                owner.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            case 2:
                owner.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                return;
            case 4:
                owner.requestPermissions(new String[]{Manifest.permission.CAMERA}, 4);
        }
    }
}
