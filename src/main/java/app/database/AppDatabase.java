/*
 * Stores and reads the app's local data for group messaging, weekly diary homework and articles,
 * module access, bus routes and e-key rooms, periods and unlock records, all in one SQLCipher
 * database reached through DatabaseManager with the key held in dbKey. The query and update
 * methods each open the database into the shared database field, run their statement or cursor,
 * and close it again through DatabaseManager, either directly or through the release helpers, so
 * no handle is kept between calls. Reads walk a cursor row by row into model objects. Bulk writes
 * concatenate one multi-row INSERT string, and the replace methods delete the old rows first.
 * Dates pass through formatDate and parseDate, which share one pattern, and the transaction
 * methods act on whatever handle the database field last received.
 */
package app.database;

import app.student.ChatMessage;
import app.student.DiaryArticle;
import app.student.DiaryArticleSummary;
import app.student.DiaryAttachment;
import app.student.DiaryHomework;
import app.student.EkeyPeriod;
import app.student.EkeyPeriodSlot;
import app.student.EkeyRecord;
import app.student.EkeyRecordDay;
import app.student.EkeyRoom;
import app.student.GroupItem;
import app.student.GroupMember;
import app.student.HealthCodeItem;
import app.student.MessageGroup;
import app.student.UserInfo;
import app.student.BusRoute;
import app.student.EKeyItem;

import app.init.AppInitializer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.sticker.StickerUtils;

import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import app.text.StringBuilderFactory;
import app.util.UrlBuilder;

public final class AppDatabase {
    /**
     * Passed to DatabaseManager on every open, so all methods here reach the same encrypted
     * database.
     */
    public final String dbKey;
    /**
     * Overwritten by each open, so it only points at the handle from the most recent call; the
     * transaction methods depend on this and fail with a NullPointerException on a new instance
     * that has never opened the database.
     */
    public SQLiteDatabase database;
    public final int kind;

    /**
     * The key is fixed here rather than taken from the caller, and AppInitializer.initialize runs
     * at construction with the given context in both arguments.
     */
    public AppDatabase(Context context, int kind) {
        this.kind = kind;
        this.dbKey = "AESKEY";
        AppInitializer.initialize(context, context);
    }

