/*
 * Stand-in for the school's server: the weekly diary, its topics (the diary homework) and the
 * articles the students write for them, with the teachers' comments.
 */
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records of the seed file, each with the "SchoolCode" and "UserID" of its student:
 * - DiaryHomework: {"HomeworkID", "Title", "Description", "StartDate", "DueDate" (yyyy-MM-dd),
 *   "Type"}.
 * - DiaryArticles: {"ArticleID", "HomeworkID", "Title", "Content", "WordCount", "HasAttachment",
 *   "TeacherHasRead", "TeacherComment", "ExcellentArticle", "SubmitTime" (yyyy-MM-dd HH:mm:ss),
 *   "Type" (the page that lists it: "1" or "2"), "Attachment": [{"ArticleID", "AttachmentID",
 *   "Title", "Url", "Description", "ImageLarge", "ImageSmall", "DomainName", "Ext", "ShowInList",
 *   "Type" (1 photo, 2 link)}]}.
 * GetWeeklyDiaryForStudentApp lists both for the request's StudentID. SubmitWeeklyDiaryRecord
 * stores the article of UserID for HomeworkID: a new one (ArticleID 0) or a change of its own;
 * it keeps the attachments named in UnchangedAttachmentAry, adds those of NewAttachmentAry (a
 * photo's Data is its Base64, stored under a new file address; a link's Data is its address) and
 * marks ShowInListID (or a new one's Default) as the one shown in the list. A student has one
 * article per topic: a new one for a topic that has the student's article already is refused.
 */
public final class WeeklyDiary implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        if (!method.equals("GetWeeklyDiaryForStudentApp") && !method.equals("SubmitWeeklyDiaryRecord")) {
            return null;
        }
        if (data.session(call.optString("SessionID")) == null) {
            return SchoolData.error(401);
        }
        if (method.equals("GetWeeklyDiaryForStudentApp")) {
            int userId = request.optInt("StudentID");
            return SchoolData.ok(new JSONObject().put("HomeworkList", Notices.list(data, school, "DiaryHomework", userId))
                    .put("Article", Notices.list(data, school, "DiaryArticles", userId)));
        }
        int userId = request.optInt("UserID");
        int homeworkId = request.optInt("HomeworkID");
        boolean topic = false;
        for (int i = 0; i < Notices.list(data, school, "DiaryHomework", userId).length(); i++) {
            topic |= Notices.list(data, school, "DiaryHomework", userId).getJSONObject(i).optInt("HomeworkID") == homeworkId;
        }
        if (!topic) {
            return SchoolData.error(404);
        }
        JSONObject article = null;
        int nextId = 1;
        int nextAttachmentId = 1;
        for (JSONObject record : data.records("DiaryArticles")) {
            nextId = Math.max(nextId, record.optInt("ArticleID") + 1);
            JSONArray attachments = record.optJSONArray("Attachment");
            for (int i = 0; attachments != null && i < attachments.length(); i++) {
                nextAttachmentId = Math.max(nextAttachmentId, attachments.getJSONObject(i).optInt("AttachmentID") + 1);
            }
            if (request.optInt("ArticleID") > 0 && record.optInt("ArticleID") == request.optInt("ArticleID")) {
                article = record;
            }
            // One article per topic and student: a second new one is refused.
            if (request.optInt("ArticleID") <= 0 && record.optInt("UserID") == userId && record.optInt("HomeworkID") == homeworkId
                    && record.optString("SchoolCode").equals(school.getString("SchoolCode"))) {
                return SchoolData.error(409);
            }
        }
        if (request.optInt("ArticleID") > 0 && (article == null || article.optInt("UserID") != userId
                || !article.optString("SchoolCode").equals(school.getString("SchoolCode")))) {
            return SchoolData.error(403);
        }
        if (article == null) {
            article = new JSONObject().put("SchoolCode", school.getString("SchoolCode")).put("UserID", userId)
                    .put("ArticleID", nextId).put("HomeworkID", homeworkId).put("TeacherHasRead", 0)
                    .put("TeacherComment", "").put("ExcellentArticle", 0).put("Type", "1");
            data.records("DiaryArticles").add(article);
        }
        String content = request.optString("Content");
        article.put("Title", request.optString("Title")).put("Content", content)
                .put("WordCount", content.trim().isEmpty() ? 0 : content.trim().split("\\s+").length)
                .put("SubmitTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        JSONArray kept = new JSONArray();
        JSONArray old = article.optJSONArray("Attachment");
        JSONArray unchanged = request.optJSONArray("UnchangedAttachmentAry");
        for (int i = 0; old != null && i < old.length(); i++) {
            for (int j = 0; unchanged != null && j < unchanged.length(); j++) {
                if (old.getJSONObject(i).optInt("AttachmentID") == unchanged.optInt(j)) {
                    kept.put(old.getJSONObject(i).put("ShowInList", old.getJSONObject(i).optInt("AttachmentID") == request.optInt("ShowInListID") ? 1 : 0));
                }
            }
        }
        JSONArray added = request.optJSONArray("NewAttachmentAry");
        for (int i = 0; added != null && i < added.length(); i++) {
            JSONObject given = added.getJSONObject(i);
            int id = nextAttachmentId++;
            boolean photo = given.optInt("Type") == 1;
            // A photo's images are given by their path under the school's address, which the app
            // puts before them.
            String file = "file/weeklydiary/" + id + ".jpg";
            String url = photo ? school.getString("IntranetURL") + file : given.optString("Data");
            kept.put(new JSONObject().put("ArticleID", article.getInt("ArticleID")).put("AttachmentID", id).put("Title", "")
                    .put("Url", url).put("Description", "").put("ImageLarge", photo ? file : "").put("ImageSmall", photo ? file : "")
                    .put("DomainName", "").put("Ext", photo ? "jpg" : "").put("ShowInList", given.optInt("Default"))
                    .put("Type", given.optInt("Type")));
        }
        article.put("Attachment", kept).put("HasAttachment", kept.length() > 0 ? 1 : 0);
        return SchoolData.ok(new JSONObject().put("ArticleID", article.getInt("ArticleID")).put("AttachmentUpdateSuccess", 1));
    }
}
