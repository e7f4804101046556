package app.listeners;

import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * End-of-list listener of the payment record lists. The lists hold every record the server sent,
 * so reaching the end loads nothing more; it is only logged.
 */
public final class LoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {

    @Override
    public void onLastItemVisible() {
        Log.d(MyApplication.TAG, "last record shown");
    }
}
