/*
 * Shows a plain list dialog and forwards the index of the tapped item to itemListener. useAltItems
 * must be set before the dialog is created, because onCreateDialog reads it once to pick which
 * item array to show.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class ChoiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * If this stays null, a tap only closes the dialog, since AlertDialog list items dismiss it on
     * their own.
     */
    public OnItemSelectedListener itemListener;
    public boolean useAltItems = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // True selects forgotpassword_dialog_choices; false, the default, selects the _alt array.
        if (useAltItems) {
            builder.setItems(R.array.forgotpassword_dialog_choices, this);
        } else {
            builder.setItems(R.array.forgotpassword_dialog_choices_alt, this);
        }

        return builder.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MyApplication app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (itemListener != null) {
            itemListener.onItemSelected(which);
        }
    }
}
