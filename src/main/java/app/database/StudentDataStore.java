/*
 * Keeps one student's homework, class homework images, notices and progress reports in a local
 * SQLCipher database, and clears that student's cycle-day and event rows. Each data method opens
 * the database through `DatabaseManager` with `keyName`, keeps the handle in the shared `db`
 * field, runs its SQL, and closes the database through `DatabaseManager` before it returns. Most
 * save methods first delete every row of the given student and then insert the new set, so a save
 * replaces the stored data rather than merging with it. `saveHomework` is the exception: it
 * upserts inside a transaction. Read methods build SQL text, walk the cursor and map each row to
 * `HomeworkRecord`, `ClassHwImage`, `NoticeItem` or `Notice`.
 */
package app.database;

import app.student.Notice;
import app.student.ClassHwImage;
import app.student.HomeworkRecord;
import app.student.NoticeItem;

import app.init.AppInitializer;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.UrlBuilder;
import app.text.StringBuilderFactory;
import app.sticker.StickerUtils;

/**
 * One instance carries a fixed key name and variant, plus a `db` handle that every data method
 * reassigns when it opens the database.
 */
public final class StudentDataStore {
    /**
     * Set by `openDatabase` or directly from `DatabaseManager` at the start of each data method.
     * It is only valid until that method closes the database.
     */
    public SQLiteDatabase db;
    /**
     * Read only by `openDatabase`, where every value leads to the same call.
     */
    public final int variant;

