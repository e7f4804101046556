package app.elibrary;

import app.background.ApiTask;
import app.background.BackgroundDataTask;
import app.net.ChangeListener;
import app.net.ItemListener;
import app.net.ResultSink;
import app.session.BadgeCounter;

import org.json.JSONObject;

public final class PenaltyRefreshCallback implements ItemListener, ChangeListener {
    public final BadgeCounter badgeCounter;

    public PenaltyRefreshCallback(BadgeCounter badgeCounter) {
        this.badgeCounter = badgeCounter;
    }

    @Override
    public final void onError(ResultSink resultSink) {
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
