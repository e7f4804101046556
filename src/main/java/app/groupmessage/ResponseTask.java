/*
 * Parses a group message reply off the main thread, writes it to the local database, and then
 * reports back on the main thread. The constructor that takes an int sets the kind to 0, 1 or 2
 * and leaves the group null. The constructor that takes a group sets kind 3, the attachment
 * download. doInBackground returns FALSE on a JSON or file error, or when the group or message it
 * needs is not stored locally. onPostExecute then calls the api handler that matches the kind.
 */
package app.groupmessage;

import android.content.ContentValues;
import android.os.AsyncTask;
import android.util.Base64;

import app.database.AppDatabase;
import app.student.ChatMessage;
import app.student.GroupMember;
import app.student.MessageGroup;
import app.student.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores a group message reply in the local database, then tells the api's handlers. Kind 2 is
 * the group list (getAppGroupListViewData: GroupAry of groups, each with its MemberAry and
 * MessageAry), kind 0 new messages of a group (sendMessageToDevice: GroupID, MessageAry), kind 1
 * a deleted message (deleteMessageToDevice: GroupID, MessageID, DeleteStatus), and the form with a
 * group the attachments asked for (getGroupMessageAttachments: MethodResult a list of MessageID,
 * AttachmentData in Base64 and AttachmentDataExt), saved as files in the app's files folder.
 */
public final class ResponseTask extends AsyncTask<Void, Void, Boolean> {
    public final GroupMessageApi api;
    public final JSONObject response;
    public final int kind;
    /**
     * The group is set only for kind 3, where saveAttachments reads its local id.
     */
    public final MessageGroup group;

    public ResponseTask(GroupMessageApi api, JSONObject response, int kind) {
        this.api = api;
        this.response = response;
        this.kind = kind;
        this.group = null;
    }

