/*
 * Handles expand and collapse of a menu action view. For kind 0, menuOwner must be a
 * SearchMenuHelper and listener the activity; for other kinds, listener must be an
 * OnActionExpandListener that receives both events and whose return value is passed back
 * unchanged.
 */
package listeners;

import app.student.PaymentFlags;

import android.app.Activity;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;


/**
 * Kind 0 drives the search item built by SearchMenuHelper. Other kinds forward to a wrapped
 * listener, passing the item on.
 */
public final class MenuExpandListener implements MenuItem.OnActionExpandListener {
    public final int kind;
    public final Object listener;
    public final Object menuOwner;

    public MenuExpandListener(Object owner, int i, Object listener) {
        this.kind = i;
        this.menuOwner = owner;
        this.listener = listener;
    }

    @Override // android.view.MenuItem.OnActionExpandListener
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        switch (kind) {
            case 0:
                ((SearchMenuHelper) menuOwner).searchView.onActionViewCollapsed();
                Activity activity = (FragmentActivity) listener;
                PaymentFlags.hideKeyboard(activity, activity.getCurrentFocus());
                return true;
            default:
                return ((MenuItem.OnActionExpandListener) listener).onMenuItemActionCollapse(menuItem);
        }
    }

    @Override // android.view.MenuItem.OnActionExpandListener
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        switch (kind) {
            case 0:
                // Requests focus on the item's action view; returning true lets the item expand.
                menuItem.getActionView().requestFocus();
                return true;
            default:
                return ((MenuItem.OnActionExpandListener) listener).onMenuItemActionExpand(menuItem);
        }
    }
}
