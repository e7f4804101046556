package app.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog closed by one of its action buttons (ActionClickListener kind 2): the button's action
 * runs first, then the dialog ends with a result code.
 */
public class ActionDialog extends DialogFragment {
    public int result;

    /** Keeps the result code and closes the dialog. */
    public void setResult(int result) {
        this.result = result;
        dismiss();
    }
}
