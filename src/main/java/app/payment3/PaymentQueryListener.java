package app.payment3;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the school server to the top-up screen, picked by kind: 0 and 1 the price of each
 * payment method for the chosen amount (its answer or its error), 2 and 3 the enrolment item to
 * pay (GetEnrollmentPaymentItem: PaymentID, Title, Amount and the prices).
 */
public final class PaymentQueryListener implements Response.Listener, Response.ErrorListener {
    public final PaymentTopUpFragment fragment;
    public final int kind;

    public PaymentQueryListener(PaymentTopUpFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        PaymentTopUpFragment f = this.fragment;
        JSONObject decrypted = f.apiClient.decryptResponse((JSONObject) response);
        try {
            JSONObject result = decrypted.getJSONObject("Result");
            if (kind == 0) {
                f.showPaymentPrices(f.selectedAmount, result.optJSONObject("Prices"));
            } else {
                f.enrolPaymentId = result.getString("PaymentID");
                f.paymentTitle = result.getString("Title");
                f.paymentAmount = result.getString("Amount");
                f.titleView.setText(f.paymentTitle);
                f.showPaymentPrices(f.paymentAmount, result.optJSONObject("Prices"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        onFailure();
    }

    /**
     * Without prices the methods show the amount itself; without the enrolment item there is
     * nothing to pay.
     */
    public void onFailure() {
        PaymentTopUpFragment f = this.fragment;
        try {
            if (kind == 0 || kind == 1) {
                f.showPaymentPrices(f.selectedAmount, null);
            } else {
                f.showAlertDialog(f.app.getString(R.string.please_contact_support));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