    /**
     * Reads text in the same pattern that formatDate writes, so stored dateInput and
     * LatestMessageDate values come back as equal Date objects. A string that does not match,
     * including the empty string formatDate writes for a null date, prints the stack trace and
     * returns null instead of throwing.
     */
    public static Date parseDate(String dateString) {
        Date date = null;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * This and the next two release helpers are identical; each closes the database through
     * DatabaseManager, and the three names only mark which group of tables a caller was using.
     */
    public static void releaseEkeyDb() {

        DatabaseManager.getInstance().closeDatabase();
    }

    public static void releaseMessageDb() {

        DatabaseManager.getInstance().closeDatabase();
    }

    public static void releaseDiaryDb() {

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * A null date becomes the empty string, so a missing date is stored as "" and reads back
     * through parseDate as null.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return date != null ? dateFormat.format(date) : "";
    }

    /**
     * Every data method calls this with dbKey before touching the database and releases it before
     * returning.
     */
    public void openDatabase(String key) {
        database = DatabaseManager.getInstance().openDatabase(key);
    }

    /**
     * Runs on the handle currently in the database field, so a data method or openDatabase must
     * have run earlier; markTransactionSuccessful and endTransaction complete the usual begin,
     * mark, end sequence on that same field.
     */
    public void beginTransaction() {

        database.beginTransaction();
    }

    /**
     * Deletes the members of one group whose ids are not in memberIds, so the local member table
     * keeps only the given members. The ids are written into the statement as quoted literals
     * inside a NOT IN list.
     */
    public void deleteMembersExcept(ArrayList memberIds, int groupId) {
        openDatabase(this.dbKey);
        String query = "delete from group_member where AppMessageGroupID = '" + groupId + "' AND AppGroupMemberID NOT IN (";
        int index = 0;
        long size = memberIds.size();
        Iterator iterator = memberIds.iterator();

        while (iterator.hasNext()) {
            ++index;
            int memberId = (Integer) iterator.next();
            query = query + "'" + memberId + "'";
            // The comma goes after every id except the last: for ids 3 and 7, index is 1 then 2
            // against a size of 2, so the list becomes '3','7'.
            if ((long) index < size) {
                query = UrlBuilder.concat(query, ",");
            }
        }

        // With an empty list the parentheses stay empty; SQLite accepts NOT IN (), which matches
        // every row, so every member of the group is deleted.
        query = UrlBuilder.concat(query, ")");
        database.execSQL(query);
        releaseMessageDb();
    }

    /**
     * Same pattern as deleteMembersExcept across the whole message_group table: every group whose
     * id is missing from groupIds is deleted, and an empty list removes all groups.
     */
    public void deleteGroupsExcept(ArrayList groupIds) {
        openDatabase(this.dbKey);
        Iterator iterator = groupIds.iterator();
        long size = groupIds.size();
        String query = "delete from message_group where AppMessageGroupID NOT IN (";
        int index = 0;

        while (iterator.hasNext()) {
            ++index;
            int groupId = (Integer) iterator.next();
            query = query + "'" + groupId + "'";
            if ((long) index < size) {
                query = UrlBuilder.concat(query, ",");
            }
        }

        query = UrlBuilder.concat(query, ")");
        database.execSQL(query);
        releaseMessageDb();
    }

    /**
     * Removes every module access row for one student, usually before insertModuleAccess writes a
     * new set; it opens and closes through DatabaseManager directly rather than through a release
     * helper, which has the same effect.
     */
    public void deleteModuleAccess(int studentId) {
        this.database = DatabaseManager.getInstance().openDatabase(this.dbKey);
        String query = C1_2.i(studentId, "DELETE FROM module_access_right WHERE AppStudentID = ");
        this.database.execSQL(query);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * The id given is matched against the AppGroupMessageID column, and every attachment row with
     * that value is deleted; no rows match, nothing happens.
     */
    public void deleteAttachments(int groupId) {
        openDatabase(this.dbKey);
        String table = "group_message_attachment";
        String whereClause = "AppGroupMessageID = " + groupId;

        database.delete(table, whereClause, null);
        releaseMessageDb();
    }

    /**
     * Ends the transaction on the current handle; without an earlier markTransactionSuccessful the
     * changes since beginTransaction are rolled back.
     */
    public void endTransaction() {

        database.endTransaction();
    }

    /**
     * Returns one HealthCodeItem per stored module row for the student, built from ModuleName,
     * RecordStatus and AppStudentID, or an empty list when there are none.
     */
    public ArrayList listModuleAccess(int studentId) {
        this.database = DatabaseManager.getInstance().openDatabase(this.dbKey);
        ArrayList moduleAccessList = new ArrayList();
        String query = C1_2.i(studentId, "Select * from module_access_right where AppStudentID = ");
        net.sqlcipher.Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                String moduleName = C1_2.n(cursor, "ModuleName");
                int recordStatus = cursor.getInt(cursor.getColumnIndex("RecordStatus"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                HealthCodeItem moduleAccess = new HealthCodeItem(moduleName, recordStatus, appStudentId);
                moduleAccessList.add(moduleAccess);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return moduleAccessList;
    }

    /**
     * Looks up one module for one student; the loop keeps overwriting the result, so if several
     * rows match, the last one the cursor returns wins, and null comes back when none match.
     */
    public HealthCodeItem findModuleAccess(int studentId, String moduleName) {
        this.database = DatabaseManager.getInstance().openDatabase(this.dbKey);
        String query = "Select * from module_access_right where moduleName = ? AND AppStudentID = " + studentId;
        HealthCodeItem moduleAccess = null;
        // The module name is bound as a parameter; String.valueOf turns a null name into the text
        // "null", which is then matched literally.
        net.sqlcipher.Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(moduleName)});
        if (cursor.moveToFirst()) {
            do {
                String name = C1_2.n(cursor, "ModuleName");
                int recordStatus = cursor.getInt(cursor.getColumnIndex("RecordStatus"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                moduleAccess = new HealthCodeItem(name, recordStatus, appStudentId);
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return moduleAccess;
    }

    /**
     * Writes all items in a single INSERT with one parenthesised group per item. The name is
     * quoted and followed by the numeric status and student id.
     */
    public void insertModuleAccess(ArrayList moduleAccessList) {
        this.database = DatabaseManager.getInstance().openDatabase(this.dbKey);
        Iterator iterator = moduleAccessList.iterator();
        int size = moduleAccessList.size();
        String query = "INSERT INTO module_access_right (ModuleName, RecordStatus, AppStudentID) VALUES ";
        int count = 0;

        while (iterator.hasNext()) {
            ++count;
            HealthCodeItem moduleAccess = (HealthCodeItem) iterator.next();
            StringBuilder queryBuilder = StringBuilderFactory.createWith(query, "('");
            UrlBuilder.appendPair(queryBuilder, moduleAccess.moduleName, "',");
            query = UrlBuilder.finishWithInt(queryBuilder.append(moduleAccess.recordStatus).append(","), moduleAccess.studentId, ")");
            // A comma separator is added only after items that are not the last, so the statement
            // ends with a closing parenthesis.
            if (count < size) {
                query = UrlBuilder.concat(query, ",");
            }
        }

        // An empty list leaves the statement ending in VALUES with no rows, which is not valid
        // SQL, so it is only run when at least one item was appended.
        if (count > 0) {
            database.execSQL(query);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Reads every stored variant of one route number, one per row, covering different companies,
     * directions or service types; the route passed in is bound as a parameter.
     */
    public ArrayList listBusRoutes(String route) {
        this.database = DatabaseManager.getInstance().openDatabase(this.dbKey);
        ArrayList busRouteArrayList = new ArrayList();
        String query = "select * from bus_route WHERE  BusRoute = ?";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(route)});
        if (cursor.moveToFirst()) {
            do {
                String busCompany = cursor.getString(cursor.getColumnIndex("BusCompany"));
                String originalStopTc = cursor.getString(cursor.getColumnIndex("OriginalStopTc"));
                String originalStopEn = cursor.getString(cursor.getColumnIndex("OriginalStopEn"));
                String originalStopSc = cursor.getString(cursor.getColumnIndex("OriginalStopSc"));
                String destinationStopTc = cursor.getString(cursor.getColumnIndex("DestinationStopTc"));
                String destinationStopEn = cursor.getString(cursor.getColumnIndex("DestinationStopEn"));
                String destinationStopSc = cursor.getString(cursor.getColumnIndex("DestinationStopSc"));
                String direction = cursor.getString(cursor.getColumnIndex("Direction"));
                int serviceType = cursor.getInt(cursor.getColumnIndex("ServiceType"));

                // The route argument is reused for every BusRoute instead of being read back from
                // the row, which is the same value because the query filters on it.
                busRouteArrayList.add(new BusRoute(route, busCompany, originalStopTc, originalStopEn, originalStopSc, destinationStopTc, destinationStopEn, destinationStopSc, direction, serviceType));
            } while (cursor.moveToNext());
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        busRouteArrayList.size();
        return busRouteArrayList;
    }

    /**
     * Returns the FilePath of the attachment for one message, or null when none is stored; if
     * several rows exist, the last one the cursor returns wins.
     */
    public String getAttachmentPath(int messageId) {
        openDatabase(this.dbKey);

        String query = "SELECT * FROM group_message_attachment WHERE AppGroupMessageID = '" + messageId + "'";
        Cursor cursor = database.rawQuery(query, null);

        String filePath = null;
        if (cursor.moveToFirst()) {
            do {
                filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        releaseMessageDb();
        return filePath;
    }

    /**
     * Reads the IsTemp flag of the student's article for one homework, which replaceArticles and
     * replaceAttachments use to keep temporary rows; it returns 0 when no article exists, so a
     * missing article looks the same as a non-temporary one.
     */
    public int getArticleTempFlag(int homeworkId, int studentId) {
        openDatabase(this.dbKey);
        String query = "select * from weekly_diary_article WHERE  HomeworkID= " +
                homeworkId + "  and appStudentID = " + studentId + "";
        Cursor cursor = database.rawQuery(query, null);
        int number = 0;
        if (cursor.moveToFirst()) {
            do {
                number = cursor.getInt(cursor.getColumnIndex("IsTemp"));

            } while (cursor.moveToNext());
        }
        releaseDiaryDb();
        cursor.close();
        return number;
    }

    /**
     * Finds a message by its group and its MessageID column, as opposed to the local
     * AppGroupMessageID used by findMessageById; it returns null when nothing matches.
     */
    public ChatMessage findGroupMessage(int groupId, int messageId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_message WHERE AppMessageGroupID = '" + groupId + "' AND MessageID = '" + messageId + "'";

        Cursor cursor = database.rawQuery(query, null);
        ChatMessage message = null;
        if (cursor.moveToFirst()) {
            do {
                // The local row id is read from the row, while the message id and group id passed
                // in are reused in the returned ChatMessage.
                int appMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                String content = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));

                message = new ChatMessage(appMessageId, messageId, content, readStatus, recordType, dateInput, senderId, groupId, deleteStatus, forwardStatus, replyMessageId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return message;
    }

    /**
     * Pages backwards through a group's history 20 at a time; callers pass the MessageID of the
     * oldest message they already show to get the page before it, and 0 for the first page.
     */
    public ArrayList listMessages(int groupId, int beforeMessageId) {
        openDatabase(dbKey);
        ArrayList messages = new ArrayList();
        // Without a starting message the latest 20 are loaded, else the 20 before it
        String query = beforeMessageId == 0
                ? AppInitializer.wrapInt("SELECT * FROM group_message WHERE AppMessageGroupID = '", groupId,
                "' ORDER BY AppGroupMessageID DESC limit 20")
                : "SELECT * FROM group_message WHERE AppMessageGroupID = '" + groupId + "' AND MessageID < '" + beforeMessageId
                + "' ORDER BY AppGroupMessageID DESC limit 20";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));

                // Rows arrive newest first, and inserting each at index 0 reverses them, so the
                // list runs oldest to newest: rows 30, 29, 28 become 28, 29, 30.
                messages.add(0, new ChatMessage(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput, senderAppMemberId, groupId, deleteStatus, forwardStatus, replyMessageId));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return messages;
    }

    /**
     * Returns the Title of the student's homework with this id, or an empty string when it is not
     * stored.
     */
    public String getHomeworkTitle(int homeworkId, int studentId) {
        openDatabase(this.dbKey);
        String query = "select * from weekly_diary_homework WHERE  HomeworkID= " + homeworkId + " and appStudentID = " + studentId + "";
        net.sqlcipher.Cursor cursor = database.rawQuery(query, null);
        String title = "";
        if (cursor.moveToFirst()) {
            do {
                title = C1_2.n(cursor, "Title");

            } while (cursor.moveToNext());
        }
        releaseDiaryDb();
        cursor.close();
        return title;
    }

    /**
     * Appends all target users to group_target_user in one multi-row INSERT; ids and types go in
     * as bare numbers and the text columns as quoted strings.
     */
    public void insertTargetUsers(ArrayList targetUserArray) {
        openDatabase(this.dbKey);
        Iterator iterator = targetUserArray.iterator();
        int size = targetUserArray.size();
        String query = "INSERT INTO group_target_user(AppUserInfoID, IntranetUserID, SchoolCode, UserNameEn, UserNameCh, ClassNameAndNumberEn, ClassNameAndNumberCh, RelationEn, RelationCh, UserType, TargetType) VALUES ";
        int count = 0;

        while (iterator.hasNext()) {
            ++count;
            GroupItem item = (GroupItem) iterator.next();
            // Each name falls back to the other when empty: an empty English name with Chinese
            // name X gives X for both, and when both are empty both stay empty.
            String userNameEn = !item.userNameEn.equals("") ? item.userNameEn : item.userNameCh;
            String userNameCh = !item.userNameCh.equals("") ? item.userNameCh : userNameEn;
            StringBuilder queryBuilder = StringBuilderFactory.createWith(query, "(");
            queryBuilder.append(item.appUserInfoId);
            queryBuilder.append(", ");
            queryBuilder.append(item.intranetUserId);
            queryBuilder.append(", '");
            queryBuilder.append(item.schoolCode);
            queryBuilder.append("', '");
            queryBuilder.append(StickerUtils.escapeSql(userNameEn));
            queryBuilder.append("', '");
            UrlBuilder.appendPair(queryBuilder, userNameCh, "', '");
            UrlBuilder.appendPair(queryBuilder, item.classNameAndNumberEn, "', '");
            UrlBuilder.appendPair(queryBuilder, item.classNameAndNumberCh, "', '");
            UrlBuilder.appendPair(queryBuilder, item.relationEn, "', '");
            UrlBuilder.appendPair(queryBuilder, item.relationCh, "' , ");
            query = UrlBuilder.finishWithInt(queryBuilder.append(item.userType).append(", "), item.targetType, ")");
            if (count < size) {
                query = UrlBuilder.concat(query, ", ");
            }
        }
        // Skipped for an empty list because the statement would have no row groups.
        if (size > 0) {
            database.execSQL(query);

        }
        releaseMessageDb();
    }

    /**
     * Counts the group's rows whose ReadStatus is 0; markMessagesRead sets every row to 1, after
     * which this returns 0 for that group.
     */
    public int countUnreadMessages(int groupId) {
        openDatabase(dbKey);
        String query = "SELECT COUNT(*) FROM group_message WHERE AppMessageGroupID = '" + groupId + "' AND ReadStatus = '0'";

        SQLiteStatement statement = database.compileStatement(query);
        // COUNT returns a long, narrowed to int here.
        int count = (int) statement.simpleQueryForLong();
        statement.close();
        releaseMessageDb();
        return count;
    }

    /**
     * Returns the time of the newest message in the group sent by a member whose MemberType is A,
     * or null when there is none.
     */
    public Date getLatestAdminMessageDate(int groupId) {
        openDatabase(dbKey);
        // Sorting dateInput as text works as a time order because formatDate writes the fixed
        // yyyy-MM-dd HH:mm:ss layout, whose character order matches time order; a null date stored
        // as "" sorts first and so is never picked while any dated message exists.
        String query = "SELECT gm.dateInput FROM group_message AS gm INNER JOIN group_member AS gmb ON gm.SenderAppMemberID = gmb.AppGroupMemberID WHERE gm.AppMessageGroupID = ? AND gmb.MemberType = 'A' ORDER BY gm.dateInput DESC LIMIT 1";

        Date latestDate = null;
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(groupId)});
        if (cursor.moveToFirst()) {
            String dateInput = cursor.getString(cursor.getColumnIndex("dateInput"));
            latestDate = parseDate(dateInput);
        }

        cursor.close();
        releaseMessageDb();
        return latestDate;
    }

    /**
     * Lists the student's homework of one type that still has no real article: the left join keeps
     * homework with no article row at all, or whose article has ArticleID -1. Results are ordered
     * by due date, earliest first.
     */
    public ArrayList listHomeworks(int studentId, String homeworkType) {
        this.openDatabase(this.dbKey);
        ArrayList arrayList = new ArrayList();
        // DISTINCT h.* collapses the duplicate homework rows the join would give when several
        // matching article rows exist.
        String query = "SELECT DISTINCT h.* FROM weekly_diary_homework as h left join weekly_diary_article as a on h.HomeworkID = a.HomeworkID WHERE h.AppStudentID = " + studentId + " AND h.Type=? AND (a.HomeworkID is Null or a.ArticleID = -1) ORDER BY h.DueDate ASC";

        net.sqlcipher.Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(homeworkType)});
        if (cursor.moveToFirst()) {
            do {
                int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                int studentIdResult = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                String title = C1_2.n(cursor, "Title");
                String description = C1_2.n(cursor, "Description");
                // Timestamp.valueOf throws IllegalArgumentException for text outside the JDBC
                // timestamp format, so StartDate and DueDate must be stored in that form.
                Timestamp startDate = Timestamp.valueOf(StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("StartDate"))));
                Timestamp dueDate = Timestamp.valueOf(StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("DueDate"))));
                String type = C1_2.n(cursor, "Type");

                arrayList.add(new DiaryHomework(studentIdResult, homeworkId, title, description, startDate, dueDate, type));
            } while (cursor.moveToNext());
        }

        cursor.close();
        releaseDiaryDb();
        return arrayList;
    }

