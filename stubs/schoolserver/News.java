/*
 * Stand-in for the school's server: the school news, class news and messages of each student and
 * the comments of the student's teachers.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with the "SchoolCode" and "UserID" of its student:
 * - Announcements: {"AnnouncementID", "Title", "ContentURL", "PosterName", "TargetGroup" ("S"
 *   school news, "C" class news, "M" messages), "AnnouncementDate" (yyyy-MM-dd HH:mm:ss), "IsRead"
 *   ("Y"/"N"), "OnTop" (0/1)}.
 * - TeacherComments: {"Content", "DateModified", "PostUserDisplayName", "IsRead" ("Y"/"N")}.
 * GetAnnouncementListForApp lists the announcements of the request's StudentID in its TargetGroup
 * (or AnnouncementType, as the home batch names it); GetUserCommentForApp the comments;
 * GetRecordSignUrl (Module "SchoolNews") gives the ContentURL of the announcement RecordID of
 * TargetStudentID, for one not stored on the device.
 */
public final class News implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        boolean signUrl = method.equals("GetRecordSignUrl") && request.optString("Module").equals("SchoolNews");
        if (!method.equals("GetAnnouncementListForApp") && !method.equals("GetUserCommentForApp") && !signUrl) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        if (method.equals("GetUserCommentForApp")) {
            return SchoolData.ok(new JSONObject().put("CommentMessages", Notices.list(data, school, "TeacherComments", request.optInt("StudentID"))));
        }
        JSONArray all = Notices.list(data, school, "Announcements", request.optInt(signUrl ? "TargetStudentID" : "StudentID"));
        String group = request.optString("TargetGroup", request.optString("AnnouncementType"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject announcement = all.getJSONObject(i);
            if (signUrl && announcement.optInt("AnnouncementID") == request.optInt("RecordID")) {
                return SchoolData.ok(new JSONObject().put("signUrl", announcement.getString("ContentURL")));
            }
            if (group.isEmpty() || announcement.optString("TargetGroup").equals(group)) {
                list.put(announcement);
            }
        }
        return signUrl ? SchoolData.error(404) : SchoolData.ok(new JSONObject().put("Announcement", list));
    }
}
