package app.student;

import android.app.AlertDialog;
import android.net.Uri;

import app.dispatch.CallbackHandler;
import app.groupmessage.MessagingFragment;
import app.torsatro.PhotoSourceListener;
import app.torsatro.TemperatureRecordFragment;
import app.ui.MultiTypeHolder;
import app.util.FileUtil;

import app.zenrodex.RetryDialogListener;
import app.zenrodex.ZenroDexSubjectFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;
import com.ralravik.eclassstudent.R;

import common.MediaPickListener;

import java.util.List;

/**
 * Callback of several screens, picked by kind; owner is the screen. Kind 26: a failed ZenroDex
 * subject request asks to retry (reload) or to leave the screen. Kinds 5 (photo picker of the
 * declaration form) and 28 (payment method rows of the fee dialog) only carry their owner.
 */
public final class AttachmentCallback implements Response.ErrorListener, PermissionResultListener, PermissionCallback, MediaPickListener {
    public final int kind;
    public final Object owner;

    public AttachmentCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        switch (kind) {
            case 26: {
                ZenroDexSubjectFragment fragment = (ZenroDexSubjectFragment) owner;
                if (fragment.getActivity() == null) {
                    return;
                }
                new AlertDialog.Builder(fragment.getActivity())
                        .setMessage(R.string.network_error)
                        .setPositiveButton(R.string.retry, new RetryDialogListener(fragment, 0))
                        .setNegativeButton(R.string.cancel, new RetryDialogListener(fragment, 1))
                        .setCancelable(false)
                        .show();
                return;
            }
            default:
                throw new IllegalStateException("no error handling for kind " + kind);
        }
    }

    /**
     * Kind 25: the ZenroDex page (owner) was refused the storage permission for its file
     * chooser, so the page is answered with no file.
     */
    @Override
    public void onPermissionDenied(List denied) {
        if (kind != 25) {
            throw new IllegalStateException("no permission handling for kind " + kind);
        }
        ZenrodexActivity activity = (ZenrodexActivity) owner;
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
            activity.filePathCallback = null;
        }
    }

    /**
     * Kind 6: the chat's microphone permission is granted (owner is the chat box listener,
     * CallbackHandler, whose target is the chat): recording starts into a new file, which the
     * chat box's release sends and its cancel deletes.
     */
    @Override
    public void onPermissionGranted() {
        if (kind != 6) {
            throw new IllegalStateException("no permission handling for kind " + kind);
        }
        MessagingFragment fragment = (MessagingFragment) ((CallbackHandler) owner).target;
        if (fragment.settingsHelper == null) {
            fragment.settingsHelper = new FileUtil(6);
        }
        fragment.recordCancelled = false;
        fragment.recordingPath = fragment.settingsHelper.startRecording();
    }

    /**
     * The system photo picker's answer. Kind 5: the declaration form (owner) loads the photo as it
     * does a gallery pick; kind 27: the profile photo screen (owner) crops it. Nothing happens when
     * no photo was picked.
     */
    @Override
    public void onMediaPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        switch (kind) {
            case 5: {
                TemperatureRecordFragment fragment = (TemperatureRecordFragment) owner;
                MultiTypeHolder.loadThumbnail(fragment.getContext(), uri, fragment.imageUtil, new PhotoSourceListener(fragment));
                return;
            }
            case 27:
                ((AccountChangeProfilePictureActivity) owner).startCrop(uri);
                return;
            default:
                throw new IllegalStateException("no photo picker for kind " + kind);
        }
    }
}
