/*
 * Keeps the album list's toolbar in step with its expandable search field. Expanding gives the
 * search view focus; collapsing shows the other menu item again, collapses the search view and
 * hides the keyboard. Both callbacks return true so the menu item goes on to expand or collapse.
 */
package app.albumui;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import app.student.PaymentFlags;

import com.ralravik.eclassstudent.zenvetia2.DC2AlbumListFragment;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final DC2AlbumListFragment fragment;
    public final Menu menu;
    public final SearchView searchView;

    public SearchExpandListener(DC2AlbumListFragment fragment, Menu menu, SearchView searchView) {
        this.fragment = fragment;
        this.menu = menu;
        this.searchView = searchView;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        // Makes the menu item with that resource id visible again when search closes.
        menu.findItem(2131362100)
                .setVisible(true);
        searchView.onActionViewCollapsed();
        Fragment host = fragment;
        // Passes the focused view to the keyboard helper; this needs the fragment to still be
        // attached, since getActivity() is dereferenced here.
        PaymentFlags.hideKeyboard(host.getActivity(), host.getActivity()
                .getCurrentFocus());
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        // Focuses the search field on expand so typing goes straight into it.
        item.getActionView()
                .requestFocus();
        return true;
    }
}
