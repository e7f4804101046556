package widget;

import androidx.appcompat.widget.SearchView;

/**
 * A search box listener that only follows the typed text: each change goes to onQueryChanged, and
 * a submit is left to the search view.
 */
public interface QueryTextListener extends SearchView.OnQueryTextListener {

    boolean onQueryChanged(String query);

    @Override
    default boolean onQueryTextChange(String newText) {
        return onQueryChanged(newText);
    }

    @Override
    default boolean onQueryTextSubmit(String query) {
        return false;
    }
}
