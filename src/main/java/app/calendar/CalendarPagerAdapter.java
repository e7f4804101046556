/*
 * Supplies the month pages of a ViewPager in one of two layouts, chosen by mode. Mode 0 gives 24
 * CalendarFragment2 pages, with position 12 as the current month. Their titles are built from the
 * year, the zero-padded month and the suffixes CalendarFragment keeps in its statics, and saved
 * page state is dropped on restore. Any other mode gives 12 MonthRecordFragment pages ending at
 * position 11 on the current month, titled as year.month. Months are computed from the current
 * clock on each call, so pages shift if the month changes while the adapter is alive.
 */
package app.calendar;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ekey.MonthRecordFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class CalendarPagerAdapter extends FragmentStatePagerAdapter {
   public final int mode;

   public CalendarPagerAdapter(FragmentManager fragmentManager, int mode) {
      super(fragmentManager);
      this.mode = mode;
   }

   private final void skipRestore(Parcelable state, ClassLoader loader) {
   }

   @Override
   public final int getCount() {
      // All non-zero modes fall into the 12-page branch.
      switch (this.mode != 0 ? 1 : 0) {
         case 0:
            return 24;
         default:
            return 12;
      }
   }

   @Override
   public int getItemPosition(Object object) {
      switch (this.mode) {
         default:
            return super.getItemPosition(object);
         case 1:
            if (object instanceof MonthRecordFragment) {
               MonthRecordFragment recordFragment = (MonthRecordFragment)object;
               ArrayList records = recordFragment.ekeyDb.listEkeyRecords(recordFragment.year, recordFragment.month);
               recordFragment.records.clear();
               recordFragment.records.addAll(records);
               recordFragment.recordAdapter.notifyDataSetChanged();
            }

            return -1;
      }
   }

   @Override
   public final CharSequence getPageTitle(int position) {
      Calendar calendar = Calendar.getInstance();
      if (this.mode != 0) {
         // Field 2 is Calendar.MONTH and field 1 is Calendar.YEAR. Adding position - 11 months
         // lets Calendar carry into the year, so position 0 is eleven months back. The 0-based
         // month is then incremented and zero-padded, giving a title such as yyyy.03 for March.
         calendar.add(2, position - 11);
         int year = calendar.get(1);
         Calendar monthCalendar = Calendar.getInstance();
         monthCalendar.add(2, position - 11);
         int month = monthCalendar.get(2);
         StringBuilder builder = (new StringBuilder(String.valueOf(year))).append(".");
         Locale locale = Locale.ENGLISH;
         Object[] formatArgs = new Object[1];
         month = month + 1;
         formatArgs[0] = month;
         return builder.append(String.format(locale, "%02d", formatArgs)).toString();
      } else {
         // Unlike getItem, this subtracts 11 rather than 12, which yields a 1-based month. In
         // March (MONTH 2), position 0 gives -9, and the loop turns that into 3 of the previous
         // year, matching getItem's page 0.
         int month = calendar.get(2) + position - 11;
         int year = calendar.get(1);

         // Bring the month into 1..12, carrying the overflow into the year
         while(month <= 0 || month > 12) {
            if (month <= 0) {
               --year;
               month += 12;
               continue;
            }

            if (month > 12) {
               month -= 12;
               ++year;
            }
         }

         // Months below 10 get a leading zero, so titles stay the same width.
         if (month > 9) {
            return year + CalendarFragment.yearSuffix + month + CalendarFragment.monthSuffix;
         } else {
            StringBuilder builder = (new StringBuilder(String.valueOf(year))).append(CalendarFragment.yearSuffix).append('0');
            String monthSuffix = CalendarFragment.monthSuffix;
            return builder.append(month).append(monthSuffix).toString();
         }
      }
   }

   @Override
   public void restoreState(Parcelable state, ClassLoader loader) {
      switch (this.mode) {
         case 0:
            // Saved page state is not restored in this mode
            break;
         default:
            super.restoreState(state, loader);
      }
   }

   @Override
   public final Fragment getItem(int position) {
      switch (this.mode) {
         case 0: {
            Calendar calendar = Calendar.getInstance();
            // A 0-based month, offset so that position 12 is the current month. In March (2),
            // position 0 gives -10, normalised to 2 of the previous year; position 23 gives 13,
            // normalised to 1 of the next year.
            int month = calendar.get(2) + position - 12;
            int year = calendar.get(1);

            // Bring the month into 0..11, carrying the overflow into the year
            while(month < 0 || month > 11) {
               if (month < 0) {
                  --year;
                  month += 12;
                  continue;
               }

               if (month > 11) {
                  month -= 12;
                  ++year;
               }
            }

            Bundle arguments = new Bundle();
            arguments.putInt("year", year);
            arguments.putInt("month", month);
            // Reads the static studentId from CalendarFragment, so the host fragment's onCreate
            // must already have run.
            arguments.putInt("AppStudentID", CalendarFragment.studentId);
            Fragment monthFragment = new CalendarFragment2();
            monthFragment.setArguments(arguments);
            return monthFragment;
         }
         default: {
            int year;
            int month;
            // Out-of-range positions fall back to year 0 and month 0.
            if (position >= 0 && position < 12) {
               Calendar calendar = Calendar.getInstance();
               calendar.add(2, position - 11);
               year = calendar.get(1);
               Calendar monthCalendar = Calendar.getInstance();
               monthCalendar.add(2, position - 11);
               month = monthCalendar.get(2);
            } else {
               year = 0;
               month = 0;
            }

            // MonthRecordFragment receives a 1-based month under capitalised keys, unlike the
            // 0-based month given to CalendarFragment2.
            int displayMonth = month + 1;
            MonthRecordFragment recordFragment = new MonthRecordFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("Year", year);
            arguments.putInt("Month", displayMonth);
            recordFragment.setArguments(arguments);
            return recordFragment;
         }
      }
   }
}
