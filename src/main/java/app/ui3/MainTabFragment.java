/*
 * Hosts a tabbed pager of enrolment pages opened from EnrolmentFragment, with a header that can
 * animate open and shut. onCreate counts the student's enabled club and activity flags.
 * onCreateView attaches a TabPagerAdapter and hides the tab strip when exactly one section is
 * enabled. WebPageFragment children drive the header animation and tab locking through the public
 * fields.
 */
package app.ui3;

import anim.ValueUpdateListener;
import app.background.TabPagerAdapter;
import app.database.UserCustFlagDao;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.ViewPagerSwipe;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.material.tabs.TabLayout;

public class MainTabFragment extends Fragment {
    public String url;
    public boolean hasClubs;
    public int studentId;
    /**
     * Number of enabled sections, from 0 to 2, counted once in onCreate.
     */
    public int tabCount = 0;
    /**
     * Height the header animates to; it stays 0 until WebPageFragment.setBarExpanded caches the
     * tab layout's measured height.
     */
    public int headerHeight = 0;
    public ValueAnimator animator;
    public MyApplication app;
    public TabLayout tabLayout;
    public ViewPagerSwipe viewPager;
    public UserCustFlagDao settingsHelper;

    /**
     * Runs a one-second animation from 0 up to headerHeight when enabling, or from headerHeight
     * back to 0 otherwise. Each step goes to a ValueUpdateListener that holds this fragment.
     */
    public final void animateExpand(boolean enable) {
        if (enable) {
            animator = ValueAnimator.ofInt(0, headerHeight);
        } else {
            animator = ValueAnimator.ofInt(headerHeight, 0);
        }
        animator.addUpdateListener(new ValueUpdateListener(4, this));
        animator.setDuration(1000);
        animator.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        settingsHelper = new UserCustFlagDao(app);
        final String clubsUrl = settingsHelper.findUrl(studentId, "eEnrolmentStudentClubHelper");
        final String activitiesUrl = settingsHelper.findUrl(studentId, "eEnrolmentStudentActivityHelper");
        // A flag counts unless it is missing or exactly "0"; for example, club "1" and activity
        // "0" give tabCount 1 and hasClubs true.
        if (clubsUrl != null && !clubsUrl.equals("0")) {
            hasClubs = true;
            tabCount++;
        } else {
            hasClubs = false;
        }
        if (activitiesUrl != null && !activitiesUrl.equals("0")) {
            tabCount++;
        }
        url = settingsHelper.findUrl(studentId, "eEnrolmentStudentHelperUrl");
        final String string = MyApplication.encryptionKey;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_tab, container, false);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        viewPager = root.findViewById(R.id.viewpager);
        tabLayout = root.findViewById(R.id.tabs);
        toolbar.setTitle(getString(R.string.enrolment_club));
        C1_2.z((BaseActivity) getActivity(), toolbar, 2131231279, true);
        ViewPagerSwipe pager = viewPager;
        TabLayout tabs = tabLayout;
        FragmentManager fm = getChildFragmentManager();
        pager.setAdapter(new TabPagerAdapter(this, fm, 8));
        tabs.setupWithViewPager(pager);
        // With a single section there is nothing to switch to, so the strip is hidden; with zero
        // or two sections it stays visible.
        if (tabCount == 1) {
            tabs.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home pops the back stack, returning to the screen that added this one with
        // addToBackStack.
        if (item.getItemId() == android.R.id.home) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
