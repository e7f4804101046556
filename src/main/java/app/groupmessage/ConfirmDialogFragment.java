/*
 * Confirmation dialog fragment whose content is chosen by two Bundle flags read in onCreate. When
 * deletion is blocked it shows an info panel whose message depends on admin status; otherwise it
 * shows the main confirm panel. onViewCreated wires three buttons to ButtonClickListener2 with
 * indices 0, 1 and 2. Only the remove button reports back, through the target fragment's
 * onActivityResult with request code 4.
 */
package app.groupmessage;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.api.ApiClient;
import app.database.AccountStore;

public class ConfirmDialogFragment extends DialogFragment {
    public Button confirmButton;
    public Button dismissButton;
    public boolean isCannotDelete;
    public boolean isNotAdmin;
    public Button removeButton;
    public MyApplication app;
    public RelativeLayout mainLayout;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar, and the
        // transparent window background leaves only the inflated layout visible.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be a MyApplication or this cast throws.
        this.app = (MyApplication) getActivity().getApplicationContext();
        Bundle arguments = getArguments();
        // Arguments are required: with no Bundle, getArguments() is null and this line throws;
        // absent keys default to false.
        this.isCannotDelete = arguments.getBoolean("isCannotDelete", false);
        this.isNotAdmin = arguments.getBoolean("isNotAdmin", false);
        new ApiClient(this.app.getAesKey(), 10);
        new AccountStore(this.app);
        getActivity().getSupportFragmentManager();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_confirm, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mainLayout = (RelativeLayout) view.findViewById(R.id.confirm_dialog_mainLayout);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.confirm_dialog_cannotDelete);
        // Exactly one panel is shown: 0 is View.VISIBLE and 8 is View.GONE, so a blocked delete
        // hides the main panel, and otherwise the info panel is hidden.
        if (this.isCannotDelete) {
            relativeLayout.setVisibility(0);
            this.mainLayout.setVisibility(8);
            TextView textView = (TextView) view.findViewById(R.id.confirm_dialog_info);
            if (this.isNotAdmin) {
                textView.setText(getString(2131951862));
            } else {
                textView.setText(getString(2131951861));
            }
        } else {
            relativeLayout.setVisibility(8);
            this.mainLayout.setVisibility(0);
        }
        // All three buttons are looked up and wired whichever panel is visible, so the layout must
        // contain each id.
        this.confirmButton = (Button) view.findViewById(R.id.buttonYes);
        this.removeButton = (Button) view.findViewById(R.id.buttonRemove);
        this.dismissButton = (Button) view.findViewById(R.id.buttonNo);
        this.confirmButton.setOnClickListener(new ButtonClickListener2(this, 0));
        this.removeButton.setOnClickListener(new ButtonClickListener2(this, 1));
        this.dismissButton.setOnClickListener(new ButtonClickListener2(this, 2));
    }
}
