/*
 * Handles the reply to the recording upload: it decrypts the JSON through the fragment's
 * apiClient, closes the progress dialog, then shows the handed-in file in the page or offers a
 * retry. Network errors and replies without a readable Result take the retry path too.
 */
package app.voicerecord;

import android.app.Dialog;
import android.app.ProgressDialog;


import java.util.Objects;

import app.api.ApiClient;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadCallback implements Response.Listener, Response.ErrorListener {
    public final WebViewFragment fragment;
    public final ProgressDialog dialog;
    /**
     * The recording's path, as uploadFile passes it; the retry dialog receives it.
     */
    public final String requestId;

    public UploadCallback(WebViewFragment fragment, ProgressDialog dialog, String requestId) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.requestId = requestId;
    }

    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        dialog.dismiss();
        WebViewFragment.showRetryDialog(fragment, requestId);
    }

    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        String reqId = requestId;
        Dialog d = dialog;
        WebViewFragment f = fragment;
        ApiClient client = f.apiClient;
        // Uses the ApiClient that uploadFile stored on the fragment when it built this request.
        JSONObject serverResponse = client.decryptResponse(json);
        Objects.toString(json);
        try {
            JSONObject result = serverResponse.getJSONObject("Result");
            String isSuccess = result.getString("isSuccess");
            d.dismiss();
            // Only the exact string "1" counts as success.
            if (isSuccess.equals("1")) {
                f.showHandinFile();
            } else
                WebViewFragment.showRetryDialog(f, reqId);
        } catch (JSONException e) {
            e.printStackTrace();
            d.dismiss();
            WebViewFragment.showRetryDialog(f, reqId);
        }
    }
}
