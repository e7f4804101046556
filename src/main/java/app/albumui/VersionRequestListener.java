package app.albumui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Takes the school server's API version (MethodResult.ApiVersion of ApiRequestVersion), which
 * picks how the photo list request is encrypted, then asks for the photo list. Without an answer
 * the first version is used.
 */
public final class VersionRequestListener implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final PhotoRequestManager manager;

    public VersionRequestListener(PhotoRequestManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONObject result = response.optJSONObject("MethodResult");
        this.manager.requestMode = result == null ? 1 : result.optInt("ApiVersion", 1);
        this.manager.requestPhotoList();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.manager.requestMode = 1;
        this.manager.requestPhotoList();
    }
}
