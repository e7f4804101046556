package app.profile;

import app.base.BaseActivity;

/**
 * Profile web page (WebDownloadListener's default kind opens downloads in another app).
 */
public class ProfileActivity extends BaseActivity {
}
