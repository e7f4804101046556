/*
 * Runs the startup screen: it scales the splash artwork to the display, asks for storage access on
 * a first check, and then sends the user on. A background task starts once no permission is
 * missing, either straight from onCreate or after the last permission answer arrives.
 * updateSchoolList refreshes the local school table from a server response when that response's
 * version is newer, then hands over to checkSavedAccount. checkSavedAccount picks the first stored
 * account and opens onboarding, the login screen, a silent Google sign-in or an account sync.
 * Results come back through the callback methods, which open MainActivity or the login screen.
 */
package com.ralravik.eclassstudent.login;

import app.adapter.GenericDialogClickListener;
import app.background.BackgroundDataTask;
import app.banner.BannerDbHelper;
import app.base.BaseActivity;
import app.callback.LoginCallback;
import app.database.AccountStore;
import app.database.MultiTypeHandler;
import app.dispatch2.ApiResponseParser;
import app.groupmessage.MultiActionReceiver;
import app.onboard.PermissionDialogListener;
import app.payment.PaymentRequestBuilder;
import androidx.core.content.ContextCompat;
import compat.ReceiverRegistrar;
import app.network.RequestQueueHolder;
import app.sticker.StickerUtils;
import app.text.StringBuilderFactory;
import app.student.Item;
import app.student.SchoolInfo;
import sync.AccountSyncTask;
import sync.SyncCallback;
import task.UiUpdateRunnable;
import app.util.UrlBuilder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LoadingActivity extends BaseActivity implements SyncCallback, LoginCallback {
    public RequestQueueHolder requestQueueHolder;
    public PaymentRequestBuilder paymentRequestBuilder;
    public ApiResponseParser apiResponseParser;
    public AccountStore accountStore;
    public SharedPreferences preferences;
    public RelativeLayout layoutTop;
    public ImageView imageTop;
    public ImageView imageBottom;
    public MultiActionReceiver closeReceiver;
    /**
     * First stored account, chosen by checkSavedAccount. onSignInResult reuses it to build the
     * sync task, so it must be set before a sign-in result arrives.
     */
    public Item currentAccount;
    /**
     * Created at the end of onCreate. checkSavedAccount and onLoginError both dereference it and
     * cast its first field to an Activity.
     */
    public MultiTypeHandler googleSignInHandler;
    /**
     * Number of storage permissions still denied. The first-run check raises it when a permission
     * is missing, and onRequestPermissionsResult lowers it. The background task starts only while
     * it is zero.
     */
    public int missingPermissionCount = 0;
    /**
     * Number of permission prompts not yet answered. When it drops to zero,
     * onRequestPermissionsResult chooses between starting the background task and showing the
     * storage notice.
     */
    public int pendingPermissionCount = 0;

    /**
     * Builds a yes-button dialog for a permission request code. Codes 1 and 2 share the storage
     * message, codes 3 and 6 each have their own string, and any other code leaves the message
     * empty. The button listener is given the request code and this activity.
     */
    public final void showPermissionDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(R.string.yes, new PermissionDialogListener(this, requestCode, this));
        String message = "";
        if (requestCode == 1) {
            message = getString(R.string.permission_need_storage);
        } else if (requestCode == 2) {
            message = getString(R.string.permission_need_storage);
        } else if (requestCode == 3) {
            message = getString(2131952628);
        } else if (requestCode == 6) {
            message = getString(2131952627);
        }
        C1_2.u(builder, message, false);
    }

    /**
     * Replaces school_info only when the server version is newer than the stored one and the
     * parsed NewSchoolData list is not empty. A JSON error leaves the list empty, so the table and
     * SCHOOLVERSION stay as they were. The delete and the inserts run in two separate open/close
     * cycles on the same store. Either way the method then continues to checkSavedAccount.
     */
    public static void updateSchoolList(LoadingActivity activity, int currentVersion, int newVersion, JSONObject response) {
        ArrayList schoolList = new ArrayList();
        if (currentVersion < newVersion) {
            try {
                JSONArray schoolData = response.getJSONArray("NewSchoolData");
                schoolList = ApiResponseParser.parseSchools(schoolData);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            if (schoolList.size() != 0) {
                AccountStore clearStore = activity.accountStore;
                String databaseName = AccountStore.keyName;
                clearStore.openDatabase(databaseName);
                // Old rows are cleared first, so the table holds only the new list.
                clearStore.database.execSQL("DELETE FROM school_info");
                AccountStore.closeDatabase();
                AccountStore insertStore = activity.accountStore;
                insertStore.openDatabase(databaseName);
                String values = "";
                int batchCount = 0;
                // Schools are inserted in batches of at most 100 rows per statement
                for (int index = 0; index < schoolList.size(); index++) {
                    SchoolInfo schoolInfo = (SchoolInfo) schoolList.get(index);
                    // A separator goes before every row except the first of a batch, because
                    // batchCount is reset to zero after each flush.
                    if (batchCount != 0) {
                        values = UrlBuilder.join(values, ", ");
                    }
                    StringBuilder append = StringBuilderFactory.create(values, "('");
                    UrlBuilder.appendField(append, schoolInfo.schoolCode, "', '");
                    UrlBuilder.appendField(append, schoolInfo.chineseName, "', '");
                    UrlBuilder.appendField(append, schoolInfo.englishName, "', '");
                    UrlBuilder.appendField(append, schoolInfo.schoolType, "', '");
                    UrlBuilder.appendField(append, schoolInfo.region, "', '");
                    // The URL goes through StickerUtils.escapeSql and closes the row tuple. The
                    // other five fields are appended through appendField with a quote-comma-quote
                    // separator.
                    values = append.append(StickerUtils.escapeSql(schoolInfo.url)).append("')").toString();
                    batchCount++;
                    // A batch is written at the last element or when batchCount reaches 100. For
                    // 250 schools this issues three INSERTs, with 100, 100 and 50 rows.
                    if (index == schoolList.size() - 1 || (batchCount > 0 && batchCount % 100 == 0)) {
                        insertStore.database.execSQL(UrlBuilder.prefixed("INSERT INTO school_info (SchoolCode, SchoolChineseName, SchoolEnglishName, SchoolType, Region, IntranetURL) VALUES  ", values));
                        values = "";
                        batchCount = 0;
                    }
                }
                AccountStore.closeDatabase();
                // The new version is committed synchronously and only after all inserts. If an
                // insert throws, the older version stays recorded.
                activity.preferences.edit().putInt("SCHOOLVERSION", newVersion).commit();
            }
        }
        activity.checkSavedAccount();
    }

    /**
     * Routes on the first account returned by getAccounts(FALSE). With no account, it opens
     * onboarding until StudentAppFirstEnterCount is set, and the bare login screen after that.
     * Accounts with status 1 try a silent Google sign-in when a Google account is remembered.
     * Other accounts start an AccountSyncTask if detail is not empty and sortOrder is 1 to 4.
     * Every remaining case opens the login screen with the account's count as AppAccountID.
     */
    public final void checkSavedAccount() {
        ArrayList savedAccounts = this.accountStore.getAccounts(Boolean.FALSE);
        int size = savedAccounts.size();
        if (size == 0) {
            // A first start walks through the onboarding pages; StudentAppFirstEnterCount is set
            // once an account signs in or the onboarding finds the school authorised.
            if (!this.preferences.getBoolean("StudentAppFirstEnterCount", false)) {
                startActivity(new Intent(this, OnboardPageActivity.class));
                finish();
                return;
            }
            // Passing -1 for both arguments means LoginActivity receives neither an account id nor
            // a status extra.
            openLogin(-1, -1);
            return;
        }
        if (size > 0) {
            Item item = (Item) savedAccounts.get(0);
            this.currentAccount = item;
            int accountId = item.count;
            // Accounts with status 1 use Google sign-in. Without a remembered Google account they
            // go straight to the login screen for this account.
            if (item.status == 1) {
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putBoolean("StudentAppFirstEnterCount", true);
                editor.apply();
                GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
                if (signedInAccount != null) {
                    final MultiTypeHandler handler = this.googleSignInHandler;
                    // Sign-in options built from the defaults with an ID token request for the server client
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").requestEmail().build();
                    // The client is built from the application context of handler.first, and
                    // completion goes to a BannerDbHelper holding the handler. The method then
                    // returns without opening any screen, so the next step depends on that
                    // listener.
                    GoogleSignIn.getClient(((Activity) handler.first).getApplicationContext(), options).silentSignIn()
                            .addOnCompleteListener((Activity) handler.first, new BannerDbHelper(11, handler));
                    return;
                }
                openLogin(this.currentAccount.count, -1);
            } else {
                if (!item.detail.equals("")) {
                    int sortOrder = this.currentAccount.sortOrder;
                    // Only sortOrder values 1 to 4 qualify for the background sync. An empty
                    // detail or any other sortOrder falls through to the login screen.
                    if (sortOrder == 1 || sortOrder == 3 || sortOrder == 4 || sortOrder == 2) {
                        SharedPreferences.Editor editor2 = this.preferences.edit();
                        editor2.putBoolean("StudentAppFirstEnterCount", true);
                        editor2.apply();
                        String code = this.currentAccount.code;
                        SchoolInfo schoolInfo = this.accountStore.getSchoolInfo(code);
                        // The task gets the account, its school looked up by code, the shared
                        // request queue and the application object. Setting callback to this makes
                        // this activity the receiver of the task's callbacks.
                        AccountSyncTask syncTask = new AccountSyncTask(this.currentAccount, schoolInfo, this.requestQueueHolder, (MyApplication) getApplicationContext(), 2);
                        syncTask.callback = this;
                        syncTask.start(false, false);
                        return;
                    }
                }
                openLogin(this.currentAccount.count, -1);
            }
        }
    }

    @Override
    public final void onSignInResult(int errorCode, String token, boolean success) {
        if (success) {
            String code = this.currentAccount.code;
            SchoolInfo schoolInfo = this.accountStore.getSchoolInfo(code);
            AccountSyncTask syncTask = new AccountSyncTask(this.currentAccount, schoolInfo, this.requestQueueHolder, (MyApplication) getApplicationContext(), 2);
            syncTask.loginType = 1;
            syncTask.loginToken = token;
            syncTask.callback = this;
            syncTask.start(false, false);
        } else if (errorCode == 7) {
            Toast.makeText(this, "Please check your network connection and try again", Toast.LENGTH_LONG).show();
            openLogin(-1, -1);
        } else {
            Toast.makeText(this, "Please try again later or try to use password to login", Toast.LENGTH_LONG).show();
            openLogin(-1, -1);
        }
    }

    /**
     * An argument of -1 is left out of the extras. DoAnimation is always true.
     * overridePendingTransition(0, 0) suppresses the window animation, and finish removes this
     * screen from the back stack.
     */
    public final void openLogin(int accountId, int accountStatus) {
        Intent intent = new Intent(this, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("DoAnimation", true);
        if (accountId != -1) {
            bundle.putInt("AppAccountID", accountId);
        }
        if (accountStatus != -1) {
            bundle.putInt("AccountStatus", accountStatus);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Passes the failing account's id and status on to LoginActivity as extras.
     */
    @Override
    public final void onLoginError(int accountId, int accountStatus) {
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount((Activity) this.googleSignInHandler.first);
        // A missing signed-in account counts the same as one whose ID token is empty. Either case
        // starts signInWithGoogle(0) before the login screen opens.
        if ((signedInAccount != null ? signedInAccount.getIdToken() : "").equals("")) {
            this.googleSignInHandler.signInWithGoogle(0);
        }
        openLogin(accountId, accountStatus);
    }

    /**
     * Sets up the language, the account store and the preferences, sizes the splash images, and
     * registers the close receiver. It then runs the first-run permission check and creates
     * googleSignInHandler last. The background task starts here only when no permission prompt was
     * needed.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        com.bumptech.glide.d_2.k(this);
        setContentView(R.layout.activity_loading);
        setTaskDescription(StickerUtils.createTaskDescription());
        StickerUtils.applySavedLanguage(this);
        // The saved language is applied to both the activity and the application context, so
        // resources looked up through either one use it.
        StickerUtils.applySavedLanguage(getApplicationContext());
        StickerUtils.currentLanguageTag();
        this.paymentRequestBuilder = new PaymentRequestBuilder(25);
        this.apiResponseParser = new ApiResponseParser(25);
        this.accountStore = new AccountStore(getApplicationContext());
        Iterator it = this.accountStore.getAccounts(Boolean.TRUE).iterator();
        while (it.hasNext()) {
            String label = ((Item) it.next()).label;
        }
        // MyPrefsFile, opened in private mode (0), holds SCHOOLVERSION, StudentAppFirstEnterCount
        // and firstCheckPermission, which are used across this flow.
        this.preferences = getSharedPreferences("MyPrefsFile", 0);
        this.layoutTop = findViewById(R.id.layoutTop);
        this.imageBottom = findViewById(R.id.imageBottom);
        this.imageTop = findViewById(R.id.imageTop);
        ImageView imageView = findViewById(R.id.imageBottomBg);
        this.layoutTop.setBackgroundResource(R.drawable.loading_background2);
        this.imageTop.setImageResource(R.drawable.loading_background2);
        this.imageBottom.setImageResource(R.drawable.loading_background2);
        // Padding and scale of the background images depend on the screen size and density
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float density = getResources().getDisplayMetrics().density;
        int heightPixels = displayMetrics.heightPixels;
        float paddingRatio = 0.1f;
        float scale;
        // Tall, wide screens with density at most 3 get a fixed scale of 1.25. Their top padding
        // is 11.5% of the height plus 200 px, so a 2400 px tall screen gets 276 + 200 = 476 px.
        if (heightPixels > 2000 && displayMetrics.widthPixels > 1500 && density <= 3.0f) {
            this.imageBottom.setPadding(0, (int) ((((float) heightPixels) * 0.115f) + 200.0f), 0, 0);
            this.imageTop.setPadding(0, (int) ((((float) displayMetrics.heightPixels) * 0.115f) + 200.0f), 0, 0);
            scale = 1.25f;
        } else {
            // Other screens pick the padding ratio and scale by density first, then by height. For
            // example, density 2.0 at 1280 px gives 0.005 × 1280 = 6 px of padding and a scale of
            // 1.2. Density above 3 keeps the default ratio of 0.1 with a scale of 1.8.
            if (((double) density) <= 1.5d) {
                paddingRatio = 0.05f;
                scale = 1.6f;
            } else if (((double) density) <= 2.0d && heightPixels <= 1280) {
                paddingRatio = 0.005f;
                scale = 1.2f;
            } else if (((double) density) <= 2.0d && heightPixels <= 1440) {
                paddingRatio = 0.1f;
                scale = 1.55f;
            } else if (((double) density) <= 3.0d && heightPixels <= 2560) {
                paddingRatio = 0.15f;
                scale = 1.8f;
            } else if (((double) density) <= 3.0d) {
                paddingRatio = 0.115f;
                scale = 1.9f;
            } else {
                scale = 1.8f;
            }
            this.imageBottom.setPadding(0, (int) (((float) heightPixels) * paddingRatio), 0, 0);
            this.imageTop.setPadding(0, (int) (((float) displayMetrics.heightPixels) * paddingRatio), 0, 0);
        }
        this.imageTop.setScaleX(scale);
        this.imageTop.setScaleY(scale);
        this.imageBottom.setScaleX(scale);
        this.imageBottom.setScaleY(scale);
        ((TextView) findViewById(R.id.versionTextView)).setText("v1.38.2.a.pro.26.04.28");
        // The receiver listens for the CloseApplication broadcast and is unregistered in
        // onDestroy.
        this.closeReceiver = new MultiActionReceiver(9, this);
        IntentFilter intentFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        // API 34 and up registers through ReceiverRegistrar rather than calling registerReceiver
        // directly.
        if (Build.VERSION.SDK_INT >= 34) {
            ReceiverRegistrar.register(this, this.closeReceiver, intentFilter);
        } else {
            registerReceiver(this.closeReceiver, intentFilter);
        }
        // The storage check runs only while firstCheckPermission is unset.
        // onRequestPermissionsResult stores that value for request codes 1, 2 and 6.
        if (this.preferences.getString("firstCheckPermission", (String) null) == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Any result other than 0 (PERMISSION_GRANTED) counts as missing. Request code 6 is
            // used from API 33, code 1 from API 26 to 32, and code 2 below that. Each one raises
            // both counters by one.
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                this.missingPermissionCount++;
                this.pendingPermissionCount++;
                if (sdkInt >= 33) {
                    showPermissionDialog(6);
                } else if (sdkInt >= 26) {
                    showPermissionDialog(1);
                } else {
                    showPermissionDialog(2);
                }
            }
        }
        // With nothing missing, the background task starts now. Otherwise it waits for the
        // permission answers.
        if (this.missingPermissionCount == 0) {
            new BackgroundDataTask(12, this).execute(new Void[0]);
        }
        View versionView = (TextView) findViewById(R.id.versionTextView);
        // On API 31 and up, post queues the UiUpdateRunnable on the version view's UI thread, to
        // run after the current UI work.
        if (versionView != null && Build.VERSION.SDK_INT >= 31) {
            versionView.post(new UiUpdateRunnable(this, versionView, 17, false));
        }
        // The handler is built last, and its second field points back at this activity. Nothing
        // earlier in onCreate may use googleSignInHandler.
        MultiTypeHandler handler = new MultiTypeHandler(this);
        this.googleSignInHandler = handler;
        handler.second = this;
    }

    /**
     * Unregisters the receiver that onCreate registered on either API branch.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.closeReceiver);
    }

    /**
     * Hands the account, student and status ids to MainActivity and finishes, so Back does not
     * return to the loading screen.
     */
    @Override
    public final void onLoginSuccess(int accountId, int studentId, int accountStatus) {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        bundle.putInt("AccountStatus", accountStatus);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * Codes 1, 2 and 6 store firstCheckPermission as "no" and lower both counters whatever the
     * user chose. Code 3 always lowers the pending count, but lowers the missing count only when
     * the first result is 0 (granted). Other codes change nothing before the final check.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 1) {
            if (requestCode != 2) {
                if (requestCode != 3) {
                    if (requestCode == 6) {
                        if (grantResults.length > 0) {
                            int grantResult = grantResults[0];
                        }
                        SharedPreferences.Editor edit = this.preferences.edit();
                        edit.putString("firstCheckPermission", "no");
                        edit.commit();
                        this.missingPermissionCount--;
                        this.pendingPermissionCount--;
                    }
                } else {
                    if (grantResults.length > 0 && grantResults[0] == 0) {
                        this.missingPermissionCount--;
                    }
                    this.pendingPermissionCount--;
                }
            } else {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                SharedPreferences.Editor edit2 = this.preferences.edit();
                edit2.putString("firstCheckPermission", "no");
                edit2.commit();
                this.missingPermissionCount--;
                this.pendingPermissionCount--;
            }
        } else {
            if (grantResults.length > 0) {
                int grantResult = grantResults[0];
            }
            SharedPreferences.Editor edit3 = this.preferences.edit();
            edit3.putString("firstCheckPermission", "no");
            edit3.commit();
            this.missingPermissionCount--;
            this.pendingPermissionCount--;
        }
        // Once the last prompt is answered, no missing permission starts the background task, and
        // otherwise a storage notice is shown. For example, if code 3 is denied, pending goes from
        // 1 to 0 but missing stays at 1, so the notice appears.
        if (this.pendingPermissionCount == 0) {
            if (this.missingPermissionCount == 0) {
                new BackgroundDataTask(12, this).execute(new Void[0]);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // setCancelable(false) means the notice can only be closed through its OK button.
            builder.setPositiveButton(R.string.ok, new GenericDialogClickListener(5, this));
            builder.setMessage(getString(R.string.allow_storage_access_to_save_files));
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * SyncCallback status updates are ignored on this screen.
     */
    @Override
    public final void onStatusChanged(int status) {
    }
}
