package app.groupmessage;

import android.view.MenuItem;

/**
 * Always returns true, so the action view expands and collapses without being blocked.
 */
public final class MenuExpandListener implements MenuItem.OnActionExpandListener {

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
      return true; // Return true to collapse action view
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
      return true; // Return true to expand action view
    }

}
