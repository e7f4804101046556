/*
 * Volley callbacks tied to LoanListFragment through the BadgeCounter's requestSet field: a
 * response goes to ApiTask in mode 4. An error is printed and, when a fragment is registered, its
 * list is reloaded with BackgroundDataTask mode 4, as onCreateView does, and its spinner is
 * stopped; with no fragment the error is only logged.
 */
package app.elibrary;

import app.background.ApiTask;
import app.background.BackgroundDataTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.session.BadgeCounter;

import org.json.JSONObject;

public final class LoanRefreshCallback implements Response.Listener, Response.ErrorListener {
    public final BadgeCounter badgeCounter;

    public LoanRefreshCallback(BadgeCounter badgeCounter) {
        this.badgeCounter = badgeCounter;
    }

    @Override
    public final void onErrorResponse(VolleyError resultSink) {
        resultSink.printStackTrace();
        LoanListFragment loanListFragment = (LoanListFragment) this.badgeCounter.requestSet;
        if (loanListFragment != null) {
            new BackgroundDataTask(4, loanListFragment).execute(new Void[0]);
            loanListFragment.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        new ApiTask(this, 4, jSONObject).execute(new String[0]);
    }
}
