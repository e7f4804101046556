package app.webpay;

import app.base.BaseActivity;

import android.widget.ProgressBar;

/**
 * Pay web page (WebChromeDispatcher kind 13): progress bar, display options, the page's session and
 * its URL.
 */
public class WebHost extends BaseActivity {
    public ProgressBar progressBar;
    public Options options;
    public Object session;
    public String url;

    public String getUrl() {
        return url;
    }

    /** Display options of the page. */
    public static class Options {
        public boolean showProgress;
    }
}
