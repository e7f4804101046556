/*
 * Runs one UI action on a FragmentActivity, chosen by the kind fixed at construction. Callers
 * build instances and post them to run later, as FocusChangeListener does for kind 0.
 */
package listeners;

import app.student.PaymentFlags;


import androidx.fragment.app.FragmentActivity;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Deferred action on an FragmentActivity. Kind 0 shows the keyboard, kind 1 rebuilds the menu, kind 22
 * passes the ZenroDex page its safe-area insets, and any other kind performs back navigation.
 */
public final class ActivityTask implements Runnable {
    public final FragmentActivity activity;
    public final int kind;

    public ActivityTask(FragmentActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                PaymentFlags.showKeyboard(activity, activity.getCurrentFocus());
                return;
            case 1:
                activity.invalidateMenu();
                return;
            // This case casts the activity, so it must be a ZenrodexActivity or a
            // ClassCastException is thrown.
            case 22:
                ((ZenrodexActivity) activity).applySafeAreaInsets();
                return;
            default:
                // Back navigation is attempted even when it can fail. Only these two exact
                // messages are swallowed: one for an action after state was saved and one for a
                // null fragment host handler. Every other IllegalStateException or
                // NullPointerException is rethrown.
                try {
                    activity.onBackPressed();
                    return;
                } catch (IllegalStateException e) {
                    String message = e.getMessage();
                    if (!Intrinsics.areEqual(message, "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                    return;
                } catch (NullPointerException npe) {
                    String npeMessage = npe.getMessage();
                    if (!Intrinsics.areEqual(npeMessage, "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw npe;
                    }
                    return;
                }
        }
    }
}
