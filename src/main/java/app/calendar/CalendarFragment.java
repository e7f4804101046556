/*
 * Hosts the calendar screen: a pager of 24 monthly pages, a toolbar menu, and a refresh action
 * that starts DateEventService for this account and student. onCreate reads the account and
 * student ids from the arguments, looks up the school's server info and registers a receiver for
 * the "refresh calendar" broadcast, which onDestroy unregisters. onCreateView prepares the
 * encrypted database, sets the static title suffixes and pager that CalendarPagerAdapter and the
 * menu handlers read, and jumps to page 12, the current month. The static studentId is read by
 * CalendarPagerAdapter when it builds each month page, so it holds the value set by the most
 * recently created instance.
 */
package app.calendar;

import app.database.AccountStore;
import app.database.EclassDatabaseHelper;
import app.database.DatabaseManager;
import app.database.MultiTypeHandler;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;

import app.groupmessage.MultiActionReceiver;

import app.student.SchoolInfo;

import app.base.BaseActivity;

import compat.ReceiverRegistrar;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.calendar.DateEventService;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.util.HashMap;

import net.sqlcipher.database.SQLiteDatabase;


public class CalendarFragment extends Fragment implements ViewPager.OnPageChangeListener, RefreshActionItem.RefreshActionListener {
   /**
    * Static so onOptionsItemSelected can move the pager back to page 12; it is replaced each time
    * onCreateView runs.
    */
   public static ViewPager calendarPager;
   /**
    * Suffixes appended to page titles by CalendarPagerAdapter.getPageTitle in mode 0; they stay
    * empty until onCreateView reads them from resources.
    */
   public static String yearSuffix = "";
   public static String monthSuffix = "";
   public int accountId;
   public AccountStore dbHelper;
   public StudentInfoDao accountStore;
   public static int studentId;
   public SchoolInfo serverInfo;
   public UserCustFlagDao settingsStore;
   public FragmentManager childFragmentManager;
   public CalendarPagerAdapter pagerAdapter;
   public RefreshActionItem refreshItem;
   public MultiActionReceiver refreshReceiver;
   public MyApplication app;
   public static HashMap eventsByDate;
   public static HashMap cycleDaysByDate;
   public static HashMap unusedMap;
   public static int unusedCount;

   public CalendarFragment() {
      this.accountId = 0;
      this.childFragmentManager = null;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      this.app = (MyApplication)this.getActivity().getApplicationContext();
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         // Without arguments both ids keep earlier values: accountId stays 0 from the constructor,
         // and studentId keeps whatever a previous instance stored in the static.
         this.accountId = arguments.getInt("AppAccountID");
         studentId = arguments.getInt("AppStudentID");
      }

      this.dbHelper = new AccountStore(this.getActivity());
      this.accountStore = new StudentInfoDao(this.app);
      this.settingsStore = new UserCustFlagDao(this.app);
      // The account's school code selects the server info whose base url the SSO menu item builds
      // on.
      String schoolCode = this.accountStore.findByAccountId(this.accountId).schoolCode;
      this.serverInfo = this.dbHelper.getSchoolInfo(schoolCode);
      this.refreshReceiver = new MultiActionReceiver(13, this);
      new Dialog(this.getActivity(), 2132017462);
      IntentFilter filter = new IntentFilter();
      filter.addAction("refresh calendar");
      // From API 34 the registration goes through ReceiverRegistrar, and older versions register
      // directly on the activity. Either way the receiver is bound to the activity, and onDestroy
      // must unregister it.
      if (Build.VERSION.SDK_INT >= 34) {
         ReceiverRegistrar.register(this.getActivity(), this.refreshReceiver, filter);
      } else {
         this.getActivity().registerReceiver(this.refreshReceiver, filter);
      }

   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(2131689496, menu);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      FragmentActivity activity = this.getActivity();
      // The SQLCipher native libraries are loaded before the database helper is created and handed
      // to DatabaseManager.
      SQLiteDatabase.loadLibs(activity);
      DatabaseManager.initializeInstance(new EclassDatabaseHelper(activity));
      // These statics are set before the pager gets its adapter, because page titles are built
      // from them.
      yearSuffix = this.getResources().getString(2131951842);
      monthSuffix = this.getResources().getString(2131951840);
      this.childFragmentManager = this.getChildFragmentManager();
      // Mode 0 gives 24 CalendarFragment2 month pages, and the child fragment manager keeps those
      // pages scoped to this fragment.
      this.pagerAdapter = new CalendarPagerAdapter(this.childFragmentManager, 0);
      View view = inflater.inflate(2131558478, container, false);
      Toolbar toolbar = (Toolbar)view.findViewById(2131363493);
      toolbar.setTitle(this.getString(2131951839));
      C1_2.z((BaseActivity)this.getActivity(), toolbar, 2131231235, true);
      calendarPager = (ViewPager)view.findViewById(2131362941);
      calendarPager.setAdapter(this.pagerAdapter);
      calendarPager.setOnPageChangeListener(this);
      // Page 12 is the current month, because CalendarPagerAdapter.getItem offsets the month by
      // position - 12.
      calendarPager.setCurrentItem(12, true);
      return view;
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      this.getActivity().unregisterReceiver(this.refreshReceiver);
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
         case 2131362433:
            // Looks up a stored SSO parameter for the student; with none, the item does nothing.
            // Otherwise the URL is the server base url plus a fixed path, with the parameter as
            // the query string, and it opens in whatever app handles VIEW.
            String ssoParam = this.settingsStore.findUrl(studentId, "iCalendarSSOParam");
            if (ssoParam != null) {
               String url = this.serverInfo.url + "api/eClassApp/sso_intranet.php?" + ssoParam;
               Intent intent = new Intent("android.intent.action.VIEW");
               intent.setData(Uri.parse(url));
               this.startActivity(intent);
            }
            break;
         // Moves the pager back to the current month page without the smooth scroll used at
         // creation.
         case 2131363490:
            calendarPager.setCurrentItem(12);
            break;
         case android.R.id.home:
            ((MainActivity)this.getActivity()).openDrawer();
      }

      // Every branch falls through to the superclass, and its result is returned.
      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onPageScrollStateChanged(int state) {
   }

   @Override
   public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public final void onPageSelected(int position) {
   }

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      // The SSO item is hidden each time the menu is prepared. The refresh item's action view is
      // then wired back to this fragment, so onRefreshButtonClick receives its taps.
      menu.setGroupVisible(2131362076, true);
      menu.findItem(2131362433).setVisible(false);
      MenuItem refreshMenuItem = menu.findItem(2131363072);
      this.refreshItem = (RefreshActionItem)refreshMenuItem.getActionView();
      this.refreshItem.setMenuItem(refreshMenuItem);
      this.refreshItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);
      this.refreshItem.setRefreshActionListener(this);
      super.onPrepareOptionsMenu(menu);
   }

   @Override
   public final void onRefreshButtonClick(RefreshActionItem item) {
      // Starts the indeterminate spinner, then asks DateEventService to refresh data for the same
      // account and student ids this fragment received; this method does not turn the spinner off.
      this.refreshItem.showProgress(true);
      Intent intent = new Intent(this.getActivity(), DateEventService.class);
      intent.putExtra("AppAccountID", this.accountId);
      intent.putExtra("AppStudentID", studentId);
      intent.putExtra("Flag", "Refresh");
      this.getActivity().startService(intent);
      Toast.makeText(this.app, this.getResources().getString(2131952725), Toast.LENGTH_SHORT).show();
   }

   @Override
   public final void onResume() {
      super.onResume();
      ((MainActivity)this.getActivity()).checkMenuItem(9);
   }
}
