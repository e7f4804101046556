/*
 * Shows the library reservation page in a WebView. onCreate stores the flag returned by c_2.H(),
 * clears cookies through StickerUtils when it is true, and builds the page URL from the student's
 * stored "eLibPlusReserveUrl" value plus a parLang parameter. onCreateView then either returns an
 * error layout when the flag is false or configures the WebView and loads that URL.
 */
package app.elibrary;

import app.base.BaseActivity;
import app.database.UserCustFlagDao;
import app.base.BaseFragment;
import app.sticker.StickerUtils;

import sso.BackKeyListener;
import sso.WebChromeDispatcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class ReserveWebFragment extends BaseFragment {
    public boolean networkAvailable;
    public MyApplication application;
    public UserCustFlagDao userCustFlagDao;
    public String reserveUrl;
    public View rootView;
    public WebView webView;
    public ProgressBar progressBar;
    public int appStudentId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.application = (MyApplication) getActivity().getApplicationContext();
        this.userCustFlagDao = new UserCustFlagDao(this.application);
        Bundle arguments = getArguments();
        // getArguments() must be non-null here, since it is used without a check.
        this.appStudentId = arguments.getInt("AppStudentID");
        arguments.getInt("AppAccountID");
        boolean available = com.bumptech.glide.c_2.H();
        this.networkAvailable = available;
        if (available) {
            StickerUtils.clearCookies(this.application);
        }
        String storedUrl = this.userCustFlagDao.findUrl(this.appStudentId, "eLibPlusReserveUrl");
        // The stored URL must already carry a query string, because "&parLang=" is appended
        // directly: "page?id=1" becomes "page?id=1&parLang=" followed by the current language tag.
        // With no stored value the field stays null and no page is loaded.
        this.reserveUrl = storedUrl != null ? storedUrl + "&parLang=" + StickerUtils.currentLanguageTag() : null;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (!this.networkAvailable) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            View errorView = layoutInflater.inflate(R.layout.layout_error_view, viewGroup, false);
            // On this path webView and progressBar are never assigned; the activity is passed to
            // c_2.P.
            com.bumptech.glide.c_2.P(baseActivity);
            return errorView;
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_reserve_web, viewGroup, false);
        this.rootView = inflate;
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progress_bar);
        WebView webView = (WebView) this.rootView.findViewById(R.id.webView);
        this.webView = webView;
        webView.requestFocus();
        this.webView.setWebChromeClient(new WebChromeDispatcher(6, this));
        this.webView.setOnKeyListener(new BackKeyListener(4));
        this.webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so pages are fetched from the network rather than the
        // cache.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setDisplayZoomControls(false);
        String url = this.reserveUrl;
        if (url != null) {
            this.webView.loadUrl(url);
        }
        return this.rootView;
    }
}
