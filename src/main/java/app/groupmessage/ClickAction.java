/*
 * Click listener that acts by kind: kinds 0 and 1 ignore the click, and any other kind ends the
 * process with System.exit(0). The GroupHolder constructor always sets kind 0.
 */
package app.groupmessage;

import android.view.View;


public final class ClickAction implements View.OnClickListener {
    public final int kind;

    public ClickAction(int kind) {
        this.kind = kind;
    }

    private void ignoreClick(View view) {}

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                return;
            case 1:
                break;
            default:
                System.exit(0);
                break;
        }
    }

    public ClickAction(GroupHolder holder) {
        this.kind = 0;
    }
}
