/*
 * Shows an alert that reports the result of an email send, chosen from the fragment arguments.
 * onCreate runs before onCreateDialog, so the EmailDomain and SendEmailSuccess values it reads
 * decide which message onCreateDialog builds. Once the dialog exists, onStart recolors the OK
 * button and the message text and replaces the window background.
 */
package app.onboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.torsatro.DismissClickListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class EmailResultDialogFragment extends DialogFragment {
    /**
     * Without arguments these defaults stay in place, and sendResult 0 selects the failure
     * message.
     */
    public String emailDomain = "";
    public int sendResult = 0; //0:fail, 1:success, otherwise:exist

    /**
     * Build the dialog.
     *
     * @param savedInstanceState Bundle
     * @return Dialog object
     */
    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        String resultStr = "";
        if (sendResult == 0) {
            resultStr = this.getString(R.string.StartUpPage_SendMail_Fail);
        } else if (sendResult == 1) {
            // For sendResult 1 and a domain d, the message is Success1 + " <b>d</b> " + Success2,
            // and Html.fromHtml below renders d in bold.
            resultStr = this.getString(R.string.StartUpPage_SendMail_Success1)+" <b>"+emailDomain+"</b> "+this.getString(
                    R.string.StartUpPage_SendMail_Success2);
        } else {
            resultStr = this.getString(R.string.StartUpPage_SendMail_Exist);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setMessage(Html.fromHtml(resultStr));
        builder.setPositiveButton(R.string.Button_OK, new DismissClickListener(4));
        return builder.create();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        Bundle extras = getArguments();
        if (extras != null) {
            String returnResult = extras.getString("ReturnResult");
            // A missing EmailDomain key gives null, and a missing SendEmailSuccess key gives 0,
            // which is the failure case.
            emailDomain = extras.getString("EmailDomain");
            sendResult = extras.getInt("SendEmailSuccess");
        }
    }

    @Override
    public final void onStart() {
        // The dialog has already been created at this point, so getButton(-1), the positive
        // button, is available to recolor.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(-1).setTextColor(this.getResources().getColor(R.color.eclassBlue));
        ((TextView) ((AlertDialog) getDialog()).findViewById(android.R.id.message))
                .setTextColor(this.getResources().getColor(R.color.text_color));
        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawableResource(2131099919);
    }
}