    /**
     * Replaces all of the student's homework: the delete runs first and unconditionally, so an
     * empty list simply clears the student's rows.
     */
    public void replaceHomeworks(ArrayList homeworkArrayList, int studentId) {
        openDatabase(dbKey);
        database.execSQL("DELETE FROM weekly_diary_homework WHERE AppStudentID = " + studentId);
        Iterator iterator = homeworkArrayList.iterator();
        int count = 0;
        String query = "INSERT INTO weekly_diary_homework (HomeworkID, Title, Description, StartDate,  DueDate, Type, AppStudentID) VALUES ";

        while (iterator.hasNext()) {
            ++count;
            DiaryHomework homework = (DiaryHomework) iterator.next();
            StringBuilder queryBuilder = StringBuilderFactory.createWith(query, "(");
            queryBuilder.append(homework.homeworkId);
            queryBuilder.append(", '");
            UrlBuilder.appendPair(queryBuilder, homework.title, "', '");
            UrlBuilder.appendPair(queryBuilder, homework.description, "', '");
            // Start and due dates are written through their string form in quotes, the type as a
            // bare value, and the student id last, matching the column list order.
            query = UrlBuilder.finishWithInt(queryBuilder.append(homework.startDate).append("', '").append(homework.dueDate)
                    .append("', ").append(homework.type).append(", "), homework.studentId, ")");
            if (count < homeworkArrayList.size()) {
                query = UrlBuilder.concat(query, ", ");
            }
        }

        homeworkArrayList.size();
        // The insert only runs when at least one homework was appended, since an empty VALUES
        // clause would fail.
        if (count > 0) {
            database.execSQL(query);
        }
        releaseDiaryDb();
    }

    /**
     * Inserts one member row and returns its new row id narrowed to int; insertOrThrow throws an
     * SQLException instead of returning -1 when the insert fails.
     */
    public int insertMember(GroupMember member) {
        this.openDatabase(this.dbKey);
        ContentValues values = new ContentValues();
        values.put("MemberType", member.memberType);
        values.put("AppUserInfoID", member.appUserInfoId);
        values.put("AppMessageGroupID", member.groupId);
        int memberId = (int) this.database.insertOrThrow("group_member", null, values);
        releaseMessageDb();
        return memberId;
    }

    /**
     * Bulk counterpart of insertUserInfo: all users go into one INSERT. The intranet id and
     * student id are written as numbers, and the names, record type and school code as quoted
     * text.
     */
    public void insertUserInfos(ArrayList userInfoArrayList) {
        this.openDatabase(this.dbKey);
        Iterator iterator = userInfoArrayList.iterator();
        long size = userInfoArrayList.size();
        String query = "Insert into group_message_user_info (ChineseName, EnglishName, IntranetUserID, RecordType, AppStudentID, SchoolCode) values ";
        int count = 0;

        while (iterator.hasNext()) {
            UserInfo userInfo = (UserInfo) iterator.next();
            ++count;
            String englishName = userInfo.englishName;
            String chineseName = userInfo.chineseName;
            // Same two-way name fallback as insertTargetUsers, applied before either name is
            // written.
            if (englishName.equals("")) {
                englishName = chineseName;
            }

            if (chineseName.equals("")) {
                chineseName = englishName;
            }

            StringBuilder queryBuilder = StringBuilderFactory.createWith(query, "('");
            queryBuilder.append(StickerUtils.escapeSql(chineseName));
            queryBuilder.append("','");
            queryBuilder.append(StickerUtils.escapeSql(englishName));
            queryBuilder.append("',");
            queryBuilder.append(userInfo.intranetUserId);
            queryBuilder.append(",'");
            UrlBuilder.appendPair(queryBuilder, userInfo.recordType, "',");
            query = queryBuilder.append(userInfo.appStudentId).append(",'").append(StickerUtils.escapeSql(userInfo.schoolCode)).append("')").toString();
            if (count < size) {
                query = UrlBuilder.concat(query, ",");
            }
        }

        // Guards against running an INSERT with no row groups when the list is empty.
        if (size > 0L) {
            database.execSQL(query);

        }
        releaseMessageDb();
    }

    /**
     * Inserts one user with the same name fallback as insertUserInfos and returns the new row id;
     * insertOrThrow throws SQLException on failure.
     */
    public int insertUserInfo(UserInfo userInfo) {
        openDatabase(this.dbKey);
        String englishName = userInfo.englishName;
        String chineseName = userInfo.chineseName;
        if (englishName.equals("")) {
            englishName = chineseName;
        }
        // The Chinese column takes the Chinese name when present, otherwise the English name after
        // its own fallback, so with both empty both columns are empty.
        String name = chineseName.equals("") ? englishName : chineseName;
        ContentValues values = new ContentValues();
        values.put("ChineseName", name);
        values.put("EnglishName", englishName);
        values.put("IntranetUserID", userInfo.intranetUserId);
        values.put("RecordType", userInfo.recordType);
        values.put("AppStudentID", userInfo.appStudentId);
        values.put("SchoolCode", userInfo.schoolCode);
        int userInfoId = (int) database.insertOrThrow("group_message_user_info", null, values);
        releaseMessageDb();
        return userInfoId;
    }

