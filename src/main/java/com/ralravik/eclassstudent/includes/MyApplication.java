package com.ralravik.eclassstudent.includes;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;

import app.network.RequestQueueHolder;

import java.util.ArrayList;

/**
 * The application object. It keeps the values the whole app shares: the log tags, the region
 * the app was built for, the keys the school server's requests carry and the session id that
 * each signed-in account got from its last login or re-sync.
 */
public class MyApplication extends Application {

    /** The running application, set in onCreate. */
    public static MyApplication instance;

    /** Log tags. */
    public static final String TAG = "StudentApp";
    public static String logTag = TAG;
    public static String tag = TAG;

    /** The region of this build; "TW" builds use the Taiwan colours and texts. */
    public static String region = "HK";
    public static String regionCode = region;
    public static ArrayList<String> allowedSources = new ArrayList<>();

    static {
        allowedSources.add(region);
    }

    /** The APIKey field of the requests; the settings reply may switch it to the alternate key. */
    public static String constantKey = "DEFAULT_KEY_PLACEHOLDER";
    public static String apiKey = "DEFAULT_KEY_PLACEHOLDER";

    /** The payment app id the payment screens register before they start the payment app. */
    public static String encryptionKey = "";

    /** Read by the web download listeners. */
    public static String appValue = "";

    /** The AES key of the request bodies sent to the school server (see app.api.ApiClient). */
    public static final String AES_KEY = "studentAppRequestKeyForSchoolSrv";

    public static final String PREFS = "MyPrefsFile";

    /** The request queue of the screens that post to the school server themselves: the app's one queue. */
    public RequestQueue service;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        service = RequestQueueHolder.getQueue(this);
    }

    public String getAesKey() {
        return AES_KEY;
    }

    /** The session id of the account, or "" before its first login. */
    public static String getSessionId(Context context, int accountId) {
        return context.getSharedPreferences(PREFS, 0).getString("SessionID" + accountId, "");
    }

    /** Kept by the login and re-sync of the account; "" clears it. */
    public static void setSessionId(Context context, int accountId, String sessionId) {
        context.getSharedPreferences(PREFS, 0).edit().putString("SessionID" + accountId, sessionId).apply();
    }
}
