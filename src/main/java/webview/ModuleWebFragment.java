/*
 * onCreate reads the AppStudentID argument, loads that student and its stored page value, and
 * builds the URL. onCreateView then shows either a page with only the title or a WebView that
 * loads the URL. The URL and the choice of WebView are both fixed in onCreate, so onCreateView
 * depends on it having run first. The toolbar's home button opens the drawer, and each resume
 * marks the module's code in the menu, so the host activity must be a MainActivity.
 */
package webview;

import sso.BackKeyListener;

import app.download.WebClient;
import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.student.StudentInfo;
import app.sticker.StickerUtils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

/**
 * A drawer module that is a page of the school shown in a WebView. The page comes from the
 * student's user_cust_flag row named urlKey: a key ending in "SSOParam" holds the parameters of
 * the school's sso_intranet.php sign-on, any other key a page URL that already carries a query.
 * code is the module's checkMenuItem code. With no row for the key the WebView stays blank.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ModuleWebFragment extends Fragment {
    public final String urlKey;
    public final int code;
    public final int titleId;

    public MyApplication app;
    public int studentId;
    public StudentInfo student;
    public String url;
    public String title;
    public boolean useWebView;
    public ProgressBar progressBar;
    public WebView webView;

    public ModuleWebFragment(String urlKey, int code, int titleId) {
        this.urlKey = urlKey;
        this.code = code;
        this.titleId = titleId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // Without arguments studentId stays 0, and the student and page lookups below use 0.
        if (args != null) {
            studentId = args.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        // student is dereferenced below only when a page value is found, so a student row must
        // exist whenever the key has a value.
        student = new StudentInfoDao(app).findByStudentId(studentId);
        title = getString(titleId);

        String lang = StickerUtils.currentLanguageTag();
        String value = new UserCustFlagDao(app).findUrl(studentId, urlKey);
        // For example, an SSOParam value of Token=abc gives the school URL followed by
        // api/eClassApp/sso_intranet.php?Token=abc&parLang= and the current language tag.
        if (value != null && urlKey.endsWith("SSOParam")) {
            // The school's URL ends with "/"
            String schoolUrl = new AccountStore(app).getSchoolInfo(student.schoolCode).url;
            url = schoolUrl + "api/eClassApp/sso_intranet.php?" + value + "&parLang=" + lang;
        } else if (value != null) {
            // For example, a value of page.php?id=3 becomes
            // page.php?id=3&parLang=<tag>&StudentID=<appStudentId>. Every parameter added here
            // starts with an ampersand.
            url = value + "&parLang=" + lang + "&StudentID=" + student.appStudentId;
        }

        // The result decides which view onCreateView builds. Cookies are cleared only when the
        // WebView will be used, and this happens before any page is loaded.
        useWebView = c_2.H();
        if (useWebView) {
            StickerUtils.clearCookies(app);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Without a usable WebView only a page with the title is shown
        if (!useWebView) {
            return c_2.E(inflater, container, activity, title, R.drawable.ic_menu);
        }
        View view = inflater.inflate(R.layout.webview_toolbar_fragment, container, false);
        progressBar = view.findViewById(R.id.progress_bar);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        C1_2.z(activity, toolbar, R.drawable.ic_menu, true);

        webView = view.findViewById(R.id.web_view);
        webView.requestFocus();
        webView.setOnKeyListener(new BackKeyListener(0));
        webView.setWebViewClient(new WebClient(19, this));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // With no cache, each load goes to the network, so the module shows the school's page as
        // it is now.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home item is handled here; every other item goes to the default
        // handling.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        ((MainActivity) getActivity()).openDrawer();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(code);
    }
}
