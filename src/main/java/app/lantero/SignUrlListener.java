package app.lantero;

import com.android.volley.Response;

import app.sticker.StickerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetRecordSignUrl for a notice not stored on the device: its sign page (Result.signUrl)
 * opens in the notice page, with the language and the time of the request added.
 */
public final class SignUrlListener implements Response.Listener<JSONObject> {
    public final NoticeSignFragment fragment;
    public final String time;

    public SignUrlListener(NoticeSignFragment fragment, String time) {
        this.fragment = fragment;
        this.time = time;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            String url = fragment.requestFactory.decryptResponse(response).getJSONObject("Result").getString("signUrl");
            fragment.signUrl = url + "&parLang=" + StickerUtils.currentLanguageTag() + "&time=" + time;
            if (fragment.webView != null) {
                fragment.webView.loadUrl(fragment.signUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