    /**
     * Sets ReadStatus to 1 on every message of the group in one update, the state that
     * countUnreadMessages treats as read.
     */
    public void markMessagesRead(int groupId) {
        openDatabase(dbKey);

        ContentValues values = new ContentValues();
        values.put("ReadStatus", 1);

        database.update("group_message", values, "AppMessageGroupID = ?", new String[]{"" + groupId});
        releaseMessageDb();
    }

    /**
     * Must be called between beginTransaction and endTransaction on the same handle for the work
     * to be committed.
     */
    public void markTransactionSuccessful() {

        database.setTransactionSuccessful();
    }

    /**
     * Inserts a group and returns its new local row id, which the find and update methods use as
     * AppMessageGroupID.
     */
    public int insertMessageGroup(MessageGroup group) {
        openDatabase(dbKey);
        ContentValues values = new ContentValues();
        values.put("GroupChineseName", group.chineseName);
        values.put("GroupEnglishName", group.englishName);
        values.put("GroupID", group.groupId);
        // Stored through formatDate so the list queries can sort it with strftime and parseDate
        // can read it back; a null date becomes "".
        values.put("LatestMessageDate", formatDate(group.latestMessageDate));
        values.put("AppUserInfoID", group.userInfoId);
        values.put("SchoolCode", group.schoolCode);
        values.put("CommunicationMode", group.communicationMode);
        values.put("GroupType", group.groupType);
        values.put("GroupApiVersion", group.groupApiVersion);
        values.put("GroupUserType", group.groupUserType);
        values.put("IsAllowMemberReply", group.isAllowMemberReply);
        values.put("IsArchive", group.isArchive);
        values.put("AllowReplyTime", group.allowReplyTime);
        int groupId = (int) database.insertOrThrow("message_group", null, values);
        releaseMessageDb();
        return groupId;
    }

    /**
     * Replaces the student's diary attachments but keeps rows flagged IsTemp = 1, so temporary
     * attachments survive a refresh while all others are rebuilt from the list.
     */
    public void replaceAttachments(ArrayList attachmentArrayList, int studentId) {
        openDatabase(dbKey);
        database.execSQL("DELETE FROM weekly_diary_article_attachment WHERE IsTemp!= 1 AND AppStudentID = " + studentId);
        String query = "INSERT INTO weekly_diary_article_attachment (AttachmentID, ArticleID, HomeworkID, Type, Title, Url, Description, Image ,ImageSmall ,DomainName ,Ext ,ShowInList ,IsTemp ,AppStudentID) VALUES ";
        Iterator iterator = attachmentArrayList.iterator();
        int count = 0;

        while (iterator.hasNext()) {
            ++count;
            DiaryAttachment attachment = (DiaryAttachment) iterator.next();
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(query);
            queryBuilder.append("(");
            queryBuilder.append(attachment.attachmentId);
            queryBuilder.append(", ");
            queryBuilder.append(attachment.articleId);
            queryBuilder.append(", ");
            queryBuilder.append(attachment.homeworkId);
            queryBuilder.append(", ");
            queryBuilder.append(attachment.type);
            queryBuilder.append(", '");
            UrlBuilder.appendPair(queryBuilder, attachment.title, "', '");
            UrlBuilder.appendPair(queryBuilder, attachment.url, "', '");
            UrlBuilder.appendPair(queryBuilder, attachment.description, "', '");
            UrlBuilder.appendPair(queryBuilder, attachment.image, "', '");
            UrlBuilder.appendPair(queryBuilder, attachment.imageSmall, "', '");
            UrlBuilder.appendPair(queryBuilder, attachment.domainName, "', '");
            // Ext, show-in-list, temp flag and student id close the row; only the text columns
            // before them go through appendPair.
            queryBuilder.append(attachment.ext);
            queryBuilder.append("', ");
            queryBuilder.append(attachment.showInList);
            queryBuilder.append(", ");
            queryBuilder.append(attachment.isTemp);
            queryBuilder.append(", ");
            queryBuilder.append(attachment.studentId);
            queryBuilder.append(")");
            String row = queryBuilder.toString();
            query = row;
            if (count < attachmentArrayList.size()) {
                String separator = ", ";
                query = UrlBuilder.concat(row, separator);
            }
        }

        attachmentArrayList.size();
        // The insert only runs when at least one attachment was appended; with an empty list only
        // the delete above takes effect.
        if (count > 0) {
            database.execSQL(query);
        }
        releaseDiaryDb();
    }

    /**
     * Replaces the whole unlock record table with the given list; nothing is kept across
     * refreshes, and an empty list leaves the table empty.
     */
    public void replaceEkeyRecords(ArrayList recordArrayList) {
        openDatabase(this.dbKey);
        database.execSQL("DELETE FROM ekey_record");
        String query = "INSERT INTO ekey_record (Year, Month, Date, Time, Room, UnlockStatus) values ";
        Iterator iterator = recordArrayList.iterator();
        int length = recordArrayList.size();

        int count = 0;

        while (iterator.hasNext()) {
            ++count;
            EkeyRecordDay recordDay = (EkeyRecordDay) iterator.next();
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(query);
            queryBuilder.append("(");
            queryBuilder.append(recordDay.year);
            queryBuilder.append(", ");
            queryBuilder.append(recordDay.month);
            queryBuilder.append(", ");
            queryBuilder.append(recordDay.date);
            queryBuilder.append(", '");
            queryBuilder.append(recordDay.time);
            queryBuilder.append("', '");
            // Single quotes in the room name are doubled so the name can sit inside a quoted SQL
            // literal; the time value is written as is.
            queryBuilder.append(String.valueOf(recordDay.room).replace("'", "''"));
            queryBuilder.append("', ");
            queryBuilder.append(recordDay.unlockStatus);
            queryBuilder.append(")");
            String row = queryBuilder.toString();
            query = row;
            if (count < length) {
                String separator = ", ";
                query = UrlBuilder.concat(row, separator);
            }
        }

        // The insert runs only for a non-empty list, since the statement otherwise has no row
        // groups.
        if (length > 0) {
            database.execSQL(query);

        }
        releaseEkeyDb();
    }

    /**
     * Flattens rooms, their slots and each slot's dates into rows of ekey_period, one row per
     * date, after clearing the table; listEkeyPeriods rebuilds the nesting from these rows.
     */
    public void replaceEkeyPeriods(ArrayList roomArrayList) {
        openDatabase(this.dbKey);
        this.database.execSQL("DELETE FROM ekey_period");
        String query = "INSERT INTO ekey_period (Room, Location, PeriodType, PeriodStart, PeriodEnd, StartDate, StartTime, EndTime, DateType) values ";
        Iterator iterator = roomArrayList.iterator();
        roomArrayList.size();

        while (iterator.hasNext()) {
            EkeyRoom room = (EkeyRoom) iterator.next();
            ArrayList periodSlots = room.slots;
            String roomName = String.valueOf(room.roomName).replace("'", "''");
            String location = String.valueOf(room.location).replace("'", "''");
            // A room with no slots still gets one row, with PeriodType 1, empty text fields and
            // DateType 0, so the room itself is kept in the table.
            if (periodSlots.size() == 0) {
                query = query + "('" + roomName + "', '" + location + "', 1, '', '', '', '', '', 0),";
                continue;
            }

            Iterator iterator2 = periodSlots.iterator();

            while (iterator2.hasNext()) {
                EkeyPeriodSlot periodSlot = (EkeyPeriodSlot) iterator2.next();
                String periodStart = periodSlot.periodStart;
                String periodEnd = periodSlot.periodEnd;
                int periodType = periodSlot.periodType;
                Iterator iterator3 = periodSlot.dates.iterator();

                // Each date of a slot becomes its own row repeating the room, location and slot
                // fields; a slot with no dates adds no rows.
                while (iterator3.hasNext()) {
                    EkeyPeriod period = (EkeyPeriod) iterator3.next();
                    String startDate = period.startDate;
                    StringBuilder queryBuilder = new StringBuilder();
                    queryBuilder.append(query);
                    queryBuilder.append("('");
                    queryBuilder.append(roomName);
                    queryBuilder.append("', '");
                    queryBuilder.append(location);
                    queryBuilder.append("', ");
                    queryBuilder.append(periodType);
                    queryBuilder.append(", '");
                    queryBuilder.append(periodStart);
                    queryBuilder.append("', '");
                    queryBuilder.append(periodEnd);
                    queryBuilder.append("', '");
                    queryBuilder.append(startDate);
                    queryBuilder.append("', '");
                    queryBuilder.append(period.startTime);
                    queryBuilder.append("', '");
                    queryBuilder.append(period.endTime);
                    queryBuilder.append("', ");
                    queryBuilder.append(period.dateType);
                    // Every row, including the last, ends with a comma; the trim before execution
                    // removes the final one.
                    queryBuilder.append("),");
                    query = queryBuilder.toString();
                }
            }
        }

        if (roomArrayList.size() > 0) {
            // Drop the trailing comma of the last row
            String trimmedQuery = AppInitializer.trimEnd(query, 1, 0);
            database.execSQL(trimmedQuery);

        }
        releaseEkeyDb();
    }

