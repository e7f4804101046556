package handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of the profile page's photo path requests (kind 1: the official photo); the
 * photo view keeps its placeholder.
 */
public final class ProfileErrorListener implements Response.ErrorListener {

    public final int kind;

    public ProfileErrorListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
    }
}
