/*
 * Builds and queues network requests for group messaging, and writes messages sent by the server
 * into the local database. The constructor opens the app database, fills the default callback
 * slots and takes the web-service URL from a per-student custom flag, falling back to a built-in
 * default. createChatroom and updateGroupInfo wrap their payload in an envelope with the session
 * ID, encrypt it with an ApiClient built from the app's AES key, and post it to the school
 * server's app API path. fetchAttachments and logDeviceError post plain JSON with the shared API
 * key to apiUrl, and fetchReminderMessage posts an unencrypted envelope to the school server. Each
 * request goes onto a shared queue with its own success and error handlers. storeMessagesFromJson
 * is static and works through the given instance's database and current user.
 */
package app.groupmessage;

import android.content.ContentValues;
import android.os.Build;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;
import app.common.LoadingRequestListener;
import app.database.AppDatabase;
import app.database.MultiTypeHandler;
import app.database.UserCustFlagDao;
import app.dispatch2.ApiResponseParser;
import app.errors.ErrorListener;
import app.ui.MultiTypeHolder;
import app.image.ImageUtils;
import app.media.actions.CompositeCallback;
import app.payment.PaymentRequestBuilder;
import app.network.RequestQueueHolder;
import app.reminder.ReminderListener;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.settings.SettingsHelper;
import app.student.ChatMessage;
import app.student.GroupMember;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For Group Message API
 */

public class GroupMessageApi {
    public final MyApplication app;
    public final AppDatabase database;
    public final UserInfo currentUser;
    /**
     * Base URL for the plain-JSON requests: the custom path when it is non-empty, otherwise the
     * built-in default.
     */
    public String apiUrl;

    /**
     * Callback slots for loading and UI events. The constructor fills the first five with default
     * handler objects; the rest stay null until other code assigns them.
     */
    public ActionListener listener;
    public RefreshCallback sendHandler;
    public VisibilityCallback syncHandler;
    public ScrollCallback attachmentHandler;
    public SelectionCallback messageHandler;
    public Fragment fragment;
    public ChatCallback chatCallback;
    public MessagingFragment chatView;
    public PositionCallback recipientList;
    public MessagingFragment pendingChatView;

    public GroupMessageApi(UserInfo user, MyApplication app) {
        this.app = app;
        database = new AppDatabase(app, 2);
        currentUser = user;

        listener = new ErrorListener(6);
        sendHandler = new ErrorListener(6);
        syncHandler = new ApiResponseParser(6);
        attachmentHandler = new ErrorListener(6);
        messageHandler = new ImageUtils(7);

        // Looks up a per-student custom flag; a null or empty result falls back to the default URL
        // below.
        String apiPath = new UserCustFlagDao(app).findUrl(user.appStudentId, "groupMessageApiPath");
        apiUrl = apiPath;
        if(apiPath == null || apiPath.isEmpty()) {
            apiUrl = "https://apps5.example/webserviceapi/";
        }
    }


//-------------------------------------------------------------------------------------------------|
//      API
//-------------------------------------------------------------------------------------------------|

