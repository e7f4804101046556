package tracking;

import android.content.Context;

import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Keeps the device's push token (MyFirebaseMessagingService.onNewToken). It is stored as
 * "DeviceID", the value the Login request sends.
 */
public final class AnalyticsTracker {

    public static void registerToken(Context context, String token) {
        context.getSharedPreferences(MyApplication.PREFS, 0).edit().putString("DeviceID", token).apply();
    }
}
