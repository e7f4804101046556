/*
 * Shows a tabbed pager with a toolbar search box. onCreate reads the account and student ids and
 * turns on the options menu. onCreateOptionsMenu then builds the search action view and fills
 * searchView and searchMenuItem. MenuActionExpandListener and SearchPageChangeListener kind 0 read
 * those back through this fragment's public fields. onCreateView builds the pager, and its page
 * changes close the search and give each page back its full list.
 */
package app.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.background.TabPagerAdapter;
import app.base.BaseActivity;
import app.dispatch.CallbackHandler;

import com.ralravik.eclassstudent.R;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

public class SearchFragment extends Fragment {
    public int accountId;
    public int studentId;
    public String title;
    public String subtitle;
    /**
     * Created in onCreateView. SearchPageChangeListener kind 0 casts the current page it returns
     * to HomeListFragment, so that must be the type of its pages.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Set in onCreateOptionsMenu and read by SearchPageChangeListener kind 0 on scroll-state
     * changes, so that listener depends on the menu having been built.
     */
    public MenuItem searchMenuItem;
    public SearchView searchView;
    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and searchView and
        // searchMenuItem stay null.
        setHasOptionsMenu(true);

        Bundle arguments = getArguments();

        // With no arguments both ids keep their default of 0. A missing key also yields 0 from
        // Bundle.getInt.
        if (arguments != null) {
            accountId = arguments.getInt("appAccountID");
            studentId = arguments.getInt("appStudentID");
        }

        title = getString(2131952939);
        subtitle = getString(2131952487);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(2131689510, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        // The item's action view is replaced by an inflated layout, and the SearchView is found
        // inside it, so that layout must contain R.id.search_view.
        searchMenuItem.setActionView(2131558796);
        RelativeLayout searchMainView = (RelativeLayout) searchMenuItem.getActionView();
        searchView = (SearchView) searchMainView.findViewById(R.id.search_view);
        searchView.setBackgroundResource(2131231048);
        final SearchView.SearchAutoComplete theTextArea =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setHintTextColor(this.getResources().getColor(2131100752, null));
        theTextArea.setHint(this.getString(2131952760));
        theTextArea.setCursorVisible(true);
        // The keyboard shows a done action instead of a search action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new CallbackHandler(3, this));
        // Gaining focus on the query field makes ActionFocusListener kind 0 post its task 200 ms
        // later. The kind-0 expand listener focuses the action view on expand and collapses the
        // SearchView on collapse.
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(0, this));
        searchMenuItem.setOnActionExpandListener(new MenuActionExpandListener(0, this));
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558569, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        toolbar.setTitle(2131952941);
        C1_2.z((BaseActivity) getActivity(), toolbar, 2131231204, true);

        // Set up ViewPager
        viewPager.setAdapter(pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), 1));
        // The ViewPager is passed as the listener's target so onPageSelected can look up the
        // current page, and kind 0 matches the SearchFragment cast there.
        viewPager.addOnPageChangeListener(new SearchPageChangeListener(this, viewPager, 0));
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home triggers back navigation. With no break or return, control still reaches the
            // superclass call, and its result is returned.
            case android.R.id.home:
                getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
