/*
 * Runs one of many unrelated background jobs on an AsyncTask, chosen by taskKind: loading lists
 * from the local encrypted databases, replacing stored rows with data fetched from the school
 * server, deleting temporary files, waiting before a socket reconnect, or reporting push-message
 * read status. doInBackground casts target to the screen, activity, service, path or holder that
 * the kind expects and returns a list, a Boolean or null. onPostExecute, on the main thread, casts
 * that result back and pushes it into the same target's lists, adapters and empty-state views. The
 * caller must pass a target and a parameter array of the types each kind casts to, or a
 * ClassCastException is thrown before any work starts.
 */
package app.background;

import app.student.ChatMessage;
import app.student.UserInfo;
import app.student.ItemFine;
import app.student.PushMessage;
import app.student.Message2;
import app.student.StudentInfo;
import app.student.ClassHwImage;
import app.student.CalendarCycleDay;
import app.student.CalendarEvent;
import app.student.HomeworkRecord;
import app.student.NoticeItem;
import app.student.CheckedOutBook;
import app.student.Item;
import app.student.BaseEntry;

import app.init.AppInitializer;

import app.listener.LoadingRequestListener;

import app.adapter.DiaryArticleFragment;
import app.adapter.TaskRunnable;
import app.adapter.WeeklyDiaryConfirmDialogFragment;

import app.groupmessage.MessagingFragment;
import app.groupmessage.GroupSocketClient;
import app.groupmessage.UserRequestInfo;

import app.elibrary.LoanListFragment;
import app.elibrary.PenaltyListFragment;
import app.elibrary.ReservedBooksFragment;

import app.lantero.RecordListFragment;

import app.session.SocketState;

import app.homework.HomeworkAdapterHolder;
import app.homework.HomeworkFragment;

import app.sticker.StickerUtils;

import app.database.StudentDataStore;
import app.database.AppDatabase;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.DatabaseManager;

import app.ui.MultiTypeHolder;

import app.core.MultiTaskHandler;

import app.valrivo.ValriVoListFragment;

import app.notify.PushMessageFragment;

import app.dispatch2.ApiResponseParser;

import app.payment.PaymentRequestBuilder;

import app.api.ApiClient;

import image.ImageLoader;

import app.util.UrlBuilder;

import app.text.StringBuilderFactory;

import app.websocket.SocketRunnable;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.calendar.DateEventService;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.request.JsonRequest;

/**
 * An instance is fixed to one job when it is constructed, and as an AsyncTask it can be executed
 * only once, so each load or refresh needs a new instance.
 */
public final class BackgroundDataTask extends AsyncTask {
    /**
     * Selects the branch in every callback; values 0 to 14 have their own cases in doInBackground,
     * and any other value runs the push-message branch under default.
     */
    public final int taskKind;
    /**
     * Object the job works on, cast to a different type in each kind: a fragment, an activity, a
     * service, a file path String, or an argument holder. It is read in the worker thread and
     * again in onPostExecute, so the same object must stay valid for both.
     */
    public final Object target;

    /**
     * Stores both values without checking them; nothing runs until the task is executed.
     */
    public BackgroundDataTask(int taskKind, Object target) {
        this.taskKind = taskKind;
        this.target = target;
    }

