/*
 * Turns a focus gain into a delayed keyboard request. Kind 0 posts ActivityTask kind 0 for the
 * target activity when the view gains focus, and it ignores focus loss.
 */
package listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;


/**
 * Kind 0 serves a FragmentActivity; other kinds do nothing.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusChangeListener(int i, Object target) {
        this.kind = i;
        this.target = target;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                if (hasFocus) {
                    // The 200 ms delay queues the keyboard request on the view so it runs after
                    // this focus callback returns; target must be a FragmentActivity.
                    view.postDelayed(new ActivityTask((FragmentActivity) this.target, 0), 200L);
                    return;
                }
                return;
        }
    }
}
