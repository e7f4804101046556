package app.payment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

/**
 * Failed payment requests of PaymentFragment (kinds 0 card, 1 other provider, 2 Alipay or FPS)
 * tell the failure. Kind 4 is the success listener of the gateway refresh asked for when the
 * last payment needed one: the item list is then fetched again.
 */
public final class ErrorHandler implements Response.Listener, Response.ErrorListener {
    public final PaymentFragment fragment;
    public final int kind;

    public ErrorHandler(PaymentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        fragment.showAlert(fragment.app.getString(R.string.lantero_payment_status_alert_error));
    }

    @Override
    public void onResponse(Object response) {
        if (kind != 4) {
            throw new IllegalStateException("kind " + kind + " is an error listener");
        }
        fragment.refreshPaymentList(false);
    }
}
