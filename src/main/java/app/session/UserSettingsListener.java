package app.session;

import android.content.SharedPreferences;

import app.api.ApiClient;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of BadgeCounter.fetchUserSettings (GetUserSettings): the user's unread iMail count is
 * kept as "unreadIMailCount" (a failed request keeps 0, see MultiTypeHandler kind 14) and the
 * drawer badges are reloaded.
 */
public final class UserSettingsListener implements Response.Listener {
    public final BadgeCounter counter;
    public final SharedPreferences.Editor editor;

    public UserSettingsListener(BadgeCounter counter, SharedPreferences.Editor editor) {
        this.counter = counter;
        this.editor = editor;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject answer = ((ApiClient) counter.requestSet).decryptResponse((JSONObject) response);
        try {
            if (answer.getString("ReturnResult").equals("Y")) {
                editor.putInt("unreadIMailCount", answer.getJSONObject("Result").optInt("UnreadIMailCount", 0));
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        counter.sendBadgeReload();
    }
}
