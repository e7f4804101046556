/*
 * Shows a student's enrolment portal in a WebView and can open MainTabFragment for clubs and
 * activities. onCreate reads the ids from the arguments, loads the student record, builds the
 * portal URL and uses stored flags to decide whether the tab screen is offered. onCreateView then
 * either returns a fallback view or configures and loads the WebView. FragmentChromeClient in mode
 * 1 toggles the progress bar, and a result from a launched screen is passed into the page by
 * script, with ScriptResultCallback handling the reply.
 */
package app.ui3;

import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.download.PermissionClickListener;
import app.download.WebClient;
import app.download.WebDownloadListener;
import app.student.HealthCodeItem;
import app.student.StudentInfo;
import app.sticker.StickerUtils;
import sso.BackKeyListener;
import sso.UrlOverrideClient;
import app.text.StringBuilderFactory;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

public class EnrolmentFragment extends Fragment {
    /**
     * Both ids stay 0 when no arguments were given, and both are forwarded unchanged to
     * MainTabFragment.
     */
    public int accountId;
    public int studentId;
    public String url = "";
    /**
     * True only when the module access record is active and at least one club or activity helper
     * flag is exactly "1"; together with isReady it gates the options menu.
     */
    public boolean hasActivities;
    /**
     * Holds the result of c_2.H() from onCreate; when false, onCreateView skips the WebView path
     * and rootView, progressBar and webView stay null.
     */
    public boolean isReady;
    public StudentInfo studentInfo;
    public ProgressBar progressBar;
    public UserCustFlagDao settingsHelper;
    public StudentDatabase wordingHelper;
    public View rootView;
    public MyApplication app;
    public WebView webView;

    /**
     * For a "TW" source this returns a fixed string resource. Otherwise it returns a default
     * resource that a school flag may replace, read under the ...EN key when the language tag is
     * "en" and under the ...CH key for any other tag; a missing flag keeps the default.
     */
    public final String getClubWording() {
        String str;
        if (MyApplication.allowedSources.contains("TW")) {
            str = getString(2131951781);
        } else {
            str = getString(2131951997);
            String wordingKey = StickerUtils.currentLanguageTag().equals("en") ? "eEnrolmentClubWordingEN" : "eEnrolmentClubWordingCH";
            String wordingUrl = wordingHelper.getSchoolFlag(studentInfo.schoolCode, wordingKey);
            if (wordingUrl != null) {
                str = wordingUrl;
            }
        }
        return str;
    }

    /**
     * Only types 1 and 2 get the join-club hint; any other type opens the dialog with an empty
     * message. The type and this fragment are handed to the button listener.
     */
    public final void showMessageDialog(int type) {
        String messageId = "";
        if (type == 1 || type == 2) {
            messageId = this.getString(R.string.join_club_response_hint);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setPositiveButton(R.string.close, new PermissionClickListener(type, 17, this));
        C1_2.u(builder, messageId, false);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1000 && resultCode == 1001 && data != null) {
            try {
                String inActs = data.getStringExtra("success");
                String crwActs = data.getStringExtra("cancel");
                // Both extras are spliced verbatim into the script call, so a missing extra
                // becomes the text null; for example, success "3" with no cancel extra gives
                // backtolist(3,null). Any exception here is only logged.
                webView.evaluateJavascript("javascript:backtolist(" + inActs + "," + crwActs + ")", new ScriptResultCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        settingsHelper = new UserCustFlagDao(app);
        wordingHelper = new StudentDatabase(app, 4);
        // studentId must already be read from the arguments because it keys this lookup, and the
        // record must exist since its appStudentId is used just below.
        studentInfo = new StudentInfoDao(app).findByStudentId(studentId);
        // Appends language and student id to the stored eEnrolmentStudentViewSsoUrl value; for
        // example, base B, tag "en" and id 57 give B&parLang=en&StudentID=57.
        StringBuilder builder = StringBuilderFactory.newBuilderWith(settingsHelper.findUrl(studentId, "eEnrolmentStudentViewSsoUrl"), "&parLang=");
        builder.append(StickerUtils.currentLanguageTag());
        builder.append("&StudentID=");
        builder.append(studentInfo.appStudentId);
        url = builder.toString();
        AppDatabase appDatabase = new AppDatabase(app, 3);
        HealthCodeItem healthCodeItem = appDatabase.findModuleAccess(studentId, "eEnrolmentStudentHelper");
        String clubsUrl = settingsHelper.findUrl(studentId, "eEnrolmentStudentClubHelper");
        String activitiesUrl = settingsHelper.findUrl(studentId, "eEnrolmentStudentActivityHelper");
        // Example: an active record (recordStatus 1) with club flag "1" and activity flag "0" sets
        // hasActivities; a missing record, or both flags other than "1", clears it.
        if (healthCodeItem != null && healthCodeItem.recordStatus == 1 && ((clubsUrl != null && clubsUrl.equals("1")) || (activitiesUrl != null && activitiesUrl.equals("1")))) {
            hasActivities = true;
        } else {
            hasActivities = false;
        }
        String string = MyApplication.encryptionKey;
        isReady = c_2.H();
        // Cookies are cleared only when the WebView path will be used, and this happens before
        // onCreateView loads any page.
        if (isReady) {
            StickerUtils.clearCookies(app);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu entry appears only when the tab screen is offered and the WebView path is
        // active.
        if (hasActivities && isReady) {
            menuInflater.inflate(2131689484, menu);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isReady) {
            // When not ready, the view from c_2.E, given the club wording and the back icon, is
            // returned and none of the setup below runs.
            return c_2.E(inflater, container, (BaseActivity) getActivity(), getClubWording(), R.drawable.ic_icon_backkey);
        }
        rootView = inflater.inflate(R.layout.eenrolment_browser, container, false);
        progressBar = rootView.findViewById(2131363304);
        webView = rootView.findViewById(2131363303);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        if (MyApplication.allowedSources.contains("TW")) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(app.getResources().getColor(R.color.colorAccentDeep, null)));
        }
        toolbar.setTitle(getClubWording());
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_icon_backkey, true);
        webView.setWebViewClient(new WebClient(18, this));
        webView.requestFocus();
        webView.setWebChromeClient(new FragmentChromeClient(this, 1));
        webView.setOnKeyListener(new BackKeyListener(14));
        webView.setWebViewClient(new UrlOverrideClient(6));
        webView.setDownloadListener(new WebDownloadListener(11, this));
        // Pages run with JavaScript, script-opened windows and DOM storage enabled, bypass the
        // HTTP cache, and allow pinch zoom without on-screen zoom buttons.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        if (url != null) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
            return true;
        } else if (id != 2131362261) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            // Opens the tab screen for the same student and account, replaces the container's
            // contents and records the change on the back stack, so MainTabFragment's home button
            // pops back here.
            MainTabFragment mainTabFragment = new MainTabFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AppStudentID", studentId);
            bundle.putInt("AppAccountID", accountId);
            mainTabFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            supportFragmentManager.getClass();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            StickerUtils.applyDefaultAttrs(transaction);
            transaction.replace(2131362362, mainTabFragment, "EEnrolmentAttendanceViewPagerFragment");
            transaction.addToBackStack(null);
            transaction.commit();
            return true;
        }
    }

    @Override
    public final void onResume() {
        // Each time this screen resumes, it asks the MainActivity host to check drawer item 14.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(14);
    }
}
