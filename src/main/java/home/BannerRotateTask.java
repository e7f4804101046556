/*
 * Rotates the home banner title on a timer: each run posts the current title to the UI thread and
 * moves a shared index to the next title.
 */
package home;

import android.app.Activity;

import task.UiUpdateRunnable;

import java.util.ArrayList;
import java.util.TimerTask;

public final class BannerRotateTask extends TimerTask {
    public final ArrayList banners;
    public final HomeFragment fragment;

    public BannerRotateTask(HomeFragment homeFragment, ArrayList arrayList) {
        this.fragment = homeFragment;
        this.banners = arrayList;
    }

    @Override
    public final void run() {
        HomeFragment home = this.fragment;
        home.getClass();
        ArrayList arr = this.banners;
        if (arr.size() > 0) {
            String title = (String)arr.get(home.pendingCount);
            Activity activity = home.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new UiUpdateRunnable(home, 13, title));
                // The index only advances when an activity is attached, and it wraps around; with
                // 3 titles, index 2 posts the third title, becomes 3, and is reset to 0.
                int i = home.pendingCount + 1;
                home.pendingCount = i;
                if (i >= arr.size()) {
                    home.pendingCount = 0;
                }
            }
        }
    }
}
