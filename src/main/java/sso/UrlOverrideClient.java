/*
 * Decides by kind how link navigations are handled: kinds 0, 3 and 6 load every URL in the same
 * WebView, kind 5 sends privacy-policy web links to an outside app, and other kinds keep the base
 * WebViewClient behaviour.
 */
package sso;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlOverrideClient extends WebViewClient {
    public final int kind;

    public UrlOverrideClient(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        switch (kind) {
            case 0: {
                // Loading here and returning true keeps the navigation inside this WebView rather
                // than handing it to another app.
                webView.loadUrl(url);

                return true;
            }
            case 5: {
                boolean shouldOverride = false;
                // Only http and https URLs containing "privacy_policy" leave the app; null URLs
                // and other schemes skip both checks.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    // Privacy policy links open in an external browser
                    if (url.contains("privacy_policy")) {
                        Context context = webView.getContext();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(browserIntent);
                        shouldOverride = true;
                    }
                }

                return shouldOverride;
            }
            case 3: {
                webView.loadUrl(url);

                return true;
            }
            case 6: {
                webView.loadUrl(url);

                return true;
            }
            default: {
                return super.shouldOverrideUrlLoading(webView, url);
            }
        }
    }
}
