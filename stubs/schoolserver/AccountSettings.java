/*
 * Stand-in for the school server's account settings: the contact e-mail, the password and the
 * official and personal photos of the signed-in user (the requests of the settings pages).
 */
package schoolserver;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request names the student by IntranetUserID (CurrentUserID for the password) and must come
 * from a session of an account that has that student; else ErrorCode 401. The student record keeps
 * "UserEmail", "OfficialPhotoPath" and "PersonalPhotoPath"; an uploaded photo is kept as a record
 * of "PhotoFiles" ({"SchoolCode", "Path", "ImageData"}: the Base64 of the image) and its path set on
 * the student.
 */
public final class AccountSettings implements SchoolData.Module {

    @Override
    public JSONObject answer(SchoolData data, JSONObject school, String method, JSONObject call, JSONObject request) throws JSONException {
        switch (method) {
            case "UpdateUserEmail":
            case "UserChangePassword":
            case "GetUserOfficialPhotoPath":
            case "GetUserPersonalPhotoPath":
            case "SaveUserPhoto":
                break;
            default:
                return null;
        }
        JSONObject account = data.session(call.optString("SessionID"));
        int userId = method.equals("UserChangePassword") ? request.optInt("CurrentUserID") : request.optInt("IntranetUserID");
        JSONObject student = data.student(school.getString("SchoolCode"), userId);
        if (account == null || student == null || !has(account, userId)) {
            return SchoolData.error(401);
        }
        switch (method) {
            case "UpdateUserEmail": {
                String email = request.optString("UserEmail");
                // A school keeps only an address it can send to.
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return SchoolData.error(3);
                }
                student.put("UserEmail", email);
                account.put("UserEmail", email);
                return SchoolData.ok(new JSONObject().put("UserEmail", email));
            }
            case "UserChangePassword":
                return SchoolData.ok(new JSONObject().put("UpdateSuccess", changePassword(school, account, request)));
            case "GetUserOfficialPhotoPath":
                return SchoolData.ok(new JSONObject().put("PhotoPath", student.optString("OfficialPhotoPath")));
            case "GetUserPersonalPhotoPath":
                return SchoolData.ok(new JSONObject().put("PhotoPath", student.optString("PersonalPhotoPath")));
            default: {
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(request.optString("ImageData"));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0) {
                    return SchoolData.error(4);
                }
                boolean official = request.optString("PhotoType").equals("O");
                java.util.List<JSONObject> files = data.records("PhotoFiles");
                String path = "file/user_photo/" + (official ? "official/" : "personal/") + userId + "_" + (files.size() + 1) + ".jpg";
                files.add(new JSONObject().put("SchoolCode", school.getString("SchoolCode")).put("Path", path)
                        .put("ImageData", Base64.getEncoder().encodeToString(image)));
                student.put(official ? "OfficialPhotoPath" : "PersonalPhotoPath", path);
                return SchoolData.ok(new JSONObject().put("PhotoPath", path));
            }
        }
    }

    /**
     * UpdateSuccess: "UpdateSuccess" when the old password is the account's and the school lets
     * students change passwords (school flag AllowToChangePassword "1"); "InvalidPassword" for a
     * wrong old password; "NotAllowed" else.
     */
    private static String changePassword(JSONObject school, JSONObject account, JSONObject request) throws JSONException {
        JSONObject flags = school.optJSONObject("SchoolFlags");
        if (flags == null || !"1".equals(flags.optString("AllowToChangePassword"))
                || !account.getString("UserLogin").equals(request.optString("ParUserLogin"))) {
            return "NotAllowed";
        }
        if (!account.getString("Password").equals(request.optString("OldPassword"))) {
            return "InvalidPassword";
        }
        account.put("Password", request.optString("NewPassword"));
        return "UpdateSuccess";
    }

    private static boolean has(JSONObject account, int userId) throws JSONException {
        JSONArray students = account.optJSONArray("Students");
        for (int i = 0; students != null && i < students.length(); i++) {
            if (students.getInt(i) == userId) {
                return true;
            }
        }
        return false;
    }
}
