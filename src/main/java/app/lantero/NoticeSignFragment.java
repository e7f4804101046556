/*
 * Shows a notice's signing page in a WebView and lets that page upload a file taken with the
 * camera or picked from storage. onCreate reads the sign URL, student id and account id from the
 * arguments, then loads the account and school records. onViewCreated loads the URL as given; when
 * it is missing, it looks the notice up in the local lantero table, and failing that it sends an
 * encrypted server request whose listener gets this fragment. The upload flow runs
 * checkStoragePermission, then onRequestPermissionsResult, then launchImageChooser. fileCallback
 * holds a pending upload callback, which onActivityResult answers for request code 1 and then
 * clears.
 */
package app.lantero;

import androidx.core.content.ContextCompat;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.NoticeItem;


import app.api.ApiClient;

import app.database.AccountStore;
import app.database.StudentDataStore;
import app.database.StudentInfoDao;

import app.download.WebClient;
import app.download.WebDownloadListener;
import app.download.PermissionClickListener;

import app.sticker.StickerUtils;

import app.dispatch2.TaggedHandler;

import sso.WebChromeDispatcher;

import app.network.RequestQueueHolder;

import app.payment.PaymentRequestBuilder;

import app.request.JsonRequest;

import app.network.RetryPolicy;

import app.base.BaseFragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one notice's sign page in a WebView. The URL comes from the arguments, or else from the
 * local lantero table, or else from a server request.
 */
@SuppressLint("NewApi")
public class NoticeSignFragment extends BaseFragment {

    // Webview components
    public WebView webView;
    public ProgressBar progressBar;

    public View rootView;

    public MyApplication app;
    public Bundle arguments;
    /**
     * signUrl becomes null when the SignURL argument is absent, and that null sends onViewCreated
     * to the database lookup. cameraPhotoPath holds the "file:"-prefixed path of the last temp
     * photo, set in launchImageChooser and read back in onActivityResult.
     */
    public String signUrl = "", cameraPhotoPath;
    /**
     * When finishOnResume is set, the next onResume pops this fragment off the back stack once and
     * resets the flag.
     */
    public boolean webEnabled, finishOnResume = false;

    public int studentId, accountId;
    public TaggedHandler queryListener;
    public StudentInfoDao accountRepository;
    public AccountStore configRepository;
    public StudentInfo accountInfo;
    public ApiClient requestFactory;
    public SchoolInfo serverConfig;
    /**
     * Pending file-upload callback; onActivityResult hands it the chosen URIs, or null, and clears
     * it so that it is answered at most once.
     */
    public ValueCallback fileCallback;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        app = (MyApplication)getActivity().getApplicationContext();

        // Get arguments
        arguments = getArguments();
        // Get sign url, then can load it later
        signUrl = arguments.getString("SignURL");
        // Arguments are required, because getArguments() is dereferenced without a check. Missing
        // int keys read as 0.
        studentId = arguments.getInt("AppStudentID");
        accountId = arguments.getInt("AppAccountID");


        app = (MyApplication)getActivity().getApplicationContext();
        configRepository = new AccountStore(getActivity());
        accountRepository = new StudentInfoDao(app);

        // Encryption lib
        requestFactory = new ApiClient(app.getAesKey(), 10);

        // Get account info & connecting URL
        accountInfo = accountRepository.findByAccountId(accountId);
        // accountInfo must exist for accountId, since its schoolCode is dereferenced here.
        // serverConfig.url later forms the request address.
        serverConfig = configRepository.getSchoolInfo(accountInfo.schoolCode);

        // webEnabled keeps the result of this call, and cookies are cleared only when it is true.
        // When it is false, onCreateView returns a different view and onViewCreated returns at
        // once, so webView is never used uninitialised.
        if(webEnabled = com.bumptech.glide.c_2.H()) StickerUtils.clearCookies(app);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(!webEnabled) {
            BaseActivity activity = (BaseActivity)getActivity();
            return com.bumptech.glide.c_2.E(inflater, container, activity, getString(R.string.lanteRo), R.drawable.notice_white);
        }

        rootView = inflater.inflate(R.layout.fragment_wbview, container, false);

