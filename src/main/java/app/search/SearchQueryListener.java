package app.search;

import androidx.appcompat.widget.SearchView;

import app.groupmessage.MemberSelectFragment;

/**
 * Search box listener picked by kind. Kind 10: the member picker of a new group
 * (MemberSelectFragment); each change of the text filters the member list.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final int kind;
    public final Object target;

    public SearchQueryListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        ((MemberSelectFragment) this.target).memberAdapter.getFilter().filter(query);
        return true;
    }
}
