/*
 * Reacts to location results and server errors for EKeyFragment. Both location outcomes clear
 * locationRequested. When location is unavailable it also shows a long toast and pops the back
 * stack; a server error shows the empty state.
 */
package app.ekey;

import android.widget.Toast;


import java.util.Objects;

import location.LocationStatusListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class LocationErrorCallback implements Response.ErrorListener, LocationStatusListener {

    public final EKeyFragment fragment;

    public LocationErrorCallback(EKeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationReady() {
        fragment.locationRequested = false;
    }

    @Override
    public void onLocationUnavailable() {
        EKeyFragment fragment = this.fragment;
        fragment.locationRequested = false;
        Toast.makeText(fragment.appContext, "location service not available", Toast.LENGTH_LONG).show();
        // Uses getActivity directly, so the fragment must still be attached when this runs.
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        fragment.showEmptyState();
    }
}