    /**
     * Closes through the shared `DatabaseManager`, pairing with the open at the start of the
     * calling method. The three release methods below all make this same call.
     */
    public static void releaseDbAfterRead() {
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void releaseDbAfterQuery() {
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void releaseDbAfterWrite() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Every variant, including values outside 0 and 1, opens the database the same way. The
     * resulting handle is stored in `db` for the statements that follow.
     */
    public void openDatabase(String key) {
        switch (this.variant) {
            case 0: {
                this.db = DatabaseManager.getInstance().openDatabase(key);
                return;
            }
            case 1: {
                this.db = DatabaseManager.getInstance().openDatabase(key);
                return;
            }
        }
        this.db = DatabaseManager.getInstance().openDatabase(key);
    }

    /**
     * Replaces all stored image paths for `studentId`. It deletes them first, then adds the new
     * list with a single multi-row INSERT.
     */
    public void saveClassHwImages(ArrayList images, int studentId) {
        this.openDatabase(this.keyName);
        // The delete uses the `studentId` argument, while each inserted row takes its
        // `AppStudentID` from the image itself.
        String sql = "DELETE FROM class_hw_image_path where AppStudentID=" + studentId;
        this.db.execSQL(sql);
        Iterator iterator = images.iterator();
        // The row count is taken up front so the loop knows when it is on the last row.
        long count = images.size();
        sql = "INSERT into class_hw_image_path(AppStudentID,ClassHwImagePath,ClassHwImageDate) values";
        int index = 0;
        while (iterator.hasNext()) {
            ClassHwImage image = (ClassHwImage) iterator.next();
            index++;
            // Each row is appended as `(id,'path','date')`. For two images the text ends
            // `values(7,'p1','d1'),(7,'p2','d2')`.
            StringBuilder builder = StringBuilderFactory.startWith(sql, "(");
            builder.append(image.appStudentId);
            builder.append(",'");
            UrlBuilder.appendPair(builder, image.imagePath, "','");
            sql = UrlBuilder.appendPairToString(builder, image.imageDate, "')");
            // A comma separates rows. It is skipped after the last row, where `index` equals
            // `count`.
            if (index < count) {
                sql = UrlBuilder.concat(sql, ",");
            }
        }
        // With an empty list the text is still only the INSERT prefix, which has no rows, so
        // nothing is executed. The earlier delete still leaves the student with no images.
        if (count > 0L) {
            this.db.execSQL(sql);
        }
        releaseDbAfterWrite();
    }

    /**
     * Returns a student's homework that is due today or later, or that has no due date and has
     * already started. Rows are sorted by subject or by due date, depending on `sortBySubject`.
     */
    public ArrayList getHomework(int studentId, String fromDate, boolean sortBySubject) {
        this.openDatabase(this.keyName);
        ArrayList<HomeworkRecord> homework = new ArrayList<HomeworkRecord>();
        // Subject names are sorted by the Chinese column when the language is "zh", and by the
        // English column otherwise.
        String subjectColumn = StickerUtils.getLanguage().equals("zh") ? "SubjectNameCh" : "SubjectNameEn";
        // When `fromDate` is given, it becomes a lower bound on StartDate from midnight of that
        // day.
        String dateFilter = fromDate != null ? AppInitializer.concat(" AND StartDate >= '", fromDate, " 00:00:00' ") : "";
        String query;
        if (sortBySubject) {
            // The closing parentheses place `dateFilter` inside the "no due date" group.
            // `fromDate` therefore only narrows homework without a due date, not homework due
            // today or later.
            query = UrlBuilder.appendPairToString(new StringBuilder("select * from student_homework WHERE AppStudentID=").append(studentId)
                    .append(" AND (DueDate>= date('now') OR (DueDate =='0000-00-00 00:00:00' AND StartDate <= date('now')")
                    .append(dateFilter).append(")) ORDER BY  SubjectSequence ASC, "), subjectColumn, " ASC, StartDate DESC, Title ASC");
        } else {
            // Same filter as above, but ordered by earliest due date first, then by subject
            // sequence, subject name and title.
            query = UrlBuilder.appendPairToString(new StringBuilder("select * from student_homework WHERE AppStudentID=").append(studentId)
                    .append(" AND (DueDate>= date('now') OR (DueDate =='0000-00-00 00:00:00' AND StartDate <= date('now')")
                    .append(dateFilter).append(")) ORDER BY DueDate ASC, SubjectSequence ASC, "), subjectColumn, " ASC, Title ASC");
        }
        Cursor cursor = this.db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                // Title and description go through `unescapeSql`, matching the `escapeSql` applied
                // to them in `saveHomework`.
                String description = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Description")));
                String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                String title = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Title")));
                String viewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                String subjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                String subjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                // `Timestamp.valueOf` needs the JDBC timestamp format, which `saveHomework` writes
                // with `Timestamp.toString()`. Any other stored text makes it throw
                // `IllegalArgumentException`.
                Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                float workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                int subjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                homework.add(new HomeworkRecord(appHomeworkId, handinStatus, description, startDate, dueDate, viewUrl, homeworkId, title, fromModule, studentId, isRead, startDateTs, subjectNameCh, subjectNameEn, workload, subjectSequence));
            } while (cursor.moveToNext());
        }
        homework.size();
        // The cursor is closed before the database is released.
        cursor.close();
        releaseDbAfterWrite();
        return homework;
    }

