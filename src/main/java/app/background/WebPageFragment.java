/*
 * Shows a web page in a WebView: either a URL passed in the arguments or a survey page found by
 * IntranetSurveyID. onCreate loads the student by account id and then its school, and onCreateView
 * configures the WebView. onViewCreated loads the given URL, or the survey URL stored in the local
 * esurvey table, or, when no row exists, posts an encrypted record request whose s0_2 handler
 * receives this fragment and the request time. When reloadPending is set, onResume leaves this
 * screen and makes the NoticeListFragment held in parentListener.target reload its notices.
 */
package app.background;

import app.database.DatabaseManager;
import app.student.DueItem;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.api.ApiClient;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.database.AccountStore;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.StudentInfoDao;
import app.download.WebClient;
import app.sticker.StickerUtils;
import sso.WebChromeDispatcher;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;

import app.base.BaseActivity;

import java.sql.Timestamp;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.PaymentRequestBuilder;

import app.network.RequestQueueHolder;

import app.handlers.FragmentHolder;

import app.base.BaseFragment;

public class WebPageFragment extends BaseFragment {

    public StudentInfo studentInfo;
    public SchoolInfo apiConfig;
    public MyApplication app;
    public ProgressBar progressBar;
    public WebView webView;
    public Bundle arguments;
    public int studentId;
    public int accountId;
    public String url;
    public boolean reloadPending = false;
    public FragmentHolder parentListener;
    public ApiClient requestFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments is used without a null check, so the fragment must be created with
        // arguments. The "url" entry may be absent, which sends onViewCreated down the survey
        // path.
        arguments = getArguments();
        url = arguments.getString("url");
        studentId = arguments.getInt("AppStudentID");
        accountId = arguments.getInt("AppAccountID");
        app = (MyApplication)getActivity().getApplicationContext();
        requestFactory = new ApiClient(app.getAesKey(), 10);
        StudentInfoDao studentDao = new StudentInfoDao(app);
        AccountStore accountDao = new AccountStore(getActivity());
        // Looked up by account id, unlike NoticeListFragment, which uses the student id. The
        // school lookup on the next line depends on this result.
        studentInfo = studentDao.findByAccountId(accountId);
        apiConfig = accountDao.getSchoolInfo(studentInfo.schoolCode);
        StickerUtils.clearCookies(app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(2131558624, container, false);
        progressBar = root.findViewById(R.id.progressBar);
        webView = root.findViewById(R.id.webView);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(2131952080);
        C1_2.z((BaseActivity) getActivity(), toolbar, 2131231204, true);
        webView.setWebViewClient(new WebClient(2, this));
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDispatcher(4, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so pages are loaded from the network rather than from
        // the WebView cache.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (url != null) {
            webView.loadUrl(url);
            return;
        }
        int surveyId = this.arguments.getInt("IntranetSurveyID");
        // Whole seconds since the epoch as text; for example, 1700000000123 ms becomes
        // "1700000000". The same value goes into the survey URL or to the s0_2 handler.
        final String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        FragmentActivity activity = getActivity();
        // The native libraries are loaded and the DatabaseManager is initialized before
        // openDatabase is called.
        SQLiteDatabase.loadLibs(activity);
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(activity));
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase("AESKEY");
        StringBuilder query = new StringBuilder("SELECT * FROM esurvey");
        query.append(" WHERE ");
        query.append("AppStudentID");
        query.append(" = ");
        query.append(this.studentId);
        query.append(" AND ");
        query.append("IntranetESurveyID");
        query.append(" = ");
        query.append(surveyId);
        // Only the first matching row is used; any further rows for the same student and survey
        // are ignored.
        Cursor rs = database.rawQuery(query.toString(), null);
        DueItem dueItem = null;
        if (rs.moveToFirst()) {
            // Timestamp.valueOf throws IllegalArgumentException unless DateStart and DateEnd are
            // in yyyy-[m]m-[d]d hh:mm:ss[.f...] form.
            dueItem = new DueItem(rs.getInt(rs.getColumnIndex("AppESurveyRecordID")), rs.getInt(rs.getColumnIndex("IntranetESurveyID")), C1_2.n(rs, "NotificationTitle"), rs.getInt(rs.getColumnIndex("RecordStatus")), rs.getInt(rs.getColumnIndex("IsExpired")), rs.getInt(rs.getColumnIndex("IsAllowLateSigning")), rs.getInt(rs.getColumnIndex("IsAllowResign")), rs.getInt(rs.getColumnIndex("IsAnonymous")), Timestamp.valueOf(rs.getString(rs.getColumnIndex("DateStart"))), Timestamp.valueOf(rs.getString(rs.getColumnIndex("DateEnd"))), C1_2.n(rs, "SurveyURL"));
        }
        // The cursor and database are closed before any network work, so the database is not held
        // open while the request waits.
        rs.close();
        DatabaseManager.getInstance().closeDatabase();
        if (dueItem == null) {
            // Survey not stored locally: request it from the server.
            final String accessToken = MyApplication.getSessionId(this.app, this.accountId);
            // A JSONException is only printed, leaving the WebView without a page.
            try {
                JSONObject body = PaymentRequestBuilder.buildRecordRequest(this.studentInfo, this.studentInfo, surveyId, accessToken, "eSurvey");
                JSONObject postData = requestFactory.encryptRequest(body.toString());
                // The response goes to s0_2 along with currentTime, and a PaymentRequestBuilder(2)
                // instance is passed as the second handler.
                JsonRequest req = new JsonRequest(this.apiConfig.url + "eclassappapi/index.php", postData, new s0_2(this, currentTime, 2, false), new PaymentRequestBuilder(2), 0);
                req.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                RequestQueueHolder.getInstance(app).getRequestQueue().add(req);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            StringBuilder sb = new StringBuilder();
            // For a stored surveyUrl S, the result is S&parLang=<tag>&time=1700000000. The time
            // part makes each load's URL differ.
            sb.append(dueItem.surveyUrl);
            sb.append("&parLang=");
            sb.append(StickerUtils.currentLanguageTag());
            sb.append("&time=");
            sb.append(currentTime);
            url = sb.toString();
            if (this.url != null) {
                this.webView.loadUrl(this.url);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(43);
        // The flag is cleared here, so the reload happens once per setting. Popping the back stack
        // removes this screen, and loadNotices asks the server again. parentListener.target must
        // be a NoticeListFragment, or the cast throws ClassCastException.
        if (reloadPending) {
            getFragmentManager().popBackStack();
            reloadPending = false;
            ((NoticeListFragment) parentListener.target).loadNotices();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button pops this fragment off the back stack, whereas TabbedHostFragment opens
        // the drawer.
        if (menuItem.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
