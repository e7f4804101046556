package app.web;

import app.base.BaseActivity;

/**
 * Web content page (WebDownloadListener kind 12 opens downloads in another app).
 */
public class WebContentActivity extends BaseActivity {
}
