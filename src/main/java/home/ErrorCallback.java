/*
 * When a network request fails, prints the error's stack trace and resumes the home fragment's
 * load by calling startAsyncLoad(false).
 */
package home;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorCallback implements Response.ErrorListener {

    public final HomeFragment fragment;

    public ErrorCallback(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public void onErrorResponse(VolleyError result) {
        result.printStackTrace();
        this.fragment.startAsyncLoad(false);
    }
}
