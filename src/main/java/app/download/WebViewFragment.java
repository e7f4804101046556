/*
 * Shows one web page inside a fragment, using a URL read from the stored settings of the chosen
 * student, with the language, the student id and an app-type marker added on. onCreate must run
 * before onCreateView, because it fills in both the URL and the useLocalHtml flag that
 * onCreateView branches on. When the flag is false the view comes from c_2.E and no web view is
 * built. When it is true, a configured WebView loads the URL. showPermissionDialog shows a warning
 * whose OK button goes through PermissionClickListener kind 0, and that listener's
 * requestPermissions call comes back in onRequestPermissionsResult with code 1 or 2.
 */
package app.download;

import app.student.StudentInfo;

import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.sticker.StickerUtils;

import app.util.UrlBuilder;

import sso.WebChromeDispatcher;
import sso.BackKeyListener;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

public class WebViewFragment extends Fragment {
    public MyApplication app;
    public int appStudentID;
    public String eReportCardKGUrl;
    public ProgressBar progressBar;
    public UserCustFlagDao settings;
    public StudentInfo student;
    public boolean useLocalHtml;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // With no arguments appStudentID keeps its default of 0, and the student and URL lookups
        // below then run with id 0.
        if (args != null) {
            // The account id is read but not kept.
            args.getInt("AppAccountID");
            this.appStudentID = args.getInt("AppStudentID");
        }
        // The application context is cast to MyApplication, so this only works while the fragment
        // is attached to an activity of that application.
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        this.app = myApplication;
        this.settings = new UserCustFlagDao(myApplication);
        this.student = new StudentInfoDao(this.app).findByStudentId(this.appStudentID);
        // A missing setting gives null, which is kept as-is, so onCreateView then loads nothing.
        String findUrl = this.settings.findUrl(this.appStudentID, "eReportCardKGUrl");
        this.eReportCardKGUrl = findUrl;
        if (findUrl != null) {
            // The builder already holds the base URL, the language parameter and the StudentID
            // key. concat receives the student's id and the AppType suffix, so a stored base
            // ending in "?x=1" gains &parLang, &StudentID and &AppType=S in that order. The
            // student record is only read on this path.
            this.eReportCardKGUrl = UrlBuilder.concat(new StringBuilder(String.valueOf(findUrl)).append("&parLang=").append(StickerUtils.currentLanguageTag()).append("&StudentID="), this.student.appStudentId, "&AppType=S");
        }
        boolean isModernWebViewProvider = com.bumptech.glide.c_2.H();
        this.useLocalHtml = isModernWebViewProvider;
        if (isModernWebViewProvider) {
            // Cookies are cleared here, in onCreate, before any page is loaded in onCreateView,
            // and only when the flag is true.
            StickerUtils.clearCookies(this.app);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!this.useLocalHtml) {
            // In this branch progressBar and webView stay null. Code that touches them must
            // therefore check useLocalHtml first.
            return com.bumptech.glide.c_2.E(inflater, container, (BaseActivity) getActivity(), container.getResources().getString(R.string._electronic_report_card_kg), 2131231235);
        }
        View v = inflater.inflate(R.layout.fragment_edit_web_view, container, false);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        this.webView = (WebView) v.findViewById(R.id.webView);
        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string._electronic_report_card_kg);
        C1_2.z((BaseActivity) getActivity(), toolbar, 2131231235, true);
        // The page client and the chrome client both get this fragment, so they can reach its
        // progressBar and webView fields.
        this.webView.setWebViewClient(new WebClient(0, this));
        this.webView.requestFocus();
        this.webView.setWebChromeClient(new WebChromeDispatcher(2, this));
        this.webView.setOnKeyListener(new BackKeyListener(1));
        // Scripts, script-opened windows and DOM storage are enabled for the page, along with file
        // access. Cache mode is set to 2, and pinch zoom is on while the on-screen zoom buttons
        // are hidden.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        // Downloads started from the page are handed to WebDownloadListener kind 0 together with
        // this fragment.
        this.webView.setDownloadListener(new WebDownloadListener(0, this));
        String str = this.eReportCardKGUrl;
        if (str != null) {
            this.webView.loadUrl(str);
        }
        return v;
    }

    @Override // androidx.fragment.app.Fragment
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the item id matches this fixed platform id, the tap is routed to the activity's
        // back handling and consumed by returning true. Any other item goes to the default
        // handling.
        if (item.getItemId() == 16908332) {
            ((BaseActivity) getActivity()).onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showPermissionDialog(int type) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
        // The dialog's type is passed as the listener's request type. OK therefore asks for write
        // storage when type is 1, read storage when type is 2, and does nothing for any other
        // type.
        builder2.setPositiveButton(R.string.general_ok, new PermissionClickListener(type, 0, this));
        String text = "";
        // Types 1 and 2 show the same message. Any other type leaves the text empty, but the
        // dialog is still handed to C1_2.u.
        if (type == 1) {
            text = getString(R.string._permission_warning_msg);
        } else if (type == 2) {
            text = getString(R.string._permission_warning_msg);
        }
        C1_2.u(builder2, text, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results are read but not acted on.
        if (requestCode == 1) {
            // The length is checked because grantResults can be empty when the permission prompt
            // is interrupted, and reading index 0 would then throw.
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else if (requestCode == 2 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }
}
