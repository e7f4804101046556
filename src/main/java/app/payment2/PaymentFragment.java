package app.payment2;

import app.base.BaseFragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Payment web page (WebChromeDispatcher kind 20 shows its load progress; TaggedCallback kind 7
 * reports a failed fetch through showMessage).
 */
public class PaymentFragment extends BaseFragment {
    public MyApplication app;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) requireContext().getApplicationContext();
    }

    public void showMessage(String message) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(R.string.global_generic_api_error_ok, null)
                .show();
    }
}
