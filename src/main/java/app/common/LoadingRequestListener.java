package app.common;

import com.android.volley.Response;

import app.api.ApiClient;
import app.groupmessage.GroupMessageApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 3: reply to SubmitUpdateGroupMessageInfo. A saved change is passed on to the api's message
 * handler (the edit page, which tells the chat and goes back) with the given code; a refused one
 * as a removal.
 */
public final class LoadingRequestListener implements Response.Listener<JSONObject> {
    public final GroupMessageApi api;
    public final ApiClient apiClient;
    public final int code;
    public final int kind;

    public LoadingRequestListener(GroupMessageApi api, ApiClient apiClient, int code, int kind) {
        this.api = api;
        this.apiClient = apiClient;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        boolean saved;
        try {
            saved = this.apiClient.decryptResponse(response).getString("ReturnResult").equals("Y");
        } catch (JSONException e) {
            e.printStackTrace();
            saved = false;
        }
        if (saved) {
            this.api.messageHandler.onItemAdded(this.code);
        } else {
            this.api.messageHandler.onItemRemoved(this.code);
        }
    }
}
