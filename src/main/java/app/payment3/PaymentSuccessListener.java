package app.payment3;

import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the payment gateway to the top-up screen, picked by kind. As a success listener:
 * 0 TNG (opens the TNG app on the returned link), 1 Tap & Go status query, 2 FPS (payment
 * request link), 3 UnionPay (payment page), 5 returnSchoolPaymentInfo. Kinds 4 and 6 are the
 * error listeners of the WeChat Pay request and of the PPS status query.
 */
public final class PaymentSuccessListener implements Response.Listener, Response.ErrorListener {
    public final PaymentTopUpFragment fragment;
    public final int kind;

    public PaymentSuccessListener(PaymentTopUpFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * The gateway's MethodResult, or null when the answer is an error; the error is then shown
     * and the payment methods are clickable again.
     */
    public static JSONObject readMethodResult(PaymentTopUpFragment fragment, Object response) {
        JSONObject decrypted = fragment.apiClient.decryptResponse((JSONObject) response);
        try {
            if (decrypted.opt("ErrorCode") instanceof String) {
                failed(fragment, fragment.app.getString(R.string.paymentError, decrypted.getString("ErrorCode")));
                return null;
            }
            JSONObject methodResult = decrypted.getJSONObject("MethodResult");
            String errorCode = methodResult.optString("errorCode", "");
            if (!errorCode.isEmpty()) {
                failed(fragment, fragment.app.getString(R.string.paymentError, errorCode));
                return null;
            }
            return methodResult;
        } catch (JSONException e) {
            e.printStackTrace();
            failed(fragment, fragment.app.getString(R.string.please_contact_support));
            return null;
        }
    }

    public static void failed(PaymentTopUpFragment fragment, String message) {
        new PaymentUiRunnable(fragment, 0).run();
        fragment.showAlertDialog(message);
    }

    /**
     * A status answer: a finished payment opens the completion page, any other status is told.
     */
    public static void showStatus(PaymentTopUpFragment fragment, JSONObject methodResult, boolean tapNGoQuery) throws JSONException {
        String status = methodResult.getString("status");
        new PaymentUiRunnable(fragment, 0).run();
        if (status.equals("0")) {
            PaymentTopUpFragment.openPaymentComplete(fragment, methodResult);
        } else {
            PaymentTopUpFragment.showPaymentStatusMessage(fragment, status, tapNGoQuery);
        }
    }

    @Override
    public void onResponse(Object response) {
        PaymentTopUpFragment f = this.fragment;
        JSONObject methodResult = readMethodResult(f, response);
        if (methodResult == null) {
            return;
        }
        try {
            switch (kind) {
                case 0: {
                    f.pendingUniqueCode = methodResult.getString("uniqueCode");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(methodResult.getString("paymentUrl")));
                    intent.setPackage("com.sinodynamic.tng.consumer");
                    f.startActivity(intent);
                    return;
                }
                case 1:
                    showStatus(f, methodResult, true);
                    return;
                case 2:
                    f.pendingQueryCode = methodResult.getString("uniqueCode");
                    f.handlePaymentRequestUrl(methodResult);
                    return;
                case 3:
                    f.openUnionPayWebView(methodResult.getString("paymentUrl"));
                    return;
                case 5:
                    showStatus(f, methodResult, false);
                    return;
                default:
                    throw new IllegalStateException("kind " + kind + " is an error listener");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            failed(f, f.app.getString(R.string.please_contact_support));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        failed(this.fragment, this.fragment.app.getString(R.string.please_contact_support));
    }
}
