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
 * 4 the FPS status query, 6 PPS (opens the PPS payment page; its status is queried when the
 * screen resumes). Kinds 0, 1, 2, 3 and 5 are error listeners.
 */
public final class PaymentFailureListener implements Response.Listener, Response.ErrorListener {
    public final PaymentTopUpFragment fragment;
    public final int kind;

    public PaymentFailureListener(PaymentTopUpFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        PaymentTopUpFragment f = this.fragment;
        JSONObject methodResult = PaymentSuccessListener.readMethodResult(f, response);
        if (methodResult == null) {
            return;
        }
        try {
            switch (kind) {
                case 4:
                    PaymentSuccessListener.showStatus(f, methodResult, false);
                    return;
                case 6:
                    f.pendingUniqueCode = methodResult.getString("uniqueCode");
                    f.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(methodResult.getString("paymentUrl"))));
                    return;
                default:
                    throw new IllegalStateException("kind " + kind + " is an error listener");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PaymentSuccessListener.failed(f, f.app.getString(R.string.please_contact_support));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        PaymentSuccessListener.failed(this.fragment, this.fragment.app.getString(R.string.please_contact_support));
    }
}