    /**
     * Replaces the whole ekey table with the given list in one multi-row INSERT after deleting all
     * existing rows.
     */
    public void replaceEkeys(ArrayList ekeyArrayList) {
        openDatabase(dbKey);
        database.execSQL("DELETE FROM ekey");
        String baseQuery = "INSERT INTO ekey (DevSn, DevMac, DevType, EKey, Priority, Room, Time, KeyModel, DevMacAddress, KeyStatus) values ";
        String insertQuery = baseQuery;
        Iterator iterator = ekeyArrayList.iterator();
        int ekeyListSize = ekeyArrayList.size();
        int count = 0;
        while (iterator.hasNext()) {
            ++count;
            EKeyItem eKeyItem = (EKeyItem) iterator.next();
            StringBuilder sb = new StringBuilder();
            sb.append(insertQuery);
            sb.append("('");
            sb.append(eKeyItem.devSn);
            sb.append("', '");
            sb.append(eKeyItem.devMac);
            sb.append("', ");
            sb.append(eKeyItem.devType);
            sb.append(", '");
            sb.append(eKeyItem.eKey);
            sb.append("', ");
            sb.append(eKeyItem.priority);
            sb.append(", '");
            // Only the room name has its quotes doubled; the other text fields are written inside
            // quotes as they are.
            sb.append(String.valueOf(eKeyItem.room).replace("'", "''"));
            sb.append("', '");
            sb.append(eKeyItem.time);
            sb.append("', ");
            sb.append(eKeyItem.keyModel);
            sb.append(", '");
            sb.append(eKeyItem.devMacAddress);
            sb.append("', ");
            sb.append(eKeyItem.keyStatus);
            sb.append(")");
            insertQuery = sb.toString();
            if (count < ekeyListSize) {
                String separator = ", ";
                insertQuery = UrlBuilder.concat(insertQuery, separator);
            }
        }
        // The INSERT is skipped for an empty list, which leaves the table empty after the delete.
        if (ekeyArrayList.size() > 0) {
            database.execSQL(insertQuery);

        }
        releaseEkeyDb();
    }

    /**
     * Replaces the student's non-temporary articles with the given list, keeping rows whose IsTemp
     * is 1 in the same way replaceAttachments does.
     */
    public void replaceArticles(ArrayList articleArrayList, int studentId) {
        openDatabase(dbKey);
        database.execSQL("DELETE FROM weekly_diary_article WHERE IsTemp!= 1 AND AppStudentID = " + studentId);
        String query = "INSERT INTO weekly_diary_article (ArticleID, HomeworkID, Title, Content, WordCount, HasAttachment,TeacherHasRead,TeacherComment,ExcellentArticle,SubmitTime,Type ,IsTemp ,AppStudentID) VALUES ";
        Iterator iterator = articleArrayList.iterator();
        int count = 0;

        while (iterator.hasNext()) {
            ++count;
            DiaryArticle article = (DiaryArticle) iterator.next();
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append(query);
            queryBuilder.append("(");
            queryBuilder.append(article.articleId);
            queryBuilder.append(", ");
            queryBuilder.append(article.homeworkId);
            queryBuilder.append(", '");
            String value = article.title;
            UrlBuilder.appendPair(queryBuilder, value, "', '");
            value = article.content;
            UrlBuilder.appendPair(queryBuilder, value, "', ");
            queryBuilder.append(article.wordCount);
            queryBuilder.append(", ");
            queryBuilder.append(article.hasAttachment);
            queryBuilder.append(", ");
            queryBuilder.append(article.teacherHasRead);
            queryBuilder.append(", '");
            value = article.teacherComment;
            UrlBuilder.appendPair(queryBuilder, value, "', ");
            queryBuilder.append(article.excellentArticle);
            queryBuilder.append(", '");
            queryBuilder.append(article.submitTime);
            queryBuilder.append("', '");
            queryBuilder.append(article.type);
            queryBuilder.append("', ");
            // IsTemp is always written as 0, so every article inserted here is removed by the next
            // refresh's delete.
            queryBuilder.append(0);
            queryBuilder.append(", ");
            queryBuilder.append(article.studentId);
            queryBuilder.append(")");
            value = queryBuilder.toString();
            query = value;
            if (count < articleArrayList.size()) {
                String separator = ", ";
                value = UrlBuilder.concat(value, separator);
                query = value;
            }
        }

        articleArrayList.size();
        // Skipped when the list is empty, leaving only the temporary articles for the student.
        if (count > 0) {
            database.execSQL(query);
        }
        releaseDiaryDb();
    }

    /**
     * Returns only keys with Priority 0, sorted by room name; each row becomes one EKeyItem.
     */
    public ArrayList listEkeys() {
        openDatabase(this.dbKey);
        String query = "SELECT * FROM ekey WHERE Priority = 0 ORDER BY Room ASC";
        ArrayList arrayList = new ArrayList();
        net.sqlcipher.Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                cursor.getInt(cursor.getColumnIndex("AppEKeyID"));
                String devSn = cursor.getString(cursor.getColumnIndex("DevSn"));
                String devMac = cursor.getString(cursor.getColumnIndex("DevMac"));
                int devType = cursor.getInt(cursor.getColumnIndex("DevType"));
                String eKey = C1_2.n(cursor, "EKey");
                String devMacAddress = cursor.getString(cursor.getColumnIndex("DevMacAddress"));
                int priority = cursor.getInt(cursor.getColumnIndex("Priority"));
                String room = C1_2.n(cursor, "Room");
                String time = C1_2.n(cursor, "Time");
                int keyStatus = cursor.getInt(cursor.getColumnIndex("KeyStatus"));
                int keyModel = cursor.getInt(cursor.getColumnIndex("KeyModel"));
                arrayList.add(new EKeyItem(devSn, devMac, devType, eKey, room, time, keyStatus, keyModel, devMacAddress, priority));
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseEkeyDb();
        return arrayList;
    }

