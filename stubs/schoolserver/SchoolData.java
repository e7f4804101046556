/*
 * Stand-in for the school's server: the data it holds (the school list, the accounts with their
 * passwords, the students with their module access rights) and the request methods the app sends,
 * each answered from that data and changing it. Loaded from the seed data file that SchoolServer
 * is started with (stubs/schoolserver/seed.json).
 */
package schoolserver;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The records are kept as the seed file gives them:
 * - SchoolListVersion: the version of the school list; the app replaces its stored list when this
 *   is newer than its own.
 * - Schools: {"SchoolCode", "NameEn", "NameCh", "SchoolType", "Region", "IntranetURL",
 *   "ForgetPasswordVersion" (2: reset by login id and e-mail, else by login id), "EmailDomain",
 *   "SSOConfig": {"LDAP", "Google"}, "SchoolFlags": {key: value}}. A school is found by the path
 *   of its IntranetURL (requests keep their path when sent here), so each school has its own.
 * - Accounts: {"SchoolCode", "UserLogin", "Password", "UserEmail", "GoogleEmail", "AccountStatus"
 *   (1 active, 2 inactive), "SSOLoginType", "Students": [UserID]}.
 * - Students: {"SchoolCode", "UserID", "StudentChineseName", "StudentEnglishName", "ClassNumber",
 *   "ClassLevel", "ClassNameEn", "ClassNameCh", "UserEmail", "OfficialPhotoPath", "WebSAMSRegNo",
 *   "IdentityCh", "IdentityEng", "ModuleAccessRight": [{"ModuleName", "RecordStatus"}]}.
 * Answers of a school: {"ReturnResult": "Y", "Result": {...}} or {"ReturnResult": "N", "ErrorCode"}.
 */
public final class SchoolData {

    public int schoolListVersion;
    public final List<JSONObject> schools = new ArrayList<>();
    public final List<JSONObject> accounts = new ArrayList<>();
    public final List<JSONObject> students = new ArrayList<>();
    /** Session id to account, one per login. */
    public final Map<String, JSONObject> sessions = new HashMap<>();
    /** The password reset e-mails sent: {"SchoolCode", "UserLogin", "To"}. */
    public final List<JSONObject> sentMails = new ArrayList<>();
    /** The seed file as read: the records of the modules, each under its own key. */
    private JSONObject seed = new JSONObject();
    /** The records of the modules, by key, as the requests so far have left them. */
    private final Map<String, List<JSONObject>> records = new HashMap<>();

    /**
     * The parts of the server that answer the request methods of one area of the app each; a
     * request that the login part above doesn't answer goes to each in turn.
     */
    public interface Module {
        /** The answer to method from a school, or null when this part doesn't answer it. */
        JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException;
    }

    /**
     * A part of the server that also answers GET requests of other hosts by their path (the public
     * data feeds the app reads, sent here with their path kept): the JSON of the answer (an object
     * or an array), or null when it doesn't serve path.
     */
    public interface Feed {
        Object feed(SchoolData data, String path) throws JSONException;
    }

    /** The answer of the first module that serves the feed at path, or null. */
    public Object feed(String path) throws JSONException {
        for (Module module : MODULES) {
            Object answer = module instanceof Feed ? ((Feed) module).feed(this, path) : null;
            if (answer != null) {
                return answer;
            }
        }
        return null;
    }

    private static final Module[] MODULES = {
        new Payments(),
        new AccountSettings(),
        new Library(),
        new SchoolCalendar(),
        new StudentModules(),
        new Albums(),
        new EKeyUsage(),
        new HealthDeclarations(),
        new StudentRecords(),
        new EAttendance(),
        new GroupMessages(),
        new Notices(),
        new News(),
        new Homework(),
        new WeeklyDiary(),
        new Home(),
        new Buses(),
        new EKeys(),
        new PushMessages(),
        new Onboarding(),
    };

    public static SchoolData load(File seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        SchoolData data = new SchoolData();
        data.schoolListVersion = seed.getInt("SchoolListVersion");
        addAll(data.schools, seed.getJSONArray("Schools"));
        addAll(data.accounts, seed.getJSONArray("Accounts"));
        addAll(data.students, seed.getJSONArray("Students"));
        data.seed = seed;
        return data;
    }

