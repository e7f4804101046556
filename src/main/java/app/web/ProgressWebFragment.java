package app.web;

import app.base.BaseFragment;

import android.widget.ProgressBar;

/**
 * Web page that shows its load progress (WebChromeDispatcher kind 9).
 */
public class ProgressWebFragment extends BaseFragment {
    public ProgressBar progressBar;
}
