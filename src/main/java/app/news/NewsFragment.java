/*
 * Shows a single news or announcement page in a WebView. onCreate reads the contentURL argument
 * and stores the result of c_2.H() in isLogin. When isLogin is false, onCreateView returns the
 * view built by c_2.E and onViewCreated does nothing; otherwise onCreateView configures a WebView.
 * onViewCreated loads a supplied contentURL directly. Without one, it looks up the page address in
 * the local SQLCipher table school_annoucement by student and announcement id. When no row
 * matches, it queues an encrypted record request to the school's API, with a TaggedCallback as the
 * listener.
 */
package app.news;

import app.database.DatabaseManager;
import app.base.BaseFragment;

import app.student.Event;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.StudentInfoDao;

import app.download.PermissionClickListener;
import app.download.WebClient;
import app.download.WebDownloadListener;

import app.listeners.TaggedCallback;

import app.sticker.StickerUtils;

import sso.WebChromeDispatcher;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

import app.network.RequestQueueHolder;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import app.errors.ErrorListener;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import app.payment.PaymentRequestBuilder;

@SuppressLint("NewApi")
public class NewsFragment extends BaseFragment {
    public View rootView=null;
    public MyApplication appContext = null;
    /**
     * Filled only in onViewCreated, and only on the path where no contentURL argument was passed.
     */
    public int studentId,accountId;
    public Bundle arguments;
    /**
     * Null after onCreate when the arguments lack contentURL, which selects the database lookup in
     * onViewCreated; on that path it is later overwritten with the page address built from the
     * stored row.
     */
    public String contentUrl = "";
    public boolean isLogin = false;
    public MyApplication app = null;
    public AccountStore db2 = null;
    public StudentInfoDao HttpHelper = null;
    public ApiClient httpClient = null;
    public WebView wv;
    public StudentInfo studentInfo;
    public SchoolInfo schoolInfo;
    public ProgressBar progressBar;

    /**
     * Builds an AlertDialog whose positive button is a PermissionClickListener carrying
     * requestCode. Request codes 1 and 2 both use the same message resource, and any other code
     * gets an empty message. The builder and message are then passed to C1_2.u together with
     * false.
     */
    public void showErrorDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setPositiveButton(R.string.allow, new PermissionClickListener(requestCode, 12, this));

        String finalMessage = requestCode == 1 ? getString(2131952629)
                : requestCode == 2 ? getString(2131952629) : "";
        C1_2.u(builder, finalMessage, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        appContext = (MyApplication)getActivity().getApplicationContext();

        // getArguments() must return a Bundle here, or the next line throws NullPointerException.
        arguments = getArguments();
        contentUrl = arguments.getString("contentURL");

        // Cookies are cleared through StickerUtils only when isLogin is true, and this happens
        // before onCreateView creates the WebView.
        isLogin = c_2.H();
        if(isLogin)
            StickerUtils.clearCookies(appContext);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With isLogin false no layout is inflated, so rootView, progressBar and wv stay null. The
        // title is the school-info string when allowedSources contains "TW" and the news string
        // otherwise, the same rule used for the toolbar title and the yellow progress tint below.
        if (!isLogin)
            return c_2.E(inflater, container, (BaseActivity)getActivity(), getString(MyApplication.allowedSources.contains("TW") ? R.string.title_school_info : R.string.title_news), R.drawable.baseline_menu_white_24);

        rootView = inflater.inflate(R.layout.fragment_news_layout, container, false);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);

        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbar.setTitle(MyApplication.allowedSources.contains("TW") ? getString(R.string.title_school_info) : getString(R.string.title_news));
        C1_2.z((BaseActivity)getActivity(), mToolbar, R.drawable.baseline_menu_white_24, true);