    private static void addAll(List<JSONObject> records, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            records.add(array.getJSONObject(i));
        }
    }

    /**
     * The answer to method posted to path, or null when nothing there answers it.
     */
    public JSONObject answer(String path, String method, JSONObject call, JSONObject request) throws JSONException {
        if (path.contains("/webserviceapi")) {
            JSONObject answer = directory(method, request);
            // A payment gateway request that names only its order (UniqueCode) is for the order's school.
            if (!request.has("SchoolCode") && request.has("UniqueCode")) {
                request.put("SchoolCode", Payments.orderSchool(this, request.optString("UniqueCode")));
            }
            // The app gateways' other methods name the school by its SchoolCode.
            if (answer != null || school(request.optString("SchoolCode")) == null) {
                return answer;
            }
        }
        boolean gateway = path.contains("/webserviceapi");
        // The directory eclassappapi/ is served by its index.php.
        path = path.endsWith("eclassappapi/") ? path + "index.php" : path;
        if (!gateway && !path.endsWith("eclassappapi/index.php")) {
            return null;
        }
        JSONObject school = gateway ? null : schoolAt(path.substring(0, path.length() - "eclassappapi/index.php".length()));
        if (school == null) {
            school = school(request.optString("SchoolCode"));
        }
        if (school == null) {
            return null;
        }
        switch (method) {
            case "Login":
                return login(school, request);
            case "GetSSOConfig":
                return ok(school.getJSONObject("SSOConfig"));
            case "ForgetPasswordVersion":
                return ok(new JSONObject().put("Version", school.getInt("ForgetPasswordVersion")));
            case "ForgetPasswordV2":
                return resetPassword(school, request.optString("LoginID"), request.optString("UserEmail"));
            case "ForgetPasswordForDHL":
                return resetPassword(school, request.optString("LoginID"), null);
            default:
                for (Module module : MODULES) {
                    JSONObject answer = module.answer(this, school, method, call, request);
                    if (answer != null) {
                        return answer;
                    }
                }
                return null;
        }
    }

    /**
     * The records kept under key (an array of the seed file, empty when it has none); a module
     * adds, changes and removes them in place.
     */
    public List<JSONObject> records(String key) throws JSONException {
        List<JSONObject> list = this.records.get(key);
        if (list == null) {
            list = new ArrayList<>();
            JSONArray array = this.seed.optJSONArray(key);
            if (array != null) {
                addAll(list, array);
            }
            this.records.put(key, list);
        }
        return list;
    }

    /** The account signed in with sessionId (the SessionID a request carries), or null. */
    public JSONObject session(String sessionId) {
        return this.sessions.get(sessionId);
    }

    /**
     * The central school directory: the version of the school list, with the list itself when the
     * app's version (AppSchoolListVersion) is older.
     */
    private JSONObject directory(String method, JSONObject request) throws JSONException {
        if (!method.equals("getSchoolListVersion") && !method.equals("getSchoolListVersionWithNewSchoolData")) {
            return null;
        }
        JSONObject answer = new JSONObject().put("SchoolListVersion", this.schoolListVersion);
        if (method.equals("getSchoolListVersionWithNewSchoolData") && request.optInt("AppSchoolListVersion") < this.schoolListVersion) {
            JSONArray list = new JSONArray();
            for (JSONObject school : this.schools) {
                list.put(new JSONObject().put("SchoolCode", school.getString("SchoolCode"))
                        .put("NameEn", school.getString("NameEn")).put("NameCh", school.getString("NameCh"))
                        .put("SchoolType", school.getString("SchoolType")).put("Region", school.getString("Region"))
                        .put("IntranetURL", school.getString("IntranetURL")));
            }
            answer.put("NewSchoolData", list);
        }
        return answer;
    }

    /**
     * Login: by login id and password (LoginType 0), or by a Google ID token whose e-mail is the
     * account's GoogleEmail (LoginType 1). A wrong login, password or token gives ErrorCode 2. An
     * active account gets a new session; the answer carries its students with their module access
     * rights and the school's flags.
     */
    private JSONObject login(JSONObject school, JSONObject request) throws JSONException {
        JSONObject account;
        if (request.optInt("LoginType") == 1) {
            account = googleAccount(school, request.optString("Token"));
        } else {
            account = account(school, request.optString("UserLogin"));
            if (account != null && !account.getString("Password").equals(request.optString("Password"))) {
                account = null;
            }
        }
        if (account == null) {
            return error(2);
        }
        int status = account.optInt("AccountStatus", 1);
        String sessionId = "";
        if (status == 1) {
            sessionId = UUID.randomUUID().toString();
            this.sessions.put(sessionId, account);
            account.put("DeviceID", request.optString("DeviceID"));
        }
        JSONArray studentList = new JSONArray();
        JSONArray ids = account.optJSONArray("Students");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject student = student(school.getString("SchoolCode"), ids.getInt(i));
            if (student != null) {
                JSONObject entry = new JSONObject(student.toString());
                entry.remove("SchoolCode");
                studentList.put(entry);
            }
        }
        JSONArray flags = new JSONArray();
        JSONObject schoolFlags = school.optJSONObject("SchoolFlags");
        for (Iterator<String> keys = schoolFlags == null ? new ArrayList<String>().iterator() : schoolFlags.keys(); keys.hasNext(); ) {
            String key = keys.next();
            flags.put(new JSONObject().put("Key", key).put("Value", schoolFlags.getString(key)));
        }
        return ok(new JSONObject().put("SessionID", sessionId).put("UserLogin", account.getString("UserLogin"))
                .put("AccountStatus", status).put("SSOLoginType", account.optInt("SSOLoginType", 1))
                .put("StudentList", studentList).put("SchoolFlags", flags));
    }

    /**
     * Sends the account of loginId a password reset e-mail. SendEmailSuccess: 1 sent, 2 no such
     * login, 3 the e-mail given is not the account's, 0 the account has no e-mail to send to.
     */
    private JSONObject resetPassword(JSONObject school, String loginId, String email) throws JSONException {
        JSONObject account = account(school, loginId);
        int sent;
        if (account == null) {
            sent = 2;
        } else if (account.optString("UserEmail").isEmpty()) {
            sent = 0;
        } else if (email != null && !email.equalsIgnoreCase(account.getString("UserEmail"))) {
            sent = 3;
        } else {
            this.sentMails.add(new JSONObject().put("SchoolCode", school.getString("SchoolCode"))
                    .put("UserLogin", loginId).put("To", account.getString("UserEmail")));
            sent = 1;
        }
        return ok(new JSONObject().put("EmailDomain", school.optString("EmailDomain")).put("SendEmailSuccess", sent));
    }

    public JSONObject school(String schoolCode) {
        for (JSONObject school : this.schools) {
            if (school.optString("SchoolCode").equals(schoolCode)) {
                return school;
            }
        }
        return null;
    }

    private JSONObject schoolAt(String pathPrefix) {
        for (JSONObject school : this.schools) {
            String schoolPath = URI.create(school.optString("IntranetURL")).getPath();
            if (!pathPrefix.isEmpty() && pathPrefix.equals(schoolPath)) {
                return school;
            }
        }
        return null;
    }

    public JSONObject account(JSONObject school, String userLogin) {
        for (JSONObject account : this.accounts) {
            if (account.optString("SchoolCode").equals(school.optString("SchoolCode"))
                    && account.optString("UserLogin").equals(userLogin)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account whose GoogleEmail is the e-mail of the ID token (a JWT: its middle part is the
     * Base64 of a JSON holding "email").
     */
    private JSONObject googleAccount(JSONObject school, String token) {
        String[] parts = token.split("\\.");
        String email;
        try {
            email = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getString("email");
        } catch (Exception e) {
            return null;
        }
        for (JSONObject account : this.accounts) {
            if (account.optString("SchoolCode").equals(school.optString("SchoolCode"))
                    && account.optString("GoogleEmail").equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    public JSONObject student(String schoolCode, int userId) {
        for (JSONObject student : this.students) {
            if (student.optString("SchoolCode").equals(schoolCode) && student.optInt("UserID") == userId) {
                return student;
            }
        }
        return null;
    }

    public static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("ReturnResult", "Y").put("Result", result);
    }

    public static JSONObject error(Object code) throws JSONException {
        return new JSONObject().put("ReturnResult", "N").put("ErrorCode", code);
    }
}
