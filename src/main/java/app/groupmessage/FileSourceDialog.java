/*
 * Shows a list of attachment sources and passes the chosen one to the MessagingFragment reached
 * through host.target's CallbackHandler. Item 0 requests camera permission. Item 1 launches the
 * fragment's pickerLauncher on API 33 and newer, and requests storage permission on older
 * releases. Item 2 opens the system document chooser. host must be set before the user taps, or
 * the tap does nothing.
 */
package app.groupmessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.handlers.FragmentHolder;
import app.dispatch.CallbackHandler;
import app.student.AppPermission;
import app.student.PaymentFlags;

public class FileSourceDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public FragmentHolder host;

    /**
     * The items come from a string-array resource, and onClick receives the tapped index in the
     * order they are listed.
     */
    @Override
    public final Dialog onCreateDialog(final Bundle bundle) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setItems(2130903047, this);
        return builder.create();
    }

    /**
     * Each case casts callbackHandler.target to MessagingFragment, so the host's CallbackHandler
     * must wrap one.
     */
    @Override
    public final void onClick(final DialogInterface dialogInterface, int n) {
        if (this.host == null) {
            return;
        }
        final CallbackHandler callbackHandler = (CallbackHandler)this.host.target;
        switch (n) {
            case 2: {
                final MessagingFragment messagingFragment = (MessagingFragment)callbackHandler.target;
                messagingFragment.getClass();
                // Request code 2 marks the result as a picked document when it returns to the
                // fragment. The MIME list limits the chooser to word-processing, presentation,
                // spreadsheet and PDF documents.
                messagingFragment.startActivityForResult(Intent.createChooser(new Intent("android.intent.action.OPEN_DOCUMENT").setType("*/*").putExtra("android.intent.extra.MIME_TYPES", new String[] { "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/pdf" }), "Choose File"), 2);
                break;
            }
            case 1: {
                final MessagingFragment messagingFragment2 = (MessagingFragment)callbackHandler.target;
                // From API 33 the picker is launched with no storage-permission request. Older
                // releases first request STORAGE and pass an ImageSourceHandler in mode 2 to that
                // request.
                if (Build.VERSION.SDK_INT >= 33) {
                    messagingFragment2.pickerLauncher.launch(1);
                    break;
                }
                PaymentFlags.requestPermissions(messagingFragment2.getContext(), new AppPermission[] { AppPermission.STORAGE }, null, new ImageSourceHandler(messagingFragment2, 2));
                break;
            }
            case 0: {
                final MessagingFragment messagingFragment3 = (MessagingFragment)callbackHandler.target;
                // The camera path always asks for CAMERA permission first and passes an
                // ImageSourceHandler in mode 1.
                PaymentFlags.requestPermissions(messagingFragment3.getContext(), new AppPermission[] { AppPermission.CAMERA }, null, new ImageSourceHandler(messagingFragment3, 1));
                break;
            }
        }
    }
}
