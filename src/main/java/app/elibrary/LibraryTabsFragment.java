/*
 * Hosts the library screen: a toolbar plus a TabLayout bound to a non-swipeable ViewPager of three
 * pages. onCreate reads the account, the student and the start page from the arguments and loads
 * the tab titles. onCreateView checks for a stored reserve URL to set selectedTabIndex, which
 * TabPageChangeListener reads to match tabs to pages. onViewCreated then moves the pager to the
 * start page. The home menu item opens the activity's drawer.
 */
package app.elibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.background.TabPagerAdapter;
import app.base.BaseActivity;
import app.database.UserCustFlagDao;
import app.sticker.StickerUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.elibraryplus.NonSwipeableViewPager;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

public class LibraryTabsFragment extends Fragment {

    public int accountID, studentID;
    public boolean hasReservedUrl;
    public int initialPage = 0;
    public int selectedTabIndex;
    public MyApplication app;
    public UserCustFlagDao tabSettings;
    public NonSwipeableViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    public String titleOne, titleTwo, titleThree, titleFour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // With no arguments both IDs stay 0 and the pager starts on page 0. A missing Page key
        // also gives 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountID = bundle.getInt("AppAccountID");
            studentID = bundle.getInt("AppStudentID");
            initialPage = bundle.getInt("Page", 0);
        }

        // getActivity() must be attached at this point. The application context is cast to
        // MyApplication and passed to the DAO.
        app = (MyApplication) getActivity().getApplicationContext();
        tabSettings = new UserCustFlagDao(app);

        titleOne = getString(R.string.lb_elibplus_loan);
        titleTwo = getString(R.string.lb_elibplus_reserve);
        titleThree = getString(R.string.elibplus_penalty);
        titleFour = getString(R.string.library_history);
    }

    @Override
    public View onCreateView( final LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vertical_notification_list_tabs, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        // The lookup uses studentID, so onCreate must already have run.
        String url = tabSettings.findUrl(studentID, "eLibPlusReserveUrl");
        String tmpUrl = url + "&parLang=" + StickerUtils.currentLanguageTag();
        hasReservedUrl = url != null;

        // Offset subtracted from the tab positions when matching them to pages
        if (hasReservedUrl) {
            // With a stored URL, the listener maps tab 1 to loans, tab 2 to reserved books and tab
            // 3 to penalties.
            selectedTabIndex = 0;
        } else {
            // Without a stored URL every mapping moves down by one: tab 0 is loans, tab 1 reserved
            // books and tab 2 penalties.
            selectedTabIndex = 1;
        }

        toolbar.setTitle(R.string.lb_elibplus);
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.menu, true);

        // Pages use the child fragment manager, so they are nested in this fragment.
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), 3);
        viewPager.setAdapter(pagerAdapter);
        // On a tab tap, this listener and the pager switching installed by setupWithViewPager both
        // react.
        tabLayout.addOnTabSelectedListener(new TabPageChangeListener(this, viewPager));
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after onCreateView has set the adapter, so the pager knows its pages when it
        // smooth-scrolls to the start page.
        viewPager.setCurrentItem(initialPage, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item gets its own handling. Every item, home included, still returns the
        // superclass result.
        switch (item.getItemId()) {
            case android.R.id.home :
                ((MainActivity) getActivity()).openDrawer();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Passes 6 to the activity's checkMenuItem each time the screen resumes.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(6);
    }
}
