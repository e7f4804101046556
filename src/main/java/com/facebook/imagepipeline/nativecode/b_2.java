package com.facebook.imagepipeline.nativecode;

import android.content.Context;

import app.api.ApiClient;
import app.database.AccountStore;
import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.student.Item;
import app.student.SchoolInfo;
import app.util.UrlBuilder;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device's push token with the school of a saved account
 * (MyFirebaseMessagingService.onNewToken, once for each account).
 */
public final class b_2 {

    /** The accounts whose schools wait for the new token that onNewToken keeps next. */
    private static final ArrayList<Item> waiting = new ArrayList<>();

    /**
     * Sends the push token for account to its school: {"UserLogin", "AccountType", "DeviceID"}.
     * register true waits for the new token (sent by sendToWaiting once it is kept); false sends
     * an empty token.
     */
    public static void B(Context context, Item account, boolean register) {
        if (!register) {
            send(context, account, "");
            return;
        }
        synchronized (waiting) {
            waiting.add(account);
        }
    }

    /**
     * The token has been kept (AnalyticsTracker.registerToken): each waiting account's school gets
     * it.
     */
    public static void sendToWaiting(Context context, String token) {
        ArrayList<Item> accounts;
        synchronized (waiting) {
            accounts = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Item account : accounts) {
            send(context, account, token);
        }
    }

    private static void send(Context context, Item account, String token) {
        SchoolInfo school = new AccountStore(context).getSchoolInfo(account.code);
        if (school == null) {
            return;
        }
        JSONObject body;
        try {
            JSONObject request = new JSONObject();
            request.put("UserLogin", account.label);
            request.put("AccountType", account.key);
            request.put("DeviceID", token);
            // request method named here; the code doesn't show it
            body = PaymentRequestBuilder.schoolRequest("UpdateDeviceToken", MyApplication.getSessionId(context, account.count), request);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        MyApplication app = (MyApplication) context.getApplicationContext();
        String url = UrlBuilder.concat(school.url, "eclassappapi/index.php");
        JsonRequest jsonRequest = new JsonRequest(url, new ApiClient(app.getAesKey(), 10).encryptRequest(body.toString()), null, null, 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        RequestQueueHolder.getInstance(context).add(jsonRequest);
    }
}
