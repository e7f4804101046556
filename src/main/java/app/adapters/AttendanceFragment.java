/*
 * Shows one month of a student's attendance: a summary of late, outing, early-leave, absent and
 * present counts above a pull-to-refresh list of records. onCreate reads the account, student,
 * year and month from the arguments and loads three display flags for the student from the
 * settings store. onCreateView then binds the views, fills the list from records already stored
 * locally, hides summary cells according to those flags, and calls updateSummaryVisibility
 * followed by updateSummary. The records list and the hasPresentCount flag are shared with
 * AttendanceLoadTask, which stores downloaded months and sets hasPresentCount for this fragment.
 */
package app.adapters;

import app.student.AttendanceRecord;

import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.handlers.FragmentHolder;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AttendanceFragment extends Fragment {
   public View rootView;
   public TextView totalCountView;
   public TextView lateCountView;
   public TextView outingCountView;
   public TextView earlyLeaveCountView;
   public TextView absentCountView;
   public TextView presentCountView;
   public TextView outingTitleView;
   public TextView absentTitleView;
   public TextView lateTitleView;
   public TextView earlyLeaveTitleView;
   public TextView presentTitleView;
   /**
    * Setting values read per student in onCreate: "1" in the first two hides the late or
    * early-leave cells, and "0" in statusStatisticsEnable hides every count cell.
    */
   public String hideLateStatus;
   public String hideEarlyLeaveStatus;
   public String statusStatisticsEnable;
   public RelativeLayout summaryLayout;
   public PullToRefreshListView listView;
   public MultiTypeAdapter adapter;
   /**
    * Records of the shown month; the summary reads its totals from the first element only, because
    * AttendanceLoadTask gives every day record of a month the same totals.
    */
   public ArrayList records;
   /**
    * Extra list footer that is attached only while the month has no records.
    */
   public View footerView;
   public MyApplication application;
   public StudentDatabase attendanceStore;
   public StudentInfoDao studentStore;
   public UserCustFlagDao settingsStore;
   public String serverUrl;
   public int accountId;
   public int studentId;
   public int year;
   public int month;
   /**
    * True when a non-negative present count exists; set from the store here and from the newest
    * downloaded month by AttendanceLoadTask.
    */
   public boolean hasPresentCount;

   /**
    * A stored present count below zero is the marker for no present count, because
    * AttendanceLoadTask stores -1 when the server omits the value.
    */
   public final void updateSummaryVisibility() {
      if (this.attendanceStore.getPresentCount(this.studentId) < 0.0F) {
         this.hasPresentCount = false;
      } else {
         this.hasPresentCount = true;
      }

      // Acts only when the present title is GONE (8) and statistics are not switched off with "0";
      // the present cells then become VISIBLE (0) or stay GONE. Cells that are already visible are
      // never hidden here.
      if (this.presentTitleView.getVisibility() == 8 && !this.statusStatisticsEnable.equals("0")) {
         if (!this.hasPresentCount) {
            this.presentCountView.setVisibility(8);
            this.presentTitleView.setVisibility(8);
         } else {
            this.presentCountView.setVisibility(0);
            this.presentTitleView.setVisibility(0);
         }
      }

   }

   public final void updateSummary() {
      if (this.records.size() > 0) {
         this.totalCountView.setText("" + this.records.size());
         AttendanceRecord record = (AttendanceRecord)this.records.get(0);
         // "#.#" prints at most one decimal and drops a trailing zero, so 2.0 shows as 2 and 1.5
         // shows as 1.5.
         NumberFormat format = new DecimalFormat("#.#");
         this.lateCountView.setText(format.format(record.lateCount));
         this.outingCountView.setText(format.format(record.outingCount));
         this.earlyLeaveCountView.setText(format.format(record.earlyLeaveCount));
         this.absentCountView.setText(format.format(record.absentCount));
         // A negative present count means the server gave none, so the cell is left blank instead
         // of showing -1.
         if (record.presentCount < 0.0F) {
            this.presentCountView.setText("");
         } else {
            this.presentCountView.setText(format.format(record.presentCount));
         }

         // The footer is removed only when there are two footers and added only when there is one,
         // so repeated calls never attach it twice.
         if (this.listView.getRefreshableView().getFooterViewsCount() == 2) {
            this.listView.getRefreshableView().removeFooterView(this.footerView);
         }
      } else {
         if (this.listView.getRefreshableView().getFooterViewsCount() == 1) {
            // Added with no data object and as not selectable.
            this.listView.getRefreshableView().addFooterView(this.footerView, null, false);
         }

         // An empty month shows zero in every cell, including present.
         this.totalCountView.setText("0");
         this.lateCountView.setText("0");
         this.outingCountView.setText("0");
         this.earlyLeaveCountView.setText("0");
         this.absentCountView.setText("0");
         this.presentCountView.setText("0");
      }

   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without arguments the ids, year and month keep their default of 0.
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.accountId = arguments.getInt("AppAccountID");
         this.studentId = arguments.getInt("AppStudentID");
         this.year = arguments.getInt("Year");
         this.month = arguments.getInt("Month");
      }

      this.attendanceStore = new StudentDatabase(this.getActivity());
      this.studentStore = new StudentInfoDao(this.getActivity());
      this.settingsStore = new UserCustFlagDao(this.getActivity());
      this.studentStore.findByAccountId(this.accountId);
      MyApplication app = (MyApplication)this.getActivity().getApplicationContext();
      this.application = app;
      this.serverUrl = MyApplication.getSessionId(app, this.accountId);
      this.records = new ArrayList();
      this.footerView = this.getActivity().getLayoutInflater().inflate(2131558551, null);
      new AccountStore(this.application);
      // onCreateView compares these three values with "1" and "0", so the lookups have to finish
      // before the view is built.
      this.hideLateStatus = this.settingsStore.findUrl(this.studentId, "eAttendanceHideLateStatus");
      this.hideEarlyLeaveStatus = this.settingsStore.findUrl(this.studentId, "eAttendanceHideEarlyLeaveStatus");
      this.statusStatisticsEnable = this.settingsStore.findUrl(this.studentId, "eAttendanceStatusStatisticsEnable");
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(2131558588, container, false);
      this.totalCountView = (TextView)this.rootView.findViewById(2131363602);
      this.lateCountView = (TextView)this.rootView.findViewById(2131363586);
      this.outingCountView = (TextView)this.rootView.findViewById(2131363591);
      this.earlyLeaveCountView = (TextView)this.rootView.findViewById(2131363584);
      this.absentCountView = (TextView)this.rootView.findViewById(2131363571);
      this.presentCountView = (TextView)this.rootView.findViewById(2131363589);
      this.outingTitleView = (TextView)this.rootView.findViewById(2131363592);
      this.absentTitleView = (TextView)this.rootView.findViewById(2131363572);
      this.lateTitleView = (TextView)this.rootView.findViewById(2131363588);
      this.earlyLeaveTitleView = (TextView)this.rootView.findViewById(2131363585);
      this.presentTitleView = (TextView)this.rootView.findViewById(2131363590);
      this.summaryLayout = (RelativeLayout)this.rootView.findViewById(2131363130);
      this.listView = (PullToRefreshListView)this.rootView.findViewById(2131362713);
      // records outlives the view, so it is cleared first; otherwise a recreated view would show
      // each record twice.
      this.records.clear();
      // Shows only what is already stored for this student, year and month; downloaded data
      // reaches the store through AttendanceLoadTask.
      this.records.addAll(this.attendanceStore.getAttendance(this.studentId, this.year, this.month));
      MultiTypeAdapter recordAdapter = new MultiTypeAdapter(this, this.records);
      this.adapter = recordAdapter;
      this.listView.setAdapter(recordAdapter);
      this.listView.setPullLabel(this.getString(2131952696));
      this.listView.setRefreshingLabel(this.getString(2131952724));
      this.listView.setReleaseLabel(this.getString(2131952729));
      this.listView.setOnRefreshListener(new FragmentHolder(3, this));
      if (this.hideLateStatus.equals("1")) {
         this.lateCountView.setVisibility(8);
         this.lateTitleView.setVisibility(8);
      }

      if (this.hideEarlyLeaveStatus.equals("1")) {
         this.earlyLeaveCountView.setVisibility(8);
         this.earlyLeaveTitleView.setVisibility(8);
      }

      // With statistics switched off, all five count pairs are hidden and the summary area is
      // shrunk to 75 dp.
      if (this.statusStatisticsEnable.equals("0")) {
         this.outingCountView.setVisibility(8);
         this.outingTitleView.setVisibility(8);
         this.absentCountView.setVisibility(8);
         this.absentTitleView.setVisibility(8);
         this.lateCountView.setVisibility(8);
         this.lateTitleView.setVisibility(8);
         this.earlyLeaveCountView.setVisibility(8);
         this.earlyLeaveTitleView.setVisibility(8);
         this.presentCountView.setVisibility(8);
         this.presentTitleView.setVisibility(8);

         try {
            ViewGroup.LayoutParams layoutParams = this.summaryLayout.getLayoutParams();
            // Converts 75 dp to pixels with rounding: at density 2.0 this gives 150.5, truncated
            // to 150; at density 1.5 it gives 113.
            layoutParams.height = (int)(75.0F * this.getContext().getResources().getDisplayMetrics().density + 0.5F);
            this.summaryLayout.setLayoutParams(layoutParams);
         } catch (NullPointerException e) {
            e.printStackTrace();
         }
      }

      // Visibility is settled before the values are written; both read the flags and views set up
      // above.
      this.updateSummaryVisibility();
      this.updateSummary();
      return this.rootView;
   }
}
