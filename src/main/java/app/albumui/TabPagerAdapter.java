/*
 * Builds the fragment for each album tab from the owner's tab titles and makes live tabs reload
 * when the data changes. getItem compares a title with the owner's three tab strings to choose the
 * fragment class, and passes the account, the student and the tab position as arguments.
 * getItemPosition reloads the given fragment by calling its own load method.
 */
package app.albumui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.zenvetia2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.tabs.TabLayout;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public final String[] titles;
    public final TabLayout tabLayout;
    public final AlbumTabsFragment owner;

    public TabPagerAdapter(AlbumTabsFragment owner, FragmentManager fm, String[] titles, TabLayout tabLayout) {
        super(fm);

        this.owner = owner;
        // The titles array is the owner's tabTitles; its length is the page count and its order is
        // the tab order.
        this.titles = titles;
        this.tabLayout = tabLayout;
    }

    @Override
    public void finishUpdate(ViewGroup pager) {
        super.finishUpdate(pager);

        MyApplication app = owner.app;

        ViewGroup vg = (ViewGroup)tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup)vg.getChildAt(j);

            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {

                }
            }
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public int getItemPosition(Object object) {

        // ViewPager calls this for each live page after notifyDataSetChanged, so every shown tab
        // reloads here.
        if (object instanceof AlbumListFragment) {
            AlbumListFragment fragment = (AlbumListFragment)object;
            fragment.refresh();

        } else if (object instanceof PhotoGridFragment) {
            PhotoGridFragment fragment = (PhotoGridFragment)object;
            fragment.loadContent();

        } else if (object instanceof DC2AlbumListFragment) {
            DC2AlbumListFragment fragment = (DC2AlbumListFragment)object;
            fragment.loadAlbumList();
        }

        // -1 is PagerAdapter.POSITION_UNCHANGED, so ViewPager keeps each existing fragment in
        // place; the reload above is what updates it.
        return -1; // refresh always
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        String tabTitle = titles[position];
        AlbumTabsFragment main = owner;

        // The recommended tab sends no AppAlbumID, so AlbumListFragment starts with -1 and takes
        // the recommended album's id in refresh.
        if (tabTitle.equals(main.recommendedTab)) {

            // Fragment
            Fragment fragment = new AlbumListFragment();

            // Pass arguments
            Bundle args = new Bundle();
            args.putInt("AppAccountID", main.accountId);
            args.putInt("AppStudentID", main.studentId);
            // PageStatus carries the tab index; the recommended tab, when present, is always at
            // index 0.
            args.putInt("PageStatus", position);
            args.putBoolean("IsRecommendedAlbum", true);
            fragment.setArguments(args);

            return fragment;
        }
        else if (tabTitle.equals(main.photosTab)) {

            // Fragment
            Fragment fragment = new PhotoGridFragment();

            // Pass arguments
            Bundle args = new Bundle();
            args.putInt("AppAccountID", main.accountId);
            args.putInt("AppStudentID", main.studentId);
            args.putInt("PageStatus", position);
            fragment.setArguments(args);

            return fragment;
        }
        else if (tabTitle.equals(main.albumsTab)) {

            // Fragment
            Fragment fragment = new DC2AlbumListFragment();

            // Pass arguments
            Bundle args = new Bundle();
            args.putInt("AppAccountID", main.accountId);
            args.putInt("AppStudentID", main.studentId);
            args.putInt("PageStatus", position);
            fragment.setArguments(args);

            return fragment;
        }

        // A title that matches none of the three tab strings yields null.
        return null;
    }
}
