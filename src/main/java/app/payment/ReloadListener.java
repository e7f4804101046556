/*
 * Receives the reply or the error of the gateway refresh request for a PaymentRecordsFragment;
 * fetchRecords also passes it to the records request.
 */
package app.payment;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.ralravik.eclassstudent.R;

import org.json.JSONObject;

public final class ReloadListener implements Response.Listener, Response.ErrorListener {
    public final PaymentRecordsFragment fragment;

    public ReloadListener (PaymentRecordsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError param1) {
        param1.toString();
        PaymentRecordsFragment paymentRecordsFragment = this.fragment;
        // On error, stops the pull-to-refresh indicator and shows the error_runOfTime message as a
        // long toast, using the application context.
        paymentRecordsFragment.listView.onRefreshComplete();
        Context context = paymentRecordsFragment.app;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(context.getString(R.string.error_runOfTime));
        stringBuilder = stringBuilder.append("");
        String str = stringBuilder.toString();
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse (Object param1) {
        JSONObject jSONObject = (JSONObject) param1;
        PaymentRecordsFragment paymentRecordsFragment = this.fragment;
        // The decrypted reply is not inspected: any response leads straight to fetchRecords, which
        // turns the refresh into a records fetch.
        JSONObject jsonObject = paymentRecordsFragment.apiClient.decryptResponse(jSONObject);
        jsonObject.toString();
        paymentRecordsFragment.fetchRecords();
    }
}
