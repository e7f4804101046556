package app.session;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of BadgeCounter.fetchMuteTime: MethodResult is the end of this device's group message
 * mute ("yyyy-MM-dd HH:mm:ss"). A future end is kept as "groupMessageMutedTime", a past one clears
 * it; a "ReloadBadge" broadcast tells the drawer which.
 */
public final class MuteTimeListener implements Response.Listener {
    public final BadgeCounter counter;

    public MuteTimeListener(BadgeCounter counter) {
        this.counter = counter;
    }

    @Override
    public void onResponse(Object response) {
        MyApplication app = (MyApplication) counter.app;
        SharedPreferences.Editor editor = app.getSharedPreferences("MyPrefsFile", 0).edit();
        Intent intent = new Intent("ReloadBadge");
        try {
            String mutedUntil = ((JSONObject) response).getString("MethodResult");
            Date mutedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mutedUntil);
            if (new Date().before(mutedDate)) {
                intent.putExtra("GroupMessageMuted", "1");
                editor.putString("groupMessageMutedTime", mutedUntil);
            } else {
                intent.putExtra("GroupMessageMuted", "0");
                editor.remove("groupMessageMutedTime");
            }
            editor.apply();
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
    }
}
