/*
 * Shows a title-less dialog built from the onboard authorization message layout, whose confirm
 * button closes it. onCreateDialog drops the title bar before any content is attached,
 * onCreateView inflates the layout without attaching it to the container, and onViewCreated
 * registers this fragment as the confirm button's listener so that taps reach onClick.
 */
package app.onboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

public class AuthorizationMessageDialogFragment extends DialogFragment implements View.OnClickListener {

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Request for no title bar for dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.onboard_authorization_message, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button confirmButton = view.findViewById(R.id.auth_msg_btn_confirm);
        // The fragment itself is the listener, so every tap on the confirm button lands in onClick
        // below.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Only the confirm id is handled; any other id falls through and leaves the dialog
            // open.
            case R.id.auth_msg_btn_confirm:
                dismiss();
        }
    }
}
