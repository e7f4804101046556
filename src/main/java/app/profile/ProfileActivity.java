package app.profile;

import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Profile web page (WebDownloadListener's default kind opens downloads in another app; the
 * default kind of FragmentChromeClient shows the page's loading progress). A Fragment, which
 * FragmentChromeClient's cast needs; it starts activities like one.
 */
public class ProfileActivity extends Fragment {
    public ProgressBar progressBar;
}
