/*
 * Shows a student's physical fitness web page inside a WebView hosted by a fragment. onCreate
 * reads the student ID from the arguments, looks up the student and the stored PhysicalFitnessUrl,
 * and builds the final address with a language and StudentID query. onCreateView then either
 * returns a placeholder or inflates the layout, configures the WebView and loads that address.
 * webReady and fitnessUrl are set in onCreate and read in onCreateView, so this relies on the
 * framework calling onCreate first. The home button opens the main activity's drawer, and onResume
 * marks a menu entry as checked.
 */
package app.fitness;

import sso.BackKeyListener;
import sso.WebChromeDispatcher;

import app.download.WebClient;
import app.download.WebDownloadListener;
import app.student.StudentInfo;

import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

import app.sticker.StickerUtils;
import app.web.PermissionDialog;

import app.base.BaseActivity;

@SuppressLint("SetJavaScriptEnabled")
public class FitnessFragment extends Fragment {

    public MyApplication app;

    public int studentId;

    public MenuItem fitnessMenuItem;
    public View rootView;

    public String fitnessUrl;
    public WebView webView;
    public ProgressBar progressBar;

    public boolean webReady;

    public UserCustFlagDao accountRepository;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework never calls onPrepareOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);

        // The cast requires the application object to be a MyApplication; both DAOs are built on
        // it.
        app = (MyApplication) getActivity().getApplicationContext();
        accountRepository = new UserCustFlagDao(app);
        StudentInfoDao studentInfoDao = new StudentInfoDao(app);

        // The arguments bundle must be set before the fragment is created, or the getInt calls
        // below throw a NullPointerException.
        Bundle bundle = this.getArguments();
        bundle.getInt("AppAccountID");
        studentId = bundle.getInt("AppStudentID");

        StudentInfo studentAccount = studentInfoDao.findByStudentId(studentId);
        // The flag decides which of the two views onCreateView builds, and cookies are cleared
        // only when the page will actually be shown.
        webReady = c_2.H();
        if (webReady) StickerUtils.clearCookies(app);

        // The web page only knows English ("en") and Traditional Chinese ("b5")
        String webLang = StickerUtils.currentLanguageTag().equals("en") ? "en" : "b5";
        String physicalFitnessUrl = accountRepository.findUrl(studentId, "PhysicalFitnessUrl");

        // The stored URL must already carry a query string, because the parameters are joined with
        // "&"; for example stored "X?a=1", language "b5" and userId 123 give
        // "X?a=1&parLang=b5&StudentID=123". A missing stored URL leaves fitnessUrl null.
        fitnessUrl = physicalFitnessUrl != null ? physicalFitnessUrl + "&parLang=" + webLang + "&StudentID=" + studentAccount.userId : null;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a usable WebView only a placeholder view is shown
        if (!webReady) {
            return c_2.E(inflater, container,
                    (BaseActivity) getActivity(),
                    getString(R.string.upgrade_chrome_to_latest),
                    R.drawable.ic_arrow_back_white_24px);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_fitness, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.schedule_fitness_test));
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_arrow_back_white_24px, true);

        webView = (WebView) rootView.findViewById(R.id.webView);
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDispatcher(15, this));
        webView.setOnKeyListener(new BackKeyListener(8));
        webView.setWebViewClient(new WebClient(7, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Every load goes to the network, so the page never comes from a stale local copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setDownloadListener(new WebDownloadListener(7, this));
        // Built-in zoom stays on for pinch gestures while the on-screen +/- buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        // With no stored URL the WebView stays blank instead of loading an incomplete address.
        if (fitnessUrl != null) {
            webView.loadUrl(fitnessUrl);
        }
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is consumed here, by opening the drawer and returning true; every
        // other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        ((MainActivity) getActivity()).openDrawer();
        return true;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // Kept so the fragment can reach the fitness menu entry after the menu is prepared.
        fitnessMenuItem = menu.findItem(R.id.menu_fitness);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        // The cast requires the host activity to be MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(44);
    }

    /** Asks for the storage permission a download needs (types 1 and 2). */
    public void showPermissionDialog(int type) {
        PermissionDialog.show(this, type);
    }
}
