package search;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.ralravik.eclassstudent.zenvetia2.DC2AlbumListFragment;

/**
 * Search box of the album list: each change of the text filters the albums shown by title, and
 * the magnifier icon shows only while the box is empty.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final DC2AlbumListFragment fragment;
    public final ImageView searchIcon;

    public SearchQueryListener(DC2AlbumListFragment fragment, ImageView searchIcon) {
        this.fragment = fragment;
        this.searchIcon = searchIcon;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        searchIcon.setVisibility(query.isEmpty() ? View.VISIBLE : View.GONE);
        if (fragment.appAlbumListAdapter != null) {
            // The sectioned list shows the filtered albums once the filter has published them.
            fragment.appAlbumListAdapter.getFilter().filter(query, count -> fragment.adapter.notifyDataSetChanged());
        }
        return true;
    }
}
