package errors;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of requests whose failure needs no answer on screen (kind 17: the main screen's
 * badge batch); the stored counts stay as they were. Kind 13: the album photo list request
 * (target), whose screen keeps the stored photos.
 */
public final class ErrorCallback implements Response.ErrorListener {

    public final int kind;
    public Object target;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    public ErrorCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
