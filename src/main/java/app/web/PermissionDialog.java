/*
 * Builds and shows an alert for a missing permission, with a button that opens this app's page in
 * the system settings.
 */
package app.web;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;

/**
 * Tells the user a permission is missing (types 1 and 2 storage, 4 camera) and offers the app's
 * system settings page.
 */
public final class PermissionDialog {
    private PermissionDialog() {
    }

    public static void show(Fragment fragment, int type) {
        // Any type other than 1, 2 or 4 keeps this empty message.
        String message = "";
        switch (type) {
            case 1:
            case 2:
                message = fragment.getString(R.string.permission_Storage);
                break;
            case 4:
                message = fragment.getString(R.string.permission_Camera);
                break;
        }
        // The intent names the app by a package URI. requireContext runs at click time, so it
        // throws if the fragment was detached by then.
        new AlertDialog.Builder(fragment.getContext())
                .setMessage(message)
                .setPositiveButton(R.string.settings, (dialog, which) -> fragment.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", fragment.requireContext().getPackageName(), null))))
                .show();
    }
}
