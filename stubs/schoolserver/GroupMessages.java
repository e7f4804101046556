/*
 * Stand-in for the school's server: group messaging (the groups, their members and messages, the
 * out-of-office reminder, the mute of a device's group message pushes) as the HTTP requests and
 * the group-message socket (GroupChat) reach it.
 */
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file:
 * - GroupUsers: the people of group messaging who are not students of the seed: {"SchoolCode",
 *   "IntranetUserID", "ChineseName", "EnglishName", "UserType" (T staff, S student)}.
 * - MessageGroups: {"SchoolCode", "GroupID", "GroupNameEn", "GroupNameCh", "GroupType" (0 a group,
 *   1 a chat of two), "CommunicationMode", "ApiVersion", "IsAllowMemberReply" (0: only admins "A"
 *   may send), "IsArchive", "AllowReplyTime", "Members": [{"IntranetUserID", "MemberType" (A admin,
 *   M member)}]}; an admin's SubmitUpdateGroupMessageInfo sets its titles, and its "AllowReply" and
 *   "ArchiveChat" as "IsAllowMemberReply" and "IsArchive".
 * - GroupMessages: {"SchoolCode", "GroupID", "MessageID", "IntranetUserID", "Content" (the text),
 *   "RecordType" (T text, I image, F file, A audio, S sticker), "DateInput" (yyyy-MM-dd HH:mm:ss),
 *   "DeleteStatus", "ForwardStatus", "ReplyMessageID", "AttachmentData" (Base64),
 *   "AttachmentDataExt"}.
 * - NonOfficeHours: {"SchoolCode", "MessageEng", "MessageChi", "Periods": [{"From", "To"} (HH:mm
 *   of each day)]}.
 * - GroupMessageMutes: {"DeviceID", "SchoolCode", "IntranetUserID", "MutedUntil"}.
 * - GroupMessageErrors: {"SchoolCode", "IntranetUserID", "ErrorContent"}, the errors devices log.
 * - GroupStickers: the sticker catalog of every school: {"StickerID", "StickerGroupID" (1, 2, ...),
 *   "FilePath" (its picture's path on the app server), "IsThumbNail" (1: the group's tab picture)}.
 */
public final class GroupMessages implements SchoolData.Module {

