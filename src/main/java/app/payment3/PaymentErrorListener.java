package app.payment3;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the payment gateway to the top-up screen, picked by kind. As a success listener:
 * 4 WeChat Pay (the app with the returned order, or the WeChat web page), 6 the PPS status
 * query. Kinds 0, 1, 2, 3 and 5 are error listeners.
 */
public final class PaymentErrorListener implements Response.Listener, Response.ErrorListener {
    public final PaymentTopUpFragment fragment;
    public final int kind;

    public PaymentErrorListener(PaymentTopUpFragment fragment, int kind) {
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
                case 4: {
                    new PaymentUiRunnable(f, 0).run();
                    // response_data is the Base64 of the WeChat order: its web page (qrCodeUrl)
                    // for BOC Bill and ICBC, else the fields of the app payment.
                    JSONObject order = new JSONObject(new String(android.util.Base64.decode(methodResult.getString("response_data"), 0)));
                    if (order.optBoolean("is_bocbill") || order.optBoolean("is_icbc")) {
                        PaymentTopUpFragment.openWeChatWebView(f, order.getString("qrCodeUrl"));
                    } else {
                        PaymentTopUpFragment.startWeChatPay(f, order.getString("AppID"), order.getString("MchID"), order.getString("Package"),
                                order.getString("PrepayID"), order.getString("NonceStr"), order.getString("TimeStamp"), order.getString("Signature"));
                    }
                    return;
                }
                case 6:
                    PaymentSuccessListener.showStatus(f, methodResult, false);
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
