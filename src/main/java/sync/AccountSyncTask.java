package sync;

import android.content.Context;

import app.api.ApiClient;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.sticker.StickerUtils;
import app.student.Banner2;
import app.student.CustFlag;
import app.student.HealthCodeItem;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.UserInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs an account in at its school and stores what the school answers: the account, its session
 * id, its students with their module access, and the school's flags. It runs for a new login
 * from the login screen (mode 1) and for the re-sync of a saved account (mode 2), and reports to
 * callback.
 *
 * The request, posted encrypted to the school's eclassappapi/index.php:
 * {"eClassRequest": {"RequestMethod": "Login", "APIKey": ..., "Request": {"UserLogin",
 * "Password", "AccountType" ("S" student, "T" teacher), "SchoolCode", "LoginType" (0 password,
 * 1 Google ID token), "Token", "DeviceID", "ParLang"}}}.
 * The answer: {"ReturnResult": "Y", "Result": {"SessionID", "UserLogin", "AccountStatus" (1
 * active, 2 inactive), "SSOLoginType", "StudentList": [{"UserID", "StudentChineseName",
 * "StudentEnglishName", "ClassNumber", "ClassLevel", "ClassNameEn", "ClassNameCh", "UserEmail",
 * "OfficialPhotoPath", "WebSAMSRegNo", "IdentityCh", "IdentityEng", "ModuleAccessRight":
 * [{"ModuleName", "RecordStatus"}], "UserCustFlag": [{"UrlTitle", "Url"}]}], "SchoolFlags":
 * [{"Key", "Value"}]}}, or
 * {"ReturnResult": "N", "ErrorCode": code}.
 */
public final class AccountSyncTask implements Response.Listener<JSONObject>, Response.ErrorListener {
    /** Wrong login or password, or an inactive account. */
    public static final int ERROR_ACCOUNT = 2;
    public static final int ERROR_NETWORK = 3;
    /** The login is already in use. */
    public static final int ERROR_DUPLICATE = 4;
    /** The account has no student. */
    public static final int ERROR_NO_STUDENT = 7;
    /** The school does not offer the student app to this account. */
    public static final int ERROR_NOT_REGISTERED = 8;

    public final Item account;
    public final SchoolInfo school;
    public final RequestQueueHolder queueHolder;
    public final MyApplication app;
    /** 1 for a login from the login screen, 2 for the re-sync of a saved account. */
    public final int mode;
    public final ApiClient apiClient;
    public SyncCallback callback;
    /** 0 for a password login, 1 for a login with a Google ID token. */
    public int loginType;
    public String loginToken = "";
    private boolean quiet;
    private boolean savePassword;

    public AccountSyncTask(Item account, SchoolInfo school, RequestQueueHolder queueHolder, MyApplication app, int mode) {
        this.account = account;
        this.school = school;
        this.queueHolder = queueHolder;
        this.app = app;
        this.mode = mode;
        this.apiClient = new ApiClient(app.getAesKey(), 10);
        this.loginType = account.status == 1 ? 1 : 0;
    }

    /**
     * Ends the session of account: its session id is cleared. Declared with JSONException, which
     * the two sign-out flows (MainActivity.logout, MultiTypeCallback.onConfirm) catch.
     */
    public static void resetSession(Item account, Context context) throws JSONException {
        MyApplication.setSessionId(context, account.count, "");
    }

    /**
     * Sends the login. quiet: a background re-sync, which reports only an inactive account and
     * success. savePassword: the password given is kept on the account row for the next automatic
     * sign-in; otherwise a saved row keeps the password it has.
     */
    public void start(boolean quiet, boolean savePassword) {
        this.quiet = quiet;
        this.savePassword = savePassword;
        JSONObject body = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("UserLogin", this.account.label);
            request.put("Password", this.loginType == 1 ? "" : this.account.detail);
            request.put("AccountType", this.account.key);
            request.put("SchoolCode", this.school.schoolCode);
            request.put("LoginType", this.loginType);
            request.put("Token", this.loginToken == null ? "" : this.loginToken);
            request.put("DeviceID", this.app.getSharedPreferences(MyApplication.PREFS, 0).getString("DeviceID", ""));
            request.put("ParLang", StickerUtils.currentLanguageTag());
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "Login");
            eClassRequest.put("APIKey", MyApplication.apiKey);
            eClassRequest.put("Request", request);
            body.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonRequest jsonRequest = new JsonRequest(this.school.url + "eclassappapi/index.php",
                this.apiClient.encryptRequest(body.toString()), this, this, 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
        this.queueHolder.add(jsonRequest);
    }

    /**
     * Ends a run that was decided elsewhere (the school check of the onboarding): a failure is
     * reported as a network error or as a school that does not offer the app.
     */
    public void close(boolean success, boolean networkError) {
        if (success) {
            report(0, this.account.status);
        } else {
            fail(networkError ? ERROR_NETWORK : ERROR_NOT_REGISTERED);
        }
    }

