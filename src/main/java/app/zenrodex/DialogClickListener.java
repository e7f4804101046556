/*
 * Handles one dialog button press by type: type 0 reloads the starting URL in the activity's
 * WebView, type 1 closes the activity, and any other type confirms a JavaScript dialog. The target
 * must match the type, a WebClient whose owner is a ZenrodexActivity for 0 and 1 and a JsResult
 * otherwise, or the cast throws a ClassCastException.
 */
package app.zenrodex;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import app.download.WebClient;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(final int type, final Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (type) {
            case 0: {
                // Reload the page the activity was started with
                ZenrodexActivity activity = (ZenrodexActivity) ((WebClient) target).owner;
                String url = activity.getIntent().getStringExtra("url");
                activity.webView.loadUrl(url);
                break;
            }
            case 1: {
                ((ZenrodexActivity) ((WebClient) target).owner).finish();
                break;
            }
            default: {
                ((JsResult) target).confirm();
                break;
            }
        }
    }
}
