package app.payment2;

import app.base.BaseFragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import app.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Payment web page (WebChromeDispatcher kind 20 shows its load progress; TaggedCallback kind 7
 * reports a failed fetch through showMessage).
 */
public class PaymentFragment extends BaseFragment {
    public MyApplication app;
    public ProgressBar progressBar;
    // Decrypts the gateway's answers (MultiTypeCallback kind 9).
    public ApiClient requestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) requireContext().getApplicationContext();
        requestQueue = new ApiClient(app.getAesKey(), 10);
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.global_generic_api_error_ok, null)
                .show();
    }

    /**
     * The gateway's status code as a message: "0" paid, "1" failed, "2" unknown, "3" still being
     * paid; any other code is an error.
     */
    public static void showPaymentStatus(PaymentFragment fragment, String status) {
        String message = fragment.app.getString(R.string.lantero_payment_status_alert_error);
        switch (status) {
            case "0":
                message = fragment.app.getString(R.string.lantero_payment_status_alert_success);
                break;
            case "1":
                message = fragment.app.getString(R.string.lantero_payment_status_alert_fail);
                break;
            case "2":
                message = fragment.app.getString(R.string.lantero_payment_status_alert_unknow, "10");
                break;
            case "3":
                message = fragment.app.getString(R.string.lantero_payment_status_alert_paying, "10");
                break;
        }
        fragment.showMessage(message);
    }

    /**
     * Opens the gateway's payment page (Result.paymentUrl of its answer) in the browser.
     */
    public void launchPayment(JSONObject result) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getString("paymentUrl"))));
        } catch (JSONException e) {
            showMessage(app.getString(R.string.lantero_payment_status_alert_error));
            e.printStackTrace();
        }
    }
}
