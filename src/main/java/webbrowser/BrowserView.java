package webbrowser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * An in-app browser: its page, the back and refresh buttons, and the controller that drives it.
 */
public class BrowserView extends LinearLayout {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public BrowserController controller;
    public View backButton;
    public View refreshButton;
    public WebView webView;

    public BrowserView(Context context) {
        super(context);
    }

    public WebView getWebView() {
        return webView;
    }

    public View getRefreshButton() {
        return refreshButton;
    }
}
