package app.album;

import app.base.BaseActivity;

import android.widget.ProgressBar;

/**
 * Album web page (WebChromeDispatcher kind 26 shows its load progress; WebDownloadListener kind 10
 * opens downloads in another app).
 */
public class AlbumActivity extends BaseActivity {
    public ProgressBar progressBar;
}
