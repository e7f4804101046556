/*
 * Settles the activity's pending WebView PermissionRequest once the app-level permission result
 * arrives: on grant, every resource the page asked for is granted; on denial, the whole request is
 * denied. With no pending request, both callbacks do nothing.
 */
package app.zenrodex;

import app.student.PermissionResultListener;
import app.student.PermissionCallback;

import android.webkit.PermissionRequest;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import java.util.List;

public final class PermissionHandler implements PermissionCallback, PermissionResultListener {
    public final ZenrodexActivity activity;

    public PermissionHandler(final ZenrodexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        final PermissionRequest r = this.activity.pendingPermissionRequest;
        if (r != null) {
            r.grant(r.getResources());
        }
    }

    @Override
    public void onPermissionDenied(final List list) {
        final PermissionRequest r = this.activity.pendingPermissionRequest;
        if (r != null) {
            r.deny();
        }
    }
}
