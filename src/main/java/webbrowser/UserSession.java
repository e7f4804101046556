/*
 * Holds a page's WebView and steps it back one page in its history, doing nothing when there is no
 * earlier page.
 */
package webbrowser;

import android.webkit.WebView;

/**
 * The browsing session of a BrowserView's page.
 */
public final class UserSession implements BrowserController {
    public final WebView webView;

    public UserSession(WebView webView) {
        this.webView = webView;
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }
}
