/*
 * Sends the "noted" report for one push message: onClick reads the session, account and school
 * from the fragment behind the adapter, builds and encrypts the request, and queues it.
 * MessageActionCallback then receives the reply with the same message id and kind.
 */
package app.action;

import android.view.View;

import app.lantero.RecordAdapter;
import app.network.RetryPolicy;
import app.notify.MessageActionCallback;
import app.notify.PushMessageFragment;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.util.UrlBuilder;

import com.google.android.gms.internal.measurement.C1_2;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The confirm button of a push message that asks to be noted: tells the school the message was
 * noted. MessageActionCallback (its kind, 1) stores the noted time of the reply and refreshes.
 */
public final class ConfirmClickListener implements View.OnClickListener {

    public final int messageId;
    public final int kind;
    public final RecordAdapter adapter;

    public ConfirmClickListener(int messageId, int kind, RecordAdapter adapter) {
        this.messageId = messageId;
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The adapter's filterOrFragment must be a PushMessageFragment, or this cast throws
        // ClassCastException.
        PushMessageFragment fragment = (PushMessageFragment) adapter.filterOrFragment;
        String sessionId = MyApplication.getSessionId(fragment.app, fragment.accountId);
        JSONObject body;
        try {
            JSONObject request = new JSONObject();
            request.put("UserLogin", fragment.account.label);
            request.put("IntranetReferenceID", messageId);
            body = PaymentRequestBuilder.schoolRequest("updateUserRelatedNotedPushMessage", sessionId, request);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the click sends nothing at all.
            return;
        }
        // The request goes to the school's own base url, joined with eclassappapi/index.php.
        String url = UrlBuilder.concat(new StringBuilder(), fragment.school.url, "eclassappapi/index.php");
        JSONObject encrypted = fragment.cacheManager.encryptRequest(body.toString());
        // Each click builds its own callback, so every reply carries the id and kind of the
        // message that was confirmed.
        JsonRequest jsonRequest = new JsonRequest(url, encrypted, new MessageActionCallback(fragment, messageId, kind), null, 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w(fragment.app, jsonRequest);
    }
}
