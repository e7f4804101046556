/*
 * Supplies the thirteen month pages of the attendance pager, from twelve months back at position 0
 * to the current month at position 12. Each page is an AttendanceFragment whose arguments carry
 * its year and month plus the host's account and student ids. Titles use the same position offset.
 * When the host's data set changes, getItemPosition starts an ApiTask for each live page.
 */
package app.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.background.ApiTask;

import java.util.Calendar;

public final class AttendancePagerAdapter extends FragmentStatePagerAdapter {
   public final AttendanceHostFragment host;

   public AttendancePagerAdapter(AttendanceHostFragment host, FragmentManager fragmentManager) {
      super(fragmentManager);
      this.host = host;
   }

   @Override
   public final int getCount() {
      return 13;
   }

   @Override
   public final int getItemPosition(Object item) {
      if (item instanceof AttendanceFragment) {
         AttendanceFragment fragment = (AttendanceFragment)item;
         (new ApiTask(fragment, 20, null)).execute(new Void[0]);
      }

      // -1 is PagerAdapter.POSITION_UNCHANGED, so pages keep their place and are not recreated by
      // notifyDataSetChanged.
      return -1;
   }

   @Override
   public final CharSequence getPageTitle(int position) {
      Calendar yearCalendar = Calendar.getInstance();
      // Position 12 gives an offset of 0; position 0 goes back twelve months.
      int monthOffset = position - 12;
      yearCalendar.add(2, monthOffset);
      int year = yearCalendar.get(1);
      Calendar monthCalendar = Calendar.getInstance();
      monthCalendar.add(2, monthOffset);
      // Calendar months are zero-based, hence the + 1: during month 1 of year Y, position 10 is
      // titled "12/Y-1".
      return monthCalendar.get(2) + 1 + "/" + year;
   }

   @Override
   public final void restoreState(Parcelable state, ClassLoader loader) {
      try {
         super.restoreState(state, loader);
      } catch (NullPointerException | IllegalStateException e) {
         e.printStackTrace();
      }
   }

   @Override
   public final Fragment getItem(int position) {
      Fragment fragment;
      // Outside 0 to 12 no page is built and null is returned.
      if (position >= 0 && position < 13) {
         Calendar yearCalendar = Calendar.getInstance();
         int monthOffset = position - 12;
         yearCalendar.add(2, monthOffset);
         int year = yearCalendar.get(1);
         Calendar monthCalendar = Calendar.getInstance();
         monthCalendar.add(2, monthOffset);
         int month = monthCalendar.get(2);
         Bundle arguments = new Bundle();
         arguments.putInt("Year", year);
         arguments.putInt("Month", month);
         arguments.putInt("AppAccountID", this.host.accountId);
         arguments.putInt("AppStudentID", this.host.studentId);
         fragment = new AttendanceFragment();
         fragment.setArguments(arguments);
      } else {
         fragment = null;
      }

      return fragment;
   }
}
