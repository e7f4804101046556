package app.session;

import app.database.DatabaseManager;
import app.api.ApiClient;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database.AppDatabase;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.SchoolDatabase;
import app.database.StudentDataStore;
import app.database.StudentDatabase;
import app.dispatch2.ApiResponseParser;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.payment.PaymentRequestBuilder;
import app.sticker.StickerUtils;
import app.student.Item;
import app.student.DueItem;
import app.student.Notice;
import app.student.NoticeItem;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.ui.MultiTypeHolder;
import app.util.UrlBuilder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is an untyped Object whose meaning depends on how the instance was built. The
 * four-argument constructor sets the layout the badge and fetch methods cast to.
 */
public final class BadgeCounter {
    public Object config;
    public Object account;
    public Object studentInfo;
    public Object app;
    public Object requestSet;
    public Object highPriorityQueue;
    public Object normalQueue;
    public Object gradesHelper;
    public Object notificationStore;
    public Object announcementStore;
    public Object eventHandler;

    /**
     * This layout differs from the four-argument one: the application sits in config, school info
     * in studentInfo, student info in account and the report type in app.
     */
    public BadgeCounter(MyApplication app, SchoolInfo schoolInfo,
                        StudentInfo studentInfo, String reportType) {
        this.config = app;
        this.studentInfo = schoolInfo;
        this.account = studentInfo;
        this.app = reportType;
        this.gradesHelper = new ApiClient(app.getAesKey(), 10);
        this.notificationStore = new PaymentRequestBuilder(25);
        this.announcementStore = new ApiResponseParser(25);
        this.eventHandler = new MultiTypeHolder(app, 23);
    }
    /**
     * Each database helper gets its own index from 0 to 4. The badge methods cast
     * highPriorityQueue, normalQueue, gradesHelper and notificationStore to exactly these types.
     */
    public BadgeCounter(Item config, SchoolInfo account, StudentInfo system, MyApplication app){
        this.app = app;
        String key = app.getAesKey();
        this.requestSet = new ApiClient(key, 10);
        this.highPriorityQueue = new SchoolDatabase(app, 4);
        this.normalQueue = new SchoolDatabase(app, 0);
        this.gradesHelper = new StudentDataStore(app, 1);
        this.notificationStore = new StudentDatabase(app, 2);
        this.announcementStore = new AppDatabase(app, 3);
        this.eventHandler = new ApiResponseParser(25);
        this.config = config;
        this.account = account;
        this.studentInfo = system;
    }

    public BadgeCounter() {
    }

    /**
     * The push messages are inserted only when parsing yields some, but the timestamp is written
     * either way. Locale.US keeps the digits in the 24-hour "yyyy-MM-dd HH:mm:ss" text ASCII on
     * any device locale. commit() writes synchronously.
     */
    public static void saveGradesAndTimestamp(BadgeCounter counter, JSONArray gradeArray, String timestampKey) {
        Item config = (Item) counter.config;
        ArrayList notifications = ApiResponseParser.parseNotifications(config.count, ((StudentInfo) counter.studentInfo).appStudentId, config.code, gradeArray, (SchoolDatabase) counter.highPriorityQueue);
        if (!notifications.isEmpty()) {
            ((SchoolDatabase) counter.highPriorityQueue).insertPushMessages(notifications);
        }

        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String nowString = dateFormat.format(now);
        ((MyApplication)counter.app).getSharedPreferences("MyPrefsFile", 0).edit().putString(timestampKey, nowString).commit();
    }

    /**
     * An empty list returns quietly. Any entry makes it throw at the first one:
     * NullPointerException for null, ClassCastException otherwise.
     */
    public void verifyQueue() {
        // No listener type is ever stored here; any entry fails as its cast would.
        synchronized ((ArrayList) studentInfo) {
            Iterator iterator = ((ArrayList) studentInfo).iterator();
            if (iterator.hasNext()) {
                if (iterator.next() == null) {
                    throw new NullPointerException();
                }
                throw new ClassCastException();
            }
        }
    }

