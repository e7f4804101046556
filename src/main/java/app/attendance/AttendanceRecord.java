package app.attendance;

import android.view.View;

import app.payment.PaymentFragment;
import app.payment3.PaymentSuccessListener;
import app.payment3.PaymentTopUpFragment;

import com.android.volley.Response;
import com.ralravik.eclassstudent.R;

import org.json.JSONObject;

/**
 * Answer of the payment gateway to a signed-app payment request, picked by kind: 11 an item paid
 * from PaymentFragment (Alipay family), 12 a top-up through Alipay or Alipay CN, 13 a top-up
 * through Tap &amp; Go. first, second and third are the values the payment needs besides the
 * answer: amount, item and provider for 11 (the Alipay order's amount, subject and body, as 12
 * signs them); amount, title and provider for 12; amount and title for 13.
 */
public final class AttendanceRecord implements Response.Listener {
    public final Object owner;
    public final String first;
    public final String second;
    public final String third;
    public final int kind;

    public AttendanceRecord(Object owner, String first, String second, String third, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 11: {
                PaymentFragment fragment = (PaymentFragment) owner;
                fragment.progressBar.setVisibility(View.GONE);
                JSONObject methodResult = fragment.jsonClient.decryptResponse((JSONObject) response).optJSONObject("MethodResult");
                if (methodResult == null || !methodResult.optString("errorCode", "").isEmpty()) {
                    fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
                    return;
                }
                fragment.handlePaymentInfo(methodResult, first, second, third);
                return;
            }
            case 12:
            case 13: {
                PaymentTopUpFragment fragment = (PaymentTopUpFragment) owner;
                JSONObject methodResult = PaymentSuccessListener.readMethodResult(fragment, response);
                if (methodResult == null) {
                    return;
                }
                if (kind == 12) {
                    fragment.startSignedPayment(methodResult, first, second, third);
                } else {
                    fragment.startTapNGoPayment(first, methodResult);
                }
                return;
            }
            default:
                throw new IllegalStateException("no response handling for kind " + kind);
        }
    }
}