        if (MyApplication.allowedSources.contains("TW"))
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(appContext.getResources().getColor(R.color.yellow, null)));

        wv = (WebView)rootView.findViewById(R.id.web);
        // The WebView, Chrome and download handlers each receive this fragment, so their callbacks
        // can reach its fields, such as wv and progressBar.
        wv.setWebViewClient(new WebClient(9, this));
        wv.requestFocus();
        wv.setWebChromeClient(new WebChromeDispatcher(18, this));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.getSettings().setAllowFileAccess(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.setDownloadListener(new WebDownloadListener(6, this));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button pops the activity's fragment back stack; super is still called
        // afterwards for every item.
        switch(item.getItemId()) {
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Android can deliver an empty grantResults array when the permission request is
                // interrupted, so index 0 is read only when it exists.
                if (grantResults.length > 0) {
                    int coarsePermission = grantResults[0];
                }
                break;
            case 2:
                if (grantResults.length > 0) {
                    int storagePermission = grantResults[0];
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The host activity must be a MainActivity, or the cast after super.onResume throws
        // ClassCastException; menu item 2 is marked on every resume.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the not-logged-in case wv was never created, so continuing would make loadUrl throw.
        if (!isLogin)
            return;

        // A null contentUrl means no direct address was passed, so it is found from the
        // announcement id in the arguments.
        if (contentUrl == null) {
            studentId = arguments.getInt("AppStudentID");
            accountId = arguments.getInt("AppAccountID");
            app = (MyApplication)getActivity().getApplicationContext();
            db2 = new AccountStore(getActivity());
            HttpHelper = new StudentInfoDao(app);
            httpClient = new ApiClient(app.getAesKey(), 10);
            studentInfo = HttpHelper.findByAccountId(accountId);
            // studentInfo must be non-null for this lookup; the school record supplies the API
            // base URL used if the row is missing locally.
            schoolInfo = db2.getSchoolInfo(studentInfo.schoolCode);
            int announcementId = arguments.getInt("moduleRecordId");

            Event event = null;

            long time = System.currentTimeMillis();

            // SQLCipher native libraries must be loaded, and DatabaseManager initialised, before
            // getInstance().openDatabase is called.
            SQLiteDatabase.loadLibs(getActivity());

            EclassDatabaseHelper dbHelper = new EclassDatabaseHelper(getActivity());
            DatabaseManager.initializeInstance(dbHelper);

            // Opened through the shared DatabaseManager and closed again once the cursor is
            // closed; the two calls must stay paired.
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("AESKEY");
            // Matches on both the student id and the IntranetAnnouncementID taken from
            // moduleRecordId; both values are ints concatenated into the SQL.
            String query = "SELECT * FROM school_annoucement WHERE AppStudentID = " + studentId + " AND IntranetAnnouncementID = " + announcementId;

            Cursor cursor = db.rawQuery(query, null);
            // If several rows match, each pass overwrites event, so the last row wins. With no
            // rows event stays null, which triggers the server request below.
            if (cursor.moveToFirst()) {
                do {
                    cursor.getInt(cursor.getColumnIndex("AppAnnouncementID"));
                    String title = cursor.getString(cursor.getColumnIndex("Title"));
                    title = StickerUtils.stripHtml(title);
                    // The value read from the ContentURL column is what the event carries as its
                    // description, and later becomes the page address.
                    String description = C1_2.n(cursor, "ContentURL");
                    String publisher = C1_2.n(cursor, "PosterName");

                    // convert to timestamp
                    String datePosted = C1_2.n(cursor, "PostDate");
                    SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String targetGroup = C1_2.n(cursor, "TargetGroup");

                    cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    Timestamp ts = null;
                    // A PostDate that doesn't match yyyy-MM-dd HH:mm:ss, for example one using
                    // slashes instead of dashes, leaves ts null; the event is still built.
                    try {
                        Date parseDate = s.parse(datePosted);
                        ts = new Timestamp(parseDate.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    int _isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    int _onTop = cursor.getInt(cursor.getColumnIndex("OnTop"));

                    // The event's id is the announcementId from the arguments, not the
                    // AppAnnouncementID column.
                    event = new Event(announcementId, studentId, title, description, publisher, targetGroup, ts, _isRead, _onTop);
                } while (cursor.moveToNext());
            }
            cursor.close();
            DatabaseManager.getInstance().closeDatabase();

            // No local row: request the record from the server instead. The response is handled by
            // the TaggedCallback, not in this method.
            if (event == null) {
                String sessionId = MyApplication.getSessionId(app, accountId);

                try {
                    // The parameters are built from the student info, the announcement id, the
                    // session id and the module name "SchoolNews". They are serialised and
                    // encrypted with the ApiClient's AES key before sending.
                    JSONObject params = PaymentRequestBuilder.buildRecordRequest(studentInfo, studentInfo, announcementId, sessionId, "SchoolNews");
                    JSONObject encryptedParams = httpClient.encryptRequest(params.toString());
                    // The API path is appended to schoolInfo.url with no separator, so the stored
                    // URL must already end with a slash.
                    String url = schoolInfo.url + "eclassappapi/index.php";
                    JsonRequest request = new JsonRequest(url, encryptedParams, new TaggedCallback(4, this), new ErrorListener(2), 0);
                    request.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
                    RequestQueueHolder.getInstance(app).getRequestQueue().add(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Appends the language with an ampersand, so the stored address is expected to
                // already contain a query string; for example "view.php?id=5" with tag "en"
                // becomes "view.php?id=5&parLang=en".
                contentUrl = event.description + "&parLang=" + StickerUtils.currentLanguageTag();
                if (contentUrl != null) {
                    wv.loadUrl(contentUrl);
                }
            }
        } else {
            // A contentURL passed in the arguments is loaded as given, with no language parameter
            // added.
            if (contentUrl != null) {
                wv.loadUrl(contentUrl);
            }
        }
    }
}
