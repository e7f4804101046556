/*
 * Volley callbacks for PaymentListFragment. An error ends the pull-to-refresh animation and shows
 * a long toast. A successful reply is decrypted and followed by fetchBalance, so after a gateway
 * refresh, where syncBalance registers this as the success listener, the balance is fetched from
 * the school server; fetchBalance itself uses this handler only for errors.
 */
package app.epayment;

import android.content.Context;
import android.widget.Toast;


import org.json.JSONObject;

public final class PaymentErrorHandler implements com.android.volley.Response.Listener, com.android.volley.Response.ErrorListener {
    public final PaymentListFragment fragment;

    public PaymentErrorHandler(PaymentListFragment paymentListFragment) {
        this.fragment = paymentListFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        error.toString();
        PaymentListFragment paymentListFragment = this.fragment;
        paymentListFragment.listView.onRefreshComplete();
        Context context = paymentListFragment.app;
        Toast.makeText(context, context.getString(2131952255), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object obj) {
        JSONObject jSONObject = (JSONObject) obj;
        PaymentListFragment paymentListFragment = this.fragment;
        paymentListFragment.requestCache.decryptResponse(jSONObject).toString();
        paymentListFragment.fetchBalance();
    }
}
