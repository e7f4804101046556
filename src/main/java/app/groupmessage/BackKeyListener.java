/*
 * Dialog key listener that consumes the Back key, so a dialog using it cannot be closed with Back.
 */
package app.groupmessage;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {

    public final int keyMode;

    public BackKeyListener(final int keyMode) {
        this.keyMode = keyMode;
    }

    // Consumes the Back key; other keys are passed on.
    @Override
    public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // keyCode 4 is KeyEvent.KEYCODE_BACK. Both branches give the same answer, so keyMode never
        // changes the result.
        switch (this.keyMode) {
            default: {
                return keyCode == 4;
            }
            case 0: {
                return keyCode == 4;
            }
        }
    }
}
