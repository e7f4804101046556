/*
 * Hosts the three-tab notice pager. onCreate reads the account and student ids and the three tab
 * titles. onCreateView attaches a TabPagerAdapter of tabType 0 to the ViewPager and lets the
 * TabLayout take its tabs from it. The adapter reads this fragment's public fields on every call,
 * and NoticeListFragment.refreshParentPager reaches pagerAdapter directly. The home button and
 * onResume both cast the activity to MainActivity.
 */
package app.background;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

public class TabbedHostFragment extends Fragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TabPagerAdapter pagerAdapter;
    public MyApplication app;
    public String titleFirst, titleSecond, titleThird;
    public int accountId;
    public int studentId;

    public TabbedHostFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment would not receive onOptionsItemSelected, so the home
        // button would never reach the drawer.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }
        app = (MyApplication)getActivity().getApplicationContext();
        // Titles are set in onCreate so they exist before setupWithViewPager reads them through
        // getPageTitle in onCreateView.
        titleFirst = getString(2131951701);
        titleSecond = getString(2131952085);
        titleThird = getString(2131952086);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558623, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        toolbar.setTitle(app.getString(2131952080));
        C1_2.z((BaseActivity) getActivity(), toolbar, 2131231235, true);
        // The child fragment manager makes each NoticeListFragment's getParentFragment return this
        // host, which refreshParentPager relies on.
        pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager(), 0);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button opens the drawer, which requires the host activity to be MainActivity.
        if(id == android.R.id.home) {
            ((MainActivity)getActivity()).openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(43);
    }

}
