package app.main.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of requests whose failure leaves the screen as it is; the kind names the
 * request (2: the profile page's personal photo path, 4: Home's Citybus route list, 8: Home's
 * data batch; also MultiTaskHandler's KMB ETA request, whose answer, not its failure, tells the
 * slot). The no-argument form serves Home's bus route list and the Citybus ETA request.
 */
public final class ErrorListener implements Response.ErrorListener {

    public final int kind;

    public ErrorListener() {
        this(0);
    }

    public ErrorListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
