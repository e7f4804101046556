package app.ekey;

import android.widget.Toast;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.Objects;

import location.LocationStatusListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Both location outcomes clear locationRequested so a new request can be made.
 */
public final class LocationErrorCallback implements Response.ErrorListener, LocationStatusListener {

    public final EKeyFragment fragment;

    public LocationErrorCallback(EKeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationReady() {
        String encryptionKey = MyApplication.encryptionKey;
        fragment.locationRequested = false;
    }

    @Override
    public void onLocationUnavailable() {
        EKeyFragment fragment = this.fragment;
        fragment.locationRequested = false;
        Toast.makeText(fragment.appContext, "location service not available", Toast.LENGTH_LONG).show();
        String encryptionKey = MyApplication.encryptionKey;
        // Requires the fragment to still be attached, because getActivity() returns null
        // otherwise.
        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Objects.toString(error);
        String encryptionKey = MyApplication.encryptionKey;
        // A failed request shows the empty state.
        fragment.showEmptyState();
    }
}
