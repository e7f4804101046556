package app.parent;

import app.base.BaseActivity;

import android.widget.ProgressBar;

/**
 * Parent page web view (WebChromeDispatcher kind 5 shows its load progress; WebDownloadListener
 * kind 2 opens downloads in another app).
 */
public class ParentPageActivity extends BaseActivity {
    public ProgressBar progressBar;
}
