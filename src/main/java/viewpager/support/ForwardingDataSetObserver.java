/*
 * Forwards adapter change and invalidation events to one of four view types picked by kind: 0 a
 * ViewPager, 1 a CursorFilterHost, 2 a TabLayout, any other value a DropdownPopup. The target is
 * cast on every event, so it must match kind or a ClassCastException is thrown.
 */
package viewpager.support;

import android.database.DataSetObserver;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import widget.CursorFilterHost;
import widget.DropdownPopup;

public final class ForwardingDataSetObserver extends DataSetObserver {
    public final int kind;
    public final Object target;

    public ForwardingDataSetObserver(int mode, Object ref) {
        super();

        kind = mode;
        target = ref;
    }

    @Override
    public final void onChanged() {
        switch (kind) {
            case 1:
                CursorFilterHost filterHost = (CursorFilterHost) target;
                // The validity flag is updated before notifying, so listeners see the new value;
                // onInvalidated mirrors this with false.
                filterHost.dataValid = true;

                filterHost.notifyDataSetChanged();
                break;
            case 2:
                ((TabLayout) target).i();
                break;
            default:
                DropdownPopup caller = (DropdownPopup) target;
                // A change re-shows only a popup that is already showing; a hidden popup stays
                // hidden.
                if (caller.popup.isShowing()) {
                    caller.show();
                }
                break;
            // Reached for kind 0 despite following default, since Java matches case labels before
            // falling to default.
            case 0:
                ((ViewPager) target).f();
                break;
        }
    }

    @Override
    public final void onInvalidated() {
        switch (kind) {
            case 1:
                CursorFilterHost filterHost = (CursorFilterHost) target;
                filterHost.dataValid = false;

                filterHost.notifyDataSetInvalidated();
                break;
            case 2:
                ((TabLayout) target).i();
                break;
            default:
                ((DropdownPopup) target).dismiss();
                break;
            case 0:
                ((ViewPager) target).f();
                break;
        }
    }

}
