package handlers;

import android.view.View;

import app.dispatch2.ApiResponseParser;

import com.android.volley.Response;

import home.EKeyController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the home eKey list request (kind 7): the keys of the answer replace the stored ones,
 * the key button takes taps again, and the list's part of the scan job is done.
 */
public final class ResponseHandler implements Response.Listener {
    public final EKeyController controller;
    public final View view;
    public final int kind;
    public final boolean flag;

    public ResponseHandler(EKeyController controller, View view, int kind, boolean flag) {
        this.controller = controller;
        this.view = view;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject decrypted = controller.requestHelper.decryptResponse((JSONObject) response);
        try {
            // A ReturnResult other than "Y" keeps the stored keys.
            if (decrypted.getString("ReturnResult").equals("Y")) {
                controller.database.replaceEkeys(ApiResponseParser.parseEKeys(decrypted.getJSONObject("Result")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        view.setClickable(true);
        if (controller.pendingCounter != null) {
            controller.pendingCounter.deliver();
        }
    }
}
