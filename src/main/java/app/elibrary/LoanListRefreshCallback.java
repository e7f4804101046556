/*
 * Volley callbacks for a library request: a response is handed to ApiTask in mode 2 together with
 * this callback. An error is printed, then, if a ReservedBooksFragment is stored in the
 * BadgeCounter's highPriorityQueue field, that fragment is reloaded with BackgroundDataTask mode 6
 * and its refresh spinner stopped; with nothing stored there the error is only logged.
 */
package app.elibrary;

import app.background.ApiTask;
import app.background.BackgroundDataTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.session.BadgeCounter;

import org.json.JSONObject;

public final class LoanListRefreshCallback implements Response.ErrorListener, Response.Listener {
    public final BadgeCounter badgeCounter;

    public LoanListRefreshCallback(BadgeCounter badgeCounter) {
        this.badgeCounter = badgeCounter;
    }

    @Override
    public final void onErrorResponse(VolleyError resultSink) {
        resultSink.printStackTrace();
        ReservedBooksFragment reservedBooksFragment = (ReservedBooksFragment) this.badgeCounter.highPriorityQueue;
        if (reservedBooksFragment != null) {
            new BackgroundDataTask(6, reservedBooksFragment).execute(new Void[0]);
            reservedBooksFragment.swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        new ApiTask(this, 2, jSONObject).execute(new String[0]);
    }
}