    /**
     * Rebuilds the room, slot and date nesting from the flat ekey_period rows. The sort order puts
     * all rows of a room together, and within a room groups rows by period type and start, so a
     * change of room or of start marks a boundary.
     */
    public ArrayList listEkeyPeriods() {
        this.openDatabase(this.dbKey);
        ArrayList arrayList = new ArrayList();
        ArrayList periodList = new ArrayList();
        EkeyRoom room = new EkeyRoom();
        room.slots = new ArrayList();
        EkeyPeriodSlot periodSlot = new EkeyPeriodSlot();
        periodSlot.dates = new ArrayList();
        net.sqlcipher.Cursor cursor = database.rawQuery("SELECT * FROM ekey_period ORDER BY Room ASC, PeriodType ASC, PeriodStart ASC, PeriodEnd ASC, DateType ASC, StartDate ASC", null);
        boolean moveToFirst = cursor.moveToFirst();
        String currentRoom = "";
        if (moveToFirst) {
            // previousStart holds the last row's PeriodStart, reset to "-1" at each room change so
            // the first row of a room always opens a slot. roomStarted marks that the first room
            // was filled in place, and roomChanged flags the first row after a room change.
            // dailySlotDone allows one DateType 1 split per room, and slotStarted marks that the
            // first slot has been given its fields.
            String previousStart = "-1";
            int roomStarted = 0;
            int roomChanged = 0;
            int dailySlotDone = 0;
            int slotStarted = 0;

            // Rows are grouped into rooms, then into slots sharing the same period start
            while (true) {
                String roomName = C1_2.n(cursor, "Room");
                String location = C1_2.n(cursor, "Location");
                int periodType = cursor.getInt(cursor.getColumnIndex("PeriodType"));
                String periodStart = C1_2.n(cursor, "PeriodStart");
                String periodEnd = C1_2.n(cursor, "PeriodEnd");
                String startDate = C1_2.n(cursor, "StartDate");
                String startTime = C1_2.n(cursor, "StartTime");
                String endTime = C1_2.n(cursor, "EndTime");
                int dateType = cursor.getInt(cursor.getColumnIndex("DateType"));
                // When the room changes, the open slot is attached to the old room before its
                // dates are set; its dates are filled in on the next row through the same object,
                // because that slot is still the current one.
                if (!currentRoom.equals(roomName)) {
                    if (roomStarted == 0) {
                        room.roomName = roomName;
                        room.location = location;
                        roomStarted = 1;
                    } else {
                        room.slots.add(periodSlot);
                        arrayList.add(room);
                        room = new EkeyRoom(roomName, location);
                        previousStart = "-1";
                    }
                    roomChanged = 1;
                    dailySlotDone = 0;
                    currentRoom = roomName;
                }

                ArrayList slots = room.slots;
                // The first DateType 1 row of a room always closes the open slot and starts a new
                // one, even when its period start equals the previous row's.
                if (dateType == 1 && dailySlotDone == 0) {
                    if (slotStarted == 0) {
                        periodSlot.periodStart = periodStart;
                        periodSlot.periodEnd = periodEnd;
                        periodSlot.periodType = periodType;
                        slotStarted = 1;
                    }
                    periodSlot.dates = periodList;
                    periodList = new ArrayList();
                    // On the first row of a room the closing slot was already attached to the
                    // previous room at the switch, so it is not added again.
                    if (roomChanged == 0) {
                        slots.add(periodSlot);
                    }
                    periodSlot = new EkeyPeriodSlot(periodStart, periodType, periodEnd);
                    dailySlotDone = 1;
                    roomChanged = 0;
                } else if (previousStart.equals(periodStart) && roomChanged == 0) {
                    periodStart = previousStart;
                } else {
                    if (slotStarted == 0) {
                        periodSlot.periodStart = periodStart;
                        periodSlot.periodEnd = periodEnd;
                        periodSlot.periodType = periodType;
                        slotStarted = 1;
                    } else {
                        periodSlot.dates = periodList;
                        if (roomChanged == 0) {
                            slots.add(periodSlot);
                        }
                        periodList = new ArrayList();
                        periodSlot = new EkeyPeriodSlot(periodStart, periodType, periodEnd);
                    }
                    roomChanged = 0;
                }

                // Every row adds exactly one date to the list of the slot that is open after the
                // branches above.
                periodList.add(new EkeyPeriod(startDate, dateType, startTime, endTime));
                if (!cursor.moveToNext()) {
                    currentRoom = roomName;
                    break;
                }

                previousStart = periodStart;
            }
        }

        // The last slot and room are only attached here, since no later row triggers the switch;
        // an empty table leaves currentRoom empty and returns an empty list.
        if (!currentRoom.isEmpty()) {
            periodSlot.dates = periodList;
            room.slots.add(periodSlot);
            arrayList.add(room);
        }
        cursor.close();
        releaseEkeyDb();
        return arrayList;
    }

    /**
     * Groups one month's unlock records into days, newest day first; within a day records are
     * ordered by time descending, then room.
     */
    public ArrayList listEkeyRecords(int year, int month) {
        openDatabase(dbKey);
        ArrayList arrayList = new ArrayList();
        EkeyRecordDay ekeyRecordDay = new EkeyRecordDay();
        ArrayList ekeyRecordArray = new ArrayList();
        String query = "SELECT * FROM ekey_record WHERE Month = " + month + " AND Year = " + year + " ORDER BY Date DESC, Time DESC, Room ASC";
        net.sqlcipher.Cursor cursor = database.rawQuery(query, null);
        boolean moveToFirst = cursor.moveToFirst();
        int started = 0;
        if (moveToFirst) {
            int lastProcessedDate = -1;
            int recordYear;
            do {
                recordYear = cursor.getInt(cursor.getColumnIndex("Year"));
                int recordMonth = cursor.getInt(cursor.getColumnIndex("Month"));
                int recordDate = cursor.getInt(cursor.getColumnIndex("Date"));
                String recordTime = C1_2.n(cursor, "Time");
                String recordRoom = C1_2.n(cursor, "Room");
                int recordUnlockStatus = cursor.getInt(cursor.getColumnIndex("UnlockStatus"));
                // Rows are sorted by date, so a new date value starts a new EkeyRecordDay: two
                // rows on day 12 followed by one on day 5 give day 12 with two records, then day 5
                // with one.
                if (lastProcessedDate != recordDate) {
                    if (started == 0) {
                        ekeyRecordDay.year = recordYear;
                        ekeyRecordDay.month = recordMonth;
                        ekeyRecordDay.date = recordDate;
                        started = 1;
                    } else {
                        ekeyRecordDay.records = ekeyRecordArray;
                        arrayList.add(ekeyRecordDay);
                        ekeyRecordDay = new EkeyRecordDay();
                        ekeyRecordDay.year = recordYear;
                        ekeyRecordDay.month = recordMonth;
                        ekeyRecordDay.date = recordDate;
                        ekeyRecordArray = new ArrayList();
                    }
                    lastProcessedDate = recordDate;
                }

                EkeyRecord ekeyRecord = new EkeyRecord();
                ekeyRecord.time = recordTime;
                ekeyRecord.room = recordRoom;
                ekeyRecord.unlockStatus = recordUnlockStatus;
                ekeyRecordArray.add(ekeyRecord);
            } while (cursor.moveToNext());

            // After the loop, started holds the last row's year, so the final day is only appended
            // below when that year is nonzero.
            started = recordYear;
        }

        if (started != 0) {
            ekeyRecordDay.records = ekeyRecordArray;
            arrayList.add(ekeyRecordDay);
        }
        cursor.close();
        releaseEkeyDb();
        return arrayList;
    }

    /**
     * Finds a user by intranet id and school code; if several rows match, the last one the cursor
     * returns is kept, and null is returned when there is none.
     */
    public UserInfo findUserByIntranetId(int intranetUserId, String schoolCode) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_message_user_info WHERE IntranetUserID = '" + intranetUserId + "' AND SchoolCode = ?";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        UserInfo user = null;

        if (cursor.moveToFirst()) {
            do {
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("ChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("EnglishName"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));

                user = new UserInfo(appUserInfoId, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return user;
    }

    /**
     * Lists a group's members other than the given user, ordered by MemberType; each row becomes a
     * GroupMember carrying the group id passed in.
     */
    public ArrayList listMembersExcept(int groupMessageId, int exceptUserId) {
        openDatabase(dbKey);

        ArrayList members = new ArrayList();
        String query = "SELECT * FROM group_member WHERE AppMessageGroupID = '" + groupMessageId + "' " + AppInitializer.wrapInt(" AND AppUserInfoID != '", exceptUserId, "' ") + " ORDER BY MemberType ASC";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {

                int appGroupMemberId = cursor.getInt(cursor.getColumnIndex("AppGroupMemberID"));
                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));

                members.add(new GroupMember(appGroupMemberId, appUserInfoId, groupMessageId, memberType));
            } while (cursor.moveToNext());
        }

        cursor.close();
        releaseMessageDb();
        return members;
    }

