/*
 * Shows one record's web page inside the fragment. onCreate copies the launch arguments into
 * public fields. onCreateView then builds a vertical layout with a horizontal progress bar above a
 * WebView and loads recordUrl into it. The WebView gets a plain WebViewClient and a
 * WebChromeDispatcher built with kind 14 and this fragment, so onCreateView has to run after
 * onCreate has read the URL.
 */
package app.valrivo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import sso.WebChromeDispatcher;

/**
 * The page of one medical caring (ValriVo) record: ValriVoURL in a web view, with a progress bar
 * while it loads. CURRENT and the history dates, when given, are the tab and range of the list
 * the record was opened from.
 */
public class ForumFragment extends Fragment {
    public String recordUrl;
    public int recordId;
    public int currentTab;
    public String historyStartDate;
    public String historyEndDate;
    public ProgressBar progressBar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments every field keeps its default (null strings, zero ints), and
        // onCreateView then loads nothing.
        if (args != null) {
            recordUrl = args.getString("ValriVoURL");
            recordId = args.getInt("AppValriVoID");
            currentTab = args.getInt("CURRENT");
            historyStartDate = args.getString("HistoryStartDate");
            historyEndDate = args.getString("HistoryEndDate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        webView = new WebView(getContext());
        layout.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the WebView fill whatever height the progress bar
        // leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeDispatcher(14, this));
        if (recordUrl != null) {
            webView.loadUrl(recordUrl);
        }
        return layout;
    }
}
