/*
 * Hosts the month pages of the attendance screen in a ViewPager backed by AttendancePagerAdapter,
 * with the last page as the current month. onCreate records the account, the student and the
 * current calendar year and month. onCreateView sets up the pager and the toolbar, deletes stored
 * attendance older than the thirteen months the pager covers, and starts a 13-month
 * AttendanceLoadTask for the visible page. The refresh action repeats that load, and the options
 * menu either returns to the current month or opens the drawer.
 */
package app.adapters;

import app.database.DatabaseManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.database.MultiTypeHandler;
import app.database.StudentDatabase;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import app.base.BaseActivity;

import java.util.Calendar;

public class AttendanceHostFragment extends Fragment implements RefreshActionItem.RefreshActionListener {
   public View rootView;
   public ViewPager viewPager;
   public AttendancePagerAdapter pagerAdapter;
   public MyApplication application;
   public int currentYear;
   public int currentMonth;
   public String serverUrl;
   public int accountId;
   public int studentId;
   public StudentDatabase attendanceStore;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Required so that onCreateOptionsMenu and onOptionsItemSelected are called for this
      // fragment.
      this.setHasOptionsMenu(true);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.accountId = arguments.getInt("AppAccountID");
         this.studentId = arguments.getInt("AppStudentID");
      }

      MyApplication app = (MyApplication)this.getActivity().getApplicationContext();
      this.application = app;
      this.attendanceStore = new StudentDatabase(app);
      this.serverUrl = MyApplication.getSessionId(this.application, this.accountId);
      Calendar calendar = Calendar.getInstance();
      // Calendar months are zero-based (0 to 11), which is the same form the pages and the load
      // task pass around.
      this.currentYear = calendar.get(1);
      this.currentMonth = calendar.get(2);
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(2131689480, menu);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(2131558587, container, false);
      this.viewPager = (ViewPager)this.rootView.findViewById(2131362941);
      Toolbar toolbar = (Toolbar)this.rootView.findViewById(2131363493);
      // Uses the child fragment manager, so each month page has this fragment as its parent;
      // AttendanceLoadTask depends on that when it casts getParentFragment().
      AttendancePagerAdapter adapter = new AttendancePagerAdapter(this, this.getChildFragmentManager());
      this.pagerAdapter = adapter;
      this.viewPager.setAdapter(adapter);
      // Position 12 is the last page, the current month.
      this.viewPager.setCurrentItem(12, true);
      toolbar.setTitle(2131951990);
      C1_2.z((BaseActivity)this.getActivity(), toolbar, 2131231235, true);
      StudentDatabase store = this.attendanceStore;
      int cutoffYear = this.currentYear;
      int cutoffMonth = this.currentMonth;
      // The database is opened only for the delete below and closed right after it, so the open
      // and the close have to stay paired.
      store.database = DatabaseManager.getInstance().openDatabase(store.aesKey);

      // Step back 13 months to find the cutoff for stored records
      for(int step = 0; step < 13; ++step) {
         // Stepping back from January (0) wraps to December (11) of the previous year.
         if (cutoffMonth == 0) {
            --cutoffYear;
            cutoffMonth = 11;
         } else {
            --cutoffMonth;
         }
      }

      // Example: for current month index 3 of year Y, the cutoff is month 2 of Y-1. Rows up to
      // that month are deleted, and months 3 of Y-1 through 3 of Y remain: thirteen months, one
      // for each page.
      store.database.execSQL("DELETE FROM eattendance WHERE Year < ? OR (Year = ? AND Month <= ?)", new Object[]{cutoffYear, cutoffYear, cutoffMonth});
      DatabaseManager.getInstance().closeDatabase();
      // instantiateItem returns the fragment already at that position or creates it, so the task
      // updates the current page.
      AttendanceFragment currentFragment = (AttendanceFragment)this.pagerAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
      (new AttendanceLoadTask(currentFragment, this.application, 13, this.studentId, this.currentYear, this.currentMonth, this.serverUrl)).execute(new Void[0]);
      return this.rootView;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      // Goes back to the current-month page.
      case 2131362231:
         this.viewPager.setCurrentItem(12, true);
         handled = true;
         break;
      case android.R.id.home:
         ((MainActivity)this.getActivity()).openDrawer();
         handled = true;
         break;
      default:
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   public final void onRefreshButtonClick(RefreshActionItem refreshItem) {
      // The same 13-month load as on creation, aimed at the current page.
      AttendanceFragment currentFragment = (AttendanceFragment)this.pagerAdapter.instantiateItem(this.viewPager, this.viewPager.getCurrentItem());
      (new AttendanceLoadTask(currentFragment, this.application, 13, this.studentId, this.currentYear, this.currentMonth, this.serverUrl)).execute(new Void[0]);
   }

   @Override
   public final void onResume() {
      super.onResume();
      ((MainActivity)this.getActivity()).checkMenuItem(37);
   }
}
