package app.focus;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.adapter.ActionFocusListener;
import app.albumui.PhotoPagerFragment;
import app.listener.PageChangeListener;
import app.student.PaymentFlags;

/**
 * Work posted after a focus change or a layout pass; the kind picks it. Kinds 12, 13, 15, 17 and
 * 18 come from an ActionFocusListener whose search box gained focus and hide the keyboard of its
 * screen. Kind 19 reports the first photo a photo pager shows as viewed.
 */
public final class DelayedFocusRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedFocusRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 12:
            case 13:
            case 15:
            case 17:
            case 18: {
                Fragment fragment = (Fragment) ((ActionFocusListener) this.target).target;
                if (fragment.getActivity() != null) {
                    View focus = fragment.getActivity().getCurrentFocus();
                    PaymentFlags.hideKeyboard(fragment.getActivity(), focus);
                }
                return;
            }
            case 19: {
                // The first page shown gets no page change, so its view is reported here.
                PhotoPagerFragment fragment = (PhotoPagerFragment) this.target;
                PageChangeListener.reportView(fragment, fragment.pager.getCurrentItem());
                return;
            }
        }
    }
}
