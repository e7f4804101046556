/*
 * Volley callbacks for the penalty refresh: a response goes to ApiTask in mode 3. An error is
 * printed and, if a PenaltyListFragment is registered in BadgeCounter.normalQueue, its list is
 * reloaded with BackgroundDataTask mode 5, its spinner stopped and its header total redrawn from
 * shared preferences.
 */
package app.elibrary;

import app.background.ApiTask;
import app.background.BackgroundDataTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.session.BadgeCounter;

import org.json.JSONObject;

public final class PenaltyRefreshCallback implements Response.Listener, Response.ErrorListener {
    public final BadgeCounter badgeCounter;

    public PenaltyRefreshCallback(BadgeCounter badgeCounter) {
        this.badgeCounter = badgeCounter;
    }

    @Override
    public final void onErrorResponse(VolleyError resultSink) {
        resultSink.printStackTrace();
        PenaltyListFragment penaltyListFragment = (PenaltyListFragment) this.badgeCounter.normalQueue;
        if (penaltyListFragment != null) {
            new BackgroundDataTask(5, penaltyListFragment).execute(new Void[0]);
            penaltyListFragment.swipeRefreshLayout.setRefreshing(false);
            penaltyListFragment.showOutstandingPenalty();
        }
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        new ApiTask(this, 3, jSONObject).execute(new String[0]);
    }
}