    /**
     * Runs on the AsyncTask worker thread, so no branch touches views; each only reads fields of
     * the target and the databases and network helpers those fields hold. The value returned is
     * handed to onPostExecute as obj, so each branch's return type must match the cast made there
     * for the same kind.
     */
    @Override
    public final Object doInBackground(Object... params) {
        Object target = this.target;
        switch (this.taskKind) {
            case 0: {
                // The Void array is cast only to fix the parameter type; its contents are not read
                // in this branch.
                Void[] voidParams = (Void[]) params;
                NoticeListFragment noticeListFragment = (NoticeListFragment) target;
                // pageStatus picks the survey filter: 0 returns every survey of the student, 1 and
                // 2 pass status 0 and 1 to getSurveysByStatus, and any other value yields an empty
                // list, which makes onPostExecute show the empty layout.
                int pageStatus = noticeListFragment.pageStatus;
                if (pageStatus == 0) {
                    return noticeListFragment.dataStore.getSurveys(noticeListFragment.studentId);
                }
                if (pageStatus == 1) {
                    return noticeListFragment.dataStore.getSurveysByStatus(noticeListFragment.studentId, 0);
                }
                if (pageStatus != 2) {
                    return new ArrayList();
                }
                return noticeListFragment.dataStore.getSurveysByStatus(noticeListFragment.studentId, 1);
            }
            case 1: {
                Void[] voidParams = (Void[]) params;
                // Starts TRUE and is switched to FALSE only by the protocol and I/O failures
                // caught below, so onPostExecute receives FALSE when the server could not be
                // reached.
                Boolean success = Boolean.TRUE;
                WeeklyDiaryConfirmDialogFragment weeklyDiaryConfirmDialogFragment = (WeeklyDiaryConfirmDialogFragment) target;
                // The session id is looked up for the app and account held by the dialog, and is
                // one of the three inputs the weekly diary request is built from.
                String sessionId = MyApplication.getSessionId(weeklyDiaryConfirmDialogFragment.app, weeklyDiaryConfirmDialogFragment.appAccountId);
                PaymentRequestBuilder requestBuilder = weeklyDiaryConfirmDialogFragment.paymentRequestBuilder;
                StudentInfo studentInfo = weeklyDiaryConfirmDialogFragment.homework;
                ApiClient apiClient = weeklyDiaryConfirmDialogFragment.requestHelper;
                // getClass() adds a null check: a missing builder throws NullPointerException here
                // even though the build method called next is static. The same pattern recurs with
                // the parsers and databases below.
                requestBuilder.getClass();
                JSONObject requestJson = PaymentRequestBuilder.buildWeeklyDiaryRequest(studentInfo, apiClient, sessionId);
                try {
                    // The request is posted to eclassappapi/index.php under the base url held by
                    // attachmentList, and the reply is decrypted by requestHelper before any field
                    // is read.
                    JSONObject postJson = StickerUtils.postJson(weeklyDiaryConfirmDialogFragment.attachmentList.url + "eclassappapi/index.php", requestJson);
                    new JSONArray();
                    JSONObject responseJson = weeklyDiaryConfirmDialogFragment.requestHelper.decryptResponse(postJson);
                    responseJson.toString();
                    // HomeworkList and Article are both read from the Result object; a missing key
                    // throws JSONException, which is logged and skips the writes that follow it.
                    JSONArray homeworkArray = responseJson.getJSONObject("Result").getJSONArray("HomeworkList");
                    ApiResponseParser homeworkParser = weeklyDiaryConfirmDialogFragment.searchCache;
                    int homeworkStudentId = weeklyDiaryConfirmDialogFragment.appStudentId;
                    homeworkParser.getClass();
                    ArrayList homeworkList = ApiResponseParser.parseHomeworkItems(homeworkStudentId, homeworkArray);
                    homeworkList.toString();
                    // Stored homework is replaced only when the server returned at least one item,
                    // so an empty HomeworkList keeps whatever rows were stored before.
                    if (!homeworkList.isEmpty()) {
                        weeklyDiaryConfirmDialogFragment.diaryDatabase.replaceHomeworks(homeworkList, weeklyDiaryConfirmDialogFragment.appStudentId);
                    }
                    JSONArray articleArray = responseJson.getJSONObject("Result").getJSONArray("Article");
                    ApiResponseParser articleParser = weeklyDiaryConfirmDialogFragment.searchCache;
                    int articleStudentId = weeklyDiaryConfirmDialogFragment.appStudentId;
                    articleParser.getClass();
                    // parseHomeworkArticles returns a two-element array: index 0 holds the article
                    // list and index 1 the images, which are stored as attachments.
                    Object[] articleResult = ApiResponseParser.parseHomeworkArticles(articleStudentId, articleArray);
                    ArrayList articles = (ArrayList) articleResult[0];
                    ArrayList articleImages = (ArrayList) articleResult[1];
                    // Articles and attachments are replaced independently; an empty image list
                    // leaves the stored attachments untouched even when articles were replaced.
                    if (!articles.isEmpty()) {
                        weeklyDiaryConfirmDialogFragment.diaryDatabase.replaceArticles(articles, weeklyDiaryConfirmDialogFragment.appStudentId);
                    }
                    if (!articleImages.isEmpty()) {
                        weeklyDiaryConfirmDialogFragment.diaryDatabase.replaceAttachments(articleImages, weeklyDiaryConfirmDialogFragment.appStudentId);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    success = Boolean.FALSE;
                } catch (IOException e) {
                    e.printStackTrace();
                    success = Boolean.FALSE;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return success;
            }
            case 2: {
                Void[] voidParams = (Void[]) params;
                // Deletes each temporary file the diary screen recorded, skipping paths whose file
                // no longer exists, and then empties the list so a later run does not visit the
                // same paths again.
                int index = 0;
                while (true) {
                    DiaryArticleFragment diaryArticleFragment = (DiaryArticleFragment) target;
                    // The size is read on every pass from the fragment's list, so the loop ends
                    // after the last recorded path, and an empty list goes straight to clear().
                    if (index >= diaryArticleFragment.tempFilePaths.size()) {
                        diaryArticleFragment.tempFilePaths.clear();
                        break;
                    }
                    String path = (String) diaryArticleFragment.tempFilePaths.get(index);
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    index++;
                }
                return null;
            }
            case 3: {
                Void[] voidParams = (Void[]) params;
                // Here target is itself the path String; a missing file is left alone and the
                // branch falls out of the switch with a null result.
                File file = new File((String) target);
                if (file.exists()) {
                    file.delete();
                    break;
                }
                break;
            }
            case 4: {
                Void[] voidParams = (Void[]) params;
                String[] selectionArgs = new String[1];
                LoanListFragment loanListFragment = (LoanListFragment) target;
                MultiTypeHolder holder = loanListFragment.multiTypeHolder;
                int appStudentId = loanListFragment.studentInfo.appStudentId;
                holder.getClass();
                ArrayList books = new ArrayList();
                // The holder is keyed with its data2 string before data1 is cast to the database,
                // and the static flush() follows the cursor's close; the query has to sit between
                // these two calls.
                holder.setKey((String) holder.data2);
                SQLiteDatabase database = (SQLiteDatabase) holder.data1;
                selectionArgs[0] = String.valueOf(appStudentId);
                // Reads every checked-out book of the student from the e-library table, due
                // soonest first and then by title; the student id is bound as a selection
                // argument.
                net.sqlcipher.Cursor query = database.query("elibrary_plus_checked_out_info", null, "AppStudentID = ?", selectionArgs, null, null, "DueDate asc, BookTitle asc", null);
                if (query.moveToFirst()) {
                    do {
                        // A new formatter is built for each row; kk is the 1 to 24 hour field, so
                        // stored times must use that clock to parse as written.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                        query.getInt(query.getColumnIndex("AppCheckedOutInfoID"));
                        // The checked-out date is passed through stripHtml before parsing, while
                        // the due date is read through the helper call on the next line.
                        String checkedOutText = StickerUtils.stripHtml(query.getString(query.getColumnIndex("CheckedOutDate")));
                        String dueText = C1_2.n(query, "DueDate");
                        Date checkedOutDate = null;
                        Date dueDate;
                        // Both dates share one try: if the checked-out date fails to parse, both
                        // stay null; if only the due date fails, the checked-out date is kept and
                        // the due date is null.
                        try {
                            checkedOutDate = dateFormat.parse(checkedOutText);
                            dueDate = dateFormat.parse(dueText);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            dueDate = null;
                        }
                        int renewCount = query.getInt(query.getColumnIndex("RenewCount"));
                        String status = C1_2.n(query, "Status");
                        int bookItemId = query.getInt(query.getColumnIndex("BookItemID"));
                        int bookId = query.getInt(query.getColumnIndex("BookID"));
                        String bookTitle = C1_2.n(query, "BookTitle");
                        String coverImagePath = C1_2.n(query, "CoverImagePath");
                        int studentId = query.getInt(query.getColumnIndex("AppStudentID"));
                        // Each row becomes one CheckedOutBook; the AppCheckedOutInfoID read above
                        // is not copied into it.
                        CheckedOutBook checkedOutBook = new CheckedOutBook();
                        checkedOutBook.checkedOutDate = checkedOutDate;
                        checkedOutBook.dueDate = dueDate;
                        checkedOutBook.renewCount = renewCount;
                        checkedOutBook.status = status;
                        checkedOutBook.bookItemId = bookItemId;
                        checkedOutBook.bookId = bookId;
                        checkedOutBook.bookTitle = bookTitle;
                        checkedOutBook.coverImagePath = coverImagePath;
                        checkedOutBook.appStudentId = studentId;
                        books.add(checkedOutBook);
                    } while (query.moveToNext());
                }
                query.close();
                MultiTypeHolder.flush();
                books.toString();
                // Returns the list even when empty; onPostExecute then shows the empty-state text.
                return books;
            }
            case 5: {
                Void[] voidParams = (Void[]) params;
                String[] selectionArgs = new String[1];
                PenaltyListFragment penaltyListFragment = (PenaltyListFragment) target;
                MultiTypeHolder holder = penaltyListFragment.multiTypeHolder;
                int appStudentId = penaltyListFragment.studentInfo.appStudentId;
                holder.getClass();
                ArrayList penalties = new ArrayList();
                holder.setKey((String) holder.data2);
                SQLiteDatabase database = (SQLiteDatabase) holder.data1;
                selectionArgs[0] = String.valueOf(appStudentId);
                // Outstanding penalties of the student, ordered by due date and then title, from
                // their own table in the same database.
                net.sqlcipher.Cursor query = database.query("elibrary_plus_outstanding_penalty_info", null, "AppStudentID = ?", selectionArgs, null, null, "DueDate asc, BookTitle asc", null);
                if (query.moveToFirst()) {
                    do {
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                        query.getInt(query.getColumnIndex("AppOutstandingPenaltyInfoID"));
                        Date dueDate;
                        // Each date has its own try and catches any Exception, so a bad or missing
                        // DueDate does not stop ReturnDate from being parsed, and either one that
                        // fails is left null.
                        try {
                            dueDate = dateFormat.parse(StickerUtils.stripHtml(query.getString(query.getColumnIndex("DueDate"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                            dueDate = null;
                        }
                        Date returnDate;
                        try {
                            returnDate = dateFormat.parse(StickerUtils.stripHtml(query.getString(query.getColumnIndex("ReturnDate"))));
                        } catch (Exception e) {
                            e.printStackTrace();
                            returnDate = null;
                        }
                        String reason = C1_2.n(query, "Reason");
                        // Both amounts are read as float; outstandingPenalty also feeds the title
                        // built below.
                        float outstandingPenalty = query.getFloat(query.getColumnIndex("OutstandingPenalty"));
                        float totalPenalty = query.getFloat(query.getColumnIndex("TotalPenalty"));
                        int bookId = query.getInt(query.getColumnIndex("BookID"));
                        String bookTitle = C1_2.n(query, "BookTitle");
                        String coverImagePath = C1_2.n(query, "CoverImagePath");
                        int studentId = query.getInt(query.getColumnIndex("AppStudentID"));
                        ItemFine itemFine = new ItemFine();
                        itemFine.dueDate = dueDate;
                        itemFine.returnDate = returnDate;
                        itemFine.reason = reason;
                        itemFine.outstandingPenalty = outstandingPenalty;
                        itemFine.totalPenalty = totalPenalty;
                        itemFine.bookId = bookId;
                        itemFine.bookTitle = bookTitle;
                        itemFine.coverImagePath = coverImagePath;
                        itemFine.appStudentId = studentId;
                        // data3 of the holder must hold a Context for this branch; it supplies the
                        // localized penalty label.
                        String label = ((Context) holder.data3).getString(R.string.penalty_amount);
                        // The amount is formatted with one decimal place using the default locale,
                        // so an outstanding penalty of 12.34 appears as 12.3, and is joined with
                        // the label and ': $' into the entry title.
                        itemFine.entryTitle = UrlBuilder.concatThree(label, ": $", String.format("%.1f", new Object[]{Float.valueOf(outstandingPenalty)}));
                        // entryDate is the moment of loading, not a date taken from the row, so
                        // every penalty loaded together carries nearly the same time.
                        itemFine.entryDate = new Timestamp(new Date().getTime());
                        penalties.add(itemFine);
                    } while (query.moveToNext());
                }
                query.close();
                MultiTypeHolder.flush();
                return penalties;
            }
            case 6: {
                Void[] voidParams = (Void[]) params;
                String[] selectionArgs = new String[1];
                ReservedBooksFragment reservedBooksFragment = (ReservedBooksFragment) target;
                MultiTypeHolder holder = reservedBooksFragment.logger;
                int appStudentId = reservedBooksFragment.userInfo.appStudentId;
                holder.getClass();
                ArrayList reservations = new ArrayList();
                holder.setKey((String) holder.data2);
                SQLiteDatabase database = (SQLiteDatabase) holder.data1;
                selectionArgs[0] = String.valueOf(appStudentId);
                // Reserved books of the student, ordered by the date they were requested and then
                // by title.
                net.sqlcipher.Cursor query = database.query("elibrary_plus_reserved_info", null, "AppStudentID = ?", selectionArgs, null, null, "RequestedDate asc, BookTitle asc", null);
                if (query.moveToFirst()) {
                    do {
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                        query.getInt(query.getColumnIndex("AppReservedInfoID"));
                        // Only ParseException is caught here, unlike the penalty branch, so any
                        // other exception from reading or parsing this column ends the task.
                        String requestedText = StickerUtils.stripHtml(query.getString(query.getColumnIndex("RequestedDate")));
                        Date requestedDate;
                        try {
                            requestedDate = dateFormat.parse(requestedText);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            requestedDate = null;
                        }
                        String status = C1_2.n(query, "Status");
                        int bookId = query.getInt(query.getColumnIndex("BookID"));
                        String bookTitle = C1_2.n(query, "BookTitle");
                        String coverImagePath = C1_2.n(query, "CoverImagePath");
                        int studentId = query.getInt(query.getColumnIndex("AppStudentID"));
                        // Reserved-book rows are carried in Message2 objects, filled field by
                        // field from the cursor.
                        Message2 message2 = new Message2();
                        message2.requestedDate = requestedDate;
                        message2.status = status;
                        message2.bookId = bookId;
                        message2.bookTitle = bookTitle;
                        message2.coverImagePath = coverImagePath;
                        message2.appStudentId = studentId;
                        reservations.add(message2);
                    } while (query.moveToNext());
                }
                query.close();
                MultiTypeHolder.flush();
                return reservations;
            }
            case 7: {
                Void[] voidParams = (Void[]) params;
                RecordListFragment recordListFragment = (RecordListFragment) target;
                // pageStatus 0 lists every lantero row of the student, 1 delegates to getNotices,
                // 2 keeps only rows with IsHighlighted = 1, and any other value gives an empty
                // list; 0 and 2 differ only in that filter.
                int pageStatus = recordListFragment.pageStatus;
                ArrayList records;
                if (pageStatus == 0) {
                    StudentDataStore accountStore = recordListFragment.dataStore;
                    int studentId = recordListFragment.studentId;
                    // The store's database is opened with its key before the raw query and
                    // released by the static releaseDbAfterQuery once the cursor is closed.
                    accountStore.openDatabase(accountStore.keyName);
                    records = new ArrayList();
                    // The student id is joined into the SQL text rather than bound as an argument;
                    // newest DateStart comes first and equal dates sort by title.
                    String sql = AppInitializer.join("SELECT * FROM lantero WHERE AppStudentID = ", studentId, " ORDER BY DateStart DESC, Title ASC");
                    net.sqlcipher.Cursor rawQuery = accountStore.db.rawQuery(sql, null);
                    if (rawQuery.moveToFirst()) {
                        do {
                            // DateStart and DateEnd pass through stripHtml and then
                            // Timestamp.valueOf, which accepts only the yyyy-mm-dd hh:mm:ss form;
                            // a row in any other form throws IllegalArgumentException out of
                            // doInBackground.
                            records.add(new NoticeItem(rawQuery.getInt(rawQuery.getColumnIndex("AppNoticeID")), C1_2.n(rawQuery, "Title"), C1_2.n(rawQuery, "NoticeNumber"), rawQuery.getInt(rawQuery.getColumnIndex("AppStudentID")), rawQuery.getInt(rawQuery.getColumnIndex("IntranetNoticeID")), C1_2.n(rawQuery, "Module"), Timestamp.valueOf(StickerUtils.stripHtml(rawQuery.getString(rawQuery.getColumnIndex("DateStart")))), Timestamp.valueOf(StickerUtils.stripHtml(rawQuery.getString(rawQuery.getColumnIndex("DateEnd")))), C1_2.n(rawQuery, "SignURL"), rawQuery.getInt(rawQuery.getColumnIndex("IsSigned")), rawQuery.getInt(rawQuery.getColumnIndex("AllowLateSigning")), C1_2.n(rawQuery, "TargetType"), rawQuery.getInt(rawQuery.getColumnIndex("IsHighlighted")), rawQuery.getInt(rawQuery.getColumnIndex("IsExpired")), rawQuery.getInt(rawQuery.getColumnIndex("ShowDot"))));
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    StudentDataStore.releaseDbAfterQuery();
                } else if (pageStatus == 1) {
                    // Only this filter is delegated to the data store; the other two pages build
                    // their cursor inline.
                    records = recordListFragment.dataStore.getNotices(recordListFragment.studentId, 0, -1, 1);
                } else if (pageStatus == 2) {
                    StudentDataStore accountStore = recordListFragment.dataStore;
                    int studentId = recordListFragment.studentId;
                    accountStore.openDatabase(accountStore.keyName);
                    records = new ArrayList();
                    String sql = AppInitializer.join("SELECT * FROM lantero WHERE AppStudentID = ", studentId, " AND IsHighlighted = 1 ORDER BY DateStart DESC, Title ASC");
                    net.sqlcipher.Cursor rawQuery = accountStore.db.rawQuery(sql, null);
                    if (rawQuery.moveToFirst()) {
                        do {
                            records.add(new NoticeItem(rawQuery.getInt(rawQuery.getColumnIndex("AppNoticeID")), C1_2.n(rawQuery, "Title"), C1_2.n(rawQuery, "NoticeNumber"), rawQuery.getInt(rawQuery.getColumnIndex("AppStudentID")), rawQuery.getInt(rawQuery.getColumnIndex("IntranetNoticeID")), C1_2.n(rawQuery, "Module"), Timestamp.valueOf(StickerUtils.stripHtml(rawQuery.getString(rawQuery.getColumnIndex("DateStart")))), Timestamp.valueOf(StickerUtils.stripHtml(rawQuery.getString(rawQuery.getColumnIndex("DateEnd")))), C1_2.n(rawQuery, "SignURL"), rawQuery.getInt(rawQuery.getColumnIndex("IsSigned")), rawQuery.getInt(rawQuery.getColumnIndex("AllowLateSigning")), C1_2.n(rawQuery, "TargetType"), rawQuery.getInt(rawQuery.getColumnIndex("IsHighlighted")), rawQuery.getInt(rawQuery.getColumnIndex("IsExpired")), rawQuery.getInt(rawQuery.getColumnIndex("ShowDot"))));
                        } while (rawQuery.moveToNext());
                    }
                    rawQuery.close();
                    StudentDataStore.releaseDbAfterQuery();
                } else {
                    // An unknown page status yields an empty list rather than null, so
                    // onPostExecute can still clear and refill the adapter.
                    records = new ArrayList();
                }
                return records;
            }
            case 8: {
                // The delay comes in seconds as the first Integer parameter and only that element
                // is read; a value of 5 waits 5000 milliseconds.
                long delayMillis = ((Integer[]) params)[0].intValue() * 1000;
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    // An interrupt only ends the wait early and is logged; onPostExecute still
                    // runs and reconnects.
                    e.printStackTrace();
                }
                // The result is null; onPostExecute for kind 8 ignores it and works on the socket
                // client held in target.
                return null;
            }
            case 9: {
                Void[] voidParams = (Void[]) params;
                MessagingFragment messagingFragment = (MessagingFragment) target;
                int groupId = messagingFragment.messageGroup.appMessageGroupId;
                AppDatabase database = messagingFragment.database;
                // The message database is opened with its key, and marking the group read and
                // listing its messages happen in one transaction, committed by
                // markTransactionSuccessful before endTransaction.
                database.openDatabase(database.dbKey);
                messagingFragment.database.beginTransaction();
                messagingFragment.database.markMessagesRead(groupId);
                ArrayList messages = messagingFragment.database.listMessages(groupId, 0);
                messagingFragment.database.markTransactionSuccessful();
                messagingFragment.database.endTransaction();
                messagingFragment.database.getClass();
                // The message database is released as soon as the transaction ends, before the
                // per-message lookups below.
                AppDatabase.releaseMessageDb();
                ArrayList items = new ArrayList();
                // resolveSenders and fetchAttachmentPaths receive the whole message list and are
                // indexed with the loop counter, so both must return lists in the same order and
                // length as messages; both are called again on each pass.
                for (int index = 0; index < messages.size(); index++) {
                    ChatMessage chatMessage = (ChatMessage) messages.get(index);
                    UserInfo userInfo = (UserInfo) messagingFragment.resolveSenders(messages).get(index);
                    String attachmentPath = (String) messagingFragment.fetchAttachmentPaths(messages).get(index);
                    // Each UserRequestInfo pairs a message with its sender and attachment path;
                    // onPostExecute reads the message back through its settings field.
                    items.add(new UserRequestInfo(chatMessage, userInfo, attachmentPath));
                }
                return items;
            }
            case 10: {
                String[] stringParams = (String[]) params;
                s0_2 taskArgs = (s0_2) target;
                // The parser and student id come from the homework holder inside the argument
                // object; the JSON array to parse comes from the same object.
                HomeworkAdapterHolder parserHolder = (HomeworkAdapterHolder) taskArgs.c;
                ApiResponseParser parser = (ApiResponseParser) parserHolder.responseParser;
                int appStudentId = ((StudentInfo) parserHolder.account).appStudentId;
                JSONArray homeworkArray = (JSONArray) taskArgs.b;
                parser.getClass();
                // Parses the server's assignment array for this student; the local table is then
                // cleared and refilled from this list.
                ArrayList homeworkList = ApiResponseParser.parseAssignments(appStudentId, homeworkArray);
                HomeworkAdapterHolder storeHolder = (HomeworkAdapterHolder) taskArgs.c;
                StudentDataStore dataStore = (StudentDataStore) storeHolder.dataStore;
                int studentId = ((StudentInfo) storeHolder.account).appStudentId;
                dataStore.openDatabase(dataStore.keyName);
                // Every student_homework row of the student is deleted even when parsing produced
                // nothing, so an empty server list leaves the table empty for this student.
                String sql = "DELETE FROM student_homework where AppStudentID=" + studentId;
                dataStore.db.execSQL(sql);
                // The database is released after the delete and before saveHomework is called.
                StudentDataStore.releaseDbAfterWrite();
                homeworkList.size();
                // Saving only runs for a non-empty list; either way the branch ends with a null
                // result, which onPostExecute casts to String.
                if (!homeworkList.isEmpty()) {
                    ((StudentDataStore) storeHolder.dataStore).saveHomework(homeworkList);
                    break;
                }
                break;
            }
            case 11: {
                Void[] voidParams = (Void[]) params;
                ArrayList items = new ArrayList();
                HomeworkFragment homeworkFragment = (HomeworkFragment) target;
                // pageStatus 0 shows today's homework and class images, 1 a list chosen by sortId,
                // 2 the range between startDate and endDate; any other value leaves items empty,
                // which shows the empty view.
                switch (homeworkFragment.pageStatus) {
                    case 0: {
                        StudentDataStore dataStore = homeworkFragment.lookupRepository;
                        int studentId = homeworkFragment.studentId;
                        dataStore.openDatabase(dataStore.keyName);
                        ArrayList homeworkList = new ArrayList();
                        // Only rows whose StartDate equals SQLite's date('now') are returned;
                        // date('now') is computed by SQLite in UTC and compared as yyyy-MM-dd
                        // text.
                        String sql = "select * from student_homework WHERE  AppStudentID=" + studentId
                                + " AND StartDate=date('now') ORDER BY SubjectSequence ASC, StartDate DESC,"
                                + ("zh_TW".equals(StickerUtils.currentLanguageTag()) ? "SubjectNameCh" : "SubjectNameEn") + " ASC,  Title ASC";
                        Cursor cursor = dataStore.db.rawQuery(sql, null);
                        if (cursor.moveToFirst()) {
                            do {
                                int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                                int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                                String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                                // Description goes through unescapeNewlines and Title through
                                // unescapeSql before they reach the record; the other text columns
                                // are used as stored.
                                String description = StickerUtils.unescapeNewlines(cursor.getString(cursor.getColumnIndex("Description")));
                                String startDate = cursor.getString(cursor.getColumnIndex("StartDate"));
                                String dueDate = cursor.getString(cursor.getColumnIndex("DueDate"));
                                String title = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Title")));
                                String viewUrl = cursor.getString(cursor.getColumnIndex("ViewURL"));
                                String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                                String subjectNameCh = cursor.getString(cursor.getColumnIndex("SubjectNameCh"));
                                String subjectNameEn = cursor.getString(cursor.getColumnIndex("SubjectNameEn"));
                                int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                                // startDateTs must be stored in Timestamp.valueOf form, or the
                                // whole load throws out of doInBackground.
                                Timestamp startDateTs = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("startDateTs")));
                                float workload = cursor.getFloat(cursor.getColumnIndex("Workload"));
                                int subjectSequence = cursor.getInt(cursor.getColumnIndex("SubjectSequence"));
                                homeworkList.add(new HomeworkRecord(appHomeworkId, handinStatus, description, startDate, dueDate, viewUrl, homeworkId, title, fromModule, studentId, isRead, startDateTs, subjectNameCh, subjectNameEn, workload, subjectSequence));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                        StudentDataStore.releaseDbAfterWrite();
                        homeworkList.size();
                        // Homework records are added before the class images, so in the combined
                        // list every HomeworkRecord comes first and images follow.
                        items.addAll(homeworkList);
                        StudentDataStore imageStore = homeworkFragment.lookupRepository;
                        int imageStudentId = homeworkFragment.studentId;
                        imageStore.openDatabase(imageStore.keyName);
                        ArrayList images = new ArrayList();
                        // Today's class homework images are matched on date(ClassHwImageDate)
                        // against the same UTC date('now') used for homework.
                        String imageSql = AppInitializer.join("SELECT * FROM class_hw_image_path where AppStudentID = ", imageStudentId, " AND date(ClassHwImageDate) = date('now')");
                        Cursor imageCursor = imageStore.db.rawQuery(imageSql, null);
                        if (imageCursor.moveToFirst()) {
                            do {
                                String imagePath = imageCursor.getString(imageCursor.getColumnIndex("ClassHwImagePath"));
                                String imageDate = imageCursor.getString(imageCursor.getColumnIndex("ClassHwImageDate"));
                                images.add(new ClassHwImage(imagePath, imageStudentId, imageDate));
                            } while (imageCursor.moveToNext());
                        }
                        imageCursor.close();
                        StudentDataStore.releaseDbAfterWrite();
                        // Images are appended only when at least one exists for today.
                        if (!images.isEmpty()) {
                            items.addAll(images);
                        }
                        break;
                    }
                    case 1: {
                        // Only school type P limits homework to the last seven days; other types
                        // pass null as the start and so use whatever the store does without a
                        // start date.
                        if (homeworkFragment.profile.schoolType.equals("P")) {
                            Date now = new Date();
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(now);
                            // Calendar field 6 is DAY_OF_YEAR, so this steps back seven days and
                            // crosses month and year ends as needed before formatting as
                            // yyyy-MM-dd.
                            calendar.add(6, -7);
                            String weekAgo = dateFormat.format(calendar.getTime());
                            // sortId 0 and 2 both call getHomework, differing only in the boolean
                            // flag, and 1 calls getHomeworkList with -1; any other sortId adds no
                            // homework but images are still added below.
                            int sortId = homeworkFragment.sortId;
                            if (sortId == 0) {
                                items.addAll(homeworkFragment.lookupRepository.getHomework(homeworkFragment.studentId, weekAgo, false));
                            } else if (sortId == 1) {
                                items.addAll(homeworkFragment.lookupRepository.getHomeworkList(weekAgo, homeworkFragment.studentId, -1));
                            } else if (sortId == 2) {
                                items.addAll(homeworkFragment.lookupRepository.getHomework(homeworkFragment.studentId, weekAgo, true));
                            }
                        } else {
                            int sortId = homeworkFragment.sortId;
                            if (sortId == 0) {
                                items.addAll(homeworkFragment.lookupRepository.getHomework(homeworkFragment.studentId, null, false));
                            } else if (sortId == 1) {
                                items.addAll(homeworkFragment.lookupRepository.getHomeworkList(null, homeworkFragment.studentId, -1));
                            } else if (sortId == 2) {
                                items.addAll(homeworkFragment.lookupRepository.getHomework(homeworkFragment.studentId, null, true));
                            }
                        }
                        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                        StudentDataStore dataStore = homeworkFragment.lookupRepository;
                        // Class images for this page are fetched with initialStartDate and today's
                        // local date in yyyy-MM-dd form, for every school type.
                        items.addAll(dataStore.getClassHwImages(homeworkFragment.initialStartDate, homeworkFragment.studentId, today));
                        break;
                    }
                    case 2: {
                        StudentDataStore studentDataStore = homeworkFragment.lookupRepository;
                        int studentId = homeworkFragment.studentId;
                        String startDate = homeworkFragment.startDate;
                        String endDate = homeworkFragment.endDate;
                        studentDataStore.openDatabase(studentDataStore.keyName);
                        ArrayList homeworkList = new ArrayList();
                        // The student id is joined into the text while the two dates are bound as
                        // arguments; the comparison is on stored text, so startDate and endDate
                        // must use the same yyyy-MM-dd form as StartDate, and both ends are
                        // inclusive.
                        String sql = "select * from student_homework WHERE AppStudentID=" + studentId + " AND StartDate >= ?"
                                + " AND StartDate <= ? ORDER BY StartDate DESC, SubjectSequence ASC,"
                                + ("zh_TW".equals(StickerUtils.currentLanguageTag()) ? "SubjectNameCh" : "SubjectNameEn") + " ASC, Title ASC";
                        Cursor cursor = studentDataStore.db.rawQuery(sql, new String[]{startDate, endDate});
                        if (cursor.moveToFirst()) {
                            do {
                                int appHomeworkId = cursor.getInt(cursor.getColumnIndex("AppHomeworkID"));
                                int homeworkId = cursor.getInt(cursor.getColumnIndex("HomeworkID"));
                                String handinStatus = cursor.getString(cursor.getColumnIndex("HandinStatus"));
                                String description = StickerUtils.unescapeNewlines(cursor.getString(cursor.getColumnIndex("Description")));
                                String rowStartDate = cursor.getString(cursor.getColumnIndex("StartDate"));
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
                                homeworkList.add(new HomeworkRecord(appHomeworkId, handinStatus, description, rowStartDate, dueDate, viewUrl, homeworkId, title, fromModule, studentId, isRead, startDateTs, subjectNameCh, subjectNameEn, workload, subjectSequence));
                            } while (cursor.moveToNext());
                        }
                        homeworkList.size();
                        cursor.close();
                        StudentDataStore.releaseDbAfterWrite();
                        items.addAll(homeworkList);
                        StudentDataStore imageStore = homeworkFragment.lookupRepository;
                        // Class images for the same range are appended after the homework rows.
                        items.addAll(imageStore.getClassHwImages(homeworkFragment.startDate, homeworkFragment.studentId, homeworkFragment.endDate));
                        break;
                    }
                }
                return items;
            }
            case 12: {
                Void[] voidParams = (Void[]) params;
                // The request queue singleton is fetched with the activity and stored on it; it is
                // fetched again with the application context when the request is queued.
                RequestQueueHolder requestHolder = RequestQueueHolder.getInstance((LoadingActivity) target);
                LoadingActivity loadingActivity = (LoadingActivity) target;
                loadingActivity.requestQueueHolder = requestHolder;
                // SCHOOLVERSION defaults to 0 when it was never stored, and the value is both sent
                // in the request and handed to the response listener.
                int schoolVersion = loadingActivity.preferences.getInt("SCHOOLVERSION", 0);
                JSONObject requestJson;
                try {
                    loadingActivity.paymentRequestBuilder.getClass();
                    // Only a failure while building this plain object reaches the outer catch and
                    // leaves requestJson null.
                    requestJson = new JSONObject();
                    requestJson.put("RequestMethod", "getSchoolListVersion");
                    // Falls back to the plain request if the versioned one cannot be built.
                    try {
                        loadingActivity.paymentRequestBuilder.getClass();
                        requestJson = PaymentRequestBuilder.buildSchoolListVersionRequest(schoolVersion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    requestJson = null;
                    e.printStackTrace();
                }
                LoadingRequestListener loadingRequestListener = new LoadingRequestListener(loadingActivity, loadingActivity, schoolVersion, 15);
                ImageLoader imageLoader = new ImageLoader(28, loadingActivity);
                // The request carries the listener for replies and the ImageLoader built with 28
                // and the activity, each passed to the constructor as they stand.
                JsonRequest jsonRequest = new JsonRequest("https://schoolapps.example/webserviceapi/", requestJson, loadingRequestListener, imageLoader, 0);
                jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
                // The branch falls out of the switch with null right after add; the reply goes to
                // the listener given to the request, and kind 12 has no case in onPostExecute.
                RequestQueueHolder.getInstance(loadingActivity.getApplicationContext()).add(jsonRequest);
                break;
            }
            case 13: {
                String[] stringParams = (String[]) params;
                MultiTaskHandler multiTaskHandler = (MultiTaskHandler) target;
                // Behaviour records are parsed from the JSON array held by the handler, for the
                // student of the owning list fragment.
                ArrayList records = ApiResponseParser.parseBehaviourRecords(((ValriVoListFragment) multiTaskHandler.owner).studentId, (JSONArray) multiTaskHandler.target);
                ValriVoListFragment valriVoListFragment = (ValriVoListFragment) multiTaskHandler.owner;
                StudentDatabase valriVoDao = valriVoListFragment.valriVoDao;
                int studentId = valriVoListFragment.studentId;
                // The DAO's database field is set from DatabaseManager with the DAO's key, and the
                // manager, not the DAO, closes it after the delete.
                valriVoDao.database = DatabaseManager.getInstance().openDatabase(valriVoDao.aesKey);
                String sql = C1_2.i(studentId, "DELETE FROM medical_caring where AppStudentID=");
                valriVoDao.database.execSQL(sql);
                DatabaseManager.getInstance().closeDatabase();
                records.size();
                // Every medical_caring row of the student has already been deleted at this point,
                // so saving an empty list is skipped and the table stays empty for this student.
                if (!records.isEmpty()) {
                    valriVoListFragment.valriVoDao.saveValriVo(records);
                    break;
                }
                break;
            }
            case 14: {
                Void[] voidParams = (Void[]) params;
                // Clears the student's events and cycle days, fetches both from the school server,
                // writes them back in batched inserts, and finally broadcasts a calendar refresh
                // when flag is Refresh.
                DateEventService dateEventService = (DateEventService) target;
                dateEventService.studentDataStore.deleteEvents(dateEventService.appStudentId);
                dateEventService.studentDataStore.deleteCycleDays(dateEventService.appStudentId);
                StudentInfo studentInfo = dateEventService.studentInfoDao.findByStudentId(dateEventService.appStudentId);
                // The server url comes from the school record found by the student's school code,
                // and the student's userId is used when the events are fetched.
                String serverUrl = dateEventService.accountStore.getSchoolInfo(studentInfo.schoolCode).url;
                new JSONArray();
                // requestEvents returns an array whose element 0 holds the events; element 1, the
                // cycle days, is read further down from a second call with the same arguments.
                JSONArray eventArray = DateEventService.requestEvents(dateEventService, DateEventService.fetchSchoolEvents(dateEventService, studentInfo.userId), serverUrl)[0];
                eventArray.toString();
                int eventStudentId = dateEventService.appStudentId;
                // Events are deleted again just before the fresh rows are built, after the network
                // call has returned.
                dateEventService.studentDataStore.deleteEvents(eventStudentId);
                ArrayList events = new ArrayList();
                for (int index = 0; index < eventArray.length(); index++) {
                    try {
                        JSONObject jsonObject = eventArray.getJSONObject(index);
                        // EventID, EventType, Date, Title, Description, Venue and Nature are
                        // required, so a missing one throws JSONException and only that event is
                        // skipped; the optional fields default to an empty string.
                        CalendarEvent calendarEvent = new CalendarEvent(jsonObject.getInt("EventID"), eventStudentId, jsonObject.getString("EventType"), StickerUtils.parseTimestampOrDefault(jsonObject.getString("Date")), jsonObject.getString("Title"), jsonObject.getString("Description"), jsonObject.getString("Venue"), jsonObject.getString("Nature"), jsonObject.has("Association") ? jsonObject.getString("Association") : "", jsonObject.has("EventStartTime") ? jsonObject.getString("EventStartTime") : "", jsonObject.has("EventEndTime") ? jsonObject.getString("EventEndTime") : "", jsonObject.has("Email") ? jsonObject.getString("Email") : "", jsonObject.has("ContactNo") ? jsonObject.getString("ContactNo") : "", jsonObject.has("Website") ? jsonObject.getString("Website") : "", jsonObject.has("SportType") ? jsonObject.getString("SportType") : "");
                        events.add(calendarEvent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The store stays open across every batch and is released only after the last
                // insert.
                StudentDataStore eventStore = dateEventService.studentDataStore;
                eventStore.openDatabase(eventStore.keyName);
                String values = "";
                int rowCount = 0;
                // Rows are written in multi-row INSERT statements of up to 50 rows.
                for (int index = 0; index < events.size(); index++) {
                    // With 120 events the count reaches 50 at index 49 and 99, each time writing a
                    // statement, and the last 20 go out when index reaches 119; with no events the
                    // loop body never runs and nothing is inserted.
                    CalendarEvent calendarEvent = (CalendarEvent) events.get(index);
                    // A comma goes before a tuple only when the current batch already holds one,
                    // since the count is reset to zero after each write.
                    if (rowCount != 0) {
                        values = UrlBuilder.concat(values, ", ");
                    }
                    StringBuilder builder = StringBuilderFactory.newBuilderWith(values, "(");
                    builder.append(calendarEvent.eventId);
                    builder.append(", ");
                    builder.append(calendarEvent.appStudentId);
                    builder.append(", '");
                    // Most text fields are quoted and passed through escapeQuotes; description
                    // instead goes through escapeSql with each newline written as a backslash
                    // followed by n, and sportType uses escapeSql alone.
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.eventType), "', '");
                    // The Timestamp is appended through its toString form, yyyy-mm-dd hh:mm:ss
                    // followed by fractional seconds.
                    builder.append(calendarEvent.date);
                    builder.append("', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.title), "', '");
                    builder.append(StickerUtils.escapeSql(calendarEvent.description).replace("\n", "\\n"));
                    builder.append("', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.venue), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.nature), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.association), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.eventStartTime), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.eventEndTime), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.email), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.contactNo), "', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarEvent.website), "', '");
                    values = builder.append(StickerUtils.escapeSql(calendarEvent.sportType)).append("')").toString();
                    rowCount++;
                    // A statement is written on every 50th tuple of a batch or on the last event,
                    // after which the text and count start over for the next batch.
                    if (index == events.size() - 1 || rowCount > 0 && rowCount % 50 == 0) {
                        String insertSql = UrlBuilder.join("INSERT INTO date_event (IntranetEventID, AppStudentID, EventType, Date, Title, Description, Venue, Nature, Association, EventStartTime, EventEndTime, Email, ContactNo, Website, SportType) VALUES  ", values);
                        eventStore.db.execSQL(insertSql);
                        values = "";
                        rowCount = 0;
                    }
                }
                StudentDataStore.releaseDbAfterWrite();
                new JSONArray();
                // Cycle days are taken from element 1 of a second requestEvents call, with the
                // same fetch arguments as the events.
                JSONArray cycleArray = DateEventService.requestEvents(dateEventService, DateEventService.fetchSchoolEvents(dateEventService, studentInfo.userId), serverUrl)[1];
                cycleArray.toString();
                int cycleStudentId = dateEventService.appStudentId;
                // Cycle days are deleted again just before the fresh rows are built, as was done
                // for events.
                dateEventService.studentDataStore.deleteCycleDays(cycleStudentId);
                ArrayList cycleDays = new ArrayList();
                for (int index = 0; index < cycleArray.length(); index++) {
                    try {
                        JSONObject jsonObject = cycleArray.getJSONObject(index);
                        String cycleDay = jsonObject.getString("CycleDay");
                        // Cycle dates arrive as a bare day, so midnight is appended before parsing
                        // into a Timestamp.
                        Timestamp date = StickerUtils.parseTimestampOrDefault(jsonObject.getString("Date") + " 00:00:00");
                        cycleDays.add(new CalendarCycleDay(date, cycleDay, cycleStudentId));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                StudentDataStore cycleStore = dateEventService.studentDataStore;
                cycleStore.openDatabase(cycleStore.keyName);
                String cycleValues = "";
                int cycleRowCount = 0;
                for (int index = 0; index < cycleDays.size(); index++) {
                    CalendarCycleDay calendarCycleDay = (CalendarCycleDay) cycleDays.get(index);
                    if (cycleRowCount != 0) {
                        cycleValues = UrlBuilder.concat(cycleValues, ", ");
                    }
                    // Cycle-day tuples quote the date and cycle day and leave the student id
                    // unquoted, batched by the same 50-row rule as events; 75 days give one
                    // statement of 50 and one of 25.
                    StringBuilder builder = StringBuilderFactory.newBuilderWith(cycleValues, "('");
                    builder.append(calendarCycleDay.date);
                    builder.append("', '");
                    UrlBuilder.appendPair(builder, escapeQuotes(calendarCycleDay.cycleDay), "', ");
                    cycleValues = UrlBuilder.appendAndBuild(builder, calendarCycleDay.appStudentId, ")");
                    cycleRowCount++;
                    if (index == cycleDays.size() - 1 || cycleRowCount > 0 && cycleRowCount % 50 == 0) {
                        String insertSql = UrlBuilder.join("INSERT INTO date_cycleday (Date, CycleDay, AppStudentID) VALUES  ", cycleValues);
                        cycleStore.db.execSQL(insertSql);
                        cycleValues = "";
                        cycleRowCount = 0;
                    }
                }
                StudentDataStore.releaseDbAfterWrite();
                // flag must not be null here; only Refresh sends the refresh calendar broadcast,
                // and DailyUpdate ends with nothing further.
                if (dateEventService.flag.equals("Refresh")) {
                    Intent intent = new Intent();
                    intent.setAction("refresh calendar");
                    dateEventService.sendBroadcast(intent);
                } else if (dateEventService.flag.equals("DailyUpdate")) {
                }
                return null;
            }
            default: {
                // Marks the category's push messages read locally, then reports to the server
                // every read message whose status was not yet sent, and flags those messages as
                // sent only when the server answers ACK.
                PushMessageFragment pushMessageFragment = (PushMessageFragment) target;
                // For each message of the student in this category, every unread message with an
                // id up to and including that id is set read; for ids 3, 7 and 5 three updates
                // run, and the one for 7 already covers the other two.
                Iterator iterator = pushMessageFragment.messageDao.getPushMessages(pushMessageFragment.student.appStudentId, pushMessageFragment.categoryId).iterator();
                while (iterator.hasNext()) {
                    PushMessage entry = (PushMessage) iterator.next();
                    SchoolDatabase messageDao = pushMessageFragment.messageDao;
                    int messageId = entry.messageId;
                    // The database is opened and released around each single update.
                    messageDao.openDatabase(messageDao.encryptionKey);
                    String updateSql = "UPDATE push_message SET isRead = 1 WHERE isRead = 0 AND MessageID <=" + messageId;
                    messageDao.database.execSQL(updateSql);
                    SchoolDatabase.releaseDatabase();
                }
                SchoolDatabase messageStore = pushMessageFragment.messageDao;
                int appStudentId = pushMessageFragment.student.appStudentId;
                messageStore.openDatabase(messageStore.encryptionKey);
                ArrayList messages = new ArrayList();
                // Selects messages already read locally but not yet reported, newest first; the
                // query filters by student only, not by category.
                String sql = AppInitializer.join("SELECT * FROM push_message WHERE isReadStatusSent = 0 AND isRead = 1 AND AppStudentID = ", appStudentId, " ORDER BY TimeStamp DESC");
                net.sqlcipher.Cursor cursor = messageStore.database.rawQuery(sql, null);
                if (cursor.moveToFirst()) {
                    do {
                        int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                        String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                        int appAccountId = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                        int intranetReferenceId = cursor.getInt(cursor.getColumnIndex("IntranetReferenceID"));
                        String title = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Title")));
                        String content = StickerUtils.unescapeSql(cursor.getString(cursor.getColumnIndex("Content")));
                        Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                        int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                        int isReadStatusSent = cursor.getInt(cursor.getColumnIndex("isReadStatusSent"));
                        String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                        int categoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                        String moduleRecordId = cursor.getString(cursor.getColumnIndex("ModuleRecordID"));
                        String attachmentUrl = C1_2.n(cursor, "AttachmentUrl");
                        int responseNoted = cursor.getInt(cursor.getColumnIndex("ResponseNoted"));
                        Date responseNotedTime = SchoolDatabase.parseDateTime(cursor.getString(cursor.getColumnIndex("ResponseNotedTime")));
                        int isImportant = cursor.getInt(cursor.getColumnIndex("IsImportant"));
                        int isStarred = cursor.getInt(cursor.getColumnIndex("IsStarred"));
                        int isPinned = cursor.getInt(cursor.getColumnIndex("IsPinned"));
                        String meetingUrl = cursor.getString(cursor.getColumnIndex("MeetingUrl"));
                        String fileAttachmentUrl = C1_2.n(cursor, "FileAttachmentUrl");
                        String fileName = C1_2.n(cursor, "FileName");
                        messages.add(new PushMessage(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId, title, content, timestamp, isRead, isReadStatusSent, fromModule, moduleRecordId, attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned, meetingUrl, fileAttachmentUrl, fileName, categoryId));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                SchoolDatabase.releaseDatabase();
                // Nothing is sent when no message is waiting to be reported.
                if (messages.size() > 0) {
                    Item account = pushMessageFragment.account;
                    JSONObject requestBody = new JSONObject();
                    JSONObject eClassRequest = new JSONObject();
                    JSONObject envelope = new JSONObject();
                    String idList = "";
                    // The loop appends each id but the final one followed by a comma, and one more
                    // id is appended after it without a separator; with three messages the loop
                    // runs twice.
                    for (int index = 0; index < messages.size() - 1; index++) {
                        idList = UrlBuilder.appendAndBuild(StringBuilderFactory.newBuilder(idList), ((PushMessage) messages.get(index)).intranetReferenceId, ",");
                    }
                    idList = StringBuilderFactory.newBuilder(idList).append(((PushMessage) C1_2.h(messages, 1)).intranetReferenceId).toString();
                    try {
                        requestBody.put("UserLogin", account.label);
                        requestBody.put("IntranetReferenceIdList", idList);
                        eClassRequest.put("RequestMethod", "UpdatePushMessageReadStatus");
                        // The API key comes from MyApplication, and SessionID is sent as the
                        // literal text sessionID.
                        eClassRequest.put("APIKey", MyApplication.constantKey);
                        eClassRequest.put("SessionID", "sessionID");
                        eClassRequest.put("Request", requestBody);
                        envelope.put("eClassRequest", eClassRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    envelope.toString();
                    // The whole envelope is encrypted as one string, posted to
                    // eclassappapi/index.php under the school's url, and the reply is decrypted by
                    // the same cacheManager.
                    JSONObject encryptedRequest = pushMessageFragment.cacheManager.encryptRequest(envelope.toString());
                    try {
                        JSONObject postJson = StickerUtils.postJson(pushMessageFragment.school.url + "eclassappapi/index.php", encryptedRequest);
                        JSONObject responseJson = pushMessageFragment.cacheManager.decryptResponse(postJson);
                        responseJson.toString();
                        // Only a Result.Status of ACK marks the messages as sent; any other status
                        // or a caught failure leaves them to be reported on a later run.
                        if (responseJson.getJSONObject("Result").getString("Status").equals("ACK")) {
                            pushMessageFragment.messageDao.markReadStatusSent(messages);
                        }
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Runs on the main thread with doInBackground's return value; each case casts obj and
     * this.target to the same types doInBackground used for that kind.
     */
    @Override
    public void onPostExecute(Object obj) {
        switch (this.taskKind) {
            case 0: {
                ArrayList arrayList = (ArrayList) obj;
                super.onPostExecute(arrayList);
                NoticeListFragment noticeListFragment = (NoticeListFragment) this.target;
                // The fragment's list is cleared and refilled in place before the adapter is
                // notified and the refresh spinner stopped.
                noticeListFragment.items.clear();
                noticeListFragment.items.addAll(arrayList);
                noticeListFragment.adapter.notifyDataSetChanged();
                noticeListFragment.refreshLayout.setRefreshing(false);
                // Visibility 0 is VISIBLE and 8 is GONE, so the empty layout shows only when no
                // surveys were returned.
                if (noticeListFragment.items.size() == 0) {
                    noticeListFragment.layoutEmpty.setVisibility(0);
                    return;
                } else {
                    noticeListFragment.layoutEmpty.setVisibility(8);
                    return;
                }
            }
            case 1:
                // Kind 1 only passes the Boolean to the superclass and updates nothing on the
                // dialog.
                super.onPostExecute((Boolean) obj);
                return;
            case 4: {
                ArrayList books = (ArrayList) obj;
                super.onPostExecute(books);
                LoanListFragment loanListFragment = (LoanListFragment) this.target;
                // Both the fragment's list and the adapter's own items list are refilled, since
                // the adapter keeps a separate list.
                loanListFragment.items.clear();
                loanListFragment.items.addAll(books);
                loanListFragment.adapter.items.clear();
                loanListFragment.adapter.items.addAll(books);
                // R.id.elibrary_text is used as the empty-state view; it is hidden when at least
                // one book was loaded.
                View emptyView = loanListFragment.rootView.findViewById(R.id.elibrary_text);
                if (loanListFragment.items.size() > 0) {
                    emptyView.setVisibility(8);
                } else {
                    emptyView.setVisibility(0);
                }
                loanListFragment.adapter.notifyDataSetChanged();
                return;
            }
            case 5: {
                ArrayList penalties = (ArrayList) obj;
                super.onPostExecute(penalties);
                PenaltyListFragment penaltyListFragment = (PenaltyListFragment) this.target;
                penaltyListFragment.items.clear();
                penaltyListFragment.items.addAll(penalties);
                penaltyListFragment.adapter.items.clear();
                penaltyListFragment.adapter.items.addAll(penalties);
                View emptyView = penaltyListFragment.rootView.findViewById(R.id.elibrary_text);
                if (penaltyListFragment.items.size() > 0) {
                    emptyView.setVisibility(8);
                } else {
                    emptyView.setVisibility(0);
                }
                penaltyListFragment.adapter.notifyDataSetChanged();
                return;
            }
            case 6: {
                ArrayList reservations = (ArrayList) obj;
                super.onPostExecute(reservations);
                ReservedBooksFragment reservedBooksFragment = (ReservedBooksFragment) this.target;
                reservedBooksFragment.items.clear();
                reservedBooksFragment.items.addAll(reservations);
                reservedBooksFragment.adapter.items.clear();
                reservedBooksFragment.adapter.items.addAll(reservations);
                View emptyView = reservedBooksFragment.rootView.findViewById(R.id.elibrary_text);
                if (reservedBooksFragment.items.size() > 0) {
                    emptyView.setVisibility(8);
                } else {
                    emptyView.setVisibility(0);
                }
                reservedBooksFragment.adapter.notifyDataSetChanged();
                return;
            }
            case 7: {
                ArrayList records = (ArrayList) obj;
                super.onPostExecute(records);
                RecordListFragment recordListFragment = (RecordListFragment) this.target;
                // The adapter's allItems is refilled alongside the fragment's records before
                // notifying it.
                recordListFragment.records.clear();
                recordListFragment.records.addAll(records);
                recordListFragment.adapter.allItems.clear();
                recordListFragment.adapter.allItems.addAll(records);
                recordListFragment.adapter.notifyDataSetChanged();
                recordListFragment.refreshLayout.setRefreshing(false);
                // The footer is updated after refreshing stops, with the new records already in
                // place.
                recordListFragment.updateFooter();
                return;
            }
            case 8: {
                Void result = (Void) obj;
                GroupSocketClient groupSocketClient = (GroupSocketClient) this.target;
                // The client's context is cast to SocketState; when it still holds a socket, a
                // SocketRunnable with code 1 is posted to its handler before connect() is called.
                SocketState socketState = (SocketState) groupSocketClient.context;
                if (((Socket) socketState.socket) != null) {
                    ((Handler) socketState.handler).post(new SocketRunnable(socketState, 1));
                }
                // connect() runs whether or not an old socket existed, once the delay from
                // doInBackground has passed.
                groupSocketClient.connect();
                return;
            }
            case 9: {
                ArrayList items = (ArrayList) obj;
                super.onPostExecute(items);
                MessagingFragment messagingFragment = (MessagingFragment) this.target;
                // The loading bar is hidden first, then the fragment's list is refilled from the
                // loaded items.
                messagingFragment.loadingBar.setVisibility(8);
                messagingFragment.messageItems.clear();
                messagingFragment.messageItems.addAll(items);
                // replaceItems receives the fragment's own list, and notifyDataSetChanged follows
                // so the view redraws.
                messagingFragment.messageAdapter.replaceItems(messagingFragment.messageItems);
                messagingFragment.messageAdapter.notifyDataSetChanged();
                ArrayList chatMessages = new ArrayList();
                for (int index = 0; index < messagingFragment.messageItems.size(); index++) {
                    chatMessages.add(((UserRequestInfo) messagingFragment.messageItems.get(index)).settings);
                }
                // The ChatMessage inside each item is collected so that missing attachments can be
                // fetched for every loaded message.
                messagingFragment.downloadMissingAttachments(chatMessages);
                if (messagingFragment.messageItems.size() > 0) {
                    // Scrolls to the last message and posts a TaskRunnable with code 6 holding
                    // this task to the main looper, so it runs after this callback returns; an
                    // empty list skips both.
                    messagingFragment.messageList.scrollToPosition(messagingFragment.messageItems.size() - 1);
                    new Handler(Looper.getMainLooper()).post(new TaskRunnable(6, this));
                }
                // Clears the flag set in onPreExecute; the send button is enabled only when the
                // chat session is connected.
                messagingFragment.isLoading = false;
                if (messagingFragment.chatSession.connected) {
                    messagingFragment.chatBox.setButtonEnabled(true);
                }
                return;
            }
            case 10: {
                super.onPostExecute((String) obj);
                // The fragment comes from the homework holder inside the argument object; when it
                // is null, nothing is refreshed.
                HomeworkAdapterHolder homeworkAdapterHolder = (HomeworkAdapterHolder) ((s0_2) this.target).c;
                HomeworkFragment homeworkFragment = (HomeworkFragment) homeworkAdapterHolder.fragment;
                if (homeworkFragment != null) {
                    homeworkFragment.refreshParentList();
                    homeworkFragment.refreshLayout.setRefreshing(false);
                    return;
                }
                return;
            }
            case 11: {
                ArrayList items = (ArrayList) obj;
                super.onPostExecute(items);
                HomeworkFragment homeworkFragment = (HomeworkFragment) this.target;
                // Both the fragment's items and the adapter's displayItems are refilled with the
                // same mixed list of homework records and images.
                homeworkFragment.items.clear();
                homeworkFragment.items.addAll(items);
                homeworkFragment.adapter.displayItems.clear();
                homeworkFragment.adapter.displayItems.addAll(items);
                homeworkFragment.adapter.notifyDataSetChanged();
                // The empty-state text is shown only when neither homework nor images were found.
                View emptyView = homeworkFragment.rootView.findViewById(R.id.elibrary_text);
                if (homeworkFragment.items.size() > 0) {
                    emptyView.setVisibility(8);
                } else {
                    emptyView.setVisibility(0);
                }
                homeworkFragment.refreshLayout.setRefreshing(false);
                return;
            }
            case 13: {
                super.onPostExecute((String) obj);
                ValriVoListFragment valriVoListFragment = (ValriVoListFragment) ((MultiTaskHandler) this.target).owner;
                // Reloads the selected tab from the table just rewritten in doInBackground, then
                // counts today's records for the badge.
                valriVoListFragment.loadRecords(valriVoListFragment.selectedTab);
                ArrayList todayValriVo = valriVoListFragment.valriVoDao.getTodayValriVo(valriVoListFragment.studentId);
                // No records today hides the count view with INVISIBLE (4), which keeps its space;
                // otherwise it shows the count, so 3 records display 3.
                if (todayValriVo.isEmpty()) {
                    valriVoListFragment.allCountView.setVisibility(4);
                } else {
                    valriVoListFragment.recordCount = todayValriVo.size();
                    valriVoListFragment.allCountView.setVisibility(0);
                    valriVoListFragment.allCountView.setText(String.valueOf(valriVoListFragment.recordCount));
                }
                valriVoListFragment.updateFooterVisibility();
                // The pull-to-refresh list is told the refresh has finished only after the count
                // and footer are updated.
                valriVoListFragment.listView.onRefreshComplete();
                return;
            }
            default:
                // Kinds 2, 3, 12 and 14 and the push-message branch only reach the superclass
                // here.
                super.onPostExecute(obj);
                return;
        }
    }

    /**
     * Runs on the main thread before doInBackground; only kind 9 does extra work, marking the
     * messaging screen as loading until onPostExecute clears the flag.
     */
    @Override
    public void onPreExecute() {
        switch (this.taskKind) {
            case 9:
                super.onPreExecute();
                ((MessagingFragment) this.target).isLoading = true;
                return;
            default:
                super.onPreExecute();
                return;
        }
    }

    // Doubles single quotes so that text from the server cannot break a quoted SQL literal.
    private static String escapeQuotes(String value) {
        // Null is returned as null; any other value has each single quote doubled, so it's becomes
        // it''s.
        return value == null ? null : value.replace("'", "''");
    }
}
