package app.payment;

import android.view.View;

import app.dispatch2.ApiResponseParser;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers that refresh PaymentFragment's list, picked by kind: 0 the outstanding items
 * (Result.OutstandingPaymentItems) replace the stored and shown ones; 1 and 2 end a status check
 * of a pending payment (its answer or its error), after which the items are fetched again.
 * showLoading keeps the progress bar up while that happens.
 */
public final class RefreshListener implements Response.Listener, Response.ErrorListener {
    public final PaymentFragment fragment;
    public final boolean showLoading;
    public final int kind;

    public RefreshListener(PaymentFragment fragment, boolean showLoading, int kind) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        PaymentFragment f = this.fragment;
        if (kind != 0) {
            JSONObject methodResult = ResponseHandler.readMethodResult(f, response);
            if (methodResult != null && methodResult.has("status")) {
                PaymentFragment.showStatusMessage(f, methodResult.optString("status"), true);
            }
            f.refreshPaymentList(showLoading);
            return;
        }
        JSONObject decrypted = f.jsonClient.decryptResponse((JSONObject) response);
        try {
            ArrayList items = ApiResponseParser.parsePayments(f.currentCourse.appStudentId,
                    decrypted.getJSONObject("Result").getJSONArray("OutstandingPaymentItems"));
            f.requestQueueHelper.deleteOutstandingPayments(f.currentCourse.appStudentId);
            f.requestQueueHelper.insertOutstandingPayments(items);
            f.paymentItems.clear();
            f.paymentItems.addAll(items);
            f.paymentAdapter.notifyDataSetChanged();
            PaymentFragment.updateFooter(f);
            PaymentFragment.updateCartBadge(f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        f.progressBar.setVisibility(View.GONE);
        f.listView.onRefreshComplete();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (kind == 2) {
            fragment.refreshPaymentList(showLoading);
            return;
        }
        fragment.progressBar.setVisibility(View.GONE);
        fragment.listView.onRefreshComplete();
    }
}