    private static final String DATE = "yyyy-MM-dd HH:mm:ss";

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        String schoolCode = school.getString("SchoolCode");
        switch (method) {
            case "GetTargetGroupInfoForMessaging": {
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                JSONArray groups = groupList(data, schoolCode, request.optInt("UserID"), request.optJSONArray("GroupIDList"));
                return SchoolData.ok(new JSONObject()).put("MethodResult", new JSONObject().put("GroupAry", groups));
            }
            case "GetNonOfficeHourGroupMessageRemindMessage":
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                return new JSONObject().put("MethodResult", reminder(data, schoolCode));
            case "SubmitUpdateGroupMessageInfo": {
                // Only an admin of the group changes its titles and its reply and archive settings.
                JSONObject group = group(data, schoolCode, request.optInt("GroupID"));
                if (data.session(call.optString("SessionID")) == null || group == null || !memberType(group, request.optInt("UserID")).equals("A")
                        || request.optString("GroupTitleCh").isEmpty()) {
                    return SchoolData.error(403);
                }
                group.put("GroupNameCh", request.getString("GroupTitleCh")).put("GroupNameEn", request.optString("GroupTitleEn"))
                        .put("IsAllowMemberReply", request.optInt("AllowReply")).put("IsArchive", request.optInt("ArchiveChat"));
                return SchoolData.ok(new JSONObject().put("GroupID", group.getInt("GroupID")));
            }
            case "GetTargetableUsersForMessagingForCreateGroup": {
                // The people a chat can be started with: the school's group messaging users (only its
                // teachers when asked), as rows of UserType 1 teacher, 2 student.
                if (data.session(call.optString("SessionID")) == null) {
                    return SchoolData.error(401);
                }
                JSONArray users = new JSONArray();
                for (JSONObject user : data.records("GroupUsers")) {
                    if (user.optString("SchoolCode").equals(schoolCode) && user.optInt("IntranetUserID") != request.optInt("IntranetUserID")
                            && (!request.optBoolean("OnlyTeachingStaff") || user.optString("UserType").equals("T"))) {
                        users.put(new JSONObject().put("IntranetUserID", user.getInt("IntranetUserID"))
                                .put("UserNameEn", user.optString("EnglishName")).put("UserNameCh", user.optString("ChineseName"))
                                .put("UserType", user.optString("UserType").equals("T") ? 1 : 2));
                    }
                }
                return SchoolData.ok(users);
            }
            case "CreateGroupMessageChatroom": {
                // A chat of the user (its admin) and the target users, named after the first target.
                JSONArray targets = request.optJSONArray("TargetUserIDAry");
                if (data.session(call.optString("SessionID")) == null || targets == null || targets.length() == 0) {
                    return SchoolData.error(403);
                }
                int groupId = 0;
                for (JSONObject group : data.records("MessageGroups")) {
                    groupId = Math.max(groupId, group.optInt("GroupID"));
                }
                JSONArray members = new JSONArray().put(new JSONObject().put("IntranetUserID", request.optInt("IntranetUserID")).put("MemberType", "A"));
                for (int i = 0; i < targets.length(); i++) {
                    members.put(new JSONObject().put("IntranetUserID", targets.getInt(i)).put("MemberType", "M"));
                }
                JSONObject target = person(data, schoolCode, targets.getInt(0));
                JSONObject chat = new JSONObject().put("SchoolCode", schoolCode).put("GroupID", groupId + 1)
                        .put("GroupNameEn", target.optString("EnglishName")).put("GroupNameCh", target.optString("ChineseName"))
                        .put("GroupType", 1).put("CommunicationMode", 0).put("ApiVersion", 2).put("IsAllowMemberReply", 1)
                        .put("IsArchive", 0).put("AllowReplyTime", 0).put("Members", members);
                data.records("MessageGroups").add(chat);
                return SchoolData.ok(new JSONObject().put("GroupID", groupId + 1));
            }
            case "getGroupMessageAttachments": {
                JSONArray attachments = new JSONArray();
                JSONArray ids = request.optJSONArray("MessageIDAry");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject message = message(data, schoolCode, request.optInt("GroupID"), ids.getInt(i));
                    if (message != null && message.has("AttachmentData")) {
                        attachments.put(new JSONObject().put("MessageID", message.getInt("MessageID"))
                                .put("AttachmentData", message.getString("AttachmentData"))
                                .put("AttachmentDataExt", message.optString("AttachmentDataExt")));
                    }
                }
                return new JSONObject().put("MethodResult", attachments);
            }
            case "getGroupMessageStickerList": {
                JSONArray stickers = new JSONArray();
                for (JSONObject sticker : data.records("GroupStickers")) {
                    stickers.put(sticker);
                }
                return new JSONObject().put("MethodResult", stickers);
            }
            case "logGroupMessageErrorFromDevice":
                data.records("GroupMessageErrors").add(new JSONObject().put("SchoolCode", schoolCode)
                        .put("IntranetUserID", request.optInt("IntranetUserID")).put("ErrorContent", request.optString("ErrorContent")));
                return new JSONObject().put("MethodResult", "1");
            case "getMuteTimeByDeviceID": {
                JSONObject mute = mute(data, schoolCode, request);
                return new JSONObject().put("MethodResult", mute == null ? new SimpleDateFormat(DATE).format(new Date(0)) : mute.getString("MutedUntil"));
            }
            case "mutePushMessageByDeviceID": {
                JSONObject mute = mute(data, schoolCode, request);
                if (mute == null) {
                    mute = new JSONObject().put("DeviceID", request.optString("DeviceID")).put("SchoolCode", schoolCode)
                            .put("IntranetUserID", request.optInt("IntranetUserID"));
                    data.records("GroupMessageMutes").add(mute);
                }
                // 0 hours ends the mute now.
                mute.put("MutedUntil", new SimpleDateFormat(DATE).format(new Date(System.currentTimeMillis() + request.optInt("MuteHours") * 3600000L)));
                return new JSONObject().put("MethodResult", mute.getString("MutedUntil"));
            }
            default:
                return null;
        }
    }

    /** The groups of schoolCode that userId is a member of (only those of ids, when given), as the list shows them. */
    public static JSONArray groupList(SchoolData data, String schoolCode, int userId, JSONArray ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject group : data.records("MessageGroups")) {
            if (!group.optString("SchoolCode").equals(schoolCode) || !isMember(group, userId) || (ids != null && !contains(ids, group.getInt("GroupID")))) {
                continue;
            }
            JSONObject entry = new JSONObject();
            for (String key : new String[] {"GroupID", "GroupNameCh", "GroupNameEn", "CommunicationMode", "GroupType", "ApiVersion",
                    "IsAllowMemberReply", "IsArchive", "AllowReplyTime"}) {
                entry.put(key, group.opt(key) == null ? 0 : group.get(key));
            }
            entry.put("UserType", memberType(group, userId).equals("A") ? 1 : 0);
            JSONArray members = new JSONArray();
            JSONArray memberList = group.getJSONArray("Members");
            for (int i = 0; i < memberList.length(); i++) {
                JSONObject member = memberList.getJSONObject(i);
                JSONObject person = person(data, schoolCode, member.getInt("IntranetUserID"));
                members.put(new JSONObject().put("IntranetUserID", member.getInt("IntranetUserID"))
                        .put("ChineseName", person.optString("ChineseName")).put("EnglishName", person.optString("EnglishName"))
                        .put("UserType", person.optString("UserType")).put("MemberType", member.optString("MemberType", "M")));
            }
            entry.put("MemberAry", members);
            JSONArray messages = new JSONArray();
            for (JSONObject message : data.records("GroupMessages")) {
                if (message.optString("SchoolCode").equals(schoolCode) && message.optInt("GroupID") == group.getInt("GroupID")) {
                    messages.put(messageJson(message));
                }
            }
            entry.put("MessageAry", messages);
            list.put(entry);
        }
        return list;
    }

    /** A stored message as the app reads it: its text in Base64. */
    public static JSONObject messageJson(JSONObject message) throws JSONException {
        return new JSONObject().put("MessageID", message.getInt("MessageID"))
                .put("Content", Base64.getEncoder().encodeToString(message.optString("Content").getBytes(StandardCharsets.UTF_8)))
                .put("RecordType", message.getString("RecordType")).put("IntranetUserID", message.getInt("IntranetUserID"))
                .put("DateInput", message.getString("DateInput")).put("DeleteStatus", message.optInt("DeleteStatus"))
                .put("ForwardStatus", message.optInt("ForwardStatus")).put("ReplyMessageID", message.optInt("ReplyMessageID"));
    }

    /**
     * Stores a message userId sends to a group (saveGroupMessageWithAttachmentByWebSocket) and
     * returns it; null when userId may not send there (not a member, or replies are off and it is
     * not an admin) or the content is empty.
     */
    public static JSONObject send(SchoolData data, String schoolCode, int userId, JSONObject request) throws JSONException {
        JSONObject group = group(data, schoolCode, request.optInt("GroupID"));
        if (group == null || !isMember(group, userId) || (group.optInt("IsAllowMemberReply", 1) == 0 && !memberType(group, userId).equals("A"))) {
            return null;
        }
        String content = request.optString("Content");
        if (request.optInt("Base64Encoded") == 1) {
            content = new String(Base64.getMimeDecoder().decode(content), StandardCharsets.UTF_8);
        }
        String attachment = request.optString("AttachmentData");
        if (content.isEmpty() && attachment.isEmpty()) {
            return null;
        }
        List<JSONObject> messages = data.records("GroupMessages");
        int messageId = 0;
        for (JSONObject message : messages) {
            messageId = Math.max(messageId, message.optInt("MessageID"));
        }
        JSONObject message = new JSONObject().put("SchoolCode", schoolCode).put("GroupID", group.getInt("GroupID"))
                .put("MessageID", messageId + 1).put("IntranetUserID", userId).put("Content", content)
                .put("RecordType", request.optString("RecordType", "T")).put("DateInput", new SimpleDateFormat(DATE).format(new Date()))
                .put("DeleteStatus", 0).put("ForwardStatus", request.optInt("ForwardStatus")).put("ReplyMessageID", request.optInt("ReplyMessageID"));
        if (!attachment.isEmpty()) {
            message.put("AttachmentData", attachment).put("AttachmentDataExt", request.optString("AttachmentDataExt"));
        }
        messages.add(message);
        return message;
    }

    /**
     * Marks a message of userId deleted (deleteGroupMessageByWebSocket) and returns it; null when
     * there is no such message or it is another member's and userId is not an admin of the group.
     */
    public static JSONObject delete(SchoolData data, String schoolCode, int userId, JSONObject request) throws JSONException {
        JSONObject group = group(data, schoolCode, request.optInt("GroupID"));
        JSONObject message = message(data, schoolCode, request.optInt("GroupID"), request.optInt("MessageID"));
        if (group == null || message == null || (message.getInt("IntranetUserID") != userId && !memberType(group, userId).equals("A"))) {
            return null;
        }
        message.put("DeleteStatus", request.optInt("DeleteStatus", 1));
        return message;
    }

    public static JSONObject group(SchoolData data, String schoolCode, int groupId) throws JSONException {
        for (JSONObject group : data.records("MessageGroups")) {
            if (group.optString("SchoolCode").equals(schoolCode) && group.optInt("GroupID") == groupId) {
                return group;
            }
        }
        return null;
    }

    public static boolean isMember(JSONObject group, int userId) {
        return group != null && !memberType(group, userId).isEmpty();
    }

    /** The MemberType of userId in group, "" when not a member. */
    private static String memberType(JSONObject group, int userId) {
        JSONArray members = group.optJSONArray("Members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member.optInt("IntranetUserID") == userId) {
                return member.optString("MemberType", "M");
            }
        }
        return "";
    }

    private static JSONObject message(SchoolData data, String schoolCode, int groupId, int messageId) throws JSONException {
        for (JSONObject message : data.records("GroupMessages")) {
            if (message.optString("SchoolCode").equals(schoolCode) && message.optInt("GroupID") == groupId && message.optInt("MessageID") == messageId) {
                return message;
            }
        }
        return null;
    }

    /** A person of group messaging: a student of the seed, else one of GroupUsers. */
    public static JSONObject person(SchoolData data, String schoolCode, int userId) throws JSONException {
        JSONObject student = data.student(schoolCode, userId);
        if (student != null) {
            return new JSONObject().put("IntranetUserID", userId).put("ChineseName", student.optString("StudentChineseName"))
                    .put("EnglishName", student.optString("StudentEnglishName")).put("UserType", "S");
        }
        for (JSONObject user : data.records("GroupUsers")) {
            if (user.optString("SchoolCode").equals(schoolCode) && user.optInt("IntranetUserID") == userId) {
                return user;
            }
        }
        return new JSONObject().put("IntranetUserID", userId);
    }

    /** The school's out-of-office reminder with today's periods as timestamps in seconds. */
    private static JSONObject reminder(SchoolData data, String schoolCode) throws JSONException {
        JSONObject result = new JSONObject().put("MessageEng", "").put("MessageChi", "");
        JSONArray periods = new JSONArray();
        for (JSONObject reminder : data.records("NonOfficeHours")) {
            if (!reminder.optString("SchoolCode").equals(schoolCode)) {
                continue;
            }
            result.put("MessageEng", reminder.optString("MessageEng")).put("MessageChi", reminder.optString("MessageChi"));
            JSONArray list = reminder.optJSONArray("Periods");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject period = list.getJSONObject(i);
                periods.put(new JSONObject().put("StartTimestamp", String.valueOf(today(period.getString("From"))))
                        .put("EndTimestamp", String.valueOf(today(period.getString("To")))));
            }
        }
        return result.put("NonOfficeHourAry", periods);
    }

    /** The time hhmm ("HH:mm") of today, in seconds since 1970. */
    private static long today(String hhmm) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() / 1000L;
    }

    private static JSONObject mute(SchoolData data, String schoolCode, JSONObject request) throws JSONException {
        for (JSONObject mute : data.records("GroupMessageMutes")) {
            if (mute.optString("DeviceID").equals(request.optString("DeviceID")) && mute.optString("SchoolCode").equals(schoolCode)
                    && mute.optInt("IntranetUserID") == request.optInt("IntranetUserID")) {
                return mute;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }
}
