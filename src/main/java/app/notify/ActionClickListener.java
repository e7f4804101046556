package app.notify;

import android.view.View;

import app.lantero.RecordAdapter;
import app.network.RetryPolicy;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.util.UrlBuilder;

import com.android.volley.Response;
import com.google.android.gms.internal.measurement.C1_2;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The star (kind 0) and pin (kind 1) buttons of a push message row: asks the school to turn the
 * flag the other way (state is the row's current value). The reply is stored by
 * MessageActionCallback (star) or PinMessageCallback (pin), which refresh the list.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final RecordAdapter adapter;
    public final int messageId;
    public final int state;
    public final int kind;

    public ActionClickListener(RecordAdapter adapter, int messageId, int state, int kind) {
        this.adapter = adapter;
        this.messageId = messageId;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        PushMessageFragment fragment = (PushMessageFragment) adapter.filterOrFragment;
        String sessionId = MyApplication.getSessionId(fragment.app, fragment.accountId);
        int newState = state == 1 ? 0 : 1;
        JSONObject body;
        try {
            JSONObject request = new JSONObject();
            request.put("UserLogin", fragment.account.label);
            request.put("IntranetReferenceID", messageId);
            if (kind == 0) {
                request.put("IsStarred", newState);
                body = PaymentRequestBuilder.schoolRequest("updateUserRelatedStarredPushMessage", sessionId, request);
            } else {
                request.put("IsPinned", newState);
                body = PaymentRequestBuilder.schoolRequest("updateUserRelatedPinnedPushMessage", sessionId, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String url = UrlBuilder.concat(new StringBuilder(), fragment.school.url, "eclassappapi/index.php");
        JSONObject encrypted = fragment.cacheManager.encryptRequest(body.toString());
        // A pin that the school refuses (the message stays unpinned) is told to the user.
        Response.Listener listener = kind == 0 ? new MessageActionCallback(fragment, messageId, 0)
                : new PinMessageCallback(fragment, messageId, newState);
        JsonRequest jsonRequest = new JsonRequest(url, encrypted, listener, null, 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(fragment.app, jsonRequest);
    }
}
