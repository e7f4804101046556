package app.payment;

import com.android.volley.Response;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the payment gateway to a payment request of PaymentFragment's fee dialog, picked by
 * kind: 3, UnionPay, opens the returned payment page.
 */
public final class PaymentSuccessListener implements Response.Listener {
    public final PaymentFragment fragment;
    public final int kind;

    public PaymentSuccessListener(PaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        if (kind != 3) {
            throw new IllegalStateException("no response handling for kind " + kind);
        }
        JSONObject methodResult = ResponseHandler.readMethodResult(fragment, response);
        if (methodResult == null) {
            return;
        }
        try {
            fragment.openUnionPayWebView(methodResult.getString("paymentUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
        }
    }
}
