/*
 * Hosts the weekly diary screen: a toolbar, a tab strip bound to a ViewPager filled by
 * TabPagerAdapter, and a search action in the options menu. Adding an entry launches
 * WeeklyDiaryHomeworkActivity with the student and account IDs taken from the arguments. A later
 * result code of 1 is stored and makes the pager adapter refresh its pages, whether it arrives
 * normally or through a direct call from GenericDialogClickListener.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.background.TabPagerAdapter;
import app.base.BaseActivity;
import app.dispatch2.TaggedHandler;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.weeklydiary.WeeklyDiaryHomeworkActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

public class WeeklyDiaryTabsFragment extends Fragment {

    /**
     * Starts at 0 and becomes 1 with the first result of 1; nothing in this class sets it back.
     */
    public int resultCode = 0;

    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    /** 搜索 */
    public MenuItem searchMenuItem;
    public SearchView searchView;
    public String hintText;
    public String titleText;

    public int appAccountId;
    public int appStudentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments leave both IDs at 0.
            appAccountId = args.getInt("AppAccountID");
            appStudentId = args.getInt("AppStudentID");
        }

        titleText = getString(R.string.weeklydiary_title);
        hintText = getString(R.string.action_search_hint);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_weekly_diary_tabs, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.tab_toolbar);
        viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewpager);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);

        toolbar.setTitle(R.string.weeklydiary_title_alt);
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_menu, true);

        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), 2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new SearchPageChangeListener(this, viewPager, 1));

        // Links the tab strip to the pager so the tabs follow its pages and its selection.
        tabLayout.setupWithViewPager(viewPager);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.tab_menu, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        // The stock action view is swapped for a custom layout, and the SearchView is then looked
        // up inside that layout.
        searchMenuItem.setActionView(R.layout.customized_menu);
        RelativeLayout searchLayout = (RelativeLayout) searchMenuItem.getActionView();

        searchView = (SearchView) searchLayout.findViewById(R.id.search_view);
        searchView.setBackgroundResource(R.drawable.rounded_white_btn_disabled);

        // search_src_text is the AppCompat id of the SearchView's text field, reached here to set
        // its hint and cursor.
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.white, null));
        searchText.setHint(getString(R.string.general_search));
        searchText.setCursorVisible(true);

        // The keyboard shows a Done key instead of the search key.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchView.setOnQueryTextListener(new TaggedHandler(5, this));
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(1, this));

        searchMenuItem.setOnActionExpandListener(new MenuActionExpandListener(1, this));

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
        } else if (itemId == R.id.action_add) {
            // Search is cleared and collapsed before the new activity starts, so it isn't left
            // expanded when the user comes back.
            searchView.clearFocus();
            searchMenuItem.collapseActionView();

            Intent intent = new Intent(getActivity(), WeeklyDiaryHomeworkActivity.class);
            // These extra keys start lowercase (appAccountID), unlike the argument keys read in
            // onCreate.
            intent.putExtra("appAccountID", appAccountId);
            intent.putExtra("appStudentID", appStudentId);
            startActivityForResult(intent, 1);
        }
        // The super call's result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // requestCode and data are ignored and only a result of 1 counts; pagerAdapter must
        // already exist from onCreateView.
        if (resultCode == 1) {
            this.resultCode = resultCode;
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(5);
    }

}
