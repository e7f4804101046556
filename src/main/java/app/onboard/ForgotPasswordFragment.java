/*
 * Builds an alert dialog with a single-line login field, an OK button and a Cancel button.
 * onCreateDialog first prepares everything the OK handler needs and keeps it in public fields, and
 * the handler gets them through this. Cancel has no listener, so it only closes the dialog.
 */
package app.onboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.adapter.GenericDialogClickListener;
import app.api.ApiClient;
import app.database.AccountStore;
import app.payment.PaymentRequestBuilder;
import app.student.SchoolInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * Password reset for schools that reset by login id alone: the login id typed here is sent by
 * GenericDialogClickListener(4) to the school named by the "schoolCode" argument.
 */
public class ForgotPasswordFragment extends DialogFragment {
    public MyApplication requestQueue;
    public PaymentRequestBuilder context;
    public ApiClient logger;
    public SchoolInfo serverConfig;
    public EditText loginInput;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Needs the fragment to be attached, because getActivity() is read here and is null
        // otherwise. The application context is cast, so it must be a MyApplication.
        requestQueue = (MyApplication) getActivity().getApplicationContext();
        context = new PaymentRequestBuilder(25);
        logger = new ApiClient(requestQueue.getAesKey(), 10);
        // Looks up the school in the stored accounts by the schoolCode argument. With no arguments
        // set, getArguments() is null and this throws.
        serverConfig = new AccountStore(requestQueue).getSchoolInfo(getArguments().getString("schoolCode"));
        loginInput = new EditText(getActivity());
        // Keeps the login id on one line, so Enter can't put a line break into it.
        loginInput.setSingleLine(true);
        // create() rather than show(), since the DialogFragment shows the returned dialog itself.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forgot_password_title)
                .setView(loginInput)
                .setPositiveButton(R.string.ok_lable, new GenericDialogClickListener(4, this))
                .setNegativeButton(R.string.cancel_lable, null)
                .create();
    }
}
