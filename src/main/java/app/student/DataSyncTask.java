/*
 * Runs one of three background jobs, picked by the constructor through mode. Mode 0 turns a picked
 * image into a temp file and encoded text. Mode 1 stores each section of a decrypted home-screen
 * response into local stores. Mode 2 applies push-message category, deletion, noted-time, starred
 * and pinned updates. doInBackground and onPostExecute both switch on mode, so each mode's post
 * step casts the background result back to the type its own job returns. The slots owner, source
 * and first to fourth carry each mode's inputs, and each constructor fills them in a different
 * order; in mode 1, first to fourth also receive the attendance values as they are parsed.
 */
package app.student;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.database.AccountStore;
import app.database.DatabaseManager;
import app.database.SchoolDatabase;
import app.database.StudentDataStore;
import app.database.StudentDatabase;
import app.database.UserCustFlagDao;
import app.dispatch2.ApiResponseParser;
import app.image.ImageUtils;
import app.notify.PushMessageFragment;
import app.sticker.StickerUtils;
import app.ui.MultiTypeHolder;
import home.HomeFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataSyncTask extends AsyncTask
{
    // 0: copy and decode a picked image, 1: store the home data response, 2: sync push message states
    public final int mode;

    /**
     * Mode 0 holds the ImageCallback, mode 1 the HomeFragment and mode 2 the PushMessageFragment;
     * each job and post step casts it back to that type.
     */
    public final Object owner;
    /**
     * Mode 0 holds the ParcelFileDescriptor, which is closed after decoding; mode 1 holds the
     * encrypted response JSON; mode 2 holds the pinned messages array.
     */
    public final Object source;
    /**
     * Mode 0 holds the temp file name prefix; mode 1 holds the arrival time, preset to "---"; mode
     * 2 holds the deleted message ids.
     */
    public Object first;
    /**
     * Mode 0 holds the Context; mode 1 holds the leave time, preset to "---"; mode 2 holds the
     * category array.
     */
    public Object second;
    /**
     * Mode 0 holds the input stream to copy; mode 1 holds the arrival status, preset to empty;
     * mode 2 holds the noted-time records.
     */
    public Object third;
    /**
     * Mode 0 holds the ImageUtils; mode 1 holds the leave status, preset to empty; mode 2 holds
     * the starred messages.
     */
    public Object fourth;


    /**
     * Decrypts the response and, only when ReturnResult is "Y", stores each section of Result in
     * its own try block. A JSONException from a missing or malformed section skips just that
     * section, and the later sections still run. A missing ReturnResult or Result key lands in the
     * outer catch, so nothing is stored. The method always returns null.
     */
    private Object processResponse(Object... voids) {
        HomeFragment fragment = (HomeFragment) this.owner;
        JSONObject response = fragment.apiEncoder.decryptResponse((JSONObject) this.source);
        try
        {
            response.toString();
            if (response.getString("ReturnResult").equals("Y")) {
                JSONObject result = response.getJSONObject("Result");

                try {
                    // If ArrivalTime or LeaveTime is absent, getString throws and the whole
                    // attendance block is skipped, which leaves the stored row untouched.
                    JSONObject attendance = result.getJSONObject("GetStudentAttendanceInfo");
                    String recordDate = attendance.getString("RecordDate");

                    first = attendance.getString("ArrivalTime");
                    second = attendance.getString("LeaveTime");

                    // The statuses sit in an inner try. If AttendanceStatusArrive is missing, both
                    // keep their empty presets. If only AttendanceStatusLeave is missing, the
                    // arrival status is set and the leave status stays empty.
                    try
                    {
                        third = attendance.getString("AttendanceStatusArrive");
                        fourth = attendance.getString("AttendanceStatusLeave");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    attendance.toString();
                    String key = MyApplication.encryptionKey;
                    new SimpleDateFormat("yyyy-MM-dd");

                    String arrivalTime = (String) first;
                    String leaveTime = (String) second;
                    String arriveStatus = (String) third;
                    String leaveStatus = (String) fourth;
                    int studentId = fragment.studentId;
                    AccountStore accountDb = fragment.accountDb;
                    String passphrase = AccountStore.keyName;
                    accountDb.openDatabase(passphrase);
                    // The student's old attendance rows are deleted before the fresh row is
                    // inserted, so the new row replaces them rather than adding to them.
                    accountDb.database.execSQL("DELETE FROM daily_attendance WHERE AppStudentID = " + studentId);

                    AccountStore.closeDatabase();
                    AccountStore insertDb = fragment.accountDb;
                    insertDb.openDatabase(passphrase);
                    // Each string passes through StickerUtils.escapeSql and is then bound to a
                    // placeholder; the student id is bound as an int.
                    insertDb.database.execSQL("Insert into daily_attendance(RecordDate, ArrivalTime, LeaveTime, ArriveStatus, LeaveStatus, AppStudentID) values(?,?,?,?,?,?)", new Object[]{StickerUtils.escapeSql(recordDate), StickerUtils.escapeSql(arrivalTime), StickerUtils.escapeSql(leaveTime), StickerUtils.escapeSql(arriveStatus), StickerUtils.escapeSql(leaveStatus), studentId});
                    AccountStore.closeDatabase();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONArray notices = result.getJSONObject("GetNoticeListForApp").getJSONArray("Notice");
                    UserCustFlagDao flagDao = new UserCustFlagDao(fragment.app);
                    // The NoticeBilingualDisplay flag for this student is looked up once and
                    // handed to every NoticeItem.
                    String bilingualDisplay = flagDao.findUrl(fragment.studentId, "NoticeBilingualDisplay");
                    ArrayList noticeList = new ArrayList();

                    for (int i = 0; i < notices.length(); ++i) {
                        JSONObject noticeJson = notices.getJSONObject(i);
                        NoticeItem noticeItem = new NoticeItem(fragment.studentId, noticeJson, bilingualDisplay);
                        noticeList.add(noticeItem);
                    }

                    // saveNotices runs even for an empty array. The announcement, comment and
                    // diary sections below differ: they leave earlier rows in place when the
                    // parsed list is empty.
                    fragment.messageStore.saveNotices(noticeList, fragment.studentId);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // The "###S" and "###C" keys hold two separate announcement lists. The
                    // matching letter is passed to replaceAnnouncements, so each list replaces
                    // only its own kind.
                    JSONArray announcements = result.getJSONObject("GetAnnouncementListForApp###S").getJSONArray("Announcement");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList announcementList = dataHelper.parseAnnouncements(fragment.studentId, announcements);

                    if (!announcementList.isEmpty())
                    {
                        fragment.noticeStore.replaceAnnouncements(announcementList, fragment.studentId, "S");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    String key = MyApplication.encryptionKey;
                }

                try
                {
                    JSONArray announcements = result.getJSONObject("GetAnnouncementListForApp###C").getJSONArray("Announcement");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList announcementList = dataHelper.parseAnnouncements(fragment.studentId, announcements);

                    if (!announcementList.isEmpty())
                    {
                        fragment.noticeStore.replaceAnnouncements(announcementList, fragment.studentId, "C");
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    String key = MyApplication.encryptionKey;
                }

                try
                {
                    JSONArray comments = result.getJSONObject("GetUserCommentForApp").getJSONArray("CommentMessages");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList commentList = dataHelper.parseMessages(fragment.studentId, comments);

                    if (!commentList.isEmpty())
                    {
                        fragment.noticeStore.replaceTeacherComments(commentList, fragment.studentId);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    String key = MyApplication.encryptionKey;
                }

                try
                {
                    // Homework, articles and attachments are saved in that order. A missing
                    // Article array throws only after homework has already been replaced.
                    JSONObject weeklyDiary = result.getJSONObject("GetWeeklyDiaryForStudentApp");
                    JSONArray homeworkList = weeklyDiary.getJSONArray("HomeworkList");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList homeworkItems = dataHelper.parseHomeworkItems(fragment.studentId, homeworkList);
                    homeworkItems.toString();
                    String key = MyApplication.encryptionKey;

                    if (!homeworkItems.isEmpty())
                    {
                        fragment.calendarStore.replaceHomeworks(homeworkItems, fragment.studentId);
                    }

                    JSONArray articles = weeklyDiary.getJSONArray("Article");
                    ApiResponseParser articleParser = fragment.dataHelper;
                    // parseHomeworkArticles returns a two-element array: index 0 is the article
                    // list and index 1 the attachment list. Each is replaced only when non-empty.
                    Object[] parsedArticles = articleParser.parseHomeworkArticles(fragment.studentId, articles);
                    ArrayList articleList = (ArrayList) parsedArticles[0];
                    ArrayList articleContents = (ArrayList) parsedArticles[1];

                    if (!articleList.isEmpty())
                    {
                        fragment.calendarStore.replaceArticles(articleList, fragment.studentId);
                    }

                    if (!articleContents.isEmpty())
                    {
                        fragment.calendarStore.replaceAttachments(articleContents, fragment.studentId);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONArray homework = result.getJSONObject("GetHomeworkListForApp").getJSONArray("Homework");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    // Assignments are parsed before the delete, so a malformed list throws first
                    // and leaves the old homework rows. A well-formed empty list still clears
                    // them, because the delete runs before the emptiness check.
                    ArrayList assignments = dataHelper.parseAssignments(fragment.studentId, homework);
                    StudentDataStore subjectStore = fragment.subjectStore;
                    int deleteId = fragment.studentId;
                    subjectStore.openDatabase(subjectStore.keyName);
                    StringBuilder deleteSql = new StringBuilder("DELETE FROM student_homework where AppStudentID=");
                    String sql = deleteSql.append(deleteId).toString();
                    subjectStore.db.execSQL(sql);
                    StudentDataStore.releaseDbAfterWrite();

                    if (!assignments.isEmpty())
                    {
                        fragment.subjectStore.saveHomework(assignments);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    String key = MyApplication.encryptionKey;
                }

                try
                {
                    // Each of the three library sections follows one pattern: parse, delete the
                    // student's rows with AppStudentID bound as a string argument, flush, then
                    // save each parsed record. An empty array therefore clears the table.
                    JSONArray loanBooks = result.getJSONObject("GetELibPlusLoanBookRecord").getJSONArray("LoanBooks");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList books = dataHelper.parseBooks(loanBooks, fragment.student);
                    MultiTypeHolder weatherClient = fragment.typeHolder;
                    String[] whereArgs = new String[1];
                    int appStudentId = fragment.student.appStudentId;
                    // setKey is called with data2 before data1 is taken as the database, and the
                    // same order repeats in the next two sections.
                    weatherClient.setKey((String) weatherClient.data2);
                    SQLiteDatabase database = (SQLiteDatabase) weatherClient.data1;
                    whereArgs[0] = String.valueOf(appStudentId);
                    database.delete("elibrary_plus_checked_out_info", "AppStudentID = ?", whereArgs);
                    MultiTypeHolder.flush();
                    Iterator iterator = books.iterator();

                    while (iterator.hasNext()) {
                        CheckedOutBook book = (CheckedOutBook) iterator.next();
                        fragment.typeHolder.saveCheckedOutBook(book);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONArray reservedBooks = result.getJSONObject("GetELibPlusReservedBookRecord").getJSONArray("ReservedBooks");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList reservations = dataHelper.parseReservations(reservedBooks, fragment.student);
                    MultiTypeHolder weatherClient = fragment.typeHolder;
                    String[] whereArgs = new String[1];
                    int appStudentId = fragment.student.appStudentId;
                    weatherClient.setKey((String) weatherClient.data2);
                    SQLiteDatabase database = (SQLiteDatabase) weatherClient.data1;
                    whereArgs[0] = String.valueOf(appStudentId);
                    database.delete("elibrary_plus_reserved_info", "AppStudentID = ?", whereArgs);
                    MultiTypeHolder.flush();
                    Iterator iterator = reservations.iterator();

                    while (iterator.hasNext()) {
                        Message2 reservation = (Message2) iterator.next();
                        fragment.typeHolder.saveReservedBook(reservation);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONObject penalty = result.getJSONObject("GetELibPlusOutstandingPenalty");
                    // The overall total is written to preferences before the per-item array is
                    // read, so it is kept even when OutstandingPenalty is missing; the double is
                    // narrowed to float.
                    float overallPenalty = (float) penalty.getDouble("OverallOutstandingPenalty");
                    Context context = fragment.app;
                    String key = MyApplication.encryptionKey;
                    SharedPreferences preferences = context.getSharedPreferences("MyPrefsFile", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The preference key is the app student id followed by the suffix; for
                    // example, id 42 gives "42_OverallOutstandingPenalty".
                    String penaltyKey = fragment.student.appStudentId + "_OverallOutstandingPenalty";
                    editor.putFloat(penaltyKey, overallPenalty);
                    // apply writes to disk asynchronously and reports no failure.
                    editor.apply();
                    JSONArray outstandingPenalties = penalty.getJSONArray("OutstandingPenalty");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList fines = dataHelper.parseOverdueBooks(outstandingPenalties, fragment.student);
                    MultiTypeHolder weatherClient = fragment.typeHolder;
                    String[] whereArgs = new String[1];
                    int appStudentId = fragment.student.appStudentId;
                    weatherClient.setKey((String) weatherClient.data2);
                    SQLiteDatabase database = (SQLiteDatabase) weatherClient.data1;
                    whereArgs[0] = String.valueOf(appStudentId);
                    database.delete("elibrary_plus_outstanding_penalty_info", "AppStudentID = ?", whereArgs);
                    MultiTypeHolder.flush();
                    Iterator iterator = fines.iterator();

                    while (iterator.hasNext()) {
                        ItemFine fine = (ItemFine) iterator.next();
                        fragment.typeHolder.saveOutstandingPenalty(fine);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // ValriVo records go to the medical_caring table. Once parsing succeeds, the
                    // student's rows are deleted, and new ones are saved only when the list is
                    // non-empty.
                    JSONArray valriVo = result.getJSONObject("GetValriVoForApp").getJSONArray("ValriVo");
                    ApiResponseParser dataHelper = fragment.dataHelper;
                    ArrayList records = dataHelper.parseBehaviourRecords(fragment.studentId, valriVo);
                    StudentDatabase feedStore = fragment.feedStore;
                    int deleteId = fragment.studentId;
                    String aesKey = feedStore.aesKey;
                    // This store is opened through the DatabaseManager singleton with its own
                    // aesKey, and it is closed through the same singleton right after the delete.
                    feedStore.database = DatabaseManager.getInstance().openDatabase(aesKey);
                    StringBuilder deleteSql = new StringBuilder("DELETE FROM medical_caring where AppStudentID=");
                    String sql = deleteSql.append(deleteId).toString();
                    feedStore.database.execSQL(sql);
                    DatabaseManager.getInstance().closeDatabase();
                    if (!records.isEmpty())
                    {
                        fragment.feedStore.saveValriVo(records);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONArray surveys = result.getJSONObject("GetSurveyListForApp").getJSONArray("eSurvey");
                    ArrayList surveyList = new ArrayList();
                    int index = 0;

                    // replaceSurveys is called even when the array is empty, because the loop exits
                    // at once when length is 0.
                    while (true)
                    {
                        if (index >= surveys.length())
                        {
                            fragment.appStore.replaceSurveys(surveyList, fragment.student.appStudentId);
                            break;
                        }

                        JSONObject surveyJson = surveys.getJSONObject(index);
                        int appStudentId = fragment.student.appStudentId;
                        // Each element is wrapped as a DueItem. If any element is not an object,
                        // getJSONObject throws before replaceSurveys is reached, so no survey is
                        // stored.
                        surveyList.add(new DueItem(surveyJson));
                        ++index;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    JSONArray pushNotifications = result.getJSONObject("GetLatestPushNotificationDataByTs").getJSONArray("pushNotificationAry");
                    // The key suffix is the account label joined to its code, Base64-encoded from
                    // UTF-8 bytes with flag 0 (Base64.DEFAULT, whose output ends with a line
                    // break). If UTF-8 were unsupported, the raw joined text would stay.
                    String accountKey = fragment.account.label + fragment.account.code;
                    try
                    {
                        accountKey = Base64.encodeToString(accountKey.getBytes("UTF-8"), 0);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }

                    String retrieveTimeKey = "PushMessageLatestRetrieveTime" + accountKey;

                    // Notifications are saved only when the array has entries, but fetchHomeData
                    // runs either way.
                    if (pushNotifications.length() > 0)
                    {
                        HomeFragment.saveRetrievedNews(fragment, pushNotifications, retrieveTimeKey);
                    }

                    HomeFragment.fetchHomeData(fragment);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // When the push notification section is missing, startAsyncLoad(false) is
                    // called instead of fetchHomeData.
                    fragment.startAsyncLoad(false);
                }
                // Badge grades are parsed and a reload is sent once for each "Y" response, after
                // every section, whether those sections succeeded or not.
                fragment.badgeCounter.parseDailyGrades(result);
                fragment.badgeCounter.sendBadgeReload();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * Writes the input stream to a new .jpg temp file, loads it through ImageUtils scaled to 1000
     * by 1000, and encodes the bitmap. The finally block closes the stream and the descriptor on
     * every path.
     */
    private Object decodeImage(Object[] voids) {
        ImageUtils imageUtils = (ImageUtils) this.fourth;
        Context context = (Context) this.second;
        ParcelFileDescriptor parcelFileDescriptor = (ParcelFileDescriptor) this.source;
        FileInputStream fileInputStream = (FileInputStream) this.third;

        ProcessedImage processedImage;
        try {
            File cacheDir = context.getCacheDir();
            // The files directory is used when getCacheDir returns null.
            File directory = cacheDir == null ? context.getFilesDir() : cacheDir;

            // The prefix in first must be at least three characters long, or File.createTempFile
            // throws IllegalArgumentException.
            File tempFile = File.createTempFile((String) first, ".jpg", directory);
            FileOutputStream outputStream = new FileOutputStream(tempFile);

            String filePath = tempFile.getAbsolutePath();
            try {
                // If this call throws IOException, the output stream is closed, the partial temp
                // file is deleted and the error is rethrown to the outer catch.
                androidx.activity.u_2.q(fileInputStream, outputStream);
                outputStream.close();
            } catch (IOException copyError) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
                tempFile.delete();
                throw copyError;
            }
            Bitmap bitmap = imageUtils.loadScaledBitmap(filePath, 1000, 1000);
            String encodedImage;
            // A null bitmap means the file could not be loaded. The file is then deleted and the
            // encoded text set to empty, but its path is still returned.
            if (bitmap != null) {
                encodedImage = imageUtils.encodeToBase64(bitmap);
            } else {
                String key = MyApplication.encryptionKey;
                imageUtils.deleteFile(filePath);
                encodedImage = "";
            }
            processedImage = new ProcessedImage(bitmap, encodedImage, filePath);

        } catch (IOException ex) {
            ex.getMessage();
            String key = MyApplication.encryptionKey;
            ex.printStackTrace();
            // On any IOException the result carries a null bitmap, empty text and an empty path,
            // so the callback still runs.
            processedImage = new ProcessedImage(null, "", "");
        } finally {
            try {
                fileInputStream.close();
                parcelFileDescriptor.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }

        return processedImage;
    }
    /**
     * Runs on the UI thread and hands the decoded parts to the ImageCallback in owner. A null file
     * path becomes an empty string, while the bitmap may still be null.
     */
    private void onImageDecoded(ProcessedImage processedImage) {
        super.onPostExecute((Object) processedImage);
        String filePath;
        String encodedImage = processedImage.encodedImage;

        filePath = processedImage.filePath;
        if (filePath == null) {
            filePath = "";
        }
        ImageCallback callback = (ImageCallback) this.owner;
        callback.onImageReady(processedImage.bitmap, encodedImage, filePath);
    }
    private void onResponseProcessed(Void aVoid) {
    }
    /**
     * Applies each non-null array in a fixed order: categories, deleted ids, noted times, starred,
     * then pinned. A null array skips only its own step.
     */
    private Object syncPushMessages(Object[] voids) {
        PushMessageFragment fragment = (PushMessageFragment) this.owner;
            JSONArray categories = (JSONArray) this.second;

            if (categories != null) {
                try {
                    SchoolDatabase messageDao = fragment.messageDao;
                    String[] whereArgs = new String[1];
                    int studentId = fragment.studentId;
                    messageDao.openDatabase(messageDao.encryptionKey);
                    SQLiteDatabase database = messageDao.database;
                    whereArgs[0] = String.valueOf(studentId);
                    // Categories are replaced as a whole: the student's rows are deleted and the
                    // database released before the new array is inserted. Any exception here
                    // returns at once and skips every later step.
                    database.delete("push_message_category", "AppStudentID = ?", whereArgs);
                    SchoolDatabase.releaseDatabaseNow();
                    fragment.messageDao.insertPushMessageCategories(fragment.studentId, categories);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return null;
                }
            }

            JSONArray deletedIds = (JSONArray) this.first;

            try
            {
                if (deletedIds != null)
                {
                    ApiResponseParser jsonBuilder = fragment.jsonBuilder;
                    int length = deletedIds.length();
                    // parseIntegerList receives the array length as well as the array.
                    ArrayList idList = jsonBuilder.parseIntegerList(length, deletedIds);
                    fragment.messageDao.markPushMessagesDeleted(idList, fragment.studentId);
                }

                JSONArray notedTimes = (JSONArray) this.third;

                if (notedTimes != null)
                {
                    SchoolDatabase messageDao = fragment.messageDao;
                    int studentId = fragment.studentId;

                    for (int i = 0; i < notedTimes.length(); ++i) {
                        JSONObject notedJson = notedTimes.getJSONObject(i);
                        int referenceId = notedJson.getInt("referenceId");
                        String notedTime = notedJson.getString("responseNotedTime");
                        // A noted time is applied only to a reference id that already has a stored
                        // push message for this student; other ids are ignored.
                        if (messageDao.countPushMessages(referenceId, studentId) != 0L) {
                            messageDao.updateResponseNoted(referenceId, notedTime);
                        }
                    }
                }
                JSONArray starred = (JSONArray) this.fourth;

                if (starred != null)
                {
                    fragment.messageDao.updateStarredMessages(fragment.studentId, starred);
                }

                JSONArray pinned = (JSONArray) this.source;

                if (pinned != null)
                {
                    fragment.messageDao.updatePinnedMessages(fragment.studentId, pinned);
                }
                // A JSONException in any of these later steps stops the remaining ones, and the
                // result is null either way.
                return null;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        return null;
    }
    /**
     * Refreshes the fragment after every sync, including one cut short by an exception.
     */
    private void onPushMessagesSynced(Object aVoid) {
        super.onPostExecute(aVoid);
        PushMessageFragment fragment = (PushMessageFragment) this.owner;
        fragment.refresh();
    }

    /**
     * Categories go to second and pinned goes to source, matching the slots that syncPushMessages
     * reads.
     */
    public DataSyncTask(final PushMessageFragment pushMessageFragment, final JSONArray categories, final JSONArray deletedIds, final JSONArray notedTimes, final JSONArray starred, final JSONArray pinned) {
        super();
        this.mode = 2;
        this.owner = pushMessageFragment;
        this.second = categories;
        this.first = deletedIds;
        this.third = notedTimes;
        this.fourth = starred;
        this.source = pinned;
    }

    @Override
    public final Object doInBackground(Object[] voids) {
        switch (this.mode) {
            case 0:
                return this.decodeImage(voids);
            case 1:
                return this.processResponse(voids);
            default:
                return this.syncPushMessages(voids);
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        switch (this.mode) {
            case 0:
                this.onImageDecoded((ProcessedImage) o);
                break;
            case 1:
                this.onResponseProcessed((Void) o);
                break;
            default:
                this.onPushMessagesSynced(o);
                break;
        }
    }

    /**
     * The picked image comes in as an open stream and descriptor, and decodeImage closes both.
     */
    public DataSyncTask(Context context, String prefix, FileInputStream stream, ImageUtils imageUtils, ParcelFileDescriptor descriptor, ImageCallback callback) {
        super();
        this.mode = 0;
        second = context;
        first = prefix;
        third = stream;
        fourth = imageUtils;
        source = descriptor;
        owner = callback;
    }
    /**
     * The empty presets in third and fourth become the stored statuses when the response lacks
     * them; the "---" presets are always overwritten before any insert.
     */
    public DataSyncTask(HomeFragment homeFragment, JSONObject response) {
        super();
        this.mode = 1;
        this.owner = homeFragment;
        this.source = response;
        first =  "---";
        second =  "---";
        third = "";
        fourth = "";
    }
    }
