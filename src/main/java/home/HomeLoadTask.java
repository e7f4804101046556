/*
 * Loads the data for a student's home screen off the main thread, then rebuilds the screen's list
 * sections and attendance panel. doInBackground reads today's attendance row and the unread push
 * messages. Depending on feature flags on the HomeFragment, it also reads announcements, notices,
 * homework and medical caring records into the task's fields, opening each database before its
 * query and closing it after the cursor is closed. onPostExecute runs on the UI thread after the
 * background step. It turns each non-empty list into a ListSectionAdapter under a string key and,
 * unless refreshOnly is set, fills the attendance panel and chooses which panel state to show. The
 * list and attendance fields are the only hand-off between the two phases.
 */
package home;

import app.database.DatabaseManager;
import app.student.ValriVoRecord;
import app.student.PushMessage;

import android.os.AsyncTask;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;

import app.database.AccountStore;
import app.database.MultiTypeHandler;
import app.database.SchoolDatabase;
import app.database.StudentDataStore;
import app.database.StudentDatabase;
import app.database.UserCustFlagDao;
import app.model.AttendanceRecord;
import app.sticker.StickerUtils;
import app.util.ItemOrderComparator;

public final class HomeLoadTask extends AsyncTask<String, Void, String> {
    /**
     * Holds the last daily_attendance row found for today, or stays null when there is none;
     * onPostExecute fills the attendance panel only when this is non-null.
     */
    public AttendanceRecord attendance;
    public final HomeFragment home;
    /**
     * When true, onPostExecute calls home.onRefresh and clears shouldRefresh instead of stopping
     * the refresh indicator and filling the attendance panel.
     */
    public final boolean refreshOnly;
    public final ArrayList messages = new ArrayList();
    public final ArrayList sortedItems = new ArrayList();
    /**
     * After school news loads, this is a subList view over sortedItems rather than a copy, so
     * sortedItems must not be structurally changed afterwards or the view fails on use; the
     * initial empty list keeps the isEmpty check in onPostExecute valid when school news is off.
     */
    public List summaryItems = new ArrayList();
    public final ArrayList diaryItems = new ArrayList();
    public final ArrayList recentItems = new ArrayList();
    public final ArrayList caringItems = new ArrayList();

    public HomeLoadTask(HomeFragment home, boolean refreshOnly) {
        this.home = home;
        this.refreshOnly = refreshOnly;
    }

