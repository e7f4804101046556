package app.onboard;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * "Yes" on the start screen's permission prompt asks the system for the permission behind the
 * request code: 1 and 2 storage, 3 the camera, 6 notifications. The answer comes back to the
 * activity's onRequestPermissionsResult under the same code.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int requestCode;
    public final ActivityCompat.OnRequestPermissionsResultCallback resultCallback;

    public PermissionDialogListener(Activity activity, int requestCode, ActivityCompat.OnRequestPermissionsResultCallback resultCallback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String permission;
        if (requestCode == 3) {
            permission = "android.permission.CAMERA";
        } else if (requestCode == 6) {
            permission = "android.permission.POST_NOTIFICATIONS";
        } else {
            permission = "android.permission.READ_EXTERNAL_STORAGE";
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
