package app.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import sync.AccountSyncTask;

/**
 * Error listener of the onboarding school check (CheckStudentAppEnable, kind 2): the check ends as
 * a network error, which the school list page answers like any other result.
 */
public final class EnableCheckErrorListener implements Response.ErrorListener {

    public final AccountSyncTask task;
    public final int kind;

    public EnableCheckErrorListener(AccountSyncTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        task.close(false, true);
    }
}
