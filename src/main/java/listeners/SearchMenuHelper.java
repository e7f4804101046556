/*
 * Builds a search action in an options menu. It inflates the search menu, installs a custom layout
 * as the item's action view, styles the SearchView's text field and wires three listeners. Query
 * text goes to CallbackHandler kind 1 with the given Config. Focus gains show the keyboard through
 * FocusChangeListener. Expand and collapse go through MenuExpandListener. All the work happens in
 * the constructor, which keeps the item, the SearchView and its text field in final fields.
 */
package listeners;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Field;

import com.ralravik.eclassstudent.R;

import app.dispatch.CallbackHandler;
import app.search.Config;

public final class SearchMenuHelper {
    public final MenuItem searchItem;
    public final SearchView searchView;
    public final SearchView.SearchAutoComplete searchEditor;

    public SearchMenuHelper(Menu menu, MenuInflater menuInflater, FragmentActivity activity, Config config) {
        Context applicationContext = activity.getApplicationContext();
        menuInflater.inflate(R.menu.menu_search, menu);
        this.searchItem = menu.findItem(R.id.actionSearch);
        this.searchItem.setActionView(R.layout.search_layout);
        // The action view root must be a RelativeLayout that contains a SearchView with id
        // searchView, or these casts fail.
        RelativeLayout relativeLayout = (RelativeLayout) this.searchItem.getActionView();
        this.searchView = (SearchView) relativeLayout.findViewById(R.id.searchView);
        this.searchView.setBackgroundResource(R.drawable.ic_search);
        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard offers a done action instead of search.
        this.searchView.setImeOptions(6);
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHint(applicationContext.getString(R.string.study_searchBooks));
        searchAutoComplete.setHintTextColor(ContextCompat.getColor(applicationContext, R.color.white));
        searchAutoComplete.setTextColor(ContextCompat.getColor(applicationContext, R.color.white));
        try {
            // Sets TextView's private cursor drawable field by reflection. If the field is absent
            // or inaccessible, the stack trace is printed and the default cursor stays.
            Field declaredField = TextView.class.getDeclaredField("mCursorDrawableRes");
            declaredField.setAccessible(true);
            declaredField.set(searchAutoComplete, Integer.valueOf(R.drawable.search_pane_cursor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.searchEditor = searchAutoComplete;
        // Query submit and text-change events go to CallbackHandler kind 1, which receives config.
        this.searchView.setOnQueryTextListener(new CallbackHandler(1, config));
        // Kind 0 posts ActivityTask kind 0 200 ms after the text field gains focus, which shows
        // the keyboard.
        this.searchView.setOnQueryTextFocusChangeListener(new FocusChangeListener(0, activity));
        // Kind 0 with this helper as owner: expanding focuses the field, and collapsing calls
        // searchView.onActionViewCollapsed() and then hides the keyboard.
        this.searchItem.setOnActionExpandListener(new MenuExpandListener(this, 0, activity));
        // The search item is made visible once its view and listeners are in place.
        this.searchItem.setVisible(true);
    }
}