    /**
     * A nested "Result" object is used when present, and either array key is accepted. A missing
     * array becomes empty, so saveProgressReports still runs. Only a missing
     * "GetDailyGradesListForApp" object throws, and that exception is swallowed, so nothing is
     * saved.
     */
    public void parseDailyGrades(JSONObject jsonObject) {
        JSONObject target;
        try {
            target = jsonObject.getJSONObject("GetDailyGradesListForApp");
        JSONObject result = target.optJSONObject("Result");
        if (result != null)
            target = result;
        JSONArray gradesArray = target.optJSONArray("DailyGrades");
        if (gradesArray == null)
            gradesArray = target.optJSONArray("DailyGradesList");
        if (gradesArray == null)
            gradesArray = new JSONArray();
        StudentDataStore helper = new StudentDataStore((MyApplication)this.app, 3);
        int studentId = ((StudentInfo) this.studentInfo).appStudentId;
        helper.saveProgressReports(studentId, gradesArray);
        } catch (JSONException e) {
            String error = e.getMessage();
            String tag = MyApplication.logTag;
        }
    }

    /**
     * Pinned surveys always count. Others count while due today or later, compared by local
     * calendar day, so a survey due earlier today still counts.
     */
    public String getESurveyBadge(){
        int studentId = ((StudentInfo) this.studentInfo).appStudentId;
        StudentDatabase helper = (StudentDatabase) this.notificationStore;
        ArrayList<DueItem> dues = helper.getSurveys(studentId);
        ArrayList<DueItem> filteredDues = new ArrayList<>();
        Date now = new Date();
        for (DueItem due : dues) {
            Date date = due.dateEnd;
            boolean isToday = now.getYear() == date.getYear()
                    && now.getMonth() == date.getMonth()
                    && now.getDate() == date.getDate();
            boolean isBefore = date.before(now) && !isToday;
            if (due.pinned == 1) {
                filteredDues.add(due);
            } else if (!isBefore) {
                filteredDues.add(due);
            }
        }
        // The list returned by getSurveys is overwritten in place with the filtered items.
        dues.clear();
        dues.addAll(filteredDues);
        // 0 gives "0", 42 gives "42", 100 gives "99+".
        return dues.size() > 99 ? "99+" : dues.size() > 0 ? dues.size() + "" : "0";
    }

    /**
     * The count comes only from preferences. A missing entry or a negative value shows "0".
     */
    public String getIMailBadge() {
        String tag = MyApplication.logTag;
        String prefFile = "MyPrefsFile";
        int unreadCount = ((MyApplication)this.app).getSharedPreferences(prefFile, 0).getInt("unreadIMailCount", 0);
        String badge = "0";
        if (unreadCount > 99) {
            badge = "99+";
        } else if (unreadCount > 0) {
            badge = unreadCount + "";
        }
        return badge;
    }

    /**
     * School-wide ("S") announcements always count. Class ("C") announcements and teacher comments
     * are added only when the account type is "P". Items in both lists are counted twice.
     */
    public String getAnnouncementBadge(){
        ArrayList announcements = new ArrayList<>();
        int studentId = ((StudentInfo) this.studentInfo).appStudentId;
        SchoolDatabase schoolDb = (SchoolDatabase) this.normalQueue;
        String type = "S";
        ArrayList schoolAnnouncements = schoolDb.getUnreadAnnouncements(studentId, type);
        announcements.addAll(schoolAnnouncements);
        SchoolInfo account = (SchoolInfo)this.account;
        type = "P";
        if (account.schoolType.equals(type)) {
            type = "C";
            ArrayList classAnnouncements = schoolDb.getUnreadAnnouncements(((StudentInfo) this.studentInfo).appStudentId, type);
            announcements.addAll(classAnnouncements);
            ArrayList teacherComments = schoolDb.getTeacherComments(((StudentInfo) this.studentInfo).appStudentId, 0);
            announcements.addAll(teacherComments);
        }

        String badge = "0";
        if (announcements.size() > 99) {
            badge = "99+";
        } else {
            if (announcements.size() > 0) {
                badge = announcements.size() + "";
            }
        }
        return badge;
    }

