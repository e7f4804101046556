/*
 * Stand-in for the school's server: the push messages sent to each account, the user's state of
 * each (read, starred, pinned, noted), the schools' message categories, and the device tokens the
 * messages are pushed to.
 */
package schoolserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file:
 * - PushMessages: {"SchoolCode", "UserLogin" (the account it was sent to), "ReferenceID", "Title",
 *   "Content", "NotifyDateTime" (yyyy-MM-dd HH:mm:ss), "CategoryID"?, "FromModule"?,
 *   "ModuleRecordID"?, "AttachmentUrl"? (an image), "FileAttachmentUrl"?, "FileName"?,
 *   "MeetingUrl"?, "Important" (0/1, the school's mark), "RequireNoted" (0/1: the user is asked
 *   to confirm it as noted), and the user's state: "NotedTime"?, "Starred", "Pinned", "Read"
 *   (0/1), "Deleted" (1: withdrawn by the school)}.
 * - PushMessageCategories: {"SchoolCode", "CategoryID", "CategoryEn", "CategoryChi"}.
 * A school's "PushMessagePinLimit" (absent: none) is the most messages a user may keep pinned; a
 * pin beyond it is refused (the answer tells the message is not pinned).
 * The user is the account of the request's session; UpdatePushMessageReadStatus, which the app
 * sends without a session, names it by UserLogin.
 */
public final class PushMessages implements SchoolData.Module {

