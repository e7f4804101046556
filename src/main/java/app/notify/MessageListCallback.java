/*
 * Collects the replies to the list requests that fill a PushMessageFragment: pinned, general
 * messages, categories, read and starred. Each instance is built with a callbackType that picks
 * the target field. Success types are 0, 2, 4 and 6 plus a catch-all default; error types are 1,
 * 3, 5, 7 and 9. Both paths count down the fragment's requestCounter once per reply, so the
 * fragment can tell when every list has reported.
 */
package app.notify;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageListCallback implements Response.Listener, Response.ErrorListener {

    public final PushMessageFragment fragment;

    public final int callbackType;

    public MessageListCallback(PushMessageFragment fragment, int callbackType) {
        this.callbackType = callbackType;
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        final PushMessageFragment fragment = this.fragment;

        // msgResp stays null unless ReturnResult is "Y" and the expected array parses. A rejected
        // or malformed reply therefore stores null, just like a network error.
        JSONArray msgResp = null;
        JSONObject json;

        // A response with an unlisted type, odd ones included, fills starredJson.
        switch (callbackType) {

            case 0:
                json = fragment.cacheManager.decryptResponse((JSONObject) response);
                try {
                    if (json.getString("ReturnResult").equals("Y")) {
                        // The pinned, read and starred lists all sit at Result.Result.
                        msgResp = json.getJSONObject("Result").getJSONArray("Result");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                fragment.pinnedJson = msgResp;
                // The counter is decremented even when the stored value is null, so a bad payload
                // still counts as reported.
                fragment.requestCounter.countDown();
                break;

            case 2:
                json = fragment.cacheManager.decryptResponse((JSONObject) response);
                try {
                    if (json.getString("ReturnResult").equals("Y")) {
                        // General messages come under Result.pushNotificationAry rather than
                        // Result.Result.
                        msgResp = json.getJSONObject("Result").getJSONArray("pushNotificationAry");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                fragment.messagesJson = msgResp;
                fragment.requestCounter.countDown();
                break;

            case 4:
                json = fragment.cacheManager.decryptResponse((JSONObject) response);
                try {
                    if (json.getString("ReturnResult").equals("Y")) {
                        // Categories are a top-level Result array, not nested inside a Result
                        // object.
                        msgResp = json.getJSONArray("Result");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                fragment.categoriesJson = msgResp;
                fragment.requestCounter.countDown();
                break;

            case 6:
                json = fragment.cacheManager.decryptResponse((JSONObject) response);
                try {
                    if (json.getString("ReturnResult").equals("Y")) {
                        msgResp = json.getJSONObject("Result").getJSONArray("Result");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                fragment.readJson = msgResp;
                fragment.requestCounter.countDown();
                break;

            default:
                json = fragment.cacheManager.decryptResponse((JSONObject) response);
                try {
                    if (json.getString("ReturnResult").equals("Y")) {
                        msgResp = json.getJSONObject("Result").getJSONArray("Result");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                fragment.starredJson = msgResp;
                fragment.requestCounter.countDown();
                break;
        }
    }

    @Override
    public void onErrorResponse(VolleyError ex) {
        final PushMessageFragment fragment = this.fragment;

        // Only types 1, 3, 5, 7 and 9 clear a field and count down. Type 10 refreshes without
        // logging, and every other type logs and refreshes without touching the counter.
        switch (callbackType) {

            case 1:
                ex.printStackTrace();
                fragment.pinnedJson = null;
                fragment.requestCounter.countDown();
                break;

            case 3:
                ex.printStackTrace();
                fragment.messagesJson = null;
                fragment.requestCounter.countDown();
                break;

            case 5:
                ex.printStackTrace();
                fragment.categoriesJson = null;
                fragment.requestCounter.countDown();
                break;

            case 7:
                ex.printStackTrace();
                fragment.readJson = null;
                fragment.requestCounter.countDown();
                break;

            case 9:
                ex.printStackTrace();
                fragment.starredJson = null;
                fragment.requestCounter.countDown();
                break;

            case 10:
                fragment.refresh();
                break;

            default:
                ex.printStackTrace();
                fragment.refresh();
                break;
        }

    }
}
