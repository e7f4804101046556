/*
 * Converts JSON arrays and objects from a web service into local record objects such as payments,
 * push messages, health declarations, wallet logs, keys, diary articles, homework, announcements,
 * albums, photos and library loans. Most parsers read one array element at a time, and a failed
 * required field skips only that element while optional fields fall back to defaults. A few
 * parsers let a JSONException escape and lose the whole list. executeRequest sends one HTTP call
 * through applyRequestMethod, writeRequestBody and toHeaderPairs in that order. The remaining
 * methods implement callback interfaces, and several of them change their behaviour with the
 * integer type passed to the constructor.
 */
package app.dispatch2;

import app.student.Album;
import app.student.Category;
import app.student.CheckedOutBook;
import app.student.DeclarationRecord;
import app.student.DiaryArticle;
import app.student.DiaryAttachment;
import app.student.DiaryHomework;
import app.student.EKeyItem;
import app.student.Event;
import app.student.HomeworkRecord;
import app.student.ItemFine;
import app.student.ListEntry;
import app.student.ValriVoRecord;
import app.student.Message2;
import app.student.Photo;
import app.student.PushMessage;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.TeacherComment;
import app.student.TransactionRecord;

import app.groupmessage.VisibilityCallback;

import features.FeatureFlags;

import loading.HomeFragment;
import loading.LoaderFactory;
import loading.LoaderRegistry;
import loading.RemoteUrl;
import loading.SearchableFragment;

import groups.GroupUserInfo;

import tasks.SaveTask;

import sync.SyncCallback;

import com.tonyodev.fetch2.NetworkType;

import app.callback.SuccessListener;

import registry.ComponentDefinition;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.database.SchoolDatabase;
import app.sticker.StickerUtils;
import logging.DebugLog;

import com.facebook.soloader.SoLoader;
import registry.ComponentRegistrar;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import http.ApiRequest;
import com.android.volley.Response;
import http.HeaderPair;
import com.android.volley.VolleyError;

import transport.ConnectionStream;
import transport.HttpResult;

import modulepolicy.ModuleVersions;
import modulepolicy.PreviewViewHolder;

import modules.VersionSelection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import time.TimeProvider;

import settings.AppSettings;
import settings.SessionSettings;
import settings.Settings;

import settingsjson.SettingsTransform;

import provider.ValueProvider;

import errors.ErrorConsumer;

import media.FrameSourceInitializer;

import nativelib.LibraryLoader;

import fallback.SystemLibraryLoader;

import recovery.LinkErrorRecovery;

import priority.SendPriority;

import scheduling.PriorityConfig;
import scheduling.SchedulerFlag;
import scheduling.SchedulerSettings;

import clock.TimeSource;

import executor.WrappedExecutor;

/**
 * The static parsers use no instance state. The interface methods depend on the type field, so one
 * class can serve as several small strategy objects that differ only in the number passed at
 * construction.
 */
public final class ApiResponseParser implements Response.ErrorListener, ValueProvider, VisibilityCallback, SettingsTransform, ErrorConsumer, LoaderFactory, GroupUserInfo, SaveTask, SyncCallback, FrameSourceInitializer, LibraryLoader, PreviewViewHolder {
    public static ApiResponseParser instance;
    public static ApiResponseParser secondaryInstance;
    /**
     * Selects the branch taken in accept, get, onErrorResponse and toString. Values not named in a
     * switch fall to that switch's default branch, and the other interface methods ignore the
     * field.
     */
    public final int type;

    public ApiResponseParser(int type) {
        this.type = type;
    }