    /**
     * Replaces a student's progress reports. Each report is stored whole as its JSON text under
     * `(AppStudentID, NoticeID)`, and `getProgressReport` reads it back by that pair.
     */
    public void saveProgressReports(int studentId, JSONArray reports) throws JSONException {
        this.db = DatabaseManager.getInstance().openDatabase(this.keyName);
        this.db.execSQL("DELETE FROM progress_report WHERE AppStudentID = " + studentId);
        // An empty array leaves the student with no reports. The database is closed here because
        // this path returns early.
        if (reports.length() == 0) {
            DatabaseManager.getInstance().closeDatabase();
            return;
        }
        for (int i = 0; i < reports.length(); ++i) {
            JSONObject report = reports.getJSONObject(i);
            report.optString("SubjectTitle", "");
            String signUrl = report.optString("SignURL", "");
            // `SSOUrl` is the default link. It is overridden below by `SignURL` when that is not
            // empty.
            String linkUrl = report.optString("SSOUrl", "");
            int noticeId = report.optInt("NoticeID", 0);
            if (noticeId <= 0) {
                // Without a notice id, derive one from the report's link
                if (signUrl.length() > 0) {
                    linkUrl = signUrl;
                }
                // An empty link gives id 1, and otherwise the id is the absolute string hash. For
                // example, a link whose `hashCode` is -42 gives `NoticeID` 42.
                noticeId = linkUrl.length() == 0 ? 1 : Math.abs(linkUrl.hashCode());
                // A hash of 0 is mapped to 1, so a derived id is not 0.
                if (noticeId == 0) {
                    noticeId = 1;
                }
            }
            if (report.optString("Title", "").trim().length() == 0
                    && report.optString("SubjectTitle", "").trim().length() <= 0) {
                report.optString("Description", "");
            }
            if (report.optString("NoticeNumber", "").trim().length() == 0) {
                report.optString("SubjectTitle", "").trim();
            }
            Notice.parseTimestamp(report.optString("DateStart", ""));
            // `Notice.parseTimestamp` is given an empty string when `DateEnd` is missing.
            Timestamp dateEnd = Notice.parseTimestamp(report.optString("DateEnd", ""));
            Notice.parseInt(report.opt("RecordStatus"));
            Object allowLateSigning = report.opt("AllowLateSigning");
            if (allowLateSigning != null) {
                if (allowLateSigning instanceof Number) {
                    ((Number) allowLateSigning).intValue();
                } else {
                    String allowLateText = String.valueOf(allowLateSigning);
                    if (!"Y".equalsIgnoreCase(allowLateText) && !"1".equals(allowLateText)) {
                        "true".equalsIgnoreCase(allowLateText);
                    }
                }
            }
            report.optString("Module", "");
            String targetType = report.optString("TargetType", "P");
            Notice.parseInt(report.opt("IsStarred"));
            Notice.parseInt(report.opt("IsSignRequired"));
            new Date(dateEnd.getTime()).before(new Date());
            if (targetType != null) {
                targetType.trim();
            }
            // The payload is the whole report as JSON text, escaped with `escapeSql` before it
            // goes between the quotes of the INSERT.
            String payload = report.toString();
            String sql = UrlBuilder.startWithNumbers(studentId, noticeId, "INSERT INTO progress_report (AppStudentID, NoticeID, Payload) VALUES (", ", ", ", '")
                    .append(StickerUtils.escapeSql(payload)).append("')").toString();
            this.db.execSQL(sql);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Upserts homework records in one transaction, reusing a single compiled statement with bound
     * parameters. Stored rows that are not in `records` are left as they are.
     */
    public void saveHomework(ArrayList records) {
        this.openDatabase(this.keyName);
        // The transaction makes the inserts commit together once `setTransactionSuccessful` and
        // `endTransaction` run.
        this.db.beginTransaction();
        SQLiteStatement sQLiteStatement = this.db.compileStatement("INSERT  or replace into student_homework(AppHomeworkID,HomeworkID,Title,FromModule,Description,             HandinStatus,StartDate,DueDate,ViewURL,AppStudentID,isRead,SubjectNameCh,SubjectNameEn,startDateTs, Workload, SubjectSequence) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        for (int i = 0; i < records.size(); ++i) {
            HomeworkRecord homeworkRecord = (HomeworkRecord) records.get(i);
            // Null entries are skipped, so a list with gaps still saves its other records.
            if (homeworkRecord == null) continue;
            // A non-positive id is bound as NULL instead of as a number.
            if (homeworkRecord.appHomeworkId > 0) {
                sQLiteStatement.bindLong(1, homeworkRecord.appHomeworkId);
            } else {
                sQLiteStatement.bindNull(1);
            }
            sQLiteStatement.bindLong(2, homeworkRecord.homeworkId);
            sQLiteStatement.bindString(3, StickerUtils.escapeSql(homeworkRecord.title));
            sQLiteStatement.bindString(4, StickerUtils.escapeSql(homeworkRecord.fromModule));
            // Newlines in the description are stored as the two characters `\n` after escaping.
            sQLiteStatement.bindString(5, StickerUtils.escapeSql(homeworkRecord.description).replace("\n", "\\n"));
            sQLiteStatement.bindString(6, StickerUtils.escapeSql(homeworkRecord.handinStatus));
            sQLiteStatement.bindString(7, homeworkRecord.startDate);
            sQLiteStatement.bindString(8, homeworkRecord.dueDate);
            sQLiteStatement.bindString(9, StickerUtils.escapeSql(homeworkRecord.viewUrl));
            sQLiteStatement.bindLong(10, homeworkRecord.appStudentId);
            sQLiteStatement.bindLong(11, homeworkRecord.isRead);
            sQLiteStatement.bindString(12, StickerUtils.escapeSql(homeworkRecord.subjectNameCh));
            sQLiteStatement.bindString(13, StickerUtils.escapeSql(homeworkRecord.subjectNameEn));
            // Written with `Timestamp.toString()`, so the read methods can parse it back with
            // `Timestamp.valueOf`.
            sQLiteStatement.bindString(14, homeworkRecord.startDateTs.toString());
            sQLiteStatement.bindDouble(15, homeworkRecord.workload);
            sQLiteStatement.bindLong(16, homeworkRecord.subjectSequence);
            sQLiteStatement.execute();
        }
        // The statement is closed before the commit, and the commit happens before the database is
        // released.
        sQLiteStatement.close();
        this.db.setTransactionSuccessful();
        this.db.endTransaction();
        releaseDbAfterWrite();
    }

    /**
     * Replaces a student's notices in table `lantero`. Rows are written in multi-row INSERT
     * statements.
     */
    public void saveNotices(ArrayList notices, int studentId) {
        this.openDatabase(this.keyName);
        this.db.execSQL("DELETE FROM lantero WHERE AppStudentID = " + studentId);
        long count = notices.size();
        // Rows are inserted with at most 300 per statement
        int batches = (int) Math.floor(count / 300);
        // Used only by the branch for fewer than 300 notices, which grows this text row by row.
        String sql = "INSERT INTO lantero (Title, NoticeNumber, AppStudentID, IntranetNoticeID, Module, DateStart, DateEnd, SignURL, IsSigned, AllowLateSigning, TargetType, IsHighlighted, IsExpired, ShowDot) VALUES ";
        int batch = 0;
        if (batches >= 1) {
            for (; batch < batches; ++batch) {
                int start = 300 * batch;
                // Each full batch starts from a fresh INSERT prefix so that its statement holds
                // exactly 300 rows.
                String batchSql = "INSERT INTO lantero (Title, NoticeNumber, AppStudentID, IntranetNoticeID, Module, DateStart, DateEnd, SignURL, IsSigned, AllowLateSigning, TargetType, IsHighlighted, IsExpired, ShowDot) VALUES ";
                for (int j = start; j < 300 * (batch + 1); ++j) {
                    NoticeItem notice = (NoticeItem) notices.get(j);
                    // Every row after the batch's first is preceded by a comma.
                    if (j != start) {
                        batchSql = UrlBuilder.concat(batchSql, ", ");
                    }
                    // Text columns are wrapped in single quotes. Ids, flags and the last column
                    // are appended as bare values.
                    StringBuilder builder = StringBuilderFactory.startWith(batchSql, "('");
                    UrlBuilder.appendPair(builder, notice.title, "', '");
                    UrlBuilder.appendPair(builder, notice.noticeNumber, "', ");
                    builder.append(notice.appStudentId);
                    builder.append(", ");
                    builder.append(notice.intranetNoticeId);
                    builder.append(", '");
                    UrlBuilder.appendPair(builder, notice.module, "', '");
                    builder.append(notice.dateStart);
                    builder.append("', '");
                    builder.append(notice.dateEnd);
                    builder.append("', '");
                    UrlBuilder.appendPair(builder, notice.signUrl, "', ");
                    builder.append(notice.isSigned);
                    builder.append(", ");
                    builder.append(notice.allowLateSigning);
                    builder.append(", '");
                    UrlBuilder.appendPair(builder, notice.targetType, "', ");
                    builder.append(notice.isHighlighted);
                    builder.append(", ");
                    builder.append(notice.isExpired);
                    builder.append(", ");
                    // `showDot` and the closing parenthesis end the row, and the result becomes
                    // the new statement text.
                    batchSql = UrlBuilder.finishWithNumber(builder, notice.showDot, ")");
                }
                this.db.execSQL(batchSql);
            }
            // Writes the rows left after the full batches. With 650 notices that is rows 600–649.
            // With exactly 600 nothing is left and this step is skipped.
            if (count > batches * 300) {
                // `batch` equals `batches` once the loop above has finished, so this starts right
                // after the last full batch.
                int start = 300 * batch;
                String batchSql = "INSERT INTO lantero (Title, NoticeNumber, AppStudentID, IntranetNoticeID, Module, DateStart, DateEnd, SignURL, IsSigned, AllowLateSigning, TargetType, IsHighlighted, IsExpired, ShowDot) VALUES ";
                for (int j = start; j < count; ++j) {
                    NoticeItem notice = (NoticeItem) notices.get(j);
                    if (j != start) {
                        batchSql = UrlBuilder.concat(batchSql, ", ");
                    }
                    StringBuilder builder = StringBuilderFactory.startWith(batchSql, "('");
                    UrlBuilder.appendPair(builder, notice.title, "', '");
                    UrlBuilder.appendPair(builder, notice.noticeNumber, "', ");
                    builder.append(notice.appStudentId);
                    builder.append(", ");
                    builder.append(notice.intranetNoticeId);
                    builder.append(", '");
                    UrlBuilder.appendPair(builder, notice.module, "', '");
                    builder.append(notice.dateStart);
                    builder.append("', '");
                    builder.append(notice.dateEnd);
                    builder.append("', '");
                    UrlBuilder.appendPair(builder, notice.signUrl, "', ");
                    builder.append(notice.isSigned);
                    builder.append(", ");
                    builder.append(notice.allowLateSigning);
                    builder.append(", '");
                    UrlBuilder.appendPair(builder, notice.targetType, "', ");
                    builder.append(notice.isHighlighted);
                    builder.append(", ");
                    builder.append(notice.isExpired);
                    builder.append(", ");
                    batchSql = UrlBuilder.finishWithNumber(builder, notice.showDot, ")");
                }
                this.db.execSQL(batchSql);
            }
        } else {
            // With fewer than 300 notices, `batch` serves as the row index, and all rows go into
            // one statement.
            for (; batch < count; ++batch) {
                NoticeItem notice = (NoticeItem) notices.get(batch);
                if (batch != 0) {
                    sql = UrlBuilder.concat(sql, ", ");
                }
                String targetType = notice.targetType;
                StringBuilder builder = StringBuilderFactory.startWith(sql, "('");
                UrlBuilder.appendPair(builder, notice.title, "', '");
                UrlBuilder.appendPair(builder, notice.noticeNumber, "', ");
                builder.append(notice.appStudentId);
                builder.append(", ");
                builder.append(notice.intranetNoticeId);
                builder.append(", '");
                UrlBuilder.appendPair(builder, notice.module, "', '");
                builder.append(notice.dateStart);
                builder.append("', '");
                builder.append(notice.dateEnd);
                builder.append("', '");
                UrlBuilder.appendPair(builder, notice.signUrl, "', ");
                builder.append(notice.isSigned);
                builder.append(", ");
                builder.append(notice.allowLateSigning);
                builder.append(", '");
                UrlBuilder.appendPair(builder, notice.targetType, "', ");
                builder.append(notice.isHighlighted);
                builder.append(", ");
                builder.append(notice.isExpired);
                builder.append(", ");
                sql = UrlBuilder.finishWithNumber(builder, notice.showDot, ")");
            }
            // With no notices, the text is only the INSERT prefix and is not run. The delete still
            // clears the student's notices.
            if (count > 0L) {
                this.db.execSQL(sql);
            }
        }
        releaseDbAfterQuery();
    }

    /**
     * Assigned "AESKEY" by the constructor on every path, and passed to
     * `DatabaseManager.openDatabase` by each data method.
     */
    public final String keyName;

    public void deleteCycleDays(int studentId) {
        this.openDatabase(this.keyName);
        // Removes every cycle-day row of the student. The id is compared as a quoted value.
        String sql = "DELETE FROM date_cycleday WHERE AppStudentID = '" + studentId + "';";
        this.db.execSQL(sql);
        releaseDbAfterRead();
    }

    public void deleteEvents(int studentId) {
        this.openDatabase(this.keyName);
        // Removes every event row of the student in the same way.
        String sql = "DELETE FROM date_event WHERE AppStudentID = '" + studentId + "';";
        this.db.execSQL(sql);
        releaseDbAfterRead();
    }

    /**
     * Returns a student's class homework images dated from `fromDate` through the end of `toDate`,
     * newest first. Note the argument order: `fromDate`, then `studentId`, then `toDate`.
     */
    public ArrayList getClassHwImages(String fromDate, int studentId, String toDate) {
        this.openDatabase(this.keyName);
        // " 23:59:59" is appended to `toDate` so the whole last day counts. Dates compare as text,
        // so a date-only `fromDate` sorts before every time on that day and includes it.
        String sql = "SELECT * FROM class_hw_image_path where AppStudentID=" + studentId + " AND ClassHwImageDate <= '" + toDate + " 23:59:59' AND ClassHwImageDate >= '" + fromDate + "' ORDER BY ClassHwImageDate DESC";
        ArrayList<ClassHwImage> images = new ArrayList<ClassHwImage>();
        Cursor cursor = this.db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String string = cursor.getString(cursor.getColumnIndex("ClassHwImagePath"));
                String string2 = cursor.getString(cursor.getColumnIndex("ClassHwImageDate"));
                // Each image gets the `studentId` argument rather than a stored column.
                images.add(new ClassHwImage(string, studentId, string2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseDbAfterWrite();
        return images;
    }

    /**
     * Like `getHomework`, but always sorted by newest start date first. `limit` caps the row
     * count, and -1 means no cap.
     */
    public ArrayList getHomeworkList(String fromDate, int studentId, int limit) {
        this.openDatabase(this.keyName);
        ArrayList<HomeworkRecord> homework = new ArrayList<HomeworkRecord>();
        // Any limit other than -1, including 0, adds a LIMIT clause.
        String limitClause = limit == -1 ? "" : AppInitializer.concatWithNumber(" LIMIT ", limit, " ");
        String subjectColumn = StickerUtils.getLanguage().equals("zh") ? "SubjectNameCh" : "SubjectNameEn";
        // As in `getHomework`, `fromDate` only bounds the StartDate of homework without a due
        // date.
        String query = "select * from student_homework WHERE AppStudentID=" + studentId + " AND (DueDate>= date('now') OR (DueDate =='0000-00-00 00:00:00' AND StartDate <= date('now')" + (fromDate != null ? AppInitializer.concat(" AND StartDate >= '", fromDate, " 00:00:00' ") : "") + "))" + " ORDER BY StartDate DESC,SubjectSequence ASC, " + subjectColumn + " ASC, Title ASC" + limitClause;
        Cursor cursor = this.db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                String description = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Description")));
                String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                String title = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Title")));
                String viewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                String subjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                String subjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                float workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                int subjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                homework.add(new HomeworkRecord(appHomeworkId, handinStatus, description, startDate, dueDate, viewUrl, homeworkId, title, fromModule, studentId, isRead, startDateTs, subjectNameCh, subjectNameEn, workload, subjectSequence));
            } while (cursor.moveToNext());
        }
        homework.size();
        cursor.close();
        releaseDbAfterWrite();
        return homework;
    }

    /**
     * Every variant sets the same key name and runs `AppInitializer.initialize` with the context.
     * The variant is stored for `openDatabase`.
     */
    public StudentDataStore(Context context, int variant) {
        // `keyName` is final, so each branch below must assign it once before returning.
        this.variant = variant;
        switch (variant) {
            case 1: {
                this.keyName = "AESKEY";
                AppInitializer.initialize(context, context);
                return;
            }
            case 2: {
                this.keyName = "AESKEY";
                AppInitializer.initialize(context, context);
                return;
            }
            case 3: {
                this.keyName = "AESKEY";
                AppInitializer.initialize(context, context);
                return;
            }
        }
        this.keyName = "AESKEY";
        AppInitializer.initialize(context, context);
    }

    /**
     * Loads one progress report saved by `saveProgressReports` and rebuilds it as a `Notice` from
     * its JSON payload. It returns null when no row matches.
     */
    public Notice getProgressReport(int studentId, int noticeId) {
        this.db = DatabaseManager.getInstance().openDatabase(this.keyName);
        String string = C1_2.m("SELECT Payload FROM progress_report WHERE AppStudentID = ", studentId, noticeId, " AND NoticeID = ");
        Notice notice = null;
        Cursor cursor = this.db.rawQuery(string, null);
        // Only the first matching row is used.
        if (cursor.moveToFirst()) {
            string = cursor.getString(cursor.getColumnIndex("Payload"));
            try {
                notice = new Notice(new JSONObject(string));
            }
            catch (JSONException jSONException) {
                // A payload that does not parse is logged, and the method still returns null after
                // closing the cursor and database.
                jSONException.printStackTrace();
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return notice;
    }

    /**
     * Returns a student's notices with the given signed flag, excluding TargetType 'P', newest
     * first and then by title. `limit` -1 means no cap.
     */
    public ArrayList getNotices(int studentId, int isSigned, int limit, int activeOnly) {
        this.openDatabase(this.keyName);
        ArrayList<NoticeItem> notices = new ArrayList<NoticeItem>();
        String limitClause = limit == -1 ? "" : AppInitializer.concatWithNumber(" LIMIT ", limit, " ");
        // This query has no date condition. It is used whenever `activeOnly` is not 1.
        String allQuery = UrlBuilder.startWithNumbers(studentId, isSigned, "SELECT * FROM lantero WHERE AppStudentID = ", " AND IsSigned = ", " AND (TargetType != 'P') ORDER BY DateStart DESC, Title ASC")
                .append(limitClause).toString();
        // When `activeOnly` is 1, only notices that allow late signing, or whose end time is still
        // ahead of local now, are kept.
        String query = activeOnly == 1
                ? UrlBuilder.startWithNumbers(studentId, isSigned, "SELECT * FROM lantero WHERE AppStudentID = ", " AND IsSigned = ", " AND (TargetType != 'P') AND (AllowLateSigning = 1 OR DateEnd >= datetime('now', 'localtime')) ORDER BY DateStart DESC, Title ASC")
                .append(limitClause).toString() : allQuery;
        net.sqlcipher.Cursor cursor = this.db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appNoticeId = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                int intranetNoticeId = cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                String title = C1_2.n(cursor, "Title");
                String noticeNumber = C1_2.n(cursor, "NoticeNumber");
                String signUrl = C1_2.n(cursor, "SignURL");
                // The start and end dates pass through `stripHtml` before `Timestamp.valueOf`.
                // Text not in the JDBC timestamp format makes it throw `IllegalArgumentException`.
                Timestamp dateStart = Timestamp.valueOf(StickerUtils.stripHtml(cursor.getString(cursor.getColumnIndex("DateStart"))));
                Timestamp dateEnd = Timestamp.valueOf(StickerUtils.stripHtml(cursor.getString(cursor.getColumnIndex("DateEnd"))));
                int signed = cursor.getInt(cursor.getColumnIndex("IsSigned"));
                int allowLateSigning = cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));
                String targetType = C1_2.n(cursor, "TargetType");
                int isHighlighted = cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                int showDot = cursor.getInt(cursor.getColumnIndex("ShowDot"));
                String module = C1_2.n(cursor, "Module");
                notices.add(new NoticeItem(appNoticeId, title, noticeNumber, appStudentId, intranetNoticeId, module, dateStart, dateEnd, signUrl, signed, allowLateSigning, targetType, isHighlighted, isExpired, showDot));
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database is released, and the collected list is returned
        // even when it is empty.
        cursor.close();
        releaseDbAfterQuery();
        return notices;
    }
}
