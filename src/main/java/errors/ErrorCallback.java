package errors;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of requests whose failure needs no answer on screen (kind 17: the main screen's
 * badge batch); the stored counts stay as they were.
 */
public final class ErrorCallback implements Response.ErrorListener {

    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
