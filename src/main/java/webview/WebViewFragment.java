/*
 * Shows a student's eSports web page inside a WebView. onCreate reads the student id from the
 * arguments, picks the layout from c_2.H() and builds the page URL from the stored eSportsUrl.
 * onCreateView then either builds the toolbar-and-WebView layout and loads that URL, or returns
 * the view from c_2.E. The options menu adds a refresh action that reloads the URL, and home opens
 * MainActivity's drawer, so the host must be a MainActivity.
 */
package webview;

import sso.BackKeyListener;
import sso.WebChromeDispatcher;

import app.download.WebClient;
import app.download.WebDownloadListener;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.student.StudentInfo;
import app.sticker.StickerUtils;

import app.base.BaseFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

@SuppressLint({"SetJavaScriptEnabled"})
public class WebViewFragment extends BaseFragment {
    public MyApplication app;
    public MenuItem refreshItem;
    public View rootView;
    public String url;
    public UserCustFlagDao urlBuilder;
    public ProgressBar progressBar;
    public boolean useNewLayout;
    public WebView webView;
    public int studentId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called and the
        // refresh item does not appear.
        setHasOptionsMenu(true);
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.urlBuilder = new UserCustFlagDao(this.app);
        StudentInfoDao studentInfoDao = new StudentInfoDao(this.app);
        Bundle arguments = getArguments();
        arguments.getInt("AppAccountID");
        // The arguments Bundle must be present; AppStudentID selects both the student record and
        // the stored URL.
        this.studentId = arguments.getInt("AppStudentID");
        StudentInfo student = studentInfoDao.findByStudentId(this.studentId);
        // The c_2.H() result is kept for onCreateView; when it is true, StickerUtils.clearCookies
        // runs first.
        this.useNewLayout = c_2.H();
        if (this.useNewLayout) {
            StickerUtils.clearCookies(this.app);
        }
        // Any language tag other than en, for example zh, yields b5.
        final String wvLang = !StickerUtils.currentLanguageTag().equals("en") ? "b5" : "en";
        String storedUrl = this.urlBuilder.findUrl(this.studentId, "eSportsUrl");
        // With stored value S and English, the URL is S + "&parLang=en&StudentID=" + the record's
        // appStudentId. The parameters start with &, so they extend a query string already in S.
        // No stored value leaves url null, so nothing is loaded.
        this.url = storedUrl != null ? storedUrl + "&parLang=" + wvLang + "&StudentID=" + student.appStudentId : null;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_refresh, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.useNewLayout) {
            // Only this branch assigns webView and progressBar; the other path leaves both null.
            this.rootView = layoutInflater.inflate(R.layout.webview_toolbar_fragment, viewGroup, false);
            this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.progress_bar);
            Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.iconESports));
            C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_menu, true);
            this.webView = (WebView) this.rootView.findViewById(R.id.web_view);
            this.webView.requestFocus();
            // Chrome, key, page and download events go to helper classes picked by kind, and three
            // of the four also receive this fragment.
            this.webView.setWebChromeClient(new WebChromeDispatcher(3, this));
            this.webView.setOnKeyListener(new BackKeyListener(2));
            this.webView.setWebViewClient(new WebClient(1, this));
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setAllowFileAccess(true);
            // 2 is WebSettings.LOAD_NO_CACHE, so each load fetches from the network instead of the
            // cache.
            this.webView.getSettings().setCacheMode(2);
            this.webView.getSettings().setSupportZoom(true);
            this.webView.getSettings().setBuiltInZoomControls(true);
            this.webView.setDownloadListener(new WebDownloadListener(1, this));
            this.webView.getSettings().setDisplayZoomControls(false);
            String str = this.url;
            if (str != null) {
                this.webView.loadUrl(str);
            }
            return this.rootView;
        }
        // The other layout path builds its view through c_2.E with the eSports title and menu
        // icon; webView stays null.
        return c_2.E(layoutInflater, viewGroup, (BaseActivity) getActivity(), viewGroup.getResources().getString(R.string.iconESports), R.drawable.ic_menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home opens the drawer and consumes the event.
        if (itemId == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
            return true;
        } else if (itemId != R.id.actionRefresh) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            String str = this.url;
            // Both checks are needed: url is null without a stored address, and webView is null in
            // the other layout. progressBar is set in the same branch as webView, so it is
            // non-null here.
            if (str != null && this.webView != null) {
                // 0 is View.VISIBLE; the bar is shown before the reload starts.
                this.progressBar.setVisibility(0);
                this.webView.loadUrl(str);
            }
            // After reloading, the event is still passed to the base class instead of being
            // consumed here.
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        this.refreshItem = menu.findItem(R.id.actionRefresh);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        // After the base resume, each resume asks MainActivity to check its menu item 38.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(38);
    }
}
