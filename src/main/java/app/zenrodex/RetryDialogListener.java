/*
 * Handles a dialog button for ZenroDexSubjectFragment: type 0 sends the subject list request again
 * through loadSubjects, and any other type pops the fragment manager's back stack.
 */
package app.zenrodex;

import android.content.DialogInterface;

public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public final int type;
    public final ZenroDexSubjectFragment fragment;

    public RetryDialogListener(final ZenroDexSubjectFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (type) {
            case 0: {
                fragment.loadSubjects();
                break;
            }
            default: {
                fragment.getFragmentManager().popBackStack();
                break;
            }
        }
    }
}