    public void createChatroom(final ArrayList<Integer> personList, String sessionId, SchoolInfo server) {
        // A fresh ApiClient per call holds the AES key used to encrypt this request, and the same
        // instance is given to the success handler.
        ApiClient apiClient = new ApiClient(app.getAesKey(), 10);
        UserInfo user = currentUser;

        // The target IDs go into the array exactly as listed, so duplicates in personList are sent
        // as they are.
        JSONArray usersArray = new JSONArray(personList);
        JSONObject bodyJson = new JSONObject();
        // If a put throws, the exception is only printed, and the request is still encrypted and
        // sent with whatever the body holds by then.
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("IntranetUserID",user.intranetUserId);
            requestObj.put("TargetUserIDAry",usersArray);
            JSONObject eClassRequestObject = new JSONObject();
            eClassRequestObject.put("Request", requestObj);
            eClassRequestObject.put("SessionID", sessionId);
            eClassRequestObject.put("RequestMethod", "CreateGroupMessageChatroom");
            bodyJson.put("eClassRequest", eClassRequestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole envelope is serialised and encrypted into a new JSON object, and that object,
        // not bodyJson, becomes the request body.
        JSONObject mEncodedData = apiClient.encryptRequest(bodyJson.toString());
        String baseUrl = server.url;
        // Encrypted calls go to the school server's URL from SchoolInfo plus a fixed API path, not
        // to apiUrl.
        String updatedBaseUrl = baseUrl + "eclassappapi/index.php";

        JsonRequest jsonObjectRequest = new JsonRequest(updatedBaseUrl,
                mEncodedData,
                new MultiTypeHolder(9, this, apiClient, personList, false),
                new ApiErrorHandler(this, 1),
                0);
        jsonObjectRequest.retryPolicy = new RetryPolicy(20000, 1f,1);

        // The request runs asynchronously on the app-wide queue, so the method returns before any
        // response and results arrive only through the handlers.
        RequestQueueHolder.getInstance(app).add(jsonObjectRequest);
    }

    /**
     * Upserts each message of a server array into the group's local history. It decodes the
     * content, makes sure a sender user row and member row exist (creating TEMP placeholders if
     * not), inserts new rows or updates existing ones, then refreshes the group's latest-message
     * date. A missing required key throws JSONException and stops the loop, leaving earlier
     * messages already stored.
     */
    public static void storeMessagesFromJson(GroupMessageApi api, JSONArray jsonArray, MessageGroup targetGroup) throws JSONException {
        AppDatabase database = api.database;
        UserInfo currentUser = api.currentUser;
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject message = jsonArray.getJSONObject(i);

            //Message details
            int messageId = message.getInt("MessageID");
            String encodedContent = message.getString("Content");
            // Content arrives Base64 encoded; flag 0 is Base64.DEFAULT, and the decoded bytes
            // become a String in the platform default charset.
            byte[] decodedBytes = Base64.decode(encodedContent, 0);
            String messageContent = new String(decodedBytes);
            String messageType = message.getString("RecordType");
            int intranetUserId = message.getInt("IntranetUserID");
            String messageSendDate = message.getString("DateInput");
            Date messageDate =  AppDatabase.parseDate(messageSendDate);

            //Delete status
            int messageDeleteStatus = message.has("DeleteStatus")? message.getInt("DeleteStatus") : 0;
            //Forward status
            int forwardStatus = message.has("ForwardStatus") ? message.getInt("ForwardStatus") : 0;
            //reply status
            int replyMessageId = message.has("ReplyMessageID") ? message.getInt("ReplyMessageID") : 0;

            //Sender details
            UserInfo sender = database.findUserByIntranetId(intranetUserId, currentUser.schoolCode);
            // An unknown sender gets a placeholder user marked TEMP whose names include the
            // intranet ID; for example, ID 1234 gives "member (1234)". The row ID returned by the
            // insert is kept so the member lookup below can use it.
            if(sender == null) {
                String nameCh = "組員 (" + intranetUserId + ")";
                String nameEn = "member (" + intranetUserId + ")";
                sender = new UserInfo(nameCh, nameEn, intranetUserId, "TEMP", 0, currentUser.schoolCode);
                sender.appUserInfoId = database.insertUserInfo(sender);
            }

            GroupMember senderMember = database.findMemberByGroupAndUser(targetGroup.appMessageGroupId, sender.appUserInfoId);
            // A sender with no membership row in this group likewise gets a TEMP member, so every
            // stored message can point at a SenderAppMemberID.
            if(senderMember == null) {
                senderMember = new GroupMember("TEMP", sender.appUserInfoId, targetGroup.appMessageGroupId);
                senderMember.appGroupMemberId = database.insertMember(senderMember);
            }


            //Message storing
            ChatMessage chatMessage = database.findGroupMessage(targetGroup.appMessageGroupId, messageId);
            // The lookup is by group plus server MessageID, so a message received twice updates
            // the same row instead of adding a second one.
            if(chatMessage == null){
                // Messages sent by the current user are stored as read; all others start unread.
                boolean readStatus;

                //if sender == current user
                if (senderMember.appUserInfoId == currentUser.appUserInfoId) {
                    readStatus = true;
                } else {
                    readStatus = false;
                }

                // The raw insert needs the database opened with its key first and released right
                // after. insertOrThrow throws on a failed insert, which ends the whole loop.
                database.openDatabase(database.dbKey);
                ContentValues values = new ContentValues();
                values.put("MessageID", messageId);
                values.put("MessageContent", messageContent);
                values.put("ReadStatus", readStatus? 1 : 0);
                values.put("RecordType", messageType);
                values.put("dateInput", AppDatabase.formatDate(messageDate));
                values.put("SenderAppMemberID", senderMember.appGroupMemberId);
                values.put("AppMessageGroupID", targetGroup.appMessageGroupId);
                values.put("DeleteStatus", messageDeleteStatus);
                values.put("ForwardStatus", forwardStatus);
                values.put("ReplyMessageID", replyMessageId);
                database.database.insertOrThrow("group_message", null, values);
                AppDatabase.releaseMessageDb();
            }
            else{
                // For a known message, the read status and the message ID are kept. Content, type,
                // date, group and delete status are overwritten, while the forward and reply
                // fields are left as they were.
                chatMessage.content = messageContent;
                chatMessage.recordType = messageType;
                chatMessage.dateInput = messageDate;
                chatMessage.groupId = targetGroup.appMessageGroupId;
                chatMessage.deleteStatus = messageDeleteStatus;

                // Drop the temporary member that was previously linked to this message
                GroupMember tmpMember = database.findMemberById(chatMessage.senderMemberId);
                // When a different member now owns the message, the old member is deleted only if
                // it was a TEMP placeholder; real members stay.
                if(tmpMember != null && tmpMember.appGroupMemberId != senderMember.appGroupMemberId && tmpMember.memberType.equals("TEMP")) {
                    database.openDatabase(database.dbKey);
                    database.database.execSQL("delete from group_member where AppGroupMemberID = '" + tmpMember.appGroupMemberId + "'");
                    AppDatabase.releaseMessageDb();
                }

                // The sender link is moved only after the delete check, because that check needs
                // the old senderMemberId.
                chatMessage.senderMemberId = senderMember.appGroupMemberId;
                database.updateMessage(chatMessage);
            }

            // This runs for every element of the array, so the group's latest date and the group
            // row are refreshed once per message, not once at the end.
            ChatMessage latestMessage = database.findLatestMessage(targetGroup.appMessageGroupId);
            if(latestMessage != null) {
                targetGroup.latestMessageDate = latestMessage.dateInput;
            }
            database.updateMessageGroup(targetGroup);
        }
    }

