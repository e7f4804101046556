/*
 * Shows pages from the configured server in a WebView, reached through an SSO login, and uploads
 * voice recordings made in VoiceRecorderFragment. onCreate reads the student and account ids from
 * the arguments and loads the user, account and server settings that later URLs are built from;
 * onCreateView then sets up the WebView, injects the window.open redirect and loads the SSO page.
 * uploadFile reads a recording, sends it encrypted, and leaves the reply to UploadCallback, which
 * calls showHandinFile or showRetryDialog. File picks run through openFilePicker and
 * onActivityResult into filePathCallback.
 */
package app.voicerecord;

import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.torsatro.DialogClickHandler;
import app.torsatro.DismissClickListener;

import app.download.PermissionClickListener;
import app.download.WebClient;

import sso.WebChromeDispatcher;

import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.sticker.StickerUtils;

import app.api.ApiClient;

import app.base.BaseFragment;

import app.request.JsonRequest;

import app.network.RetryPolicy;

import app.base.BaseActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends BaseFragment {
    public WebView webView;
    public boolean showToolbar;
    public MyApplication app;
    public UserCustFlagDao session;
    public StudentInfoDao courseDb;
    public AccountStore userDb;
    public StudentDatabase recordingDb;
    public StudentInfo user;
    public Item account;
    /**
     * Answered once by onActivityResult and then cleared, so a later result can't reach the same
     * callback.
     */
    public ValueCallback filePathCallback;
    public SchoolInfo serverConfig;
    /**
     * Static, so every instance shares it and the last onCreate with arguments sets it;
     * loadSsoPage looks up the SSO parameters by it.
     */
    public static int studentId;
    public String baseUrl;
    /**
     * Prefix that the injected window.open replacement sends the page to, with the requested URL
     * appended.
     */
    public final String windowOpenScheme = "windowopen://";
    /** The window.open redirect, which WebClient runs again on each page that finishes loading. */
    public String windowOpenScript;
    /**
     * onCreate appends the app language to this, once per instance.
     */
    public String homePath = "home/classrooms.php";
    public final String econtentPath = "/eclass40/src/econtent/econtent.php";
    public final String assessmentPath = "/eclass40/src/assessment/assessment.php";
    public final String loginUrl = "https://eapp.school.example/templates/login.customized.php";
    public final String voiceRecorderScheme = "classroomapi://voiceRecorder/open";
    public final String appLinkHost = "applink";
    public final String appVoiceHost = "appvoice";
    public final String openPath = "open.php";
    public String courseId;
    public ApiClient apiClient;
    public final String courseIdKey = "app_course_id";
    /**
     * From the AppAccountID argument; stays 0 without arguments. Used for the user, account and
     * session id lookups.
     */
    public int accountId = 0;
    public String pendingValue = "";
    public final String handinViewPath = "assessment_handin_view_fileupload_app.php";
    public final String questionPath = "assessment_question.php";
    public final String viewOnlyParam = "viewOnly";
    public final String isSuccessParam = "isSuccess=1";
    public final String pvTaskParam = "is_pv_task=1";
    /**
     * JSON text holding task_id, group_id and pv_folder, read by showHandinFile and uploadFile; if
     * it can't be parsed, both fall back to empty values.
     */
    public String recordingParams = "";
    public boolean menuEnabled = false;
    /**
     * Set from the same call as menuEnabled in onCreate; when false, onCreateView returns the
     * c_2.E view, no WebView is set up, and no menu is inflated.
     */
    public boolean webEnabled;
    public boolean retryPending;

    public WebViewFragment() {
    }

    /**
     * Yes goes to a DialogClickHandler with mode 1 and requestId, which for uploads is the
     * recording path; no goes to a DismissClickListener.
     */
    public static void showRetryDialog(WebViewFragment fragment, String requestId) {
        fragment.getClass();
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage("Upload incomplete, would you like to retry upload?")
                .setPositiveButton(android.R.string.yes, new DialogClickHandler(fragment, 1, requestId))
                .setNegativeButton(android.R.string.no, new DismissClickListener(10))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    public static void showPermissionDialog(WebViewFragment f, int requestCode) {
        Context ctx = f.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(f.getContext());
        // Request codes 1 and 2 share one message string; the positive button hands the code to a
        // PermissionClickListener.
        builder.setPositiveButton(2131952907, new PermissionClickListener(requestCode, 13, f));
        String message;
        if (requestCode == 1) {
            message = f.getString(2131952629);
        } else if (requestCode == 2) {
            message = f.getString(2131952629);
        } else {
            message = "";
        }
        C1_2.u(builder, message, false);
    }

    /**
     * Chooser over GET_CONTENT for openable files of any MIME type, with no extra initial intents;
     * the pick comes back to onActivityResult as request code 1.
     */
    public final void openFilePicker() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        Intent[] initialIntents = new Intent[0];
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", intent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "File Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", initialIntents);
        startActivityForResult(chooserIntent, 1);
    }

    public final void showHandinFile() {
        WebView webView = this.webView;
        String taskId = "";
        String groupId = "";
        // If group_id is missing, the task_id already read stays and only groupId is empty; if the
        // text doesn't parse, both stay empty.
        try {
            String params = recordingParams;
            JSONObject json = new JSONObject(params);
            taskId = json.getString("task_id");
            groupId = json.getString("group_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JSONObject.quote turns each id into an escaped, double-quoted literal, e.g. ids 12 and 3
        // give display_handin_file("12","3").
        String js = "display_handin_file(" + JSONObject.quote(taskId) + "," + JSONObject.quote(groupId) + ")";
        webView.evaluateJavascript(js, null);
    }

    public final void loadSsoPage() {
        WebView webView = this.webView;
        // Stored SSO query for this studentId; when there is none, nothing is loaded.
        String params = session.findUrl(studentId, "ClassroomSSOParam");
        if (params != null) {
            // The stored query and the current language tag are added to the server URL, e.g.
            // stored a=1 with tag en ends in sso_intranet.php?a=1&parLang=en.
            String url = serverConfig.url + "api/eClassApp/sso_intranet.php?" + params + "&parLang=" + StickerUtils.currentLanguageTag();
            webView.loadUrl(url);
        }
    }

    /**
     * Reads the whole recording into memory, Base64-encodes it and sends it with its name, course
     * id and upload folder in an encrypted request, under a progress dialog that UploadCallback
     * closes. A failed read returns before any dialog or request, while JSON errors during
     * building of the body are only logged, so the request still goes out.
     */
    public final void uploadFile( String filePath) {
        // The session id is looked up for accountId, tying the upload to the account from the
        // arguments.
        String sessionId = MyApplication.getSessionId(app, this.accountId);
        File file = new File(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buf = new byte[1024];
            int readNum;
            // Copies in 1024-byte chunks. A missing file or a read failure is logged and nothing
            // is sent.
            while (-1 != (readNum = fis.read(buf))) {
                baos.write(buf, 0, readNum);
            }
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        byte[] bytes = baos.toByteArray();
        String base64String = Base64.encodeToString(bytes, 2);
        JSONObject params;
        String uploadDir = "";
        try {
            params = new JSONObject(recordingParams);
            // A missing pv_folder or unparsable recordingParams leaves uploadDir empty and the
            // upload continues.
            uploadDir = params.getString("pv_folder");
        } catch (JSONException e) {
            String message = e.toString();
            String key = MyApplication.encryptionKey;
            e.printStackTrace();
        }
        // The name is what follows the last slash, e.g. /data/rec/voice.m4a gives voice.m4a; a
        // path without a slash is used whole, as lastIndexOf gives -1.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String key = MyApplication.encryptionKey;
        String aesKey = app.getAesKey();
        // Built per upload and kept in apiClient, where UploadCallback takes it to decrypt the
        // reply.
        ApiClient client = new ApiClient(aesKey, 10);
        this.apiClient = client;
        String courseId = this.courseId;
        JSONObject requestBodyJsonObject = new JSONObject();
        JSONObject nodeJsonObject = new JSONObject();
        JSONObject rootJsonObject = new JSONObject();
        try {
            requestBodyJsonObject.put("FileByteStream", base64String);
            requestBodyJsonObject.put("uploadDir", uploadDir);
            requestBodyJsonObject.put("FileName", fileName);
            requestBodyJsonObject.put("CourseID", courseId);
            // The file fields nest under Request, beside SessionID, RequestMethod and APIKey, in
            // the object that becomes the single top-level key.
            rootJsonObject.put("Request", requestBodyJsonObject);
            rootJsonObject.put("SessionID", sessionId);
            rootJsonObject.put("RequestMethod", "AppFileUpload");
            rootJsonObject.put("APIKey", MyApplication.constantKey);
            nodeJsonObject.put("eClassRequest", rootJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject encryptFilePostData = client.encryptRequest(nodeJsonObject.toString());
        String url = serverConfig.url + "eclassappapi/index.php";
        // Indeterminate and shown before sending; UploadCallback dismisses it before showing a
        // result or the retry prompt.
        ProgressDialog progressDialog = ProgressDialog.show(this.getActivity(), "", "Uploading. Please wait...", true);
        // Both the success and error listeners are UploadCallbacks with the same dialog, and with
        // the file path as their retry id.
        JsonRequest request = new JsonRequest(url, encryptFilePostData,
                new UploadCallback(this, progressDialog, filePath),
                new UploadCallback(this, progressDialog, filePath), 0);
        int timeoutMs = 10000;
        // timeoutMs 10000, 1.0 and 1 go to the RetryPolicy, which is set on the request before
        // C1_2.w receives it.
        RetryPolicy retryPolicy = new RetryPolicy(timeoutMs, 1.0F, 1);
        request.retryPolicy = retryPolicy;
        C1_2.w(this.app, request);
    }

    public final void onActivityResult( int requestCode, int resultCode,  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by openFilePicker, is handled here.
        if (requestCode == 1) {
            ValueCallback fPC = this.filePathCallback;
            if (fPC != null) {
                Uri[] results = null;
                // A cancel, missing data or a null data string all deliver null; a pick delivers a
                // one-element URI array.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String dataString = data.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
                fPC.onReceiveValue(results);
                this.filePathCallback = null;
            }
        }
    }

    /**
     * Order matters: the account's StudentInfo gives schoolCode, which selects the SchoolInfo
     * whose url becomes baseUrl and the server base for every later request. Without arguments
     * studentId keeps its old static value and accountId stays 0.
     */
    public final void onCreate( Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle args = getArguments();
        if (args != null) {
            studentId = args.getInt("AppStudentID");
            accountId = args.getInt("AppAccountID");
        }
        Context ctx = getActivity().getApplicationContext();
        MyApplication myApplication = (MyApplication) ctx;
        this.app = myApplication;
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(myApplication);
        this.session = userCustFlagDao;
        Context ctx1 = getActivity();
        AccountStore accountStore = new AccountStore(ctx1);
        this.userDb = accountStore;
        StudentInfoDao studentInfoDao = new StudentInfoDao(this.app);
        this.courseDb = studentInfoDao;
        StudentDatabase studentDatabase = new StudentDatabase(this.app, 4);
        this.recordingDb = studentDatabase;
        StudentInfoDao userDao = this.courseDb;
        StudentInfo studentInfo = userDao.findByAccountId(accountId);
        this.user = studentInfo;
        AccountStore userDb = this.userDb;
        Item account = userDb.getAccount(this.accountId);
        this.account = account;
        AccountStore accountStore1 = this.userDb;
        String serverId = this.user.schoolCode;
        SchoolInfo serverConfig = accountStore1.getSchoolInfo(serverId);
        this.serverConfig = serverConfig;
        String baseUrl = this.serverConfig.url;
        this.baseUrl = baseUrl;
        String lang = getString(2131951892);
        // E.g. a language string en makes homePath home/classrooms.php?app_lang=en.
        this.homePath = this.homePath.concat("?app_lang=").concat(lang);
        this.menuEnabled = com.bumptech.glide.c_2.H();
        // Needed for the fragment's options menu callbacks to be called at all.
        this.setHasOptionsMenu(true);
        this.webEnabled = com.bumptech.glide.c_2.H();
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!webEnabled)
            return;
        // Inflated only when web content is on; onPrepareOptionsMenu makes the same check before
        // touching items.
        inflater.inflate(2131689497, menu);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // When off, the view from c_2.E with the title string and icon is returned and webView is
        // never assigned.
        if (!webEnabled) {
            Resources resources = container.getResources();
            String placeholderText = resources.getString(2131951891);
            return com.bumptech.glide.c_2.E(inflater, container, (BaseActivity) getActivity(), placeholderText, 2131231235);
        }
        View view = inflater.inflate(2131558573, container, false);
        View wvView = view.findViewById(2131362120);
        WebView webView1 = (WebView) wvView;
        this.webView = webView1;
        WebSettings settings = webView1.getSettings();
        // One true value switches on multiple windows, JavaScript and automatic window opening.
        boolean multipleWindows = true;
        settings.setSupportMultipleWindows(multipleWindows);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(multipleWindows);
        WebSettings webSettings2 = this.webView.getSettings();
        webSettings2.setJavaScriptCanOpenWindowsAutomatically(multipleWindows);
        WebSettings webSettings3 = this.webView.getSettings();
        webSettings3.setSupportMultipleWindows(multipleWindows);
        int dispatchType = 21;
        WebChromeClient webChromeClient = new WebChromeDispatcher(dispatchType, this);
        this.webView.setWebChromeClient(webChromeClient);
        WebClient webViewClient = new WebClient(12, this);
        this.webView.setWebViewClient(webViewClient);
        // Redirects window.open calls to the windowopen:// scheme so the web client can handle them.
        // A page load drops it, so the web client runs it again on each page it finishes.
        StringBuilder jsBuilder = new StringBuilder();
        jsBuilder.append("        delete window.open;\n        window.open = function(url, p0,p1,p2,p3,p4,p5,p6,p7,p8,p9){\n            window.location.href = '");
        jsBuilder.append(windowOpenScheme);
        jsBuilder.append("'+url;\n        }\n");
        String js = jsBuilder.toString();
        this.windowOpenScript = js;
        this.webView.evaluateJavascript(js, null);
        loadSsoPage();
        View toolbarView = view.findViewById(2131363493);
        Toolbar toolbar = (Toolbar) toolbarView;
        String title = this.getString(2131951891);
        toolbar.setTitle(title);
        Activity activity = this.getActivity();
        BaseActivity ba = (BaseActivity) activity;
        C1_2.z(ba, toolbar, 2131231235, true);
        return view;
    }

    /**
     * The shortcuts load pages under baseUrl or the server URL, which onCreate set to the same
     * value; home opens the drawer, so the host must be a MainActivity or the cast throws.
     */
    public final boolean onOptionsItemSelected( MenuItem item) {
        String url;
        switch (item.getItemId()) {
            case 2131361953: {
                WebView wv = this.webView;
                url = this.baseUrl + this.assessmentPath;
                wv.loadUrl(url);
                String key = MyApplication.encryptionKey;
                return true;
            }
            case 2131362227: {
                WebView wv = this.webView;
                url = this.baseUrl + this.econtentPath;
                wv.loadUrl(url);
                String key = MyApplication.encryptionKey;
                return true;
            }
            case 2131362937: {
                WebView webView = this.webView;
                url = this.serverConfig.url + this.homePath;
                webView.loadUrl(url);
                return true;
            }
            case android.R.id.home: {
                Context ctx = this.getActivity();
                MainActivity ma = (MainActivity) ctx;
                ma.openDrawer();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void onPrepareOptionsMenu( Menu menu) {
        if (!webEnabled)
            return;
        // Shows or hides the first three items together by menuEnabled; the inflated menu must
        // have at least three items or getItem throws.
        for (int i = 0; i < 3; ++i) {
            MenuItem item = menu.getItem(i);
            item.setVisible(this.menuEnabled);
        }
    }

    public final void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int i = 1;
        // Codes 1 and 2 open the picker when the first result is 0; an empty array, as after a
        // cancelled request, does nothing. Other codes, 101 included, take no action here.
        if (requestCode != i && requestCode != 2) {
            if (requestCode == 101) {
                if (grantResults.length == 0) {
                    return;
                }
                int result = grantResults[0];
            }
        } else {
            if (grantResults.length > 0) {
                int result = grantResults[0];
                if (result == 0) {
                    openFilePicker();
                }
            }
        }
    }

    public final void onResume() {
        super.onResume();
        Context ctx = this.getActivity();
        MainActivity ma = (MainActivity) ctx;
        // The host must be a MainActivity; each resume passes 10 to its checkMenuItem.
        ma.checkMenuItem(10);
    }
}
