package listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import textinput.FocusIconHelper;
import textinput.IconVisibilityHelper;

/**
 * One listener class serves three targets, chosen by kind. Kind 0 is an FragmentActivity, kind 1 an
 * IconVisibilityHelper, and any other kind a FocusIconHelper.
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
                    // Runs the keyboard task 200 ms after gaining focus; losing focus does
                    // nothing.
                    view.postDelayed(new ActivityTask((FragmentActivity) this.target, 0), 200L);
                    return;
                }
                return;
            case 1:
                // Recomputes the icon on both gaining and losing focus.
                IconVisibilityHelper visibilityHelper = (IconVisibilityHelper) this.target;
                visibilityHelper.updateIcon(visibilityHelper.isIconNeeded());
                return;
            default:
                FocusIconHelper focusHelper = (FocusIconHelper) this.target;
                // The focus flag is stored before refresh so that refresh sees the new state.
                focusHelper.focused = hasFocus;
                focusHelper.refresh();
                if (hasFocus) {
                    return;
                }
                // Only on losing focus is the helper deactivated and the pending flag cleared.
                focusHelper.setActive(false);
                focusHelper.pending = false;
                return;
        }
    }
}
