package callbacks;

import android.util.Base64;

import app.api.ApiClient;
import app.session.BadgeCounter;
import app.student.Item;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply listener; kind 7 takes the main screen's badge batch for the BadgeCounter given as target:
 * the new push messages and their retrieve time and the progress reports are stored, then the
 * counts are broadcast.
 */
public final class ResponseCallback implements Response.Listener {

    public final int kind;
    public final Object target;

    public ResponseCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(Object response) {
        BadgeCounter badges = (BadgeCounter) target;
        JSONObject reply = ((ApiClient) badges.requestSet).decryptResponse((JSONObject) response);
        try {
            // Nothing is stored unless the school answers "Y".
            if (!reply.getString("ReturnResult").equals("Y")) {
                return;
            }
            JSONObject result = reply.getJSONObject("Result");
            JSONObject push = result.optJSONObject("GetLatestPushNotificationDataByTs");
            if (push != null) {
                // The same key the main screen and Home read: Base64 of login and school code.
                Item account = (Item) badges.config;
                String accountKey = account.label + account.code;
                try {
                    accountKey = Base64.encodeToString(accountKey.getBytes("UTF-8"), Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSONArray messages = push.optJSONArray("pushNotificationAry");
                BadgeCounter.saveGradesAndTimestamp(badges,
                        messages != null ? messages : new JSONArray(), "PushMessageLatestRetrieveTime" + accountKey);
            }
            if (result.has("GetDailyGradesListForApp")) {
                badges.parseDailyGrades(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        badges.sendBadgeReload();
    }
}
