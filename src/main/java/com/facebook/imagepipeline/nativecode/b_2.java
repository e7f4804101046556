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

import com.google.firebase.messaging.FirebaseMessaging;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device's push token with the school of a saved account
 * (MyFirebaseMessagingService.onNewToken, once for each account).
 */
public final class b_2 {

    /**
     * Sends the current push token for account to its school: {"UserLogin", "AccountType",
     * "DeviceID"}. register false sends an empty token.
     */
    public static void B(Context context, Item account, boolean register) {
        if (!register) {
            send(context, account, "");
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> send(context, account, token));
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
