/*
 * Hosts the news pages as child fragments in a ViewPager with a TabLayout, plus a search box in
 * the options menu. onCreate loads the school info and the tab title strings, onCreateOptionsMenu
 * builds and styles searchView, and onCreateView wires the toolbar, pager and tabs. Child
 * NewsListFragment pages read searchView and read or write firstToggleSelected through
 * getParentFragment, so these two fields are the state the pages share.
 */
package app.news;

import app.student.Item;
import app.student.SchoolInfo;

import app.background.TabPagerAdapter;

import app.adapter.ActionFocusListener;
import app.adapter.MenuActionExpandListener;
import app.adapter.SearchPageChangeListener;

import app.database.AccountStore;
import app.database.StudentDatabase;

import app.onboard.MultiTypeCallback;

import app.base.BaseActivity;

import androidx.core.content.ContextCompat;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

public class NewsTabsFragment extends Fragment {
    public TabPagerAdapter pagerAdapter;
    public int accountId;
    public int studentId;
    /**
     * Tab title strings loaded in onCreate; this class only stores them.
     */
    public String unreadTabTitle;
    public String readTabTitle;
    public String announcementTabTitle;
    public String pickupTabTitle;
    public String commentTabTitle;
    public String otherTabTitle;
    public ViewPager viewPager;
    public MenuItem searchItem;
    /**
     * Null until onCreateOptionsMenu runs, which is why NewsListFragment checks it before reading
     * the query.
     */
    public SearchView searchView;
    public MyApplication application;
    public AccountStore accountStore;
    public SchoolInfo schoolInfo;
    public StudentDatabase studentDatabase;
    /**
     * Starts TRUE and lives on the parent, so every page reads the same toggle value and it
     * outlasts the recreation of a single page.
     */
    public Boolean firstToggleSelected = Boolean.TRUE;

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the framework does not call onCreateOptionsMenu, and searchView would
        // stay null.
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // Without arguments both ids stay 0.
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
        }
        this.application = (MyApplication) getActivity().getApplicationContext();
        this.accountStore = new AccountStore(this.application);
        Item account = this.accountStore.getAccount(this.accountId);
        // getAccount must return an account for accountId, since its code is read here.
        this.schoolInfo = this.accountStore.getSchoolInfo(account.code);
        this.studentDatabase = new StudentDatabase(this.application, 4);
        this.unreadTabTitle = getString(2131952753);
        this.readTabTitle = getString(2131951890);
        this.announcementTabTitle = getString(2131951889);
        this.commentTabTitle = getString(2131951701);
        this.pickupTabTitle = getString(2131952715);
        this.otherTabTitle = getString(2131952910);
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The search item gets its action view from a layout, and the SearchView and its text
        // field are then found inside that view.
        menuInflater.inflate(2131689503, menu);
        this.searchItem = menu.findItem(2131363316);
        this.searchItem.setActionView(2131558796);
        RelativeLayout relativeLayout = (RelativeLayout) this.searchItem.getActionView();
        this.searchView = (SearchView) relativeLayout.findViewById(2131363333);
        TextView searchText = (SearchView.SearchAutoComplete) this.searchView.findViewById(2131363332);
        searchText.setHint(getString(2131952768));
        // The "TW" source tints the search icon and uses different hint, text and background
        // resources.
        if (MyApplication.allowedSources.contains("TW")) {
            ((ImageView) this.searchView.findViewById(2131363320)).setColorFilter(ContextCompat.getColor(this.application, 2131099719), PorterDuff.Mode.SRC_IN);
            searchText.setHintTextColor(this.application.getResources().getColor(2131099715, null));
            searchText.setTextColor(this.application.getResources().getColor(2131099715, null));
            this.searchView.setBackgroundResource(2131230912);
        } else {
            searchText.setHintTextColor(getResources().getColor(2131100752, null));
            searchText.setTextColor(getResources().getColor(2131100752, null));
            this.searchView.setBackgroundResource(2131231048);
        }
        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a done action.
        this.searchView.setImeOptions(6);
        // Query text, focus changes and expanding or collapsing the search item are each handled
        // by a listener object that takes this fragment.
        this.searchView.setOnQueryTextListener(new MultiTypeCallback(6, this));
        this.searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(9, this));
        this.searchItem.setOnActionExpandListener(new MenuActionExpandListener(7, this));
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(2131558571, viewGroup, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(2131363493);
        this.viewPager = (ViewPager) rootView.findViewById(2131363879);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(2131363427);
        if (MyApplication.allowedSources.contains("TW")) {
            tabLayout.setSelectedTabIndicatorColor(this.application.getResources().getColor(2131099718, null));
        }
        // 0 is View.VISIBLE.
        tabLayout.setVisibility(0);
        toolbar.setTitle(getString(2131952752));
        C1_2.z((BaseActivity) getActivity(), toolbar, 2131231235, true);
        ViewPager viewPager = this.viewPager;
        // Pages are created through the child fragment manager, so each page's getParentFragment
        // returns this fragment, which the pages' casts depend on.
        FragmentManager childFragmentManager = getChildFragmentManager();
        this.pagerAdapter = new TabPagerAdapter(this, childFragmentManager, 7);
        viewPager.setAdapter(this.pagerAdapter);
        // Page changes go to a SearchPageChangeListener holding this fragment and the pager.
        viewPager.addOnPageChangeListener(new SearchPageChangeListener(this, viewPager, 5));
        // setupWithViewPager creates one tab per pager page and takes the tab titles from the
        // pager adapter.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home button opens the drawer, which requires a MainActivity; super still runs and
        // its result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
