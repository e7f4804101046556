package app.main.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * The main screen's three receivers, told apart by kind: 0 closes the screen on the
 * CloseApplication broadcast, 1 repaints the drawer badges on ReloadBadge, 2 signs out on
 * ChangePwdIntent.
 */
public final class MainBroadcastReceiver extends BroadcastReceiver {

    public final MainActivity activity;
    public final int kind;

    public MainBroadcastReceiver(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                activity.finish();
                return;
            case 1:
                // A ReloadBadge without counts asks for the stored counts to be read again; the
                // reading task answers with a ReloadBadge that carries them.
                if (intent.getExtras() == null) {
                    new BackgroundTask(activity, 0).execute(new Void[0]);
                    return;
                }
                NavigationView navigationView = (NavigationView) activity.findViewById(R.id.nav_view);
                paint(navigationView, intent, "PushMessage", R.id.push_message_nav_view, false);
                paint(navigationView, intent, "Notice", R.id.notice_nav_view, false);
                paint(navigationView, intent, "Announcement", R.id.announcement_nav_view, false);
                paint(navigationView, intent, "iMail", R.id.imail, false);
                paint(navigationView, intent, "eSurvey", R.id.survey_nav_view, false);
                paint(navigationView, intent, "ProgressReport", R.id.progress_report_nav_view, false);
                paint(navigationView, intent, "GroupMessageRedDot", R.id.group_nav_view, true);
                paint(navigationView, intent, "GroupMessageMuted", R.id.group_nav_view, false);
                return;
            default:
                // The password was changed elsewhere, so this session is no longer valid.
                MainActivity.logout(activity);
        }
    }

    /**
     * Only the counts the broadcast carries are painted; the other items keep their badges.
     */
    private void paint(NavigationView navigationView, Intent intent, String key, int itemId, boolean groupDot) {
        String count = intent.getStringExtra(key);
        if (count != null) {
            activity.updateBadge(navigationView, itemId, count, groupDot);
        }
    }
}