    /**
     * Asks the web service for the attachments of the given messages in one group; the success
     * handler receives this object and the group.
     */
    public void fetchAttachments(final MessageGroup messageGroup, final ArrayList<ChatMessage> attachmentMessages) {
        UserInfo user = currentUser;

        ArrayList<Integer> missingId = new ArrayList<>();
        for(int i = 0; i < attachmentMessages.size(); i++) {
            missingId.add(attachmentMessages.get(i).messageId);
        }

        // Passing the IDs through a HashSet drops duplicates but may reorder them; for example,
        // [5, 3, 5] becomes two IDs in set order.
        Set<Integer> noDuplication = new HashSet<>();
        noDuplication.addAll(missingId);
        missingId.clear();
        missingId.addAll(noDuplication);

        JSONArray messageIdArray = new JSONArray(missingId);
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("RequestMethod", "getGroupMessageAttachments");
            // Plain-JSON calls identify themselves with the app-wide constant key and the school
            // code instead of a session ID, and they are not encrypted.
            bodyJson.put("APIKey", MyApplication.constantKey);
            bodyJson.put("SchoolCode", user.schoolCode);
            bodyJson.put("GroupID", messageGroup.groupId);
            bodyJson.put("MessageIDAry", messageIdArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequest jsonObjectRequest = new JsonRequest(apiUrl,
                bodyJson,
                new MultiTypeHandler(this, messageGroup, 6, false),
                new PaymentRequestBuilder(5),
                0);
        // The shared tag marks this request as one of the group-message calls on the queue.
        jsonObjectRequest.tag = "group message";
        // Uses 60000 where the other calls in this class use 20000.
        jsonObjectRequest.retryPolicy = new RetryPolicy(60000, 1f,1);

        RequestQueueHolder.getInstance(app).add(jsonObjectRequest);
    }

    /**
     * Asks the school server for the out-of-office-hours reminder text. messageContent and
     * fetchReminder are only passed through to the ReminderListener, which handles the reply.
     */
    public void fetchReminderMessage(String messageContent, boolean fetchReminder, SchoolInfo server, String sessionId) {
        JSONObject bodyJson = new JSONObject();
        JSONObject bodyJson2 = new JSONObject();
        try {
            // This envelope is sent as plain JSON, unlike the encrypted ones in createChatroom and
            // updateGroupInfo.
            bodyJson.put("RequestID","RequestID");
            bodyJson.put("RequestMethod", "GetNonOfficeHourGroupMessageRemindMessage");
            bodyJson.put("SessionID", sessionId);
            bodyJson2.put("eClassRequest", bodyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String baseUrl = server.url;
        String updatedBaseUrl = baseUrl + "eclassappapi/index.php";

        JsonRequest jsonObjectRequest = new JsonRequest(updatedBaseUrl,
                bodyJson2,
                new ReminderListener(this, messageContent, fetchReminder),
                new ApiResponseParser(5),
                0);
        jsonObjectRequest.tag = "group message";
        jsonObjectRequest.retryPolicy = new RetryPolicy(20000, 1f,1);

        RequestQueueHolder.getInstance(app).add(jsonObjectRequest);
    }

    /**
     * Reports an error text to the web service together with the school, the user, the device
     * model, the SDK level and a fixed app version string. Neither handler is given this object,
     * so nothing reports back to the caller.
     */
    public void logDeviceError(String errorContent) {
        UserInfo user = currentUser;
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("RequestMethod", "logGroupMessageErrorFromDevice");
            bodyJson.put("APIKey", MyApplication.constantKey);
            bodyJson.put("SchoolCode", user.schoolCode);
            bodyJson.put("IntranetUserID", user.intranetUserId);
            bodyJson.put("PhoneModel", Build.MODEL);
            bodyJson.put("PlatformVersion", Build.VERSION.SDK_INT);
            bodyJson.put("AppVersion", "TW.v1.38.2.a.pro.26.04.28");
            bodyJson.put("ErrorContent", errorContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonRequest jsonObjectRequest = new JsonRequest(apiUrl,
                bodyJson,
                new SettingsHelper(5),
                new ImageUtils(6),
                0);
        jsonObjectRequest.tag = "group message";
        jsonObjectRequest.retryPolicy = new RetryPolicy(20000, 1f,1);

        RequestQueueHolder.getInstance(app).add(jsonObjectRequest);
    }

    /**
     * Submits new group titles and the reply and archive settings through the encrypted envelope;
     * reset and this object are handed to both the success and the error handler.
     */
    public void updateGroupInfo(int userId, int groupId, String groupNameCh, String groupNameEn, int allowReply, int archiveChat, SchoolInfo server, String sessionId, int reset) {
        ApiClient apiClient = new ApiClient(app.getAesKey(), 10);

        final JSONObject bodyJson = new JSONObject();
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put("UserID",userId);
            requestObj.put("GroupID",groupId);
            requestObj.put("GroupTitleCh",groupNameCh);
            requestObj.put("GroupTitleEn",groupNameEn);
            requestObj.put("AllowReply",allowReply);
            requestObj.put("ArchiveChat",archiveChat);
            JSONObject eClassRequestObject = new JSONObject();
            eClassRequestObject.put("Request", requestObj);
            eClassRequestObject.put("RequestMethod", "SubmitUpdateGroupMessageInfo");
            eClassRequestObject.put("SessionID", sessionId);
            bodyJson.put("eClassRequest", eClassRequestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject mEncodedData = apiClient.encryptRequest(bodyJson.toString());
        String baseUrl = server.url;
        String updatedBaseUrl = baseUrl + "eclassappapi/index.php";

        JsonRequest jsonObjectRequest = new JsonRequest(updatedBaseUrl,
                mEncodedData,
                new LoadingRequestListener(this, apiClient, reset, 3),
                new CompositeCallback(reset, this),
                0);
        jsonObjectRequest.retryPolicy = new RetryPolicy(20000, 1f,1);
        RequestQueueHolder.getInstance(app).add(jsonObjectRequest);
    }

}
