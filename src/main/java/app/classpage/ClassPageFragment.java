package app.classpage;

import app.base.BaseFragment;

import android.widget.ProgressBar;

/**
 * Class page web view (WebChromeDispatcher kind 10 shows its load progress).
 */
public class ClassPageFragment extends BaseFragment {
    public ProgressBar progressBar;
}