    /**
     * Runs on a worker thread; the String parameters are not read, and the result is null because
     * all output goes through the task's fields.
     */
    @Override
    public String doInBackground(String... params) {
        String encryptionKey = MyApplication.encryptionKey;
        HomeFragment home = this.home;
        AccountStore accountDb = home.accountDb;
        int studentId = home.studentId;
        Date now = new Date();

        AttendanceRecord attendance = null;
        accountDb.openDatabase(AccountStore.keyName);
        // Formats today in the device's default time zone with the same year-month-day pattern, so
        // the string comparison against RecordDate matches only today's rows.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String sql = "SELECT * FROM daily_attendance WHERE AppStudentID = " + studentId + " AND RecordDate = '" + dateFormat.format(now) + "'";
        Cursor cursor = accountDb.database.rawQuery(sql, null);
        // Each row overwrites the previous record, so if several rows exist for today the last one
        // returned is kept; with no rows, attendance stays null.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("DailyAttendanceID"));
                String rawDate = cursor.getString(cursor.getColumnIndex("RecordDate"));
                String date = StickerUtils.stripHtml(rawDate);
                String rawArrivalTime = cursor.getString(cursor.getColumnIndex("ArrivalTime"));
                String arrivalTime = StickerUtils.stripHtml(rawArrivalTime);
                String leaveTime = C1_2.n(cursor, "LeaveTime");
                String arriveStatus = C1_2.n(cursor, "ArriveStatus");
                String leaveStatus = C1_2.n(cursor, "LeaveStatus");
                AttendanceRecord record = new AttendanceRecord(1, false);
                record.arrivalTime = arrivalTime;
                record.leaveTime = leaveTime;
                record.arriveStatus = arriveStatus;
                record.leaveStatus = leaveStatus;
                attendance = record;
            } while (cursor.moveToNext());
        }

        // The cursor is closed before the store is closed, so no open cursor is left on a closed
        // database.
        cursor.close();
        AccountStore.closeDatabase();
        this.attendance = attendance;
        SchoolDatabase eventStore = home.eventStore;
        int studentId2 = home.studentId;
        eventStore.openDatabase(eventStore.encryptionKey);
        ArrayList messages = new ArrayList();
        // The query keeps only unread, non-deleted rows for this student, newest first, and that
        // order carries through unchanged into the messages section.
        String messageSql = "SELECT * FROM push_message WHERE isRead = 0 AND isDeleted = 0 AND AppStudentID = " + studentId2 + " ORDER BY TimeStamp DESC";
        Cursor messageCursor = eventStore.database.rawQuery(messageSql, null);
        if (messageCursor.moveToFirst()) {
            do {
                int messageId = messageCursor.getInt(messageCursor.getColumnIndex("MessageID"));
                String schoolCode = messageCursor.getString(messageCursor.getColumnIndex("SchoolCode"));
                int appAccountId = messageCursor.getInt(messageCursor.getColumnIndex("AppAccountID"));
                int referenceId = messageCursor.getInt(messageCursor.getColumnIndex("IntranetReferenceID"));
                String title = StickerUtils.htmlToPlainText(messageCursor.getString(messageCursor.getColumnIndex("Title")));
                String content = StickerUtils.htmlToPlainText(messageCursor.getString(messageCursor.getColumnIndex("Content")));
                String rawTimestamp = messageCursor.getString(messageCursor.getColumnIndex("TimeStamp"));
                // Timestamp.valueOf accepts only the JDBC timestamp escape format and throws
                // IllegalArgumentException for any other text or null, which would end the
                // background step before any later section loads.
                Timestamp timestamp = Timestamp.valueOf(rawTimestamp);
                int isRead = messageCursor.getInt(messageCursor.getColumnIndex("isRead"));
                int isReadStatusSent = messageCursor.getInt(messageCursor.getColumnIndex("isReadStatusSent"));
                int isDeleted = messageCursor.getInt(messageCursor.getColumnIndex("isDeleted"));
                String fromModule = messageCursor.getString(messageCursor.getColumnIndex("FromModule"));
                int categoryId = messageCursor.getInt(messageCursor.getColumnIndex("CategoryID"));
                String moduleRecordId = messageCursor.getString(messageCursor.getColumnIndex("ModuleRecordID"));
                String attachmentUrl = C1_2.n(messageCursor, "AttachmentUrl");
                int responseNoted = messageCursor.getInt(messageCursor.getColumnIndex("ResponseNoted"));
                String rawResponseNotedTime = messageCursor.getString(messageCursor.getColumnIndex("ResponseNotedTime"));
                Date responseNotedTime = SchoolDatabase.parseDateTime(rawResponseNotedTime);
                int isImportant = messageCursor.getInt(messageCursor.getColumnIndex("IsImportant"));
                int isStarred = messageCursor.getInt(messageCursor.getColumnIndex("IsStarred"));
                int isPinned = messageCursor.getInt(messageCursor.getColumnIndex("IsPinned"));
                String meetingUrl = messageCursor.getString(messageCursor.getColumnIndex("MeetingUrl"));
                String fileAttachmentUrl = C1_2.n(messageCursor, "FileAttachmentUrl");
                String fileName = C1_2.n(messageCursor, "FileName");
                PushMessage message = new PushMessage(messageId, appAccountId, studentId2, schoolCode, referenceId, title, content, timestamp, isRead, isReadStatusSent,
                        fromModule, moduleRecordId, attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned, meetingUrl, fileAttachmentUrl, fileName, categoryId);

                if (isDeleted == 0) {
                    messages.add(message);
                }
            } while (messageCursor.moveToNext());
        }

        messageCursor.close();
        SchoolDatabase.releaseDatabaseNow();
        if (messages.equals((Object) null)) {
            messages.add(new PushMessage(0, 0, 0, null, 0, null, null, null, 0, 0,
                    "", "", "", 0, null, 0, 0, 0, "", "", "", -1));
        }

        // The local list is copied into the field only after the database has been released, so
        // onPostExecute sees the complete set.
        this.messages.addAll(messages);

        // School announcements are always loaded when the flag is set; schools of type "P" add "C"
        // announcements and teacher comments, and the combined list is sorted before the first
        // entries are taken.
        if (home.hasSchoolNews) {
            ArrayList sortedItems = this.sortedItems;
            sortedItems.addAll(home.noticeStore.getLatestAnnouncements(home.studentId, "S"));
            // equals is called on schoolType, so a null school type throws here and stops the rest
            // of the loading.
            if (home.school.schoolType.equals("P")) {
                this.sortedItems.addAll(home.noticeStore.getLatestAnnouncements(home.studentId, "C"));
                this.sortedItems.addAll(home.noticeStore.getTeacherComments(home.studentId, 5));
            }
            Collections.sort(this.sortedItems, new ItemOrderComparator(3));

            // subList(0, 5) needs at least five items, so smaller lists take their full size
            // instead; for example, 3 items give subList(0, 3), while 9 sorted items give their
            // first 5.
            if (this.sortedItems.size() <= 5) {
                this.summaryItems = this.sortedItems.subList(0, this.sortedItems.size());
            } else {
                this.summaryItems = this.sortedItems.subList(0, 5);
            }
        }

        if (home.hasLanteRo) {
            this.diaryItems.addAll(home.messageStore.getNotices(home.studentId, 0, 5, 1));
        }

        if (home.hasEHomework) {
            // Schools of type "P" ask for homework from seven days ago; Calendar.add rolls back
            // across month and year boundaries, so the first days of a month correctly reach into
            // the previous month. Other school types pass null as the date.
            if (home.school.schoolType.equals("P")) {
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(today);
                calendar.add(Calendar.DAY_OF_YEAR, -7);
                Date oneWeekBefore = calendar.getTime();
                String seletedDate = sdf.format(oneWeekBefore);
                ArrayList recentItems = this.recentItems;
                StudentDataStore subjectStore = home.subjectStore;
                int headerIdx = home.studentId;
                recentItems.addAll(subjectStore.getHomeworkList(seletedDate, headerIdx, 5));
            } else {
                ArrayList recentItems = this.recentItems;
                StudentDataStore subjectStore = home.subjectStore;
                recentItems.addAll(subjectStore.getHomeworkList((String) null, home.studentId, 5));
            }
        }

        if (home.hasValriVo) {
            ArrayList caringItems = this.caringItems;
            StudentDatabase feedStore = home.feedStore;
            int studentId4 = home.studentId;
            String databaseName = feedStore.aesKey;
            // The medical caring store opens through the shared DatabaseManager instance and must
            // be released through it after the cursor is closed.
            feedStore.database = DatabaseManager.getInstance().openDatabase(databaseName);
            ArrayList records = new ArrayList();
            // Only the five newest records by RecordDate are read, compared as the stored text.
            String caringSql = "Select * from medical_caring WHERE  AppStudentID=" + studentId4 + " ORDER BY RecordDate DESC LIMIT 5";
            android.database.Cursor cursor2 = feedStore.database.rawQuery(caringSql, null);
            if (cursor2.moveToFirst()) {
                do {
                    int caringId = cursor2.getInt(cursor2.getColumnIndex("AppValriVoID"));
                    int recordId = cursor2.getInt(cursor2.getColumnIndex("RecordID"));
                    String date = cursor2.getString(cursor2.getColumnIndex("RecordDate"));
                    String time = cursor2.getString(cursor2.getColumnIndex("RecordTime"));
                    String statusName = cursor2.getString(cursor2.getColumnIndex("StatusName"));
                    String charactor = cursor2.getString(cursor2.getColumnIndex("Charactor"));
                    String color = cursor2.getString(cursor2.getColumnIndex("Color"));
                    String behaviourOne = cursor2.getString(cursor2.getColumnIndex("BehaviourOne"));
                    String behaviourTwo = cursor2.getString(cursor2.getColumnIndex("BehaviourTwo"));
                    String mealSection = cursor2.getString(cursor2.getColumnIndex("MealSection"));
                    String duration = cursor2.getString(cursor2.getColumnIndex("Duration"));
                    String url = cursor2.getString(cursor2.getColumnIndex("url"));

                    ValriVoRecord record = new ValriVoRecord(caringId, recordId, date,
                            time, statusName, charactor, color, behaviourOne, behaviourTwo,
                            mealSection, duration, url, studentId4);

                    records.add(record);
                } while (cursor2.moveToNext());
            }

            cursor2.close();
            // The release goes through the same shared DatabaseManager instance that opened the
            // store, and only after cursor2 is closed.
            DatabaseManager.getInstance().closeDatabase();
            records.size();
            caringItems.addAll(records);
        }

        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        String encryptionKey = MyApplication.encryptionKey;
        HomeFragment home = this.home;
        // The messages section is removed before it is re-added, so repeated runs replace it
        // instead of stacking copies; when no messages remain it is removed so a stale list does
        // not stay visible.
        if (!this.messages.isEmpty()) {
            String title = home.app.getString(2131952704);
            home.newsAdapter.removeSection("1");
            ListSectionAdapter section = new ListSectionAdapter(home.getContext(), title, 2131231434, this.messages, 0);
            section.responseListener = home.responseListener;
            section.errorListener = home.errorListener;
            home.newsAdapter.addSection("1", section);
        } else if (this.messages.isEmpty()) {
            home.newsAdapter.removeSection("1");
        }

        // Sections "2", "3", "4" and "39" are replaced only when their lists are non-empty; an
        // empty list leaves whatever section a previous run added in place.
        if (!this.summaryItems.isEmpty()) {
            String title = home.app.getString(2131952752);
            home.newsAdapter.removeSection("2");
            ListSectionAdapter section = new ListSectionAdapter(home.getContext(), title, 2131231262, this.summaryItems, 1);
            section.responseListener = home.responseListener;
            section.errorListener = home.errorListener;
            home.newsAdapter.addSection("2", section);
        }

        if (!this.diaryItems.isEmpty()) {
            String title = home.app.getString(2131952041);
            home.newsAdapter.removeSection("3");
            ListSectionAdapter section = new ListSectionAdapter(home.getContext(), title, 2131231308, this.diaryItems, 2);
            section.responseListener = home.responseListener;
            section.errorListener = home.errorListener;
            home.newsAdapter.addSection("3", section);
        }

        if (!this.recentItems.isEmpty()) {
            String title = home.app.getString(2131951998);
            home.newsAdapter.removeSection("4");
            ListSectionAdapter section = new ListSectionAdapter(home.getContext(), title, 2131231359, this.recentItems, 3);
            section.responseListener = home.responseListener;
            section.errorListener = home.errorListener;
            home.newsAdapter.addSection("4", section);
        }

        if (!this.caringItems.isEmpty()) {
            String title = home.app.getString(2131952402);
            home.newsAdapter.removeSection("39");
            ListSectionAdapter section = new ListSectionAdapter(home.getContext(), title, 2131231382, this.caringItems, 8);
            section.responseListener = home.responseListener;
            section.errorListener = home.errorListener;
            home.newsAdapter.addSection("39", section);
        }

        // A single notifyDataSetChanged after all section changes makes the adapter redraw once
        // with the final set of sections.
        home.newsAdapter.notifyDataSetChanged();
        if (this.refreshOnly) {
            home.onRefresh();
            home.shouldRefresh = Boolean.FALSE;
        } else {
            // Only a full load stops the pull-to-refresh indicator and fills the attendance panel;
            // the refreshOnly path leaves both to home.onRefresh.
            home.refreshLayout.setRefreshing(false);
            AttendanceRecord attendance = this.attendance;
            new UserCustFlagDao(home.app).findUrl(home.studentId, "homeAttendanceViewStyle");
            if (attendance != null) {
                // equals is called on the status strings and on the times below, so all four
                // attendance values must be non-null for this branch to complete.
                String arrivalTime = (String) attendance.arrivalTime;
                String leaveTime = (String) attendance.leaveTime;
                String arriveStatus = (String) attendance.arriveStatus;
                String leaveStatus = (String) attendance.leaveStatus;
                // Both colours start at the same default resource and keep it when no status below
                // matches.
                int arriveColor = home.app.getResources().getColor(2131099721);
                int leaveColor = home.app.getResources().getColor(2131099721);

                String arriveLabel;
                // The checks are separate ifs rather than else-ifs, but the status strings are
                // distinct, so at most one matches; for example "T" first sets the label to null
                // here, then the "T" block sets its label and colour. Any other code leaves the
                // label null.
                if (arriveStatus.equals("P")) {
                    arriveLabel = "(" + home.app.getString(2131952555) + ")";
                    arriveColor = home.app.getResources().getColor(2131099721);
                } else {
                    arriveLabel = null;
                }
                if (arriveStatus.equals("P_include_late")) {
                    arriveLabel = "(" + home.app.getString(2131952246) + ")";
                    arriveColor = home.app.getResources().getColor(2131099721);
                }
                if (arriveStatus.equals("A")) {
                    arriveLabel = "(" + home.app.getString(2131951673) + ")";
                    arriveColor = home.app.getResources().getColor(2131099677);
                }
                if (arriveStatus.equals("T")) {
                    arriveLabel = "(" + home.app.getString(2131952289) + ")";
                    arriveColor = home.app.getResources().getColor(2131099898);
                }
                if (arriveStatus.equals("O")) {
                    arriveLabel = "(" + home.app.getString(2131952566) + ")";
                    arriveColor = home.app.getResources().getColor(2131100621);
                }

                String leaveLabel;
                // "ELAM" and "ELPM" get the same label and colour, "NL_display_status" gets its
                // own, and any other leave status leaves the label null.
                if (leaveStatus.equals("ELAM")) {
                    leaveLabel = "(" + home.app.getString(2131951989) + ")";
                    leaveColor = home.app.getResources().getColor(2131099831);
                } else {
                    leaveLabel = null;
                }
                if (leaveStatus.equals("ELPM")) {
                    leaveLabel = "(" + home.app.getString(2131951989) + ")";
                    leaveColor = home.app.getResources().getColor(2131099831);
                }
                leaveStatus.equals("NL");
                if (leaveStatus.equals("NL_display_status")) {
                    leaveLabel = "(" + home.app.getString(2131952565) + ")";
                    leaveColor = home.app.getResources().getColor(2131099721);
                }

                // The views named for weather are reused here to show the arrival and leave times
                // with their status labels and colours.
                home.weatherTemp.setText(arrivalTime);
                home.schoolNameText.setText(arriveLabel);
                home.schoolNameText.setTextColor(arriveColor);
                home.weatherRain.setText(leaveTime);
                home.weatherWind.setText(leaveLabel);
                home.weatherWind.setTextColor(leaveColor);
                // pageIndex starts at 2 (no attendance data), becomes 1 when arrival data exists
                // and 0 when leave data exists, with leave data taking priority. For example,
                // arrival "08:00", status "P", leave "---" and an empty leave status give 1.
                home.pageIndex = 2;
                if (!arrivalTime.equals("---") || !arriveStatus.equals("")) {
                    home.pageIndex = 1;
                }
                if (!leaveTime.equals("---") || !leaveStatus.equals("")) {
                    home.pageIndex = 0;
                }

                int pageIndex = home.pageIndex;
                // Index 0 calls showWeatherPanel(true), 1 calls showWeatherPanel(false), and 2
                // calls hideWeatherPanel(true, true); no other value is produced above.
                if (pageIndex != 0) {
                    if (pageIndex != 1) {
                        if (pageIndex == 2) {
                            home.hideWeatherPanel(true, true);
                        }
                    } else {
                        home.showWeatherPanel(false);
                    }
                } else {
                    home.showWeatherPanel(true);
                }
            }
        }
    }

}
