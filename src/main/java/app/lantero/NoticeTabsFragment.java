/*
 * Builds the lanteRo screen: a toolbar with an expandable search action above a tab strip and
 * ViewPager. onCreate reads the account and student ids, looks up the student and the school, and
 * decides tabCount from a school flag before any view exists. onCreateView wires the pager adapter
 * and page-change listener, and onCreateOptionsMenu wires the search listeners. Each of these
 * objects is constructed with this fragment, whose public fields such as tabCount, pager,
 * searchView and the title strings it can reach.
 */
package app.lantero;

import androidx.core.content.ContextCompat;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.background.TabPagerAdapter;

import app.adapter.ActionFocusListener;
import app.adapter.MenuActionExpandListener;
import app.adapter.SearchPageChangeListener;

import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;


import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dispatch2.TaggedHandler;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

import app.base.BaseActivity;

/**
 * Hosts the lanteRo tab pager. The number of tabs is decided in onCreate from a per-school flag,
 * before any view is built.
 */
public class NoticeTabsFragment extends Fragment {

    public MenuItem searchItem;
    public SearchView searchView;
    public TabPagerAdapter pagerAdapter;
    public ViewPager pager;
    /**
     * tabCount stays 3 only when the school flag equals "1". A flag of "0", any other value, or no
     * flag at all gives 2.
     */
    public int tabCount = 3, accountId, studentId;
    public String titleNotices, titleSearchHint, titleSign;
    public MyApplication app;
    public StudentDatabase settingsStore;
    public AccountStore configRepository;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Get arguments
        if(getArguments() != null) {
            // Without arguments, both ids stay 0.
            accountId = getArguments().getInt("AppAccountID");
            studentId = getArguments().getInt("AppStudentID");
        }

        // Strings
        titleNotices = getString(R.string.notices);
        titleSearchHint = getString(R.string.searchHint);
        titleSign = getString(R.string.lanteRoList_sign);


        app = (MyApplication)getActivity().getApplicationContext();

        // Get flag settings
        settingsStore = new StudentDatabase(app, 4);
        configRepository = new AccountStore(app);

        StudentInfoDao accountRepository = new StudentInfoDao(app);
        // The student is found by studentId, and both the student and its school record must
        // exist, because their fields are dereferenced without checks.
        StudentInfo accountInfo = accountRepository.findByStudentId(studentId);
        SchoolInfo serverConfig = configRepository.getSchoolInfo(accountInfo.schoolCode);
        // Traced: flag "1" leaves 3 tabs; flag "2" or null sets 2.
        String lanteRoAppWebviewV2 = settingsStore.getSchoolFlag(serverConfig.schoolCode, "eNoticeAppWebviewV2");
        if(lanteRoAppWebviewV2 != null) {
            if(!lanteRoAppWebviewV2.equals("1")) {
                tabCount = 2;
            }
        } else {
            tabCount = 2;
        }

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate menu
        inflater.inflate(R.menu.tabs_toolbar_menu, menu);

        // Search item
        searchItem = menu.findItem(R.id.toolbar_search);
        // The action view's root is cast to RelativeLayout, so the searchview layout must have
        // that root, with the SearchView inside it.
        searchItem.setActionView(R.layout.searchview);
        RelativeLayout relativeLayout = (RelativeLayout)searchItem.getActionView();
        searchView = relativeLayout.findViewById(R.id.search_view);
        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);

        // Styling when TW source is allowed
        if(MyApplication.allowedSources.contains("TW")) {
            // When the "TW" source is allowed, the icon, hint, text and background use the common
            // button colours. Otherwise the hint and text are light grey, the icon is left
            // untinted and a different rounded background is used.
            ImageView icon = searchView.findViewById(R.id.search_mag_icon);
            icon.setColorFilter(ContextCompat.getColor(app, R.color.buttonCommon), PorterDuff.Mode.SRC_IN);
            searchText.setHintTextColor(app.getResources().getColor(R.color.buttonCommonText, null));
            searchText.setTextColor(app.getResources().getColor(R.color.buttonCommonText, null));
            searchView.setBackgroundResource(R.drawable.bgrounded_inputfield_button_sc);
        } else {
            searchText.setHintTextColor(getResources().getColor(R.color.lightGreyWhite, null));
            searchText.setTextColor(getResources().getColor(R.color.lightGreyWhite, null));
            searchView.setBackgroundResource(R.drawable.bgrounded_inputfield_button);
        }
        searchText.setHint(getString(R.string.toolbarSearch));
        searchText.setCursorVisible(true);

        // The keyboard shows a Done action instead of a search action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Listener
        searchView.setOnQueryTextListener(new TaggedHandler(9, NoticeTabsFragment.this));
        // The query, focus and expand listeners each receive this fragment and are told apart by
        // their numeric first argument.
        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(2, NoticeTabsFragment.this));
        searchItem.setOnActionExpandListener(new MenuActionExpandListener(2, NoticeTabsFragment.this));

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View noticeTabView = inflater.inflate(R.layout.activity_tabs, container, false);

        // Toolbar
        Toolbar toolbar = noticeTabView.findViewById(R.id.lantero_toolbar);

        // Pager object
        pager = noticeTabView.findViewById(R.id.pager);

        // Tabs
        TabLayout tabLayout = noticeTabView.findViewById(R.id.tab_layout);

        // TW icon
        ImageView twIcon = noticeTabView.findViewById(R.id.tw_icon);

        // Toolbar
        toolbar.setTitle(getString(R.string.lanteRo));
        C1_2.z((BaseActivity)getActivity(), toolbar, R.drawable.menu, true);

        // View pager
        pager.setAdapter(pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), 4));
        // The page-change listener gets both this fragment and the pager, so it can act on page
        // switches alongside the search state.
        pager.addOnPageChangeListener(new SearchPageChangeListener(this, pager, 2));

        // Style tab color for TW source
        if (MyApplication.allowedSources.contains("TW")) {
            // Only the "TW" source changes the tab indicator colour; otherwise the theme default
            // stays.
            tabLayout.setSelectedTabIndicatorColor(app.getResources().getColor(R.color.appRed2, null));
        }

        // Tab layout
        tabLayout.setupWithViewPager(pager);


        return noticeTabView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the drawer, but the superclass result is still returned.
        if (item.getItemId()==android.R.id.home) {
            ((MainActivity)getActivity()).openDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Selects menu item 3 in the activity on every resume, the same index NoticeSignFragment
        // uses.
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(3);
    }
}