    public String getNoticeBadge(){
        ArrayList<NoticeItem> list = new ArrayList<>();
        int studentId = ((StudentInfo) this.studentInfo).appStudentId;
        StudentDataStore helper = (StudentDataStore) this.gradesHelper;
        helper.openDatabase(helper.keyName);
        // studentId is an int, so the text spliced into the query is only digits.
        String sql = "SELECT * FROM lantero WHERE AppStudentID = " + studentId + " AND IsSigned = 0 ORDER BY DateStart DESC, Title ASC";
        Cursor cursor = helper.db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                int appNoticeId = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                int intranetNoticeId =  cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                int appStudentId =  cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                String title =  C1_2.n(cursor, "Title");
                String noticeNumber =  C1_2.n(cursor, "NoticeNumber");
                String signUrl =  C1_2.n(cursor, "SignURL");
                String dateStartStr =  cursor.getString(cursor.getColumnIndex("DateStart"));
                // Timestamp.valueOf accepts only "yyyy-[m]m-[d]d hh:mm:ss[.f]" text. Anything else
                // throws IllegalArgumentException out of this method before the cursor is closed.
                Timestamp dateStart =  Timestamp.valueOf(StickerUtils.stripHtml (dateStartStr));
                String dateEndStr =  cursor.getString(cursor.getColumnIndex("DateEnd"));
                Timestamp dateEnd =  Timestamp.valueOf(StickerUtils.stripHtml (dateEndStr));
                int isSigned =  cursor.getInt(cursor.getColumnIndex("IsSigned"));
                int allowLateSigning =  cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));
                String targetType =  C1_2.n(cursor, "TargetType");
                int isHighlighted =  cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                int isExpired =  cursor.getInt(cursor.getColumnIndex("IsExpired"));
                int showDot =  cursor.getInt(cursor.getColumnIndex("ShowDot"));
                String module =  C1_2.n(cursor, "Module");
                list.add(new NoticeItem(appNoticeId, title, noticeNumber, appStudentId, intranetNoticeId,
                        module, dateStart, dateEnd, signUrl, isSigned, allowLateSigning, targetType,
                        isHighlighted, isExpired, showDot));
            } while (cursor.moveToNext());
        }
        cursor.close();
        StudentDataStore.releaseDbAfterQuery();

        ArrayList<NoticeItem> filteredList = new ArrayList<>();
        Date now = new Date();
        // Unlike surveys, notices are compared to the exact current instant. One that ended a
        // minute ago is dropped unless highlighted.
        for (NoticeItem notice : list) {
            boolean isBefore = notice.dateEnd.before(now);
            if (notice.isHighlighted == 1) {
                filteredList.add(notice);
            } else if (!isBefore) {
                filteredList.add(notice);
            }
        }
        list.clear();
        list.addAll(filteredList);
        String badge = "0";
        if (list.size() > 99) {
            badge = "99+";
        } else if (list.size() > 0) {
            badge = list.size() + "";
        }
        return badge;
    }

    /**
     * A JSONException here is only printed. The request is still sent with whatever keys were put
     * before it.
     */
    public void fetchMuteTime(){
        String tag = MyApplication.logTag;
        String prefFile = "MyPrefsFile";
        MyApplication app = (MyApplication)this.app;
        SharedPreferences editor = app.getSharedPreferences(prefFile, 0);
        String deviceId = editor.getString("DeviceID", "");
        final StudentInfo s = (StudentInfo) this.studentInfo;
        JSONObject data = new JSONObject();
        try {
        String key = "RequestMethod";
        data.put(key, "getMuteTimeByDeviceID");
        key = "DeviceID";
        data.put(key, deviceId);
        key = "IntranetUserID";
        data.put(key, s.userId);
        key = "SchoolCode";
        data.put(key, s.schoolCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        data.toString();
        tag = MyApplication.logTag;
        JSONObject data2 = data;
        MuteTimeListener listener = new MuteTimeListener(this);
        PaymentRequestBuilder errorListener = new PaymentRequestBuilder(17);
        String url = "https://api-gateway.example/webserviceapi/index.php?reqtype=json";
        int method = 0;
        JsonRequest request = new JsonRequest(url, data2, listener, errorListener, method);
        RetryPolicy policy = new RetryPolicy(20000, 1.0F, 1);
        request.retryPolicy = policy;
        C1_2.w(app, request);
    }
    public void fetchUserSettings() {
        int sessionId = ((Item)this.config).count;
        MyApplication app = (MyApplication)this.app;
        String key = MyApplication.getSessionId(app, sessionId);
        String prefFile = "MyPrefsFile";
        SharedPreferences.Editor editor = app.getSharedPreferences(prefFile, 0).edit();
        StudentInfo student = (StudentInfo)this.studentInfo;
        SchoolInfo school = (SchoolInfo)this.account;
        final JSONObject data = PaymentRequestBuilder.buildRequest(student, key);
        StringBuilder builder = new StringBuilder();
        // baseUrl is joined with no separator, so it must already end with "/".
        builder.append(school.url).append("eclassappapi/index.php");
        String url = builder.toString();
        
        UserSettingsListener respListener = new UserSettingsListener(this, editor);
        
        MultiTypeHandler errListener = new MultiTypeHandler(this, editor, 14, false);
        
        JsonRequest request = new JsonRequest(url, data, respListener, errListener, 0);
        RetryPolicy policy = new RetryPolicy(20000, 1.0F, 1);
        request.retryPolicy = policy;
        C1_2.w(app, request);
    }

    /**
     * This builds one "ReloadBadge" broadcast carrying six badge strings, all capped the same way:
     * push messages, notices, announcements, iMail, eSurvey and progress reports. Every query runs
     * on the calling thread.
     */
    public void sendBadgeReload() {
        Intent intent = new Intent("ReloadBadge");
        int studentId = ((StudentInfo) this.studentInfo).appStudentId;
        ArrayList pushMessages = ((SchoolDatabase) this.highPriorityQueue).getUnreadPushMessages(studentId);
        String pushBadge = "0";
        if (pushMessages.size() > 99) {
            pushBadge = "99+";
        } else {
            if (pushMessages.size() > 0) {
                pushBadge = pushMessages.size() + "";
            }
        }
        String notice = "PushMessage";
        intent.putExtra(notice, pushBadge);

        String noticeBadge = getNoticeBadge();
        String noticeType = "Notice";
        intent.putExtra(noticeType, noticeBadge);

        String announcementBadge = getAnnouncementBadge();
        String announcementType = "Announcement";
        intent.putExtra(announcementType, announcementBadge);

        String iMailBadge = getIMailBadge();
        String mailType = "iMail";
        intent.putExtra(mailType, iMailBadge);

        String eSurveyBadge = getESurveyBadge();
        String surveyType = "eSurvey";
        intent.putExtra(surveyType, eSurveyBadge);

        String tag = MyApplication.logTag;
        MyApplication app = (MyApplication)this.app;
        
        // The SQLCipher libraries and the DatabaseManager instance are set up on every call,
        // before the progress-report query needs them.
        SQLiteDatabase.loadLibs(app);
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(app));

        int progressStudentId = ((StudentInfo) this.studentInfo).appStudentId;
        ArrayList<Notice> progressReports = new ArrayList<>();
        String dbKey = "AESKEY";
        String query = "SELECT Payload FROM progress_report WHERE AppStudentID = " + progressStudentId;

        android.database.Cursor cursor = DatabaseManager.getInstance().openDatabase(dbKey)
                .rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String payload = cursor.getString(cursor.getColumnIndex("Payload"));
                try {
                    JSONObject jsonPayload = new JSONObject(payload);
                    progressReports.add(new Notice(jsonPayload));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        
        int openCount = 0;
        for (Notice report : progressReports) {
            if (report.isOpen()) {
                openCount++;
            }
        }
        
        String progressBadge = "0";
        int limit = 99;
        // This is the same cap as the other badges, written the other way round: 99 gives "99",
        // 100 gives "99+".
        if (openCount <= limit) {
            if (openCount > 0) {
                progressBadge = String.valueOf(openCount);
            }
        } else {
            progressBadge = "99+";
        }

        String progressType = "ProgressReport";
        intent.putExtra(progressType, progressBadge);

        Context context = app;
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(intent);
    }
}
