package app.payment;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the payment gateway to PaymentFragment, picked by kind. As a success listener: 0 a
 * card payment (its payment page opens), 1 the status of a payment made in another app, 2 an FPS
 * payment (QR code page or bank app). As an error listener: 4 (cash on delivery) tells the
 * failure, 5 (the item list) ends the pull.
 */
public final class ResponseHandler implements Response.Listener, Response.ErrorListener {
    public final PaymentFragment fragment;
    public final int kind;

    public ResponseHandler(PaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * The gateway's MethodResult, or null when the answer is an error, which is then shown.
     */
    public static JSONObject readMethodResult(PaymentFragment fragment, Object response) {
        JSONObject decrypted = fragment.jsonClient.decryptResponse((JSONObject) response);
        fragment.progressBar.setVisibility(View.GONE);
        try {
            if (decrypted.opt("ErrorCode") instanceof String) {
                PaymentFragment.showStatusMessage(fragment, decrypted.getString("ErrorCode"), false);
                return null;
            }
            JSONObject methodResult = decrypted.getJSONObject("MethodResult");
            String errorCode = methodResult.optString("errorCode", "");
            if (!errorCode.isEmpty()) {
                fragment.showAlert(fragment.app.getString(R.string.paymentError, errorCode));
                return null;
            }
            return methodResult;
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
            return null;
        }
    }

    @Override
    public void onResponse(Object response) {
        JSONObject methodResult = readMethodResult(fragment, response);
        if (methodResult == null) {
            return;
        }
        try {
            switch (kind) {
                case 0:
                    fragment.openServiceWebView(methodResult.getString("paymentUrl"), "visamaster");
                    return;
                case 1:
                    PaymentFragment.showStatusMessage(fragment, methodResult.getString("status"), true);
                    fragment.refreshPaymentList(false);
                    return;
                case 2:
                    fragment.handlePaymentResponse(methodResult);
                    return;
                default:
                    throw new IllegalStateException("kind " + kind + " is an error listener");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (kind == 5) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.listView.onRefreshComplete();
            return;
        }
        fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
    }
}
