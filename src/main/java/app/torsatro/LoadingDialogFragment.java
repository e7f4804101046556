/*
 * Shows a modal "loading" alert whose message can be overridden by a "LoadingMessage" string in
 * the fragment arguments. onCreate reads that argument before the dialog is built in
 * onCreateDialog.
 */
package app.torsatro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.ralravik.eclassstudent.R;

public class LoadingDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * An empty string means the dialog falls back to the default loading message resource.
     */
    public String loadingMessage = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(R.string.UI_Loading);

        if (!loadingMessage.isEmpty()) {
            dialogBuilder.setMessage(loadingMessage);
        } else {
            dialogBuilder.setMessage(R.string.UI_Loading_Message);
        }

        // Makes the dialog ignore the back key and outside taps, so only code can dismiss it.
        setCancelable(false);
        return dialogBuilder.create();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 3 is DialogFragment.STYLE_NO_INPUT, and theme 0 keeps the default theme.
        setStyle(3, 0);

        Bundle currentArgument = getArguments();
        if (currentArgument != null) {
            loadingMessage = currentArgument.getString("LoadingMessage");
        }
    }
}
