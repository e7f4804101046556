package app.groupmessage;

import android.view.View;

/**
 * Kinds 0 and 1 both close the owner. Any other kind sends a mute request with
 * option index 0.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final MuteDialogFragment owner;

    public ButtonClickListener(MuteDialogFragment muteDialogFragment, int i) {
        this.kind = i;
        this.owner = muteDialogFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.dismiss();
                return;
            case 1:
                this.owner.dismiss();
                return;
            default:
                this.owner.sendMuteRequest(0);
                return;
        }
    }
}
