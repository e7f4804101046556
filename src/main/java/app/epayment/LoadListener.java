/*
 * Handles both outcomes of a network request made for an AccountBalanceFragment. A failure stops
 * the pull-to-refresh spinner and shows a long toast. A success decrypts the response through the
 * fragment's request cache and then asks the fragment to fetch its balance, without inspecting the
 * decrypted content.
 */
package app.epayment;

import android.widget.Toast;


import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public final class LoadListener implements Response.Listener, Response.ErrorListener {

    public final AccountBalanceFragment fragment;

    public LoadListener(AccountBalanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError result) {
        result.toString();

        fragment.sEPaymentList.onRefreshComplete();
        Toast.makeText(fragment.app, fragment.app.getString(2131952255), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object o) {
        JSONObject object = (JSONObject) o;
        // The decrypted object must be non-null, because toString is called on it next.
        JSONObject json = fragment.requestCache.decryptResponse(object);

        json.toString();

        fragment.fetchBalance();
    }
}