    private void report(int studentId, int accountStatus) {
        if (this.callback != null) {
            this.callback.onLoginSuccess(this.account.count, studentId, accountStatus);
        }
    }

    private void fail(int errorCode) {
        if (this.callback != null && (!this.quiet || errorCode == ERROR_ACCOUNT)) {
            this.callback.onLoginError(this.account.count, errorCode);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fail(ERROR_NETWORK);
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject reply = this.apiClient.decryptResponse(response);
        try {
            if (!"Y".equals(reply.optString("ReturnResult"))) {
                fail(reply.optInt("ErrorCode", ERROR_ACCOUNT));
                return;
            }
            JSONObject result = reply.getJSONObject("Result");
            int accountStatus = result.optInt("AccountStatus", 1);
            JSONArray students = result.optJSONArray("StudentList");
            if (accountStatus == 2) {
                fail(ERROR_ACCOUNT);
                return;
            }
            if (students == null || students.length() == 0) {
                fail(ERROR_NO_STUDENT);
                return;
            }
            int studentId = save(result, students);
            report(studentId, accountStatus);
        } catch (JSONException e) {
            e.printStackTrace();
            fail(ERROR_ACCOUNT);
        }
    }

    /**
     * Stores the account, session, students, module access and school flags of a successful
     * login; returns the AppStudentID of the first student.
     */
    private int save(JSONObject result, JSONArray students) throws JSONException {
        AccountStore accountStore = new AccountStore(this.app);
        String schoolCode = this.school.schoolCode;
        Item saved = this.account.count > 0 ? accountStore.getAccount(this.account.count) : null;
        if (saved != null && !this.savePassword) {
            this.account.detail = saved.detail;
        }
        if (result.has("UserLogin")) {
            this.account.label = result.getString("UserLogin");
        }
        if (this.loginType == 1) {
            this.account.detail = "";
        }
        this.account.status = this.loginType;
        this.account.sortOrder = result.optInt("SSOLoginType", 1);
        int accountId = accountStore.saveAccount(this.account);
        MyApplication.setSessionId(this.app, accountId, result.optString("SessionID", ""));

        StudentInfoDao studentDao = new StudentInfoDao(this.app);
        AppDatabase moduleStore = new AppDatabase(this.app, 3);
        int firstStudentId = 0;
        for (int i = 0; i < students.length(); i++) {
            JSONObject json = students.getJSONObject(i);
            StudentInfo student = new StudentInfo(0, accountId, json.optInt("UserID"),
                    json.optString("StudentChineseName"), json.optString("StudentEnglishName"), schoolCode,
                    json.optString("ClassNumber"), json.optString("ClassLevel"), json.optString("ClassNameCh"),
                    json.optString("ClassNameEn"), json.optString("UserEmail"), json.optString("OfficialPhotoPath"),
                    json.optString("WebSAMSRegNo"), json.optString("IdentityCh"), json.optString("IdentityEng"));
            studentDao.save(student);
            int studentId = accountStore.findStudentId(student.userId, schoolCode);
            if (i == 0) {
                firstStudentId = studentId;
            }
            ArrayList modules = new ArrayList();
            JSONArray rights = json.optJSONArray("ModuleAccessRight");
            for (int j = 0; rights != null && j < rights.length(); j++) {
                JSONObject right = rights.getJSONObject(j);
                modules.add(new HealthCodeItem(right.getString("ModuleName"), right.optInt("RecordStatus"), studentId));
            }
            moduleStore.deleteModuleAccess(studentId);
            moduleStore.insertModuleAccess(modules);
            // The student's module pages and settings; findUrl reads the last row of a title.
            ArrayList custFlags = new ArrayList();
            JSONArray urls = json.optJSONArray("UserCustFlag");
            for (int j = 0; urls != null && j < urls.length(); j++) {
                JSONObject url = urls.getJSONObject(j);
                custFlags.add(new CustFlag(studentId, url.getString("UrlTitle"), url.optString("Url")));
            }
            new UserCustFlagDao(this.app).insertAll(custFlags);
            // The student as a person of group messaging (its IntranetUserID is the UserID).
            AppDatabase messageStore = new AppDatabase(this.app, 2);
            if (messageStore.findUserByStudentId(studentId) == null) {
                ArrayList users = new ArrayList();
                users.add(new UserInfo(student.studentChineseName, student.studentEnglishName, student.userId, "S", studentId, schoolCode));
                messageStore.insertUserInfos(users);
            }
        }

        JSONArray flags = result.optJSONArray("SchoolFlags");
        if (flags != null) {
            ArrayList schoolFlags = new ArrayList();
            for (int i = 0; i < flags.length(); i++) {
                JSONObject flag = flags.getJSONObject(i);
                schoolFlags.add(new Banner2(schoolCode, flag.getString("Key"), flag.optString("Value")));
            }
            StudentDatabase flagStore = new StudentDatabase(this.app, 0);
            flagStore.deleteSchoolFlags(schoolCode);
            flagStore.saveSchoolFlags(schoolFlags);
        }
        return firstStudentId;
    }
}
