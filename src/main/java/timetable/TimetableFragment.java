/*
 * Loads a stored timetable page for one student in a WebView inside the main activity. onCreate
 * reads the student ID from the arguments, looks up the timetable URL for it and records c_2.H().
 * onCreateView then either returns the view made by c_2.E or inflates its own layout, sets up the
 * WebView and loads the URL; both paths use the timetable string as title. The home item opens the
 * drawer, and onResume marks a drawer item.
 */
package timetable;

import app.base.BaseActivity;
import app.database.UserCustFlagDao;
import sso.WebChromeDispatcher;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

public class TimetableFragment extends Fragment {

    public int studentId;
    public MyApplication app;
    public String timetableUrl;
    public ProgressBar progressBar;
    public WebView webView;
    public boolean useFallbackView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            args.getInt("AppAccountID");
            // getInt yields 0 when AppStudentID is absent, and that 0 is then used for the URL
            // lookup below.
            studentId = args.getInt("AppStudentID");
        }

        // get app info
        app = (MyApplication) getActivity().getApplicationContext();
        // build timetable URL
        UserCustFlagDao store = new UserCustFlagDao(app);
        // If this is null, onCreateView skips loading and the WebView stays blank.
        timetableUrl = store.findUrl(studentId, "timetableUrl");

        // Read only here, so onCreate must run before onCreateView, which chooses its path from
        // it.
        useFallbackView = c_2.H();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String title;
        if (!useFallbackView) {
            BaseActivity activity = (BaseActivity) getActivity();

            // The title comes from the container's resources, so this path needs a non-null
            // container.
            Resources res = container.getResources();
            title = res.getString(R.string.timetable);

            return c_2.E(inflater,container,activity,title, R.drawable.my_ic_back);
        }
        View view = inflater.inflate(R.layout.fragment_timetable, container, false);
        // get tool bar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // webView and progressBar are set only on this path and stay null when c_2.E supplies the
        // view.
        webView = (WebView) view.findViewById(R.id.timetable_webview);
        progressBar = (ProgressBar) view.findViewById(R.id.timetable_progress_bar_webview);

        toolbar.setTitle(R.string.timetable);

        // 設置toolbar為activity的actionbar
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.my_ic_back, true);

        // init web view layout
        webView.setWebViewClient(new WebViewClient());
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDispatcher(1, this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);

        // Every load goes to the network and ignores the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        // setSupportZoom is left at its default of true, so pinch zoom works here while the
        // on-screen zoom buttons stay hidden.
        webView.getSettings().setDisplayZoomControls(false);

        if (timetableUrl != null) {
            webView.loadUrl(timetableUrl);
        }

        return view;
    }

    // Handle the toolbar's home button
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The drawer is opened here, but the item still goes to the superclass, which decides the
        // return value.
        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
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
        mainActivity.checkMenuItem(7);
    }
}
