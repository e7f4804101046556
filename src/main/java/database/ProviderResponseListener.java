package database;

import app.payment3.PaymentSuccessListener;
import app.payment3.PaymentTopUpFragment;
import app.payment3.PaymentUiRunnable;

import com.android.volley.Response;
import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the payment gateway to a card payment request of the top-up screen (kind 29): the
 * card provider's payment page (paymentUrl) opens in the payment web view. provider is the
 * provider asked for (VISAMASTER, VISACYBERSOURCE or MASTERCYBERSOURCE).
 */
public final class ProviderResponseListener implements Response.Listener {
    public final Object owner;
    public final String provider;
    public final int kind;
    public final boolean flag;

    public ProviderResponseListener(Object owner, String provider, int kind, boolean flag) {
        this.owner = owner;
        this.provider = provider;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 29: {
                PaymentTopUpFragment fragment = (PaymentTopUpFragment) owner;
                JSONObject methodResult = PaymentSuccessListener.readMethodResult(fragment, response);
                if (methodResult == null) {
                    return;
                }
                try {
                    new PaymentUiRunnable(fragment, 0).run();
                    fragment.openEWalletWebView(methodResult.getString("paymentUrl"), provider);
                } catch (JSONException e) {
                    e.printStackTrace();
                    PaymentSuccessListener.failed(fragment, fragment.app.getString(R.string.please_contact_support));
                }
                return;
            }
            default:
                throw new IllegalStateException("no response handling for kind " + kind);
        }
    }
}
