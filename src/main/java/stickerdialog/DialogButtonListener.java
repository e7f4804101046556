package stickerdialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.DialogState;
import app.groupmessage.MessagingFragment;
import app.ui.MultiTypeHolder;

/**
 * Buttons of the chat's sticker pack dialog: button 0 opens the pack's link to add it (request
 * 200); every button closes the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int button;
    public final DialogState state;

    public DialogButtonListener(DialogState state, int button) {
        this.state = state;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (this.button == 0) {
            MultiTypeHolder holder = (MultiTypeHolder) this.state.listener;
            MessagingFragment fragment = (MessagingFragment) holder.data3;
            fragment.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse((String) holder.data2)), 200);
        }
        ((Dialog) this.state.dialog).dismiss();
    }
}
