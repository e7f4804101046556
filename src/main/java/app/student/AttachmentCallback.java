package app.student;

import android.app.AlertDialog;

import app.zenrodex.RetryDialogListener;
import app.zenrodex.ZenroDexSubjectFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;
import com.ralravik.eclassstudent.R;

import java.util.List;

/**
 * Callback of several screens, picked by kind; owner is the screen. Kind 26: a failed ZenroDex
 * subject request asks to retry (reload) or to leave the screen. Kinds 5 (photo picker of the
 * declaration form) and 28 (payment method rows of the fee dialog) only carry their owner.
 */
public final class AttachmentCallback implements Response.ErrorListener, PermissionResultListener {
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
}