    /**
     * Returns target users of one user and target type for a school, keyed by IntranetUserID.
     * LinkedHashMap keeps the keys in the query's IntranetUserID order, and every row for the same
     * user is gathered under one key.
     */
    public LinkedHashMap listTargetUsers(int userType, int targetType, String schoolCode, ArrayList excludedUserIds) {
        this.openDatabase(this.dbKey);
        LinkedHashMap targetUsers = new LinkedHashMap();
        String query;
        if (excludedUserIds.size() == 0) {
            query = "SELECT * FROM group_target_user WHERE UserType = " + userType + " AND TargetType = " + targetType
                    + " AND SchoolCode = ? ORDER BY IntranetUserID ASC, ClassNameAndNumberEn DESC";
        } else {
            query = "SELECT * FROM group_target_user WHERE UserType = " + userType + " AND TargetType = " + targetType
                    + " AND SchoolCode = ? And IntranetUserID NOT IN ( ";

            // Builds the exclusion list from bare numbers: for ids 4 and 9, the first pass appends
            // 4 and a comma, and the last pass appends 9 followed by the closing parenthesis and
            // the ORDER BY clause.
            for (int index = 0; index < excludedUserIds.size(); ++index) {
                if (index == excludedUserIds.size() - 1) {
                    query = StringBuilderFactory.create(query).append(excludedUserIds.get(index)).append(" ) ORDER BY IntranetUserID ASC, ClassNameAndNumberEn DESC").toString();
                } else {
                    query = StringBuilderFactory.create(query).append(excludedUserIds.get(index)).toString();
                }

                if (index < excludedUserIds.size() - 1) {
                    query = UrlBuilder.concat(query, ", ");
                }
            }
        }

        net.sqlcipher.Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        if (cursor.moveToFirst()) {
            do {
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                String userSchoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String userNameEn = C1_2.n(cursor, "UserNameEn");
                String userNameCh = C1_2.n(cursor, "UserNameCh");
                String classNameAndNumberEn = C1_2.n(cursor, "ClassNameAndNumberEn");
                String classNameAndNumberCh = C1_2.n(cursor, "ClassNameAndNumberCh");
                String relationEn = C1_2.n(cursor, "RelationEn");
                String relationCh = C1_2.n(cursor, "RelationCh");
                int rowUserType = cursor.getInt(cursor.getColumnIndex("UserType"));
                int rowTargetType = cursor.getInt(cursor.getColumnIndex("TargetType"));
                // Rows sharing an intranet id go into the same list in ClassNameAndNumberEn
                // descending order; the first row for an id creates the list.
                if (targetUsers.containsKey(intranetUserId)) {
                    ((ArrayList) targetUsers.get(intranetUserId)).add(new GroupItem(appUserInfoId, intranetUserId, userSchoolCode, userNameEn, userNameCh, classNameAndNumberEn, classNameAndNumberCh, relationEn, relationCh, rowUserType, rowTargetType));
                } else {
                    ArrayList items = new ArrayList();
                    items.add(new GroupItem(appUserInfoId, intranetUserId, userSchoolCode, userNameEn, userNameCh, classNameAndNumberEn, classNameAndNumberCh, relationEn, relationCh, rowUserType, rowTargetType));
                    targetUsers.put(intranetUserId, items);
                }
            } while (cursor.moveToNext());
        }

        cursor.close();
        releaseMessageDb();
        targetUsers.size();
        return targetUsers;
    }

    /**
     * Looks up a group by its local AppMessageGroupID and returns null when absent; the id passed
     * in is reused as the local id of the result.
     */
    public MessageGroup findMessageGroup(int groupId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM message_group WHERE AppMessageGroupID = '" + groupId + "'";
        Cursor cursor = database.rawQuery(query, null);

        MessageGroup messageGroup = null;
        if (cursor.moveToFirst()) {
            do {
                String groupChineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String groupEnglishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                int groupId2 = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));

                messageGroup = new MessageGroup(groupId, groupChineseName, groupEnglishName, groupId2, latestMessageDate, appUserInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return messageGroup;
    }

    /**
     * Looks up the local group for a group id within one school and user; the returned object
     * carries the local AppMessageGroupID read from the row, or null when absent.
     */
    public MessageGroup findMessageGroupByGroupId(String schoolCode, int groupId, int userInfoId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM message_group WHERE GroupID = '" + groupId + "' AND SchoolCode = ? AND AppUserInfoID = '" + userInfoId + "'";
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(schoolCode)});

