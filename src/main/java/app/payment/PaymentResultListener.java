package app.payment;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the payment gateway to the fee dialog of PaymentFragment, picked by kind. Kind 5 is
 * the PPS request's answer: the PPS payment page opens and its unique code is kept, so the payment
 * is checked when the screen resumes. Kind 3 is the UnionPay request's error listener.
 */
public final class PaymentResultListener implements Response.Listener, Response.ErrorListener {
    public final PaymentFragment fragment;
    public final int kind;

    public PaymentResultListener(PaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        if (kind != 5) {
            throw new IllegalStateException("kind " + kind + " is an error listener");
        }
        JSONObject methodResult = ResponseHandler.readMethodResult(fragment, response);
        if (methodResult == null) {
            return;
        }
        try {
            fragment.pendingUniqueCode = methodResult.getString("uniqueCode");
            fragment.resumePending = true;
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(methodResult.getString("paymentUrl"))));
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
    }
}