    private static final List<String> METHODS = Arrays.asList("GetLatestPushNotificationDataByTs", "PushMessageCategory",
            "getUserRelatedReadPushMessage", "getUserRelatedNotedPushMessage", "getUserRelatedStarredPushMessage",
            "getUserRelatedPinnedPushMessage", "updateUserRelatedStarredPushMessage", "updateUserRelatedPinnedPushMessage",
            "updateUserRelatedNotedPushMessage", "UpdatePushMessageReadStatus", "UpdateDeviceToken");

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!METHODS.contains(method)) {
            return null;
        }
        JSONObject account;
        if (method.equals("UpdatePushMessageReadStatus")) {
            account = data.account(school, request.optString("UserLogin"));
        } else {
            account = data.session(call.optString("SessionID"));
        }
        if (account == null || !account.optString("SchoolCode").equals(school.getString("SchoolCode"))) {
            return SchoolData.error(401);
        }
        String login = account.getString("UserLogin");
        switch (method) {
            case "GetLatestPushNotificationDataByTs":
                return SchoolData.ok(new JSONObject().put("pushNotificationAry", latest(data, school, login, request.optString("LatestTs"))));
            case "PushMessageCategory": {
                JSONArray categories = new JSONArray();
                for (JSONObject category : data.records("PushMessageCategories")) {
                    if (category.optString("SchoolCode").equals(school.getString("SchoolCode"))) {
                        categories.put(new JSONObject().put("CategoryID", category.getInt("CategoryID"))
                                .put("CategoryEn", category.getString("CategoryEn")).put("CategoryChi", category.getString("CategoryChi")));
                    }
                }
                return SchoolData.ok(categories);
            }
            case "getUserRelatedReadPushMessage":
                // The messages the school withdrew: the app marks them deleted.
                return SchoolData.ok(new JSONObject().put("Result", ids(data, school, login, "Deleted")));
            case "getUserRelatedStarredPushMessage":
                return SchoolData.ok(new JSONObject().put("Result", ids(data, school, login, "Starred")));
            case "getUserRelatedPinnedPushMessage":
                return SchoolData.ok(new JSONObject().put("Result", ids(data, school, login, "Pinned")));
            case "getUserRelatedNotedPushMessage": {
                JSONArray noted = new JSONArray();
                for (JSONObject message : messages(data, school, login)) {
                    if (!message.optString("NotedTime").isEmpty()) {
                        noted.put(new JSONObject().put("referenceId", message.getInt("ReferenceID"))
                                .put("responseNotedTime", message.getString("NotedTime")));
                    }
                }
                return SchoolData.ok(new JSONObject().put("pushNotificationAry", noted));
            }
            case "updateUserRelatedStarredPushMessage": {
                JSONObject message = message(data, school, login, request.optInt("IntranetReferenceID"));
                if (message == null) {
                    return SchoolData.error(404);
                }
                message.put("Starred", request.optInt("IsStarred") == 1 ? 1 : 0);
                return SchoolData.ok(new JSONObject().put("isStarred", String.valueOf(message.getInt("Starred"))));
            }
            case "updateUserRelatedPinnedPushMessage": {
                JSONObject message = message(data, school, login, request.optInt("IntranetReferenceID"));
                if (message == null) {
                    return SchoolData.error(404);
                }
                int limit = school.optInt("PushMessagePinLimit", Integer.MAX_VALUE);
                boolean pin = request.optInt("IsPinned") == 1;
                if (!pin || message.optInt("Pinned") == 1 || ids(data, school, login, "Pinned").length() < limit) {
                    message.put("Pinned", pin ? 1 : 0);
                }
                return SchoolData.ok(new JSONObject().put("isPinned", String.valueOf(message.optInt("Pinned"))));
            }
            case "updateUserRelatedNotedPushMessage": {
                JSONObject message = message(data, school, login, request.optInt("IntranetReferenceID"));
                if (message == null || message.optInt("RequireNoted") != 1) {
                    return SchoolData.error(404);
                }
                if (message.optString("NotedTime").isEmpty()) {
                    message.put("NotedTime", now());
                }
                return SchoolData.ok(new JSONObject().put("NotedDateTime", message.getString("NotedTime")));
            }
            case "UpdatePushMessageReadStatus":
                for (String id : request.optString("IntranetReferenceIdList").split(",")) {
                    JSONObject message = message(data, school, login, Integer.parseInt(id.trim()));
                    if (message != null) {
                        message.put("Read", 1);
                    }
                }
                return SchoolData.ok(new JSONObject().put("Status", "ACK"));
            default:
                // UpdateDeviceToken: the account's messages are pushed to this device from now on.
                account.put("DeviceID", request.optString("DeviceID"));
                return SchoolData.ok(new JSONObject());
        }
    }

    /** The messages of login sent after latestTs (yyyy-MM-dd HH:mm:ss). */
    private static JSONArray latest(SchoolData data, JSONObject school, String login, String latestTs) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject message : messages(data, school, login)) {
            if (message.getString("NotifyDateTime").compareTo(latestTs) <= 0) {
                continue;
            }
            list.put(new JSONObject().put("referenceId", message.getInt("ReferenceID")).put("title", message.getString("Title"))
                    .put("content", message.getString("Content")).put("notifyDateTime", message.getString("NotifyDateTime"))
                    .put("CategoryID", message.optInt("CategoryID", -1)).put("fromModule", message.optString("FromModule"))
                    .put("moduleRecordID", message.optString("ModuleRecordID")).put("attachmentUrl", message.optString("AttachmentUrl"))
                    .put("responseNoted", String.valueOf(message.optInt("RequireNoted")))
                    .put("responseNotedTime", message.optString("NotedTime"))
                    .put("ImportantMessage", String.valueOf(message.optInt("Important")))
                    .put("Starred", String.valueOf(message.optInt("Starred"))).put("Pinned", String.valueOf(message.optInt("Pinned")))
                    .put("MeetingUrl", message.optString("MeetingUrl")).put("FileAttachmentUrl", message.optString("FileAttachmentUrl"))
                    .put("FileName", message.optString("FileName")));
        }
        return list;
    }

    /** The reference ids (as text) of the messages of login whose flag is 1. */
    private static JSONArray ids(SchoolData data, JSONObject school, String login, String flag) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject message : messages(data, school, login)) {
            if (message.optInt(flag) == 1) {
                ids.put(String.valueOf(message.getInt("ReferenceID")));
            }
        }
        return ids;
    }

    private static List<JSONObject> messages(SchoolData data, JSONObject school, String login) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject message : data.records("PushMessages")) {
            if (message.optString("SchoolCode").equals(school.getString("SchoolCode")) && message.optString("UserLogin").equals(login)) {
                list.add(message);
            }
        }
        return list;
    }

    private static JSONObject message(SchoolData data, JSONObject school, String login, int referenceId) throws JSONException {
        for (JSONObject message : messages(data, school, login)) {
            if (message.getInt("ReferenceID") == referenceId) {
                return message;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
