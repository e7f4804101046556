/*
 * Shows an alert saying the sticker pack was not added. Its one confirm button has no listener of
 * its own, so pressing it only closes the dialog.
 */
package stickerdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

/** Tells the user that the sticker pack was not added. */
public class StickerPackDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.sticker_pack_not_added)
                .setPositiveButton(R.string.confirm, null)
                .create();
    }
}