        MessageGroup messageGroup = null;
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String groupChineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String groupEnglishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));

                messageGroup = new MessageGroup(appMessageGroupId, groupChineseName, groupEnglishName, groupId, latestMessageDate, userInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return messageGroup;
    }

    /**
     * Finds a member by its local row id; the id passed in is reused in the result, and null is
     * returned when no row matches.
     */
    public GroupMember findMemberById(int memberId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_member WHERE AppGroupMemberID = '" + memberId + "'";
        Cursor cursor = database.rawQuery(query, null);
        GroupMember member = null;
        if (cursor.moveToFirst()) {

            do {

                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));

                member = new GroupMember(memberId, appUserInfoId, appMessageGroupId, memberType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return member;
    }

    /**
     * Finds a user's membership in one group, or null when the user is not a member.
     */
    public GroupMember findMemberByGroupAndUser(int groupId, int userInfoId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_member WHERE AppMessageGroupID = '" + groupId + "' AND AppUserInfoID = '" + userInfoId + "'";
        Cursor cursor = database.rawQuery(query, null);
        GroupMember member = null;
        if (cursor.moveToFirst()) {
            do {
                int appGroupMemberId = cursor.getInt(cursor.getColumnIndex("AppGroupMemberID"));
                String memberType = cursor.getString(cursor.getColumnIndex("MemberType"));

                member = new GroupMember(appGroupMemberId, userInfoId, groupId, memberType);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return member;
    }

    /**
     * Returns the group's message with the highest MessageID; LIMIT 1 means the loop runs at most
     * once.
     */
    public ChatMessage findLatestMessage(int groupId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_message WHERE AppMessageGroupID = '" + groupId + "' ORDER BY MessageID DESC LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);
        ChatMessage chatMessage = null;
        if (cursor.moveToFirst()) {
            do {
                int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));

                chatMessage = new ChatMessage(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput, senderAppMemberId, groupId, deleteStatus, forwardStatus, replyMessageId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return chatMessage;
    }

    /**
     * Looks up by the local AppGroupMessageID, so the argument becomes the result's first id while
     * the MessageID column fills the second.
     */
    public ChatMessage findMessageById(int messageId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_message WHERE AppGroupMessageID = '" + messageId + "'";
        Cursor cursor = database.rawQuery(query, null);

        ChatMessage chatMessage = null;
        if (cursor.moveToFirst()) {
            do {
                int messageID = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date dateInput = parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));

                chatMessage = new ChatMessage(messageId, messageID, messageContent, readStatus, recordType, dateInput, senderAppMemberId, appMessageGroupId, deleteStatus, forwardStatus, replyMessageId);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return chatMessage;
    }

    /**
     * Finds a user by local row id, which is reused in the result; null when absent.
     */
    public UserInfo findUserById(int userId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_message_user_info WHERE AppUserInfoID = " + userId;
        Cursor cursor = database.rawQuery(query, null);

        UserInfo user = null;
        if (cursor.moveToFirst()) {
            do {
                String chineseName = cursor.getString(cursor.getColumnIndex("ChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("EnglishName"));
                int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                int appStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));

                user = new UserInfo(userId, intranetUserId, appStudentId, chineseName, englishName, recordType, schoolCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return user;
    }

    /**
     * Finds the user row for a student id; if several exist, the last one the cursor returns is
     * kept.
     */
    public UserInfo findUserByStudentId(int studentId) {
        openDatabase(dbKey);
        String query = "SELECT * FROM group_message_user_info WHERE AppStudentID = " + studentId;
        Cursor cursor = database.rawQuery(query, null);

        UserInfo user = null;
        if (cursor.moveToFirst()) {
            do {
                int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("ChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("EnglishName"));
                int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));

                user = new UserInfo(appUserInfoId, intranetUserId, studentId, chineseName, englishName, recordType, schoolCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return user;
    }

    /**
     * Only updates an existing attachment row for the message; if none exists the update changes
     * nothing and no row is inserted.
     */
    public void updateAttachmentPath(int groupMessageId, String filePath) {
        openDatabase(dbKey);

        ContentValues values = new ContentValues();
        values.put("FilePath", filePath);
        values.put("AppGroupMessageID", groupMessageId);

        database.update("group_message_attachment", values, "AppGroupMessageID = ?", new String[]{"" + groupMessageId});
        releaseMessageDb();
    }

    /**
     * Overwrites every stored field of the group row selected by its local AppMessageGroupID, with
     * the date written through formatDate as in insertMessageGroup.
     */
    public void updateMessageGroup(MessageGroup group) {
        openDatabase(dbKey);
        ContentValues values = new ContentValues();
        values.put("GroupChineseName", group.chineseName);
        values.put("GroupEnglishName", group.englishName);
        values.put("GroupID", group.groupId);
        values.put("LatestMessageDate", formatDate(group.latestMessageDate));
        values.put("AppUserInfoID", group.userInfoId);
        values.put("SchoolCode", group.schoolCode);
        values.put("CommunicationMode", group.communicationMode);
        values.put("GroupType", group.groupType);
        values.put("GroupApiVersion", group.groupApiVersion);
        values.put("GroupUserType", group.groupUserType);
        values.put("IsAllowMemberReply", group.isAllowMemberReply);
        values.put("IsArchive", group.isArchive);
        values.put("AllowReplyTime", group.allowReplyTime);

        database.update("message_group", values, "AppMessageGroupID = ?", new String[]{UrlBuilder.finishWithInt(new StringBuilder(), group.appMessageGroupId, "")});
        releaseMessageDb();
    }

    /**
     * Rewrites the member row selected by AppGroupMemberID with the object's type, user and group.
     */
    public void updateMember(GroupMember member) {
        openDatabase(dbKey);
        ContentValues values = new ContentValues();
        values.put("MemberType", member.memberType);
        values.put("AppUserInfoID", member.appUserInfoId);
        values.put("AppMessageGroupID", member.groupId);

        database.update("group_member", values, "AppGroupMemberID = ?", new String[]{UrlBuilder.finishWithInt(new StringBuilder(), member.appGroupMemberId, "")});
        releaseMessageDb();
    }

    /**
     * Rewrites every column of the message row selected by its local AppGroupMessageID; the date
     * goes through formatDate, so a null date is stored as "".
     */
    public void updateMessage(ChatMessage message) {
        openDatabase(dbKey);

        ContentValues values = new ContentValues();
        values.put("MessageID", message.messageId);
        values.put("MessageContent", message.content);
        values.put("ReadStatus", message.readStatus);
        values.put("RecordType", message.recordType);
        values.put("dateInput", formatDate(message.dateInput));
        values.put("SenderAppMemberID", message.senderMemberId);
        values.put("AppMessageGroupID", message.groupId);
        values.put("DeleteStatus", message.deleteStatus);
        values.put("ForwardStatus", message.forwardStatus);
        values.put("ReplyMessageID", message.replyMessageId);

        database.update("group_message", values, "AppGroupMessageID = ?", new String[]{UrlBuilder.finishWithInt(new StringBuilder(), message.appGroupMessageId, "")});
        releaseMessageDb();
    }

    /**
     * Uses the same name fallback as insertUserInfo. SQLite REPLACE removes any row that conflicts
     * on a unique key and inserts the new one, so this also inserts a user that is not yet stored.
     */
    public void updateUserInfo(UserInfo userInfo) {
        openDatabase(dbKey);
        String englishName = userInfo.englishName;
        String chineseName = userInfo.chineseName;
        if (englishName.equals("")) {
            englishName = chineseName;
        }
        String name = chineseName.equals("") ? englishName : chineseName;
        database.execSQL("replace into group_message_user_info(AppUserInfoID, ChineseName, EnglishName, IntranetUserID, RecordType, AppStudentID, SchoolCode) values(?,?,?,?,?,?,?)",
                new Object[]{userInfo.appUserInfoId, StickerUtils.escapeSql(name), StickerUtils.escapeSql(englishName), userInfo.intranetUserId,
                        StickerUtils.escapeSql(userInfo.recordType), userInfo.appStudentId, StickerUtils.escapeSql(userInfo.schoolCode)});
        releaseMessageDb();
    }

    /**
     * Lists a user's groups in one school, optionally leaving out groups whose GroupApiVersion is
     * 1.
     */
    public ArrayList listMessageGroupsBySchool(int userInfoId, String schoolCode, boolean excludeApiVersionOne) {
        openDatabase(dbKey);
        ArrayList groups = new ArrayList();
        String orderColumn = "GroupChineseName";
        // Groups are sorted by name in the app language, using the English name when the language
        // string contains "en" and the Chinese name otherwise.
        if (StickerUtils.getLanguage().contains("en")) {
            orderColumn = "GroupEnglishName";
        }

        String query;
        if (excludeApiVersionOne) {
            // Non-archived groups come before archived ones, then the newest LatestMessageDate
            // first; strftime gives NULL for a date stored as "", and SQLite sorts NULL last in
            // descending order, so undated groups follow dated ones.
            query = "SELECT * FROM message_group WHERE SchoolCode = ? AND AppUserInfoID = '" + userInfoId + "' AND GroupApiVersion != '1' ORDER BY IsArchive ASC, strftime('%s', LatestMessageDate) DESC, " + orderColumn + " ASC";
        } else {
            query = "SELECT * FROM message_group WHERE SchoolCode = ? AND AppUserInfoID = '" + userInfoId + "' ORDER BY IsArchive ASC, strftime('%s', LatestMessageDate) DESC, " + orderColumn + " ASC";
        }

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String groupChineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String groupEnglishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));

                MessageGroup messageGroup = new MessageGroup(appMessageGroupId, groupChineseName, groupEnglishName, groupId, latestMessageDate, userInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
                groups.add(messageGroup);
            } while (cursor.moveToNext());
        }
        cursor.close();
        releaseMessageDb();
        return groups;
    }

    /**
     * Same ordering as listMessageGroupsBySchool, but filters by group type instead of school and
     * takes the school code from each row.
     */
    public ArrayList listMessageGroups(int userInfoId, int groupType) {
        openDatabase(dbKey);
        ArrayList groups = new ArrayList();
        String orderColumn = "GroupChineseName";
        if (StickerUtils.getLanguage().contains("en")) {
            orderColumn = "GroupEnglishName";
        }

        String query = "SELECT * FROM message_group WHERE AppUserInfoID = '" + userInfoId + "' AND GroupType = '" + groupType + "' ORDER BY IsArchive ASC, strftime('%s', LatestMessageDate) DESC, " + orderColumn + " ASC";

        Cursor cursor = database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String groupChineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String groupEnglishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int rowGroupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));

                MessageGroup messageGroup = new MessageGroup(appMessageGroupId, groupChineseName, groupEnglishName, groupId, latestMessageDate, userInfoId, schoolCode, communicationMode, rowGroupType, groupApiVersion, groupUserType, isAllowMemberReply, isArchive, allowReplyTime);
                groups.add(messageGroup);
            } while (cursor.moveToNext());
        }
        cursor.close();

        releaseMessageDb();
        return groups;
    }

    /**
     * Lists the student's articles of the given type, newest submission first, each joined with
     * its attachments marked ShowInList = 1; an article with several such attachments appears once
     * per attachment.
     */
    public ArrayList listArticles(int studentId, String string) {
        openDatabase(dbKey);

        // The type string is placed in the statement without quotes, so its text must already form
        // a valid SQL value.
        String query = "SELECT DISTINCT a.*,b.AttachmentID, b.Type as AttachmentType, b.Title as AttachmentTitle, b.Url" +
                " , b.Description , b.Image ,b.ImageSmall ,b.DomainName ,b.Ext " +
                "FROM weekly_diary_article as a left join weekly_diary_article_attachment as b on a.ArticleID = b.ArticleID and b.ShowInList = 1 " + "WHERE a.AppStudentID = " + studentId + " AND a.Type=" + string + " ORDER BY a.SubmitTime DESC";

        ArrayList arrayList = new ArrayList();
        net.sqlcipher.Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {

            do {
                int articleId = cursor.getInt(cursor.getColumnIndex("ArticleID"));
                int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                String title = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Title")));
                StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Content")));
                cursor.getInt(cursor.getColumnIndex("WordCount"));
                cursor.getInt(cursor.getColumnIndex("HasAttachment"));
                int teacherHasRead = cursor.getInt(cursor.getColumnIndex("TeacherHasRead"));
                String teacherComment = C1_2.n(cursor, "TeacherComment");
                cursor.getInt(cursor.getColumnIndex("ExcellentArticle"));
                // SubmitTime must be stored in JDBC timestamp format, or Timestamp.valueOf throws
                // IllegalArgumentException and stops the listing.
                Timestamp submitTime = Timestamp.valueOf(StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("SubmitTime"))));
                StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Type")));
                cursor.getInt(cursor.getColumnIndex("AttachmentID"));
                int attachmentType = cursor.getInt(cursor.getColumnIndex("AttachmentType"));
                String attachmentTitle = C1_2.n(cursor, "AttachmentTitle");
                String url = C1_2.n(cursor, "Url");
                String description = C1_2.n(cursor, "Description");
                String imagePath = C1_2.n(cursor, "Image");
                String imagePathSmall = C1_2.n(cursor, "ImageSmall");
                StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("DomainName")));
                StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Ext")));

                DiaryArticleSummary article = new DiaryArticleSummary(9);
                article.itemType = 9;
                article.displayTitle = title;

                article.articleId = articleId;
                article.homeworkId = homeworkId;
                article.title = title;
                article.teacherHasRead = teacherHasRead;
                article.teacherComment = teacherComment;
                article.submitTime = submitTime;
                article.displayTime = submitTime;
                // The diary card reads the homework and the time, and its search the title, under
                // these names.
                article.subjectId = homeworkId;
                article.date = submitTime;
                article.text = title;

                // The attachment fields come from the joined attachment row; an article with no
                // shown attachment has NULL in these columns.
                article.attachmentType = attachmentType;
                article.attachmentTitle = attachmentTitle;
                article.url = url;
                article.description = description;
                article.image = imagePath;
                article.imageSmall = imagePathSmall;

                arrayList.add(article);

            } while (cursor.moveToNext());
        }

        cursor.close();
        releaseDiaryDb();
        return arrayList;
    }
}