    public ResponseTask(GroupMessageApi api, JSONObject response, MessageGroup group) {
        this.api = api;
        this.response = response;
        this.kind = 3;
        this.group = group;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        AppDatabase database = this.api.database;
        UserInfo user = this.api.currentUser;
        try {
            // Kind 3 is tested first because its MethodResult is an array, and getJSONObject would
            // throw on it.
            if (this.kind == 3) {
                saveAttachments(this.response.getJSONArray("MethodResult"));
                return Boolean.TRUE;
            }
            JSONObject result = this.response.getJSONObject("MethodResult");
            // Kind 1 falls to the default branch, along with any kind other than 0, 2 and 3.
            switch (this.kind) {
                case 2: {
                    JSONArray groups = result.getJSONArray("GroupAry");
                    for (int i = 0; i < groups.length(); i++) {
                        storeGroup(database, user, groups.getJSONObject(i));
                    }
                    break;
                }
                case 0: {
                    // The group is found by school code, server group id and the current user's
                    // app id; if it is not stored, nothing is saved and no handler is notified.
                    MessageGroup group = database.findMessageGroupByGroupId(user.schoolCode, result.getInt("GroupID"), user.appUserInfoId);
                    if (group == null) {
                        return Boolean.FALSE;
                    }
                    GroupMessageApi.storeMessagesFromJson(this.api, result.getJSONArray("MessageAry"), group);
                    break;
                }
                default: {
                    MessageGroup group = database.findMessageGroupByGroupId(user.schoolCode, result.getInt("GroupID"), user.appUserInfoId);
                    // When the group is missing, the message lookup is skipped and the result
                    // counts as not found.
                    ChatMessage message = group == null ? null : database.findGroupMessage(group.appMessageGroupId, result.getInt("MessageID"));
                    if (message == null) {
                        return Boolean.FALSE;
                    }
                    // Only the delete status is changed; the message row itself stays in the
                    // database.
                    message.deleteStatus = result.getInt("DeleteStatus");
                    database.updateMessage(message);
                    break;
                }
            }
            return Boolean.TRUE;
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    // Adds or refreshes one group of the list, its members (and their user rows) and messages.
    private void storeGroup(AppDatabase database, UserInfo user, JSONObject json) throws JSONException {
        int groupId = json.getInt("GroupID");
        MessageGroup group = database.findMessageGroupByGroupId(user.schoolCode, groupId, user.appUserInfoId);
        // The local id starts as 0 and is replaced just below. Missing numeric fields default to 0
        // through optInt, while a missing group name throws.
        MessageGroup fresh = new MessageGroup(0, json.getString("GroupNameCh"), json.getString("GroupNameEn"), groupId, null,
                user.appUserInfoId, user.schoolCode, json.optInt("CommunicationMode"), json.optInt("GroupType"), json.optInt("ApiVersion"),
                json.optInt("UserType"), json.optInt("IsAllowMemberReply"), json.optInt("IsArchive"), json.optInt("AllowReplyTime"));
        if (group == null) {
            fresh.appMessageGroupId = database.insertMessageGroup(fresh);
        } else {
            fresh.appMessageGroupId = group.appMessageGroupId;
            // The stored latest message date is copied onto the rebuilt row before the update.
            fresh.latestMessageDate = group.latestMessageDate;
            database.updateMessageGroup(fresh);
        }
        JSONArray members = json.optJSONArray("MemberAry");
        // When MemberAry is absent, the null check in the loop condition skips all members.
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject memberJson = members.getJSONObject(i);
            int intranetUserId = memberJson.getInt("IntranetUserID");
            UserInfo memberUser = database.findUserByIntranetId(intranetUserId, user.schoolCode);
            // A member with no local user row for this intranet id and school gets a new row, and
            // its generated id is used below.
            if (memberUser == null) {
                memberUser = new UserInfo(memberJson.optString("ChineseName"), memberJson.optString("EnglishName"), intranetUserId,
                        memberJson.optString("UserType"), 0, user.schoolCode);
                memberUser.appUserInfoId = database.insertUserInfo(memberUser);
            }
            GroupMember member = database.findMemberByGroupAndUser(fresh.appMessageGroupId, memberUser.appUserInfoId);
            String memberType = memberJson.optString("MemberType", "M");
            // An existing membership is left unchanged, so a new MemberType for a known member is
            // not written; a missing MemberType defaults to "M".
            if (member == null) {
                database.insertMember(new GroupMember(memberType, memberUser.appUserInfoId, fresh.appMessageGroupId));
            }
        }
        JSONArray messages = json.optJSONArray("MessageAry");
        if (messages != null) {
            GroupMessageApi.storeMessagesFromJson(this.api, messages, fresh);
        }
    }

    // Writes each attachment to a file and records its path for the message.
    private void saveAttachments(JSONArray attachments) throws JSONException, IOException {
        AppDatabase database = this.api.database;
        File folder = this.api.app.getFilesDir();
        for (int i = 0; i < attachments.length(); i++) {
            JSONObject json = attachments.getJSONObject(i);
            ChatMessage message = database.findGroupMessage(this.group.appMessageGroupId, json.getInt("MessageID"));
            // Attachments for messages that are not stored locally are skipped.
            if (message == null) {
                continue;
            }
            // The name is the local message id plus the extension as sent: id 42 with ".jpg" gives
            // group_message_42.jpg, and a missing extension gives no suffix. A second download
            // overwrites the same file.
            File file = new File(folder, "group_message_" + message.appGroupMessageId + json.optString("AttachmentDataExt"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(json.getString("AttachmentData"), Base64.DEFAULT));
            }
            // If the message has no path row yet, one is inserted through the opened database and
            // the database is released afterwards; otherwise the stored path is updated.
            if (database.getAttachmentPath(message.appGroupMessageId) == null) {
                database.openDatabase(database.dbKey);
                ContentValues values = new ContentValues();
                values.put("AppGroupMessageID", message.appGroupMessageId);
                values.put("FilePath", file.getAbsolutePath());
                database.database.insertOrThrow("group_message_attachment", null, values);
                AppDatabase.releaseMessageDb();
            } else {
                database.updateAttachmentPath(message.appGroupMessageId, file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean stored) {
        GroupMessageApi api = this.api;
        switch (this.kind) {
            case 2:
                if (stored) {
                    // The group list is the only kind that reports failure as well as success.
                    api.listener.onLoaded();
                } else {
                    api.listener.onError();
                }
                return;
            case 0:
                if (stored) {
                    // New messages notify only on success, and a failure is silent.
                    api.sendHandler.onOpen();
                }
                return;
            case 1:
                if (stored) {
                    api.syncHandler.onDeleteRequested();
                }
                return;
            default:
                // The files are already saved, so without a chat callback nothing else happens.
                if (stored && api.chatCallback != null) {
                    api.chatCallback.onAttachmentsDownloaded();
                }
        }
    }
}
