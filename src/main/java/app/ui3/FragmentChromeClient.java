/*
 * Routes WebView page events back to the hosting screen, choosing behaviour by the mode fixed at
 * construction: 0 for WebPageFragment, 1 for EnrolmentFragment, and any other value for
 * ProfileActivity. Progress events update that screen's progress bar. In mode 0, permission
 * requests are checked against the page origin and the camera permission before being granted.
 */
package app.ui3;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.adapter.GenericDialogClickListener;


public final class FragmentChromeClient extends WebChromeClient {
    /**
     * Selects which cast each callback applies to fragment, so it must match the fragment's actual
     * type or the callback will fail on the cast.
     */
    public final int mode;
    public final Fragment fragment;

    public FragmentChromeClient(Fragment fragment, int mode) {
        super();
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Only mode 0 handles requests itself; every other mode keeps the default WebChromeClient
        // handling.
        switch (this.mode) {
            default:
                super.onPermissionRequest(request);
                return;
            case 0:
                WebPageFragment webPageFragment;
                webPageFragment = (WebPageFragment) this.fragment;
                String pageUrl = webPageFragment.webView != null ? webPageFragment.webView.getUrl() : null;
                // A request whose origin differs from the page currently shown is denied without
                // asking the user, and so is one where either side is unknown.
                if (!isSameOrigin(request.getOrigin(), pageUrl)) {
                    request.deny();
                    break;
                }
                // Without camera permission, this shows a non-cancelable dialog whose button
                // listener gets the fragment, and denies the request. Otherwise it grants every
                // resource the page asked for.
                if (androidx.core.content.ContextCompat.checkSelfPermission(webPageFragment.getContext(), "android.permission.CAMERA") != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(webPageFragment.getContext());
                    builder.setPositiveButton(2131952907, new GenericDialogClickListener(12, webPageFragment));
                    builder.setMessage(webPageFragment.getString(2131952622));
                    builder.setCancelable(false);
                    builder.create().show();
                    request.deny();
                } else {
                    request.grant(request.getResources());
                }
                break;
        }
    }

    private static boolean isSameOrigin(Uri origin, String pageUrl) {
        if (origin == null || pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        String scheme = origin.getScheme();
        String host = origin.getHost();
        return scheme != null && scheme.equalsIgnoreCase(page.getScheme())
                && host != null && host.equalsIgnoreCase(page.getHost())
                && origin.getPort() == page.getPort();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebPageFragment webPageFragment;
        switch (this.mode) {
            case 0:
                super.onProgressChanged(webView, newProgress);
                webPageFragment = (WebPageFragment) this.fragment;
                // Mode 0 and the default mode show determinate progress and hide the bar at 100
                // without showing it again; mode 1 only makes the bar visible while loading and
                // hides it at 100.
                if (newProgress < 100) {
                    webPageFragment.progressBar.setProgress(newProgress);
                    return;
                } else {
                    webPageFragment.progressBar.setVisibility(8);
                    return;
                }
            case 1:
                super.onProgressChanged(webView, newProgress);
                EnrolmentFragment enrolmentFragment = (EnrolmentFragment) this.fragment;
                if (newProgress < 100) {
                    enrolmentFragment.progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    enrolmentFragment.progressBar.setVisibility(View.GONE);
                    return;
                }
            default:
                super.onProgressChanged(webView, newProgress);
                app.profile.ProfileActivity profileActivity = (app.profile.ProfileActivity) this.fragment;
                if (newProgress < 100) {
                    profileActivity.progressBar.setProgress(newProgress);
                } else {
                    profileActivity.progressBar.setVisibility(View.GONE);
                }
                break;
        }
    }
}
