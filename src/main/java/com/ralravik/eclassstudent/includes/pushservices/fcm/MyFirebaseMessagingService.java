/*
 * Handles incoming Firebase Cloud Messaging data messages and token refreshes. A non-empty data
 * payload becomes a JSONObject. If c_2.G accepts it, it goes straight to c_2.M. Otherwise the
 * first stored account and its student info are looked up and the payload and its nested ExtraJson
 * are parsed. If the school code and user mapping match that account, a PushMessage is stored once
 * per IntranetReferenceID and student, and the payload then goes to c_2.M. A new token is passed
 * through b_2.B for every active account before it is registered with AnalyticsTracker.
 */
package com.ralravik.eclassstudent.includes.pushservices.fcm;

import app.student.Item;
import app.student.PushMessage;
import app.student.StudentInfo;

import tracking.AnalyticsTracker;

import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;

import app.sticker.StickerUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.c_2;
import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;


public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    @Override
    public final void onMessageReceived(RemoteMessage message) {
        // A message with an empty data map skips all parsing and storage; only its notification
        // part is read further down.
        if (message.getData().size() > 0) {
            Objects.toString(message.getData());
            JSONObject data = new JSONObject(message.getData());
            // When c_2.G accepts the payload, it is handed to c_2.M without any account lookup,
            // addressing check or database insert.
            if (c_2.G(data)) {
                c_2.M(this, data);
            }else{
                // Required keys are read with getString, getInt and getJSONObject, which throw
                // when a key is missing. A missing MessageTitle, MessageContent, ApiVersion,
                // ExtraJson, SchoolCode, UserMapping or IntranetReferenceID aborts the whole
                // message, so nothing is stored and c_2.M is not called.
                try {
                    AccountStore accountStore = new AccountStore(this);
                    StudentInfoDao studentInfoDao = new StudentInfoDao(this);
                    SchoolDatabase db = new SchoolDatabase(this, 4);

                    ArrayList<Item> accounts = accountStore.getAccounts(false);
                    Item item = null;
                    StudentInfo studentInfo = null;
                    // Only the first account from getAccounts(false) is considered. With no
                    // accounts, studentInfo stays null and the message is dropped silently.
                    if (accounts.size() > 0) {
                        item = accounts.get(0);
                        studentInfo = studentInfoDao.findByAccountId(item.count);
                    }

                    if (studentInfo != null) {
                        final String title = StickerUtils.htmlToPlainText(data.getString("MessageTitle"));
                        String content = StickerUtils.htmlToPlainText(data.getString("MessageContent"));
                        int apiVersion = data.getInt("ApiVersion");
                        JSONObject extraJson = new JSONObject(data.getString("ExtraJson"));
                        String schoolCode = extraJson.getString("SchoolCode");
                        JSONObject usersMapping = extraJson.getJSONObject("UserMapping");

                        // CategoryID is optional and becomes -1 when absent.
                        int categoryId = extraJson.optInt("CategoryID", -1);

                        int internalRef = extraJson.getInt("IntranetReferenceID");
                        // The receipt time is the fallback: it stays in place when NotifyDateTime
                        // is absent or when reading or parsing it throws.
                        Timestamp notifyDate = new Timestamp(System.currentTimeMillis());
                        if (extraJson.has("NotifyDateTime")) {
                            try {
                                String notifyDateString = extraJson.getString("NotifyDateTime");
                                notifyDate = StickerUtils.parseTimestampOrDefault(notifyDateString);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Optional string fields default to an empty string rather than null when
                        // their key is absent.
                        String fromModule = extraJson.has("FromModule") ? extraJson.getString("FromModule") : "";
                        String moduleRecordId = extraJson.has("ModuleRecordID") ? extraJson.getString("ModuleRecordID") : "";
                        String attachmentUrl = extraJson.has("AttachmentUrl") ? extraJson.getString("AttachmentUrl") : "";
                        // Each flag is 1 only when its value reads as the string "1". An absent
                        // key or any other value gives 0.
                        int importantMessage = extraJson.has("ImportantMessage") && extraJson.getString("ImportantMessage").equals("1") ? 1 : 0;
                        int starred = extraJson.has("Starred") && extraJson.getString("Starred").equals("1") ? 1 : 0;
                        int pinned = extraJson.has("Pinned") && extraJson.getString("Pinned").equals("1") ? 1 : 0;
                        String meetingUrl = extraJson.has("MeetingUrl") ? extraJson.getString("MeetingUrl") : "";
                        String fileAttachmentUrl = extraJson.has("FileAttachmentUrl") ? extraJson.getString("FileAttachmentUrl") : "";
                        String fileName = extraJson.has("FileName") ? StickerUtils.htmlToPlainText(extraJson.getString("FileName")) : "";

                        // This broadcast is sent before the addressing check below, so it fires
                        // for any changePwd message once the first account has student info, even
                        // if the message is later ignored.
                        if (fromModule != null && fromModule.equals("changePwd"))
                        {
                            Intent intent = new Intent("ChangePwdIntent");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                        }

                        // Picks the key used to look up UserMapping. From ApiVersion 2 it is the
                        // student's userId as text, for example userId 1234 gives "1234". Earlier
                        // versions use item.label.
                        String studentIdKey = apiVersion >= 2 ? String.valueOf(studentInfo.userId) : item.label;

                        if (!item.code.equals(schoolCode) || studentIdKey == null || usersMapping == null || usersMapping.opt(studentIdKey) == null) {
                            // message not addressed to this account, ignore
                        } else {
                            // This count is the duplicate guard. A repeated delivery with the same
                            // IntranetReferenceID for the same student is not inserted again, but
                            // it still reaches c_2.M below.
                            long pushMessageCount = db.countPushMessages(internalRef, studentInfo.appStudentId);
                            if (pushMessageCount == 0)
                            {
                                // Arguments are positional and must follow the PushMessage
                                // constructor's order. The literal 0 and null fill two fields that
                                // always start with those values for pushed messages.
                                PushMessage pushMessage = new PushMessage(
                                        item.count,
                                        studentInfo.appStudentId,
                                        schoolCode,
                                        internalRef,
                                        title,
                                        content,
                                        notifyDate,
                                        fromModule,
                                        moduleRecordId,
                                        attachmentUrl,
                                        0,
                                        null,
                                        importantMessage,
                                        pinned,
                                        starred,
                                        meetingUrl,
                                        fileAttachmentUrl,
                                        fileName,
                                        categoryId
                                );

                                db.insertPushMessage(pushMessage);
                            }
                            // Runs for every addressed message, whether or not it was newly
                            // inserted.
                            c_2.M(this, data);
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        RemoteMessage.Notification ob = message.getNotification();
        if (ob != null) {
            String notificationTitle = ob.getTitle();
        }
    }

    @Override
    public final void onNewToken(String token) {
        AccountStore accountStore = new AccountStore(this);

        // get all active accounts
        ArrayList<Item> accountList = accountStore.getAccounts(false);
        for (Item accountItem : accountList)
        {
            // Each account is passed to b_2.B with the flag true before the new token is
            // registered.
            com.facebook.imagepipeline.nativecode.b_2.B(this, accountItem, true);
        }

        AnalyticsTracker.registerToken(this, token);
    }
}
