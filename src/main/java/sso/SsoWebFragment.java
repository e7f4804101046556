/*
 * Loads a per-student web page inside the main activity. onCreate must run before onCreateView: it
 * reads the student ID from the arguments, looks up the student and a stored base URL, appends
 * language and student parameters, and records c_2.H(). When that flag is false, onCreateView
 * returns the view made by c_2.E, and the WebView, progress bar and rootView fields stay null.
 * Otherwise it inflates its own layout, sets up the WebView and loads the built URL. The home item
 * opens the drawer, and onResume marks a drawer item.
 */
package sso;

import app.base.BaseActivity;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.sticker.StickerUtils;
import app.student.StudentInfo;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

public class SsoWebFragment extends Fragment {

    public MyApplication app;
    /**
     * Stays 0 when the arguments lack AppStudentID, since Bundle.getInt returns 0 for a missing
     * key; the same value keys both the student lookup and the URL lookup.
     */
    public int studentId;
    public UserCustFlagDao settingsStore;
    public StudentInfo student;
    public String ssoUrl = "";
    public ProgressBar progressBar;
    public WebView webView;
    public View rootView;
    public boolean useFallbackView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // get prefer app account and student ID
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }

        // The cast requires the application object to be a MyApplication, and the call needs the
        // fragment to be attached to an activity.
        app = (MyApplication) getActivity().getApplicationContext();
        settingsStore = new UserCustFlagDao(app);

        // build student object and SSO URL
        StudentInfoDao studentStore = new StudentInfoDao(app);
        // The student must exist for studentId, because its appStudentId is read below without a
        // null check.
        student = studentStore.findByStudentId(studentId);
        String baseUrl = settingsStore.findUrl(studentId, "ePOSSsoUrl");
        // With a stored base of ...?x=1, a language tag of en and an appStudentId of 42, the URL
        // becomes ...?x=1&parLang=en&StudentID=42, so the base is expected to already hold a
        // query.
        ssoUrl = baseUrl + "&parLang=" + StickerUtils.currentLanguageTag() +
                "&StudentID=" + student.appStudentId;

        // Read once here and used by onCreateView to choose its path; cookies are cleared only on
        // the path that builds this fragment's own WebView.
        useFallbackView = com.bumptech.glide.c_2.H();

        if (useFallbackView) {
            StickerUtils.clearCookies(app);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!useFallbackView) {
            // Uses the same TW test as the title on the own-view path below, so both paths show
            // the same title.
            String title = MyApplication.allowedSources.contains("TW") ? getString(R.string.ePOS) : getString(R.string.SmartParent);
            return com.bumptech.glide.c_2.E(inflater,container,(BaseActivity) getActivity(),title,R.drawable.my_ic_back);
        }

        rootView = inflater.inflate(R.layout.fragment_fullscreen_web, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        webView = rootView.findViewById(R.id.webview);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        // Set progress bar color
        ArrayList<String> layout = MyApplication.allowedSources;
        if (layout.contains("TW")) {
            // Only TW changes the tint; otherwise the layout's default progress bar colour stays.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(app.getResources().getColor(R.color.studentapptw, null)));
        }

        String title = layout.contains("TW") ? getString(R.string.ePOS) : getString(R.string.SmartParent);
        toolbar.setTitle(title);

        // 設置toolbar為activity的actionbar
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.my_ic_back, true);

        webView.setWebViewClient(new UrlOverrideClient(1));

        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDispatcher(0, this));
        webView.setOnKeyListener(new BackKeyListener(0));
        webView.setWebViewClient(new UrlOverrideClient(0));
        // disable long press
        webView.setOnLongClickListener(new LongClickListener(0));
        // Must come after setOnLongClickListener, which makes the view long-clickable again when
        // it is not.
        webView.setLongClickable(false);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Every load goes to the network and ignores the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);

        if (ssoUrl != null) {
            webView.loadUrl(ssoUrl);
        }

        return rootView;
    }

    // Handle the toolbar's home button
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
            // Returning true consumes the home press, so only other items reach the superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Update navigation drawer highlighted item
        MainActivity mainActivity = (MainActivity) getActivity();
        // Runs on every resume, so the drawer highlight is restored after returning from another
        // screen; the cast requires a MainActivity host.
        mainActivity.checkMenuItem(15);
    }

}
