package app.main.handlers;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.database.AppDatabase;
import app.session.BadgeCounter;
import app.student.MessageGroup;
import app.student.UserInfo;

import com.ralravik.eclassstudent.main.MainActivity;

import java.util.ArrayList;

/**
 * Database reads the main screen runs off the UI thread. Kind 0 reads the stored badge counts and
 * broadcasts them; kind 1 counts the unread group messages kept on the device and broadcasts the
 * group dot.
 */
public final class BackgroundTask extends AsyncTask<Object, Void, Object> {

    public final MainActivity activity;
    public final int kind;

    public BackgroundTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    protected Object doInBackground(Object... params) {
        if (kind == 0) {
            new BadgeCounter(activity.account, activity.school, activity.student, activity.app).sendBadgeReload();
            return null;
        }
        UserInfo user = activity.studentInfo;
        if (user == null) {
            return 0;
        }
        AppDatabase database = new AppDatabase(activity.app, 2);
        int unread = 0;
        for (Object group : database.listMessageGroupsBySchool(user.appUserInfoId, user.schoolCode, false)) {
            unread += database.countUnreadMessages(((MessageGroup) group).appMessageGroupId);
        }
        return unread;
    }

    @Override
    protected void onPostExecute(Object result) {
        if (kind == 1) {
            Intent intent = new Intent("ReloadBadge");
            intent.putExtra("GroupMessageRedDot", String.valueOf(result));
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }
    }
}