    /**
     * Builds one ListEntry per payment. PaymentID, Amount, PaymentDeadline and ItemName are
     * required, and a JSONException on any of them drops that payment. A failure while reading the
     * gateway list still keeps the payment, with an empty gateway string.
     */
    public static ArrayList parsePayments(int accountId, JSONArray payments) {
        ArrayList entries = new ArrayList<>();
        for (int i = 0; i < payments.length(); i++) {
            String paymentId;
            String amount;
            Timestamp deadline;
            String itemName;
            String gateways = "";
            try {
                paymentId = payments.getJSONObject(i).getString("PaymentID");
                amount = payments.getJSONObject(i).getString("Amount");
                // PaymentDeadline carries only a date, so a midnight time with nine fractional
                // digits is appended before parsing. A deadline D becomes "D 00:00:00.000000000".
                deadline = StickerUtils.parseTimestampOrDefault(payments.getJSONObject(i).getString("PaymentDeadline") + " 00:00:00.000000000");
                itemName = payments.getJSONObject(i).getString("ItemName");
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            try {
                JSONArray gatewayArray = payments.getJSONObject(i).getJSONArray("PaymentGateway");
                ArrayList gatewayNames = new ArrayList<>();
                for (int j = 0; j < gatewayArray.length(); j++) {
                    gatewayNames.add(gatewayArray.getString(j));
                }
                // The join runs only after every gateway has been read. With ["A","B"] the result
                // is "A,B", but a failure on the second element leaves gateways as "" rather than
                // "A".
                gateways = TextUtils.join(",", gatewayNames);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The generic date and title fields repeat the deadline and the item name, so list
            // code that reads only date and title still sees meaningful values.
            ListEntry entry = new ListEntry(4);
            entry.date = deadline;
            entry.title = itemName;
            entry.appStudentId = accountId;
            entry.paymentId = paymentId;
            entry.amount = amount;
            entry.deadline = deadline;
            entry.itemName = itemName;
            entry.paymentGateways = gateways;
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Builds PushMessage objects for the given account and user. content, title, referenceId and
     * notifyDateTime are required, and a missing one skips that notification. CategoryID defaults
     * to -1, and each other field has its own fallback.
     */
    public static ArrayList parseNotifications(int accountId, int userId, String userType, JSONArray notifications, SchoolDatabase database) {
        ArrayList messages = new ArrayList<>();
        for (int i = 0; i < notifications.length(); i++) {
            try {
                JSONObject json = notifications.getJSONObject(i);
                String content = json.getString("content");
                String title = json.getString("title");
                int categoryId = json.optInt("CategoryID", -1);
                int referenceId = json.getInt("referenceId");
                Timestamp notifyTime = StickerUtils.parseTimestampOrDefault(json.getString("notifyDateTime"));
                String fromModule = "";
                String moduleRecordId = "";
                String attachmentUrl = "";
                // The three module fields share one try block, so they are read in order and the
                // first failure stops the rest. If fromModule is present but moduleRecordID is
                // missing, fromModule keeps its text while moduleRecordID and attachmentUrl stay
                // "".
                try {
                    fromModule = json.getString("fromModule");
                    moduleRecordId = json.getString("moduleRecordID");
                    attachmentUrl = json.getString("attachmentUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                int responseNoted;
                try {
                    // Only the exact text "1" sets the flag. Values such as "true" or "2", and a
                    // missing key, all give 0. The same rule is used for ImportantMessage, Starred
                    // and Pinned below.
                    responseNoted = json.getString("responseNoted").equals("1") ? 1 : 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseNoted = 0;
                }
                Date responseNotedTime = null;
                try {
                    String notedTimeText = json.getString("responseNotedTime");
                    // The literal text "null" means no noted time. Any other text is parsed as
                    // yyyy-MM-dd HH:mm:ss, and a parse failure leaves responseNotedTime null
                    // without dropping the notification.
                    if (!notedTimeText.equals("null")) {
                        responseNotedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(notedTimeText);
                    }
                } catch (ParseException | JSONException e) {
                    e.printStackTrace();
                }
                int important;
                try {
                    important = json.getString("ImportantMessage").equals("1") ? 1 : 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    important = 0;
                }
                int starred;
                try {
                    starred = json.getString("Starred").equals("1") ? 1 : 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    starred = 0;
                }
                int pinned;
                try {
                    pinned = json.getString("Pinned").equals("1") ? 1 : 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    pinned = 0;
                }
                String meetingUrl;
                try {
                    meetingUrl = json.getString("MeetingUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                    meetingUrl = "";
                }
                String fileAttachmentUrl;
                try {
                    fileAttachmentUrl = json.getString("FileAttachmentUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                    fileAttachmentUrl = "";
                }
                String fileName;
                try {
                    fileName = json.getString("FileName");
                } catch (JSONException e) {
                    e.printStackTrace();
                    fileName = "";
                }
                // Only messages not yet stored locally are returned.
                if (database.countPushMessages(referenceId, userId) == 0L) {
                    messages.add(new PushMessage(accountId, userId, userType, referenceId, title, content, notifyTime, fromModule, moduleRecordId, attachmentUrl, responseNoted, responseNotedTime,
                            important, pinned, starred, meetingUrl, fileAttachmentUrl, fileName, categoryId));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * Unlike most parsers here, this one has no per-element catch. One school missing any of the
     * six keys throws JSONException to the caller, and the schools already parsed are discarded
     * with the list.
     */
    public static ArrayList parseSchools(JSONArray schools) throws JSONException {
        ArrayList schoolList = new ArrayList<>();
        for (int i = 0; i < schools.length(); i++) {
            JSONObject json = schools.getJSONObject(i);
            String schoolCode = json.getString("SchoolCode");
            String nameEn = json.getString("NameEn");
            String nameCh = json.getString("NameCh");
            String schoolType = json.getString("SchoolType");
            String region = json.getString("Region");
            String intranetUrl = json.getString("IntranetURL");
            schoolList.add(new SchoolInfo(schoolCode, nameEn, nameCh, schoolType, region, intranetUrl));
        }
        return schoolList;
    }

    /**
     * RecordDate, RecordTime and TemperatureValue are read outside any catch, so a missing one
     * aborts the whole parse with JSONException. The boxed flags are unboxed in the filter below,
     * so a null flag throws NullPointerException.
     */
    public static ArrayList parseHealthRecords(JSONArray records, int accountId, Boolean hasTemperature, Boolean hasHealthCode, Boolean hasRapidTest) throws JSONException {
        ArrayList recordList = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            String recordDate = records.getJSONObject(i).getString("RecordDate");
            String recordTime = records.getJSONObject(i).getString("RecordTime");
            String temperature = records.getJSONObject(i).getString("TemperatureValue");
            int canEdit = 0;
            int healthCodeRecordId = 0;
            int recordId = 0;
            int healthCodeCanEdit = 0;
            int rapidStatus = 0;
            // The optional fields are read in order, and the first JSONException leaves every
            // later field at 0. If HealthCodeRecordID is missing, canEdit is already set but
            // recordId, healthCodeCanEdit and rapidStatus stay 0. Empty text maps to 0, while
            // non-numeric text throws NumberFormatException, which this catch does not handle.
            try {
                canEdit = records.getJSONObject(i).getBoolean("CanEdit") ? 1 : 0;
                String healthCodeRecordText = records.getJSONObject(i).getString("HealthCodeRecordID");
                healthCodeRecordId = !healthCodeRecordText.equals("") ? Integer.parseInt(healthCodeRecordText) : 0;
                String recordIdText = records.getJSONObject(i).getString("RecordID");
                recordId = !recordIdText.equals("") ? Integer.parseInt(recordIdText) : 0;
                healthCodeCanEdit = records.getJSONObject(i).getBoolean("HealthCodeCanEdit") ? 1 : 0;
                String rapidStatusText = records.getJSONObject(i).getString("RapidStatus");
                rapidStatus = !rapidStatusText.equals("") ? Integer.parseInt(rapidStatusText) : 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DeclarationRecord declarationRecord = new DeclarationRecord();
            declarationRecord.studentId = accountId;
            declarationRecord.recordId = recordId;
            declarationRecord.date = recordDate;
            declarationRecord.time = recordTime;
            declarationRecord.temperatureValue = temperature;
            declarationRecord.canEdit = canEdit;
            declarationRecord.healthCodeRecordId = healthCodeRecordId;
            declarationRecord.healthCodeCanEdit = healthCodeCanEdit;
            declarationRecord.status = rapidStatus;
            // The first matching flag combination decides whether the record is kept. Because &&
            // binds tighter than ||, a record passes when its temperature is neither "0.0" nor "",
            // or when it has a health code record. With both flags set, temperature "36.5" and id
            // 0 is kept, but "0.0" with id 0 is dropped.
            if (hasHealthCode && hasTemperature) {
                if (!temperature.equals("0.0") && !temperature.equals("") || healthCodeRecordId != 0) {
                    recordList.add(declarationRecord);
                }
            } else if (hasHealthCode) {
                if (healthCodeRecordId != 0) {
                    recordList.add(declarationRecord);
                }
            } else if (hasRapidTest && hasTemperature) {
                if (!temperature.equals("0.0") && !temperature.equals("") || healthCodeRecordId != 0) {
                    recordList.add(declarationRecord);
                }
            } else if (hasRapidTest) {
                recordList.add(declarationRecord);
            } else if (!temperature.equals("0.0") && !temperature.equals("")) {
                recordList.add(declarationRecord);
            }
        }
        return recordList;
    }

    /**
     * Builds one TransactionRecord per log. LogID, Amount, Time, BalanceAfter and Name are
     * required, and a failure on any of them skips the log. CreditType, Fee and Sp are optional.
     */
    public static ArrayList parseWalletLogs(int accountId, JSONArray logs) {
        ArrayList transactions = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            try {
                String logId = logs.getJSONObject(i).getString("LogID");
                String amount = logs.getJSONObject(i).getString("Amount");
                Timestamp time = StickerUtils.parseTimestampOrDefault(logs.getJSONObject(i).getString("Time"));
                int transactionType;
                try {
                    transactionType = logs.getJSONObject(i).getInt("CreditType");
                } catch (JSONException e) {
                    e.printStackTrace();
                    transactionType = -1;
                }
                // Credit types are stored after the regular types, offset by 20.
                if (transactionType != -1) {
                    transactionType += 20;
                } else {
                    transactionType = logs.getJSONObject(i).getInt("Type");
                }
                float fee;
                try {
                    // The fee is narrowed from double to float, and an absent Fee becomes 0.0.
                    fee = (float) logs.getJSONObject(i).getDouble("Fee");
                } catch (JSONException e) {
                    e.printStackTrace();
                    fee = 0.0F;
                }
                String balanceAfter = logs.getJSONObject(i).getString("BalanceAfter");
                String name = logs.getJSONObject(i).getString("Name");
                String sp = "";
                try {
                    sp = logs.getJSONObject(i).getString("Sp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TransactionRecord transactionRecord = new TransactionRecord();
                transactionRecord.appStudentId = accountId;
                transactionRecord.logId = logId;
                transactionRecord.amount = amount;
                transactionRecord.fee = fee;
                transactionRecord.time = time;
                transactionRecord.type = transactionType;
                transactionRecord.balance = balanceAfter;
                transactionRecord.description = name;
                transactionRecord.serviceProvider = sp;
                transactions.add(transactionRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return transactions;
    }

    /**
     * The whole method runs inside one try, so the first malformed key stops parsing and returns
     * the keys collected so far. A missing NormalKey array therefore returns only the priority
     * keys, and a missing PriorityKey array returns an empty list.
     */
    public static ArrayList parseEKeys(JSONObject keys) {
        ArrayList keyList = new ArrayList<>();
        try {
            JSONArray priorityKeys = keys.getJSONArray("PriorityEKey");
            // length starts as the number of priority keys. In the second loop it becomes a
            // running counter that hands out the next priority number to normal keys.
            int length = priorityKeys.length();
            for (int i = 0; i < priorityKeys.length(); i++) {
                JSONObject json = priorityKeys.getJSONObject(i);
                String deviceSerial = json.getString("DevSn");
                String deviceMac = json.getString("DevMac");
                int priority = json.getInt("Priority");
                String deviceTypeText = json.getString("DevType");
                // An empty DevType becomes 0. Non-numeric text throws NumberFormatException, which
                // the JSONException catch does not handle, so it propagates to the caller.
                int deviceType = deviceTypeText.equals("") ? 0 : Integer.parseInt(deviceTypeText);
                int keyStatus = json.getInt("KeyStatus");
                String eKey = json.getString("EKey");
                String title = json.getString("Title");
                String time = json.getString("Time");
                int eKeyModel = json.has("eKeyModel") ? json.getInt("eKeyModel") : 0;
                keyList.add(new EKeyItem(deviceSerial, deviceMac, deviceType, eKey, title, time, keyStatus, eKeyModel, "", priority));
            }
            JSONArray normalKeys = keys.getJSONArray("NormalKey");
            for (int i = 0; i < normalKeys.length(); i++) {
                JSONObject json = normalKeys.getJSONObject(i);
                String deviceSerial = json.getString("DevSn");
                String deviceMac = json.getString("DevMac");
                String deviceTypeText = json.getString("DevType");
                int deviceType = deviceTypeText.equals("") ? 0 : Integer.parseInt(deviceTypeText);
                String eKey = json.getString("EKey");
                int keyStatus = json.getInt("KeyStatus");
                String title = json.getString("Title");
                String time = json.getString("Time");
                int eKeyModel = json.has("eKeyModel") ? json.getInt("eKeyModel") : 0;
                // Normal keys fill the remaining priority slots after the priority keys.
                if (length < 1 || length >= 4) {
                    keyList.add(new EKeyItem(deviceSerial, deviceMac, deviceType, eKey, title, time, keyStatus, eKeyModel, "", 0));
                } else {
                    length++;
                    keyList.add(new EKeyItem(deviceSerial, deviceMac, deviceType, eKey, title, time, keyStatus, eKeyModel, "", length));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return keyList;
    }

    /**
     * Returns a two-element array: index 0 holds the DiaryArticle list and index 1 holds the
     * DiaryAttachment list gathered from every article's Attachment array. Attachment is read
     * after all other fields, so an article without that key is skipped entirely and contributes
     * nothing to either list.
     */
    public static Object[] parseHomeworkArticles(int accountId, JSONArray articles) {
        ArrayList articleList = new ArrayList<>();
        ArrayList attachmentList = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            try {
                int articleId = articles.getJSONObject(i).getInt("ArticleID");
                int homeworkId = articles.getJSONObject(i).getInt("HomeworkID");
                String title = articles.getJSONObject(i).getString("Title");
                String content = articles.getJSONObject(i).getString("Content");
                int wordCount = articles.getJSONObject(i).getInt("WordCount");
                int hasAttachment = articles.getJSONObject(i).getInt("HasAttachment");
                int teacherHasRead = articles.getJSONObject(i).getInt("TeacherHasRead");
                String teacherComment = articles.getJSONObject(i).getString("TeacherComment");
                int excellentArticle = articles.getJSONObject(i).getInt("ExcellentArticle");
                Timestamp submitTime = StickerUtils.parseTimestampOrDefault(articles.getJSONObject(i).getString("SubmitTime"));
                String articleType = articles.getJSONObject(i).getString("Type");
                attachmentList.addAll(parseAttachments(accountId, articles.getJSONObject(i).getJSONArray("Attachment")));
                articleList.add(new DiaryArticle(accountId, articleId, homeworkId, title, content, wordCount, hasAttachment, teacherHasRead, teacherComment, excellentArticle, submitTime, articleType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new Object[]{articleList, attachmentList};
    }

    /**
     * Each attachment takes its parent id from its own ArticleID. A missing field skips only that
     * attachment, so a malformed one does not affect the article it belongs to.
     */
    public static ArrayList parseAttachments(int accountId, JSONArray attachments) {
        ArrayList attachmentList = new ArrayList<>();
        for (int i = 0; i < attachments.length(); i++) {
            try {
                int articleId = attachments.getJSONObject(i).getInt("ArticleID");
                int attachmentId = attachments.getJSONObject(i).getInt("AttachmentID");
                String title = attachments.getJSONObject(i).getString("Title");
                String url = attachments.getJSONObject(i).getString("Url");
                String description = attachments.getJSONObject(i).getString("Description");
                String imageLarge = attachments.getJSONObject(i).getString("ImageLarge");
                String imageSmall = attachments.getJSONObject(i).getString("ImageSmall");
                String domainName = attachments.getJSONObject(i).getString("DomainName");
                String extension = attachments.getJSONObject(i).getString("Ext");
                int showInList = attachments.getJSONObject(i).getInt("ShowInList");
                int attachmentType = attachments.getJSONObject(i).getInt("Type");
                attachmentList.add(new DiaryAttachment(accountId, attachmentId, articleId, -1, attachmentType, title, url, description, imageLarge, imageSmall, domainName, extension, showInList,
                        0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return attachmentList;
    }

    /**
     * StartDate and DueDate are date-only, so " 00:00:00" is appended without fractional digits.
     * This differs from the nine-digit suffix used for payment deadlines. A missing field skips
     * that homework item.
     */
    public static ArrayList parseHomeworkItems(int accountId, JSONArray homeworks) {
        ArrayList homeworkList = new ArrayList<>();
        for (int i = 0; i < homeworks.length(); i++) {
            try {
                int homeworkId = homeworks.getJSONObject(i).getInt("HomeworkID");
                String title = homeworks.getJSONObject(i).getString("Title");
                String description = homeworks.getJSONObject(i).getString("Description");
                Timestamp startDate = StickerUtils.parseTimestampOrDefault(homeworks.getJSONObject(i).getString("StartDate") + " 00:00:00");
                Timestamp dueDate = StickerUtils.parseTimestampOrDefault(homeworks.getJSONObject(i).getString("DueDate") + " 00:00:00");
                String homeworkType = homeworks.getJSONObject(i).getString("Type");
                homeworkList.add(new DiaryHomework(accountId, homeworkId, title, description, startDate, dueDate, homeworkType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homeworkList;
    }

    /**
     * Maps the request's numeric method code to an HTTP verb. For codes that carry a body it
     * writes that body immediately, so it must run after the headers are set and before the
     * response code is read.
     */
    public static void applyRequestMethod(HttpURLConnection connection, ApiRequest request) throws IOException {
        switch (request.method) {
            // Code -1 uses getPostBody and switches to POST only when that body is non-null.
            // Otherwise the method stays at HttpURLConnection's default, GET.
            case -1: {
                // Posts only when the request has a body.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    writeRequestBody(connection, request, postBody);
                }
                break;
            }
            case 0:
                connection.setRequestMethod("GET");
                break;
            // POST is set even when getBody returns null. In that case nothing is written and no
            // Content-Type header is added.
            case 1: {
                connection.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    writeRequestBody(connection, request, body);
                }
                break;
            }
            case 2: {
                connection.setRequestMethod("PUT");
                byte[] putBody = request.getBody();
                if (putBody != null) {
                    writeRequestBody(connection, request, putBody);
                }
                break;
            }
            case 3:
                connection.setRequestMethod("DELETE");
                break;
            case 4:
                connection.setRequestMethod("HEAD");
                break;
            case 5:
                connection.setRequestMethod("OPTIONS");
                break;
            case 6:
                connection.setRequestMethod("TRACE");
                break;
            case 7: {
                connection.setRequestMethod("PATCH");
                byte[] patchBody = request.getBody();
                if (patchBody != null) {
                    writeRequestBody(connection, request, patchBody);
                }
                break;
            }
            // Any other code, for example 8, throws IllegalStateException. executeRequest
            // disconnects the connection before letting it propagate.
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    /**
     * Maps a numeric code to a fetch2 network type: -1 gives GLOBAL_OFF, 1 gives WIFI_ONLY and 2
     * gives UNMETERED. Every other value, including 0 and 5, gives ALL.
     */
    public static NetworkType toNetworkType(int networkTypeCode) {
        NetworkType networkType;
        if (networkTypeCode != -1) {
            networkType = NetworkType.ALL;
            if (networkTypeCode != 0) {
                if (networkTypeCode != 1) {
                    if (networkTypeCode == 2) {
                        networkType = NetworkType.UNMETERED;
                    }
                } else {
                    networkType = NetworkType.WIFI_ONLY;
                }
            }
        } else {
            networkType = NetworkType.GLOBAL_OFF;
        }
        return networkType;
    }

    /**
     * setDoOutput has to come before getOutputStream, which HttpURLConnection otherwise rejects. A
     * Content-Type header set earlier by the caller is kept, and the request's own content type is
     * used only as a fallback. Closing the stream finishes sending the body.
     */
    public static void writeRequestBody(HttpURLConnection connection, ApiRequest request, byte[] requestBody) throws IOException {
        connection.setDoOutput(true);
        if (!connection.getRequestProperties().containsKey("Content-Type")) {
            connection.setRequestProperty("Content-Type", request.getBodyContentType());
        }
        OutputStream outputStream = new DataOutputStream(connection.getOutputStream());
        outputStream.write(requestBody);
        outputStream.close();
    }

    /**
     * Flattens a header map whose values are lists of strings into one HeaderPair per value. A
     * header with two values yields two pairs with the same name. The initial capacity is the
     * number of keys, and the list grows beyond it as needed.
     */
    public static ArrayList toHeaderPairs(Map headers) {
        ArrayList pairs = new ArrayList<>(headers.size());
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            // HttpURLConnection.getHeaderFields stores the HTTP status line under a null key.
            // Skipping null keys keeps it out of the header list.
            if (entry.getKey() != null) {
                for (String value : (List<String>) entry.getValue()) {
                    pairs.add(new HeaderPair((String) entry.getKey(), value));
                }
            }
        }
        return pairs;
    }

    /**
     * Every array element yields an Event, even when reading it fails. Fields not reached keep
     * their defaults: id 0, empty strings, a null date, isRead 1 and onTop 0.
     */
    public static ArrayList parseAnnouncements(int accountId, JSONArray announcements) {
        ArrayList eventList = new ArrayList<>();
        for (int i = 0; i < announcements.length(); i++) {
            int announcementId = 0;
            String title = "";
            String contentUrl = "";
            String posterName = "";
            String targetGroup = "";
            Timestamp announcementDate = null;
            int isRead = 1;
            int onTop = 0;
            try {
                JSONObject json = announcements.getJSONObject(i);
                announcementId = json.getInt("AnnouncementID");
                title = json.getString("Title");
                contentUrl = json.getString("ContentURL");
                posterName = json.getString("PosterName");
                String group = json.getString("TargetGroup");
                announcementDate = StickerUtils.parseTimestampOrDefault(json.getString("AnnouncementDate"));
                try {
                    // Only "N" marks an announcement unread. This inner catch handles
                    // IllegalArgumentException only. A JSONException from IsRead or OnTop goes to
                    // the outer catch, which leaves targetGroup as "" even though TargetGroup was
                    // already read.
                    isRead = !json.getString("IsRead").equals("N") ? 1 : 0;
                    targetGroup = group;
                    onTop = json.getInt("OnTop");
                } catch (IllegalArgumentException e) {
                    targetGroup = group;
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The announcement is stored in general-purpose Event fields. The account id goes to
            // type, the content URL to description, the poster to location, the target group to
            // note, the read flag to priorityLevel and OnTop to rank.
            Event event = new Event(1);
            event.id = announcementId;
            event.type = accountId;
            event.name = title;
            event.entryTitle = title;
            event.description = contentUrl;
            event.location = posterName;
            event.note = targetGroup;
            event.eventTime = announcementDate;
            event.entryDate = announcementDate;
            event.priorityLevel = isRead;
            event.rank = onTop;
            eventList.add(event);
        }
        return eventList;
    }

    /**
     * Each element always yields a TeacherComment. content, dateModified, posterName and timestamp
     * are declared outside the loop, so a failed read leaves later fields holding the previous
     * element's values, or the initial "" and null for the first element. isRead is reset to 1 on
     * every pass.
     */
    public static ArrayList parseMessages(int accountId, JSONArray messages) {
        ArrayList commentList = new ArrayList<>();
        String posterName = "";
        Timestamp timestamp = null;
        String content = "";
        String dateModified = "";
        for (int i = 0; i < messages.length(); i++) {
            int isRead = 1;
            try {
                content = messages.getJSONObject(i).getString("Content");
                dateModified = messages.getJSONObject(i).getString("DateModified");
                posterName = messages.getJSONObject(i).getString("PostUserDisplayName");
                timestamp = StickerUtils.parseTimestampOrDefault(dateModified);
                isRead = messages.getJSONObject(i).getString("IsRead").equals("N") ? 0 : 1;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commentList.add(new TeacherComment(content, dateModified, posterName, accountId, isRead, 0, timestamp));
        }
        return commentList;
    }

    /**
     * When includeAll is true or categoryMap is null, every album is kept with category -1.
     * Otherwise only albums whose CategoryID text is a key in categoryMap are kept, with the
     * mapped integer. The array index i is stored as the order, so filtering can leave gaps such
     * as 0, 2, 5.
     */
    public static ArrayList parseAlbums(int accountId, JSONArray albums, HashMap categoryMap, boolean includeAll) {
        Date date;
        ArrayList albumList = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < albums.length(); i++) {
            try {
                JSONObject json = albums.getJSONObject(i);
                String categoryId = json.getString("CategoryID");
                int albumId = json.getInt("AlbumID");
                String coverPhotoPath = json.getString("CoverPhotoPath");
                String dateInput = json.getString("DateInput");
                // A DateInput that does not match yyyy-MM-dd HH:mm:ss gives a null date, but the
                // album is still kept.
                try {
                    date = dateFormat.parse(dateInput);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                // Description and NumOfPhoto must be present. A missing one throws JSONException
                // and skips the album, even though neither value is stored.
                json.getString("Description");
                String title = json.getString("Title");
                boolean userReadable = json.has("IsUserReadable") ? json.getBoolean("IsUserReadable") : false;
                json.getInt("NumOfPhoto");
                if (includeAll || categoryMap == null) {
                    albumList.add(new Album(albumId, coverPhotoPath, date, userReadable, i, title, -1, accountId));
                } else {
                    Integer category = (Integer) categoryMap.get(categoryId);
                    if (category != null) {
                        albumList.add(new Album(albumId, coverPhotoPath, date, userReadable, i, title, category.intValue(), accountId));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return albumList;
    }

    /**
     * Like parseSchools, a missing key throws out of the method and discards the whole list. Each
     * category starts unselected, with its array position as orderIndex.
     */
    public static ArrayList parseCategories(int accountId, JSONArray categories) throws JSONException {
        ArrayList categoryList = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject json = categories.getJSONObject(i);
            String categoryId = json.getString("CategoryID");
            String descriptionChi = json.getString("DescriptionChi");
            String descriptionEn = json.getString("DescriptionEn");
            Category category = new Category();
            category.categoryId = categoryId;
            category.descriptionChi = descriptionChi;
            category.descriptionEn = descriptionEn;
            category.selected = false;
            category.orderIndex = i;
            category.appTeacherId = accountId;
            categoryList.add(category);
        }
        return categoryList;
    }

    /**
     * A photo can produce up to three Photo objects: one under its album's category, one under
     * favouriteCategoryId if the user favourited it, and one under recommendedCategoryId if it was
     * recommended. The same array index is used as the order in all three.
     */
    public static ArrayList parsePhotos(int accountId, JSONArray photos, JSONObject userPhotos, HashMap albumCategories, int favouriteCategoryId, int recommendedCategoryId) {
        ArrayList photoList = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONArray favouriteIds = new JSONArray();
        JSONArray recommendedIds = new JSONArray();
        // If userPhotos is null, or FavPhotoID is missing, both id lists stay empty. If FavPhotoID
        // is present but RecPhotoID is missing, favourites still work and nothing is treated as
        // recommended.
        if (userPhotos != null) {
            try {
                favouriteIds = userPhotos.getJSONArray("FavPhotoID");
                recommendedIds = userPhotos.getJSONArray("RecPhotoID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < photos.length(); i++) {
            try {
                JSONObject json = photos.getJSONObject(i);
                int albumId = json.getInt("AlbumID");
                String filePath = json.getString("FilePath");
                String originalFilePath = json.getString("OriginalFilePath");
                String downloadLink = json.has("DownloadLink") ? json.getString("DownloadLink") : "";
                String description = json.getString("Description");
                int photoId = json.getInt("PhotoID");
                String photoType = json.getString("Type");
                String title = json.getString("Title");
                // The three counters default to -1 when absent, so a missing count can be told
                // apart from a real zero.
                int commentTotal = json.has("CommentTotal") ? json.getInt("CommentTotal") : -1;
                int favoriteTotal = json.has("FavoriteTotal") ? json.getInt("FavoriteTotal") : -1;
                int viewTotal = json.has("ViewTotal") ? json.getInt("ViewTotal") : -1;
                String dateInput = json.getString("DateInput");
                String eventDateText = json.has("EventDate") ? json.getString("EventDate") : "";
                String eventTitle = json.has("EventTitle") ? json.getString("EventTitle") : "";
                Date inputDate = new Date();
                // DateInput holds seconds since 1970-01-01.
                Calendar calendar = Calendar.getInstance();
                // set() does not clear the millisecond field, so the current milliseconds remain
                // until the format and parse round trip drops them. Field 13 is Calendar.SECOND,
                // so DateInput "90" gives 1970-01-01 00:01:30 in the device time zone. Non-numeric
                // DateInput throws NumberFormatException, which is not caught here.
                calendar.set(1970, 0, 1, 0, 0, 0);
                calendar.add(13, Integer.parseInt(dateInput));
                String inputDateText = dateFormat.format(calendar.getTime());
                Date eventDate = null;
                try {
                    // If inputDateText fails to parse, inputDate keeps the current time and
                    // eventDate is not attempted. If only EventDate fails, inputDate is already
                    // set and eventDate stays null.
                    inputDate = dateFormat.parse(inputDateText);
                    if (!eventDateText.equals("")) {
                        eventDate = dateFormat.parse(eventDateText);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // albumCategories is looked up with the album id boxed as an Integer. A photo
                // whose album has no entry gets no album-category copy and appears only through
                // the favourite or recommended checks.
                Integer categoryId = (Integer) albumCategories.get(albumId);
                if (categoryId != null) {
                    photoList.add(new Photo(photoId, true, true, commentTotal, inputDate, favoriteTotal, filePath, false, i, originalFilePath, downloadLink,
                            description, title, photoType, viewTotal, categoryId.intValue(), accountId, eventDate, eventTitle));
                }
                boolean isFavourite = false;
                // The scans run over the whole id arrays. A duplicate id still yields a single
                // copy, and a non-integer entry throws JSONException, which skips the photo.
                for (int j = 0; j < favouriteIds.length(); j++) {
                    if (favouriteIds.getInt(j) == photoId) {
                        isFavourite = true;
                    }
                }
                boolean isRecommended = false;
                for (int j = 0; j < recommendedIds.length(); j++) {
                    if (recommendedIds.getInt(j) == photoId) {
                        isRecommended = true;
                    }
                }
                if (isFavourite) {
                    photoList.add(new Photo(photoId, true, true, commentTotal, inputDate, favoriteTotal, filePath, false, i, originalFilePath,
                            downloadLink, description, title, photoType, viewTotal, favouriteCategoryId, accountId, eventDate, eventTitle));
                }
                // The favourite copy always passes true for both flags. The recommended copy
                // passes true only when the photo's album also has a category.
                if (isRecommended) {
                    boolean inAlbumCategory = categoryId != null;
                    photoList.add(new Photo(photoId, inAlbumCategory, inAlbumCategory, commentTotal, inputDate, favoriteTotal, filePath, false, i, originalFilePath, downloadLink,
                            description, title, photoType, viewTotal, recommendedCategoryId, accountId, eventDate, eventTitle));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return photoList;
    }

    /**
     * Reads exactly count entries, each stored as a string holding an integer. When count exceeds
     * the array length, the first missing index ends the loop and returns the numbers read so far.
     * Non-numeric text throws NumberFormatException, which propagates.
     */
    public static ArrayList parseIntegerList(int count, JSONArray values) {
        ArrayList numbers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            try {
                numbers.add(Integer.valueOf(Integer.parseInt(values.getString(i))));
            } catch (JSONException e) {
                e.printStackTrace();
                return numbers;
            }
        }
        return numbers;
    }

    /**
     * Builds one HomeworkRecord per assignment. A missing required key skips that assignment,
     * while Workload and SubjectSequence fall back to defaults.
     */
    public static ArrayList parseAssignments(int accountId, JSONArray assignments) {
        ArrayList homeworkList = new ArrayList<>();
        new SimpleDateFormat("yyyy-MM-dd");
        Objects.toString(assignments);
        for (int i = 0; i < assignments.length(); i++) {
            try {
                String handinStatus = assignments.getJSONObject(i).getString("HandinStatus");
                String description = assignments.getJSONObject(i).getString("Description");
                // Only the date part before the first space is kept, so "D 08:00:00" becomes "D".
                // Text with no space is kept whole.
                String startDate = assignments.getJSONObject(i).getString("StartDate").split(" ")[0];
                String dueDate = assignments.getJSONObject(i).getString("DueDate");
                String viewUrl = assignments.getJSONObject(i).getString("ViewURL");
                int homeworkId = assignments.getJSONObject(i).getInt("HomeworkID");
                String title = assignments.getJSONObject(i).getString("Title");
                String fromModule = assignments.getJSONObject(i).getString("fromModule");
                String subjectNameCh;
                String subjectNameEn;
                // The presence of SubjectNameCh alone decides this branch. If SubjectNameCh is
                // present but SubjectNameEn is missing, the whole assignment is skipped.
                if (assignments.getJSONObject(i).has("SubjectNameCh")) {
                    subjectNameCh = assignments.getJSONObject(i).getString("SubjectNameCh");
                    subjectNameEn = assignments.getJSONObject(i).getString("SubjectNameEn");
                } else {
                    subjectNameCh = "";
                    subjectNameEn = "";
                }
                // The timestamps are seconds, so they are multiplied by 1000 to get milliseconds:
                // 1,000,000 becomes 1,000,000,000. DueDateTs must be present or the assignment is
                // skipped, and the due value passed on is the DueDate text.
                long startMillis = assignments.getJSONObject(i).getLong("StartDateTs") * 1000L;
                Timestamp startTimestamp = new Timestamp(startMillis);
                long dueMillis = assignments.getJSONObject(i).getLong("DueDateTs") * 1000L;
                new Timestamp(dueMillis);
                float workload;
                // A missing Workload becomes -1.0 and a missing SubjectSequence becomes 0. Neither
                // case drops the assignment.
                try {
                    workload = (float) assignments.getJSONObject(i).getDouble("Workload");
                } catch (JSONException e) {
                    e.printStackTrace();
                    workload = -1.0F;
                }
                int subjectSequence;
                try {
                    subjectSequence = assignments.getJSONObject(i).getInt("SubjectSequence");
                } catch (JSONException e) {
                    e.printStackTrace();
                    subjectSequence = 0;
                }
                homeworkList.add(new HomeworkRecord(handinStatus, description, startDate, dueDate, viewUrl, homeworkId, title, fromModule, accountId, startTimestamp, subjectNameCh,
                        subjectNameEn, workload, subjectSequence));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return homeworkList;
    }

    /**
     * kk is the hour of day from 1 to 24. A missing field or a bad date skips the book, and HTML
     * is stripped only from non-empty titles.
     */
    public static ArrayList parseBooks(JSONArray books, StudentInfo studentInfo) {
        ArrayList bookList = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            try {
                JSONObject json = books.getJSONObject(i);
                int bookId = json.getInt("BookId");
                String bookTitle = json.getString("BookTitle");
                if (bookTitle.length() > 0) {
                    bookTitle = StickerUtils.stripHtml(bookTitle);
                }
                String coverImagePath = json.getString("CoverImagePath");
                int bookItemId = json.getInt("BookItemId");
                int renewCount = json.getInt("RenewCount");
                String status = json.getString("Status");
                String checkedOutText = json.getString("CheckedOutDate");
                String dueDateText = json.getString("DueDate");
                DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date checkedOutDate = dateTimeFormat.parse(checkedOutText);
                // DueDate is parsed as yyyy-MM-dd. DateFormat.parse(String) reads from the start
                // of the text, so any time that follows the date is ignored rather than rejected.
                Date dueDate = dateFormat.parse(dueDateText);
                CheckedOutBook checkedOutBook = new CheckedOutBook();
                checkedOutBook.checkedOutDate = checkedOutDate;
                checkedOutBook.dueDate = dueDate;
                checkedOutBook.renewCount = renewCount;
                checkedOutBook.status = status;
                checkedOutBook.bookItemId = bookItemId;
                checkedOutBook.bookId = bookId;
                checkedOutBook.bookTitle = bookTitle;
                checkedOutBook.coverImagePath = coverImagePath;
                checkedOutBook.appStudentId = studentInfo.appStudentId;
                bookList.add(checkedOutBook);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        return bookList;
    }

    /**
     * Builds one ItemFine per overdue or fined book. Required keys and a bad DueDate skip the
     * book. A bad ReturnDate only leaves returnDate null.
     */
    public static ArrayList parseOverdueBooks(JSONArray books, StudentInfo studentInfo) {
        ArrayList fineList = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            try {
                JSONObject json = books.getJSONObject(i);
                int bookId = json.getInt("BookId");
                String bookTitle = json.getString("BookTitle");
                if (bookTitle.length() > 0) {
                    bookTitle = StickerUtils.stripHtml(bookTitle);
                }
                String coverImagePath = json.getString("CoverImagePath");
                String reason = json.getString("Reason");
                String dueDateText = json.getString("DueDate");
                String returnDateText = json.getString("ReturnDate");
                float totalPenalty = (float) json.getDouble("TotalPenalty");
                float outstandingPenalty = (float) json.getDouble("OutstandingPenalty");
                DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                ItemFine itemFine = new ItemFine();
                // "--" leaves returnDate unset, and text containing "0000-00-00" sets it to null.
                // Any other text is parsed with a 1 to 24 hour field, and a failure there is
                // swallowed as null.
                if (!returnDateText.equals("--")) {
                    Date returnDate;
                    try {
                        if (!returnDateText.contains("0000-00-00")) {
                            returnDate = dateTimeFormat.parse(returnDateText);
                        } else {
                            returnDate = null;
                        }
                    } catch (Exception e) {
                        returnDate = null;
                    }
                    itemFine.returnDate = returnDate;
                }
                // "--" leaves dueDate unset. Unlike returnDate, a malformed due date reaches the
                // outer catch and drops the whole fine.
                if (!dueDateText.equals("--")) {
                    itemFine.dueDate = dateFormat.parse(dueDateText);
                }
                itemFine.reason = reason;
                itemFine.outstandingPenalty = outstandingPenalty;
                itemFine.totalPenalty = totalPenalty;
                itemFine.bookId = bookId;
                itemFine.bookTitle = bookTitle;
                itemFine.coverImagePath = coverImagePath;
                itemFine.appStudentId = studentInfo.appStudentId;
                fineList.add(itemFine);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        return fineList;
    }

    /**
     * Each reservation needs every key and a RequestedDate in yyyy-MM-dd kk:mm:ss form. A failure
     * skips only that reservation. Titles are HTML-stripped only when non-empty.
     */
    public static ArrayList parseReservations(JSONArray reservations, StudentInfo studentInfo) {
        ArrayList reservationList = new ArrayList<>();
        for (int i = 0; i < reservations.length(); i++) {
            try {
                JSONObject json = reservations.getJSONObject(i);
                int bookId = json.getInt("BookId");
                String bookTitle = json.getString("BookTitle");
                if (bookTitle.length() > 0) {
                    bookTitle = StickerUtils.stripHtml(bookTitle);
                }
                String coverImagePath = json.getString("CoverImagePath");
                String status = json.getString("Status");
                String requestedDateText = json.getString("RequestedDate");
                Date requestedDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(requestedDateText);
                Message2 message2 = new Message2();
                message2.requestedDate = requestedDate;
                message2.status = status;
                message2.bookId = bookId;
                message2.bookTitle = bookTitle;
                message2.coverImagePath = coverImagePath;
                message2.appStudentId = studentInfo.appStudentId;
                reservationList.add(message2);
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }
        }
        return reservationList;
    }

    /**
     * Every key except MealSection is required, and a missing one skips that record. MealSection
     * defaults to "". Keys are matched exactly as written, including the lowercase ones.
     */
    public static ArrayList parseBehaviourRecords(int accountId, JSONArray records) {
        ArrayList recordList = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            try {
                JSONObject json = records.getJSONObject(i);
                int recordId = json.getInt("RecordID");
                String recordDate = json.getString("RecordDate");
                String recordTime = json.getString("RecordTime");
                String statusName = json.getString("StatusName");
                String character = json.getString("charactor");
                String color = json.getString("Color");
                String behaviourOne = json.getString("BehaviourOne");
                String behaviourTwo = json.getString("BehaviourTwo");
                String mealSection = json.has("MealSection") ? json.getString("MealSection") : "";
                String duration = json.getString("Duration");
                String url = json.getString("url");
                ValriVoRecord valriVoRecord = new ValriVoRecord(recordId, recordDate, recordTime, statusName, character, color, behaviourOne, behaviourTwo, mealSection, duration, url, accountId);
                recordList.add(valriVoRecord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return recordList;
    }

    /**
     * Returns the registrar's components in their original order. Each named component is rebuilt
     * with a SuccessListener factory, while unnamed ones pass through unchanged.
     */
    public List getComponents(ComponentRegistrar registrar) {
        ArrayList wrappedComponents = new ArrayList<>();
        for (ComponentDefinition component : (List<ComponentDefinition>) registrar.getComponents()) {
            String componentName = component.name;
            if (componentName != null) {
                SuccessListener factory = new SuccessListener(componentName, 9, component);
                int componentType = component.type;
                Set publishedEvents = component.publishedEvents;
                Set providedInterfaces = component.providedInterfaces;
                Set dependencies = component.dependencies;
                // The rebuilt definition keeps the name, provided interfaces, dependencies,
                // instantiation, type and published events. Only the factory is replaced, and it
                // holds the original definition.
                component = new ComponentDefinition(componentName, providedInterfaces, dependencies, component.instantiation, componentType, factory, publishedEvents);
            }
            wrappedComponents.add(component);
        }
        return wrappedComponents;
    }

    @Override
    public void accept(Object value) {
        Throwable error = (Throwable) value;
        switch (this.type) {
            case 10:
                DebugLog.log("startConnect == " + error.getMessage());
                return;
            default:
                DebugLog.log("writeDataDisposable == " + error.getMessage());
                return;
        }
    }

    /**
     * Login results and delete requests are ignored for every type.
     */
    @Override
    public void onLoginError(int accountId, int errorCode) {
    }

    @Override
    public void onLoginSuccess(int accountId, int studentId, int accountStatus) {
    }

    @Override
    public void onDeleteRequested() {
    }

    @Override
    public void initialize(MediaMetadataRetriever mediaMetadataRetriever, Object source) {
        AssetFileDescriptor assetFileDescriptor = (AssetFileDescriptor) source;
        mediaMetadataRetriever.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
    }

    @Override
    public HomeFragment build(LoaderRegistry registry) {
        return new SearchableFragment(registry.create(RemoteUrl.class, InputStream.class), 1);
    }

    @Override
    public Object evaluate(float fraction, Number startValue, Number endValue) {
        Integer start = (Integer) startValue;
        Integer end = (Integer) endValue;
        int startInt = start;
        return (int) (fraction * (end.intValue() - startInt) + startInt);
    }

    @Override
    public Object get() {
        switch (this.type) {
            case 4:
                return new WrappedExecutor(1, Executors.newSingleThreadExecutor());
            default: {
                TimeSource timeSource = new TimeSource(14);
                HashMap priorityConfigs = new HashMap<>();
                SendPriority defaultPriority = SendPriority.DEFAULT;
                Set defaultFlags = Collections.emptySet();
                if (defaultFlags == null) {
                    throw new NullPointerException("Null flags");
                }
                // DEFAULT gets 30000 and 86400000 with no flags. HIGHEST gets 1000 and 86400000
                // with no flags. VERY_LOW below gets 86400000 twice plus the DEVICE_IDLE flag.
                priorityConfigs.put(defaultPriority, new PriorityConfig(30000L, 86400000L, defaultFlags));
                SendPriority highestPriority = SendPriority.HIGHEST;
                Set highestFlags = Collections.emptySet();
                if (highestFlags == null) {
                    throw new NullPointerException("Null flags");
                }
                priorityConfigs.put(highestPriority, new PriorityConfig(1000L, 86400000L, highestFlags));
                SendPriority veryLowPriority = SendPriority.VERY_LOW;
                if ((Set) Collections.emptySet() == null) {
                    throw new NullPointerException("Null flags");
                }
                SchedulerFlag[] idleFlagArray = {SchedulerFlag.DEVICE_IDLE};
                Set idleFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlagArray)));
                if (idleFlags == null) {
                    throw new NullPointerException("Null flags");
                }
                priorityConfigs.put(veryLowPriority, new PriorityConfig(86400000L, 86400000L, idleFlags));
                // Throws if the map holds fewer keys than SendPriority has values. A priority
                // added to the enum without a config here would fail at this check.
                if (priorityConfigs.keySet().size() < SendPriority.values().length) {
                    throw new IllegalStateException("Not all priorities have been configured");
                }
                new HashMap<>();
                return new SchedulerSettings(timeSource, priorityConfigs);
            }
        }
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onErrorResponse(VolleyError resultSink) {
        switch (this.type) {
            case 2:
                resultSink.printStackTrace();
                return;
            case 5: {
                return;
            }
            default: {
                resultSink.toString();
                return;
            }
        }
    }

    @Override
    public boolean loadLibrary(String libraryName) {
        Boolean loaded = null;
        // The check is repeated after taking the read lock, so the direct path is chosen only if
        // SoLoader.e is still null under the lock.
        if (SoLoader.e == null) {
            ReentrantReadWriteLock lock = SoLoader.c;
            lock.readLock().lock();
            try {
                if (SoLoader.e == null) {
                    // When java.vendor.url matches the compared constant, SoLoader.h() must return
                    // true, or an IllegalStateException is thrown. Otherwise System.loadLibrary
                    // runs under the class lock, and only when SoLoader.h does not already contain
                    // the name.
                    if ("http://www.android.com/".equals(System.getProperty("java.vendor.url"))) {
                        if (!SoLoader.h()) {
                            throw new IllegalStateException("SoLoader.init() not yet called");
                        }
                    } else {
                        synchronized (SoLoader.class) {
                            boolean alreadyLoaded = SoLoader.h.contains(libraryName);
                            if (!alreadyLoaded) {
                                System.loadLibrary(libraryName);
                            }
                            loaded = !alreadyLoaded;
                        }
                    }
                }
            } finally {
                lock.readLock().unlock();
            }
        }
        // Reaching here with a null result means the direct path was not taken, so the next
        // strategy decides.
        if (loaded != null) {
            return loaded;
        }
        if (!SoLoader.k) {
            return SystemLibraryLoader.load(libraryName);
        }
        if (SoLoader.m != 2) {
        }
        // System.mapLibraryName turns a bare name into the platform file name, for example "foo"
        // into "libfoo.so" on Android.
        String mappedName = System.mapLibraryName(libraryName);
        LinkErrorRecovery recovery = null;
        // Retries the load for as long as the recovery strategy repairs the link error.
        while (true) {
            try {
                return SoLoader.i(mappedName, libraryName, 0, null);
            } catch (UnsatisfiedLinkError error) {
                // Recovery runs under the write lock, so it cannot overlap with the read-locked
                // direct load above. The recovery strategy is fetched once and reused on every
                // retry.
                SoLoader.c.writeLock().lock();
                try {
                    if (recovery == null) {
                        recovery = SoLoader.d();
                    }
                    // The original link error is rethrown when no recovery exists, when recover
                    // returns false, or when recovery throws any exception other than q_2. After a
                    // successful recovery, SoLoader.f is incremented and the loop retries.
                    if (recovery == null || !recovery.recover(error, SoLoader.e)) {
                        throw error;
                    }
                    SoLoader.f.getAndIncrement();
                } catch (com.facebook.soloader.q_2 e) {
                    throw e;
                } catch (Exception e) {
                    throw error;
                } finally {
                    SoLoader.c.writeLock().unlock();
                }
            }
        }
    }

    /**
     * Opens one HttpURLConnection, applies headers, timeouts and the method, and reads the
     * response code. When the response has a body, the open connection is handed to the caller
     * inside a ConnectionStream. Otherwise the connection is closed before returning.
     */
    public HttpResult executeRequest(ApiRequest request, Map additionalHeaders) throws IOException {
        HashMap headers = new HashMap<>();
        // The caller's headers are copied first, so any later putAll would override them.
        headers.putAll(additionalHeaders);
        headers.putAll(Collections.emptyMap());
        URL url = new URL(request.url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // The retry policy's single timeout is used for both connecting and reading. With 2500,
        // each phase may take up to 2500 ms.
        int timeoutMs = request.retryPolicy.timeoutMs;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        boolean keepConnectionOpen = false;
        connection.setUseCaches(false);
        connection.setDoInput(true);
        "https".equals(url.getProtocol());
        HttpResult result;
        try {
            for (String headerName : (Set<String>) headers.keySet()) {
                connection.setRequestProperty(headerName, (String) headers.get(headerName));
            }
            applyRequestMethod(connection, request);
            // Reading the response code sends the request. HttpURLConnection returns -1 when the
            // reply is not valid HTTP, and that case is turned into an IOException.
            int responseCode = connection.getResponseCode();
            if (responseCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            // Responses with a body keep the connection open for the returned stream.
            if (request.method != 4 && (100 > responseCode || responseCode >= 200) && responseCode != 204 && responseCode != 304) {
                keepConnectionOpen = true;
                return new HttpResult(responseCode, toHeaderPairs(connection.getHeaderFields()), connection.getContentLength(),
                        new ConnectionStream(connection));
            }
            // Responses without a body report content length -1 and a null stream.
            result = new HttpResult(responseCode, toHeaderPairs(connection.getHeaderFields()), -1, null);
        } catch (Throwable e) {
            // An exception closes the connection unless the stream had already been handed over.
            if (!keepConnectionOpen) {
                connection.disconnect();
            }
            throw e;
        }
        connection.disconnect();
        return result;
    }

    @Override
    public VersionSelection selectModule(Context context, String moduleId, ModuleVersions versions) {
        VersionSelection selection = new VersionSelection();
        selection.localVersion = versions.getLocalVersion(context, moduleId);
        if (selection.localVersion != 0) {
            selection.selectedSource = -1;
            return selection;
        }
        selection.remoteVersion = versions.getRemoteVersion(context, moduleId, true);
        if (selection.remoteVersion != 0) {
            selection.selectedSource = 1;
        }
        return selection;
    }

    @Override
    public Settings buildFromJson(TimeProvider timeProvider, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        int cacheDuration = json.optInt("cache_duration", 3600);
        JSONObject appJson = json.getJSONObject("app");
        String status = appJson.getString("status");
        String url = appJson.getString("url");
        String reportsUrl = appJson.getString("reports_url");
        String ndkReportsUrl = appJson.getString("ndk_reports_url");
        boolean updateRequired = appJson.optBoolean("update_required", false);
        AppSettings appSettings = new AppSettings(status, url, reportsUrl, ndkReportsUrl, null, updateRequired, 0, 0);
        int maxCustomExceptionEvents = json.getJSONObject("session").optInt("max_custom_exception_events", 8);
        SessionSettings sessionSettings = new SessionSettings(maxCustomExceptionEvents);
        boolean collectReports = json.getJSONObject("features").optBoolean("collect_reports", true);
        FeatureFlags featureFlags = new FeatureFlags(collectReports);
        // An explicit expires_at is used as given. Otherwise the cache duration in seconds is
        // added to the current time, so the default 3600 expires 3,600,000 ms from now.
        long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : cacheDuration * 1000L + System.currentTimeMillis();
        return new Settings(expiresAt, appSettings, sessionSettings, featureFlags);
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 7:
                return "EmptyAction";
            default:
                return super.toString();
        }
    }
}