        // Pass rootView to find components
        progressBar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.vnotice_webview);

        // Toolbar
        Toolbar toolbar = rootView.findViewById(R.id.lantero_toolbar);


        // Toolbar
        toolbar.setTitle(getString(R.string.lanteRo));
        C1_2.z((BaseActivity)getActivity(), toolbar, R.drawable.notice_white, true);

        // Webview
        webView.setWebViewClient(new WebClient(3, NoticeSignFragment.this));
        // The WebViewClient, WebChromeClient and download listener are each constructed with this
        // fragment.
        webView.requestFocus();
        webView.setWebChromeClient(new WebChromeDispatcher(7, NoticeSignFragment.this));
        // JavaScript, automatic window opening, DOM storage and file access are enabled.
        // LOAD_NO_CACHE makes every load bypass the cache, and pinch zoom works with the on-screen
        // zoom buttons hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setDownloadListener(new WebDownloadListener(3, NoticeSignFragment.this));

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home pops this fragment off the back stack, but the superclass result is still returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(!webEnabled) return;

        // A null signUrl means the caller gave only an IntranetNoticeID, which also reads as 0
        // when absent.
        if(signUrl == null) {
            int intranetNoticeId = arguments.getInt("IntranetNoticeID");

            // Check database to find the sign url
            Long epochTime = System.currentTimeMillis() / 1000;
            // Whole seconds since the epoch, computed by integer division. For example, 12345 ms
            // gives "12". It is appended as the time parameter, or passed to the request listener.
            String time = epochTime.toString();

            // Check DB, find sign url
            StudentDataStore studentDataStore = new StudentDataStore(getActivity(), 1);
            // The database is opened with the store's key name and must be released with
            // releaseDbAfterQuery once the cursor is closed.
            studentDataStore.openDatabase(studentDataStore.keyName);
            String query = "SELECT * FROM lantero WHERE AppStudentID = " + studentId + " AND IntranetNoticeID = " + intranetNoticeId;
            SQLiteDatabase database = studentDataStore.db;
            NoticeItem noticeItem = null;
            // Each row overwrites noticeItem, so when several rows match, the last one wins. When
            // no row matches, noticeItem stays null.
            Cursor cursor = database.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    int appNoticeId = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                    int dbIntranetNoticeId = cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                    int dbAppStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    String title = C1_2.n(cursor, "Title");
                    String noticeNumber = C1_2.n(cursor, "NoticeNumber");
                    String signUrl1 = C1_2.n(cursor, "SignURL");
                    // Timestamp.valueOf needs the stripped text in yyyy-mm-dd hh:mm:ss form and
                    // throws IllegalArgumentException otherwise.
                    Timestamp dateStart = Timestamp.valueOf(StickerUtils.stripHtml(cursor.getString(cursor.getColumnIndex("DateStart"))));
                    Timestamp dateEnd = Timestamp.valueOf(StickerUtils.stripHtml(cursor.getString(cursor.getColumnIndex("DateEnd"))));
                    int isSign = cursor.getInt(cursor.getColumnIndex("IsSigned"));
                    int allowLateSign = cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));
                    String target = cursor.getString(cursor.getColumnIndex("TargetType"));
                    int highlight = cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                    int expired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                    int showDot = cursor.getInt(cursor.getColumnIndex("ShowDot"));
                    String module = C1_2.n(cursor, "Module");

                    noticeItem = new NoticeItem(appNoticeId, title, noticeNumber, dbAppStudentId, dbIntranetNoticeId,
                            module, dateStart, dateEnd, signUrl1, isSign, allowLateSign, target, highlight, expired, showDot);

                } while (cursor.moveToNext());
            }
            cursor.close();
            StudentDataStore.releaseDbAfterQuery();


            // Load website
            if(noticeItem == null) {
                // No item in DB, try to restore it.
                String sessionId = MyApplication.getSessionId(app, accountId);
                // With no local row, a record request for the "lanteRo" module is built, encrypted
                // with the AES-keyed client and posted. The page is not loaded here;
                // SignUrlListener receives this fragment and the same time string. A JSONException
                // is only printed, so nothing loads in that case.
                try {
                    JSONObject jsonData = PaymentRequestBuilder.buildRecordRequest(
                            accountInfo, accountInfo, intranetNoticeId, sessionId, "lanteRo");
                    JSONObject encryptedMsg = requestFactory.encryptRequest(jsonData.toString());

                    JsonRequest jsonRequest;
                    jsonRequest = new JsonRequest(serverConfig.url + "eclassappapi/index.php", encryptedMsg,
                            new SignUrlListener(NoticeSignFragment.this, time),
                            new PaymentRequestBuilder(4),
                            0);
                    jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);

                    // The request is queued on the shared application queue and answered
                    // asynchronously.
                    RequestQueueHolder.getInstance(app).getRequestQueue().add(jsonRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                // Load webview normally
                signUrl = noticeItem.signUrl + "&parLang=" + StickerUtils.currentLanguageTag() + "&time=" + time;
                // The stored URL gets the language and time appended. For example, ".../sign?id=5"
                // becomes ".../sign?id=5&parLang=<tag>&time=12", and the result overwrites the
                // signUrl field.
                if(signUrl != null) webView.loadUrl(signUrl);
            }
        } else {

            // Load webview normally
            if(signUrl != null) webView.loadUrl(signUrl);
        }
    }


    /*********************************************** Storage Permission ***********************************************/
    public final void checkStoragePermission() {
        // On API 33 and above, no storage permission is checked and the chooser opens directly.
        // Below that, a missing READ_EXTERNAL_STORAGE permission shows dialog type 1 on API 26 and
        // above, or type 2 below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchImageChooser();
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showPermissionDialog(1);
            } else {
                // Permission missing under 26
                showPermissionDialog(2);
            }
        } else {
            // Allow, launch Intent
            launchImageChooser();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 launches the chooser only if every result is granted, so an empty grantResults
        // also launches it. Code 2 needs just the first result granted. Code 4 restarts the
        // storage check, so a granted camera permission is followed by the storage step.
        switch (requestCode) {
            case 1:
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        // Handle disallowed permission
                        return;
                    }
                }
                launchImageChooser();
                break;
            case 2:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImageChooser();
                    // Climb straight into launching Intent
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermission();
                }
                break;
            default:
                break;
        }
    }

    public final void launchImageChooser() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The temp file goes in the app-specific external files directory with an "IMG_"
                // prefix. If creation fails, photoFile stays null and the capture intent is
                // dropped below.
                photoFile = File.createTempFile("IMG_", ".jpg", getContext().getExternalFilesDir(null));
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }

            if(photoFile != null) {
                // The "file:" prefix lets Uri.parse in onActivityResult rebuild a file URI. The
                // camera itself receives a FileProvider content URI under the package name plus
                // ".fileprovider".
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            } else {
                takePictureIntent = null;
            }
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");
        Intent[] intentArray;

        if(takePictureIntent != null) intentArray = new Intent[]{takePictureIntent};
        else intentArray = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        // Request code 1 is the one onActivityResult handles. The content picker is the main
        // intent, and the capture intent is offered as an extra choice when present.
        startActivityForResult(chooserIntent, 1);
    }
    /*********************************************** Storage / Camera Permission ***********************************************/

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(3);

        if (finishOnResume) {
            getFragmentManager().popBackStack();
            finishOnResume = false;
        }
    }

    /****************************************************** Permission ************************************************************/
    // Show prompt to allow user access on settings
    public final void showPermissionDialog(int type) {
        getActivity();
        //Alert user
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The type goes to the settings button listener and also picks the message: 1 and 2 show
        // the storage text, 4 shows the camera text, and any other value leaves it empty.
        builder.setPositiveButton(R.string.settings, new PermissionClickListener(type, 2, NoticeSignFragment.this));
        String message = "";
        switch(type) {
            case 1:
            case 2: message = getString(R.string.permission_Storage); break;
            case 4: message = getString(R.string.permission_Camera); break;
        }
        C1_2.u(builder, message, false);
    }
    /****************************************************** Permission ************************************************************/

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:

                // With no pending callback, the chooser result is ignored.
                if (null == fileCallback) return;

                Uri[] results = null;

                // Check that the response is a good one
                if(resultCode == Activity.RESULT_OK) {
                    // On API levels above 29, a result intent without a data URI is treated as no
                    // data, so that the camera path is used instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        if (data != null && data.getData() == null) data = null;
                    }
                    if(data == null) {
                        // If there is not data, then we may have taken a photo
                        if(cameraPhotoPath != null) {
                            // For a camera capture, the callback gets the saved file URI, for
                            // example "file:/.../IMG_x.jpg", and a media scan broadcast is sent
                            // for that file.
                            results = new Uri[]{Uri.parse(cameraPhotoPath)};
                            app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(cameraPhotoPath)));
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) results = new Uri[] { Uri.parse(dataString) };
                    }
                }

                // The callback is always answered: with null on cancel or when there is no usable
                // data, otherwise with one URI.
                fileCallback.onReceiveValue(results);
                fileCallback = null;

                break;
        }

    }
}
