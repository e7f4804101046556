package tracking;

import android.content.Context;

import com.facebook.imagepipeline.nativecode.b_2;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Keeps the device's push token (MyFirebaseMessagingService.onNewToken). It is stored as
 * "DeviceID", the value the Login request sends, and sent to the schools of the accounts that
 * wait for it (b_2.B).
 */
public final class AnalyticsTracker {

    public static void registerToken(Context context, String token) {
        context.getSharedPreferences(MyApplication.PREFS, 0).edit().putString("DeviceID", token).apply();
        b_2.sendToWaiting(context, token);
    }
}
