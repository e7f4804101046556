/*
 * Checks off the main thread whether this app's own process is running at foreground importance.
 * Execute it with a Context as the first parameter; the Boolean result arrives in the task's
 * result.
 */
package app.notify;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

public final class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

    @Override
    public final Boolean doInBackground(final Context... params) {
        // The application context is used instead of the passed context for the system-service
        // lookup.
        final Context context = params[0].getApplicationContext();
        return isAppOnForeground(context);
    }

    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // A null process list is reported as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Both conditions must hold, so the app's processes with other names do not count.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
