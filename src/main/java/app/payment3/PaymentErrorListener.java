package app.payment3;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers of the payment gateway to the top-up screen, picked by kind. As a success listener:
 * 4 WeChat Pay (the app with the returned order, or the WeChat web page when only wapUrl comes
 * back), 6 the PPS status query. Kinds 0, 1, 2, 3 and 5 are error listeners.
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
                case 4:
                    new PaymentUiRunnable(f, 0).run();
                    if (methodResult.has("wapUrl")) {
                        PaymentTopUpFragment.openWeChatWebView(f, methodResult.getString("wapUrl"));
                    } else {
                        PaymentTopUpFragment.startWeChatPay(f, methodResult.getString("appid"), methodResult.getString("partnerid"),
                                methodResult.getString("package"), methodResult.getString("prepayid"), methodResult.getString("noncestr"),
                                methodResult.getString("timestamp"), methodResult.getString("sign"));
                    }
                    return;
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
