package errors;

import app.albumui.AlbumTabsFragment;
import app.albumui.PhotoRequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of requests whose failure needs no answer on screen (kind 17: the main screen's
 * badge batch); the stored counts stay as they were. Kind 13 (target the album photo request):
 * the album screen shows the stored photos again, as for a refused answer.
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
        if (kind == 13) {
            AlbumTabsFragment albumTabsFragment = ((PhotoRequestManager) target).callback;
            if (albumTabsFragment != null) {
                albumTabsFragment.onRequestError();
            }
        }
    }
}
