/*
 * Builds the e-payment screen for one student: a balance area, a barcode menu item, and tabs that
 * swap an outstanding-payments fragment or a transaction-list fragment into an inner container. A
 * transfer tab pushes a top-up fragment onto the back stack. onCreate resolves the account,
 * student and school data; onCreateView reads school flags and stored preferences to decide which
 * views show and which fragment starts. A preference listener registered between onResume and
 * onPause keeps the barcode current, and the static prefs and text views are shared with the
 * refresh listeners that write balance data.
 */
package app.epayment;

import app.student.SchoolInfo;
import app.student.StudentInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;
import app.database.AccountStore;
import app.database.EclassDatabaseHelper;
import app.database.DatabaseManager;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import app.payment3.PaymentTopUpFragment;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import net.sqlcipher.database.SQLiteDatabase;

public class EPaymentFragment extends Fragment implements View.OnClickListener {
    /**
     * Read from the "AppAccountID" argument; stays 0 when the fragment has no arguments.
     */
    public int accountId;

    /**
     * Stays null when no arguments were given, because it is only assigned inside the argument
     * check.
     */
    public Boolean backFromReload;

    public Button transactionTab;

    public RelativeLayout outstandingTab;

    public TextView outstandingTabLabel;

    /**
     * Suffix for the "EPaymentBalance" and "EPaymentPPSBarcode" preference keys, so each student
     * keeps separate values.
     */
    public int studentId;

    public MyApplication app;

    public View rootView;

    /**
     * Created lazily on the first outstanding-tab click and then reused, but onCreateView may
     * replace it with a fresh instance.
     */
    public AccountBalanceFragment outstandingFragment;

    public FragmentManager fragmentManager;

    public AccountStore accountDao;

    public StudentInfoDao studentDao;

    public SchoolDatabase recordDao;

    public UserCustFlagDao settingDao;

    /**
     * Static so that RefreshListener can write balance and barcode values through it. Each
     * onCreate reassigns it to the same preferences file.
     */
    public static SharedPreferences prefs;

    /**
     * Static and assigned in onCreateView, so the most recently created view is the one
     * RefreshListener hides.
     */
    public static TextView recordCountView;

    public static TextView balanceText;

    public PaymentListFragment transactionFragment;

    public LinearLayout recordsLayout;

    public RelativeLayout balanceLayout;

    public TextView balanceLabel;

    public RelativeLayout transferTab;

    /**
     * Null, empty and the literal text "null" all count as having no barcode for the menu.
     */
    public String barcode;

    /**
     * Created in onCreate, and only listening while the fragment is resumed.
     */
    public BarcodePrefsListener prefsListener;

    public SchoolInfo studentInfo;

    /**
     * The fragment that onClick and onCreateView place in the inner container.
     */
    public Fragment currentFragment;

    public ImageView balanceInfoIcon;

    public static TextView allRecordsView;

    /**
     * Defaults to 27 when the argument is absent, and is passed on to the top-up fragment.
     */
    public int moduleTag;

    @Override
    public final void onClick(View paramView) {
        // The info icon opens the balance dialog. Looking the dialog up by tag first prevents
        // stacking duplicates on repeated taps, and returning early skips all tab handling.
        if (paramView.getId() == 2131362461) {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            if (supportFragmentManager.findFragmentByTag("EPaymentBalanceInfoDialog") == null) {
                BalanceInfoDialog balanceInfoDialog = new BalanceInfoDialog();
                balanceInfoDialog.show(supportFragmentManager, "EPaymentBalanceInfoDialog");
            }
            return;
        }
        // Clicks on any other view reset both tabs to the unselected colour and then mark the
        // clicked view as selected. Views with the all-records id skip both this step and the
        // final fragment swap.
        if (paramView.getId() != 2131361996) {
            if (MyApplication.allowedSources.contains("TW")) {
                this.transactionTab.setBackgroundResource(2131099715);
                this.outstandingTab.setBackgroundResource(2131099715);
            } else {
                this.transactionTab.setBackgroundResource(2131099683);
                this.outstandingTab.setBackgroundResource(2131099683);
            }
            paramView.setBackgroundResource(2131099919);
        }
        switch (paramView.getId()) {
            case 2131363283:
                Context context = this.app;
                String str1 = MyApplication.encryptionKey;
                // Reads the stored balance and strips thousands separators before parsing. For
                // example, "1,234.50" becomes 1234.5, and a missing value falls back to "0". A
                // non-numeric value would make Float.valueOf throw.
                String str2 = context.getSharedPreferences("MyPrefsFile", 0).getString("EPaymentBalance" + this.studentId, "0").replace(",", "");
                float f = Float.valueOf(str2).floatValue();
                PaymentTopUpFragment ePaymentV2Fragment = new PaymentTopUpFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("AppAccountID", this.accountId);
                bundle2.putInt("AppStudentID", this.studentId);
                bundle2.putFloat("AccountBalance", f);
                bundle2.putInt("moduleTag", this.moduleTag);
                Bundle bundle3 = getArguments();
                if (bundle3 != null) {
                    // -1 marks the notice id as absent, so it is forwarded only when the caller
                    // supplied one.
                    int i = bundle3.getInt("IntranetNoticeID", -1);
                    if (i != -1)
                        bundle2.putInt("IntranetNoticeID", i);
                }
                ePaymentV2Fragment.setArguments(bundle2);
                FragmentTransaction topUpTransaction = this.fragmentManager.beginTransaction();
                // Replaces the outer container and records a back-stack entry, so Back returns to
                // this screen. The later replace of the inner container still runs for this tab,
                // re-committing the current tab fragment.
                topUpTransaction.replace(2131362362, (Fragment)ePaymentV2Fragment, "EPaymentV2Fragment");
                topUpTransaction.addToBackStack("EPaymentFragment");
                topUpTransaction.commit();
                break;
            case 2131363143:
                // Built once per instance, so switching tabs keeps the same fragment and its
                // arguments.
                if (this.outstandingFragment == null) {
                    this.outstandingFragment = new AccountBalanceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", this.accountId);
                    bundle.putInt("AppStudentID", this.studentId);
                    Bundle bundle1 = getArguments();
                    if (bundle1 != null) {
                        int i = bundle1.getInt("IntranetNoticeID", -1);
                        if (i != -1)
                            bundle.putInt("IntranetNoticeID", i);
                    }
                    this.outstandingFragment.setArguments(bundle);
                }
                this.currentFragment = this.outstandingFragment;
                if (MyApplication.allowedSources.contains("TW")) {
                    this.transactionTab.setTextColor(this.app.getResources().getColor(2131100752, null));
                } else {
                    this.transactionTab.setTextColor(this.app.getResources().getColor(2131100709, null));
                }
                this.outstandingTabLabel.setTextColor(getResources().getColor(2131099721));
                this.outstandingTabLabel.setBackgroundResource(2131099919);
                break;
            case 2131361978:
                // Unlike the outstanding tab, the transaction list receives no notice id.
                if (this.transactionFragment == null) {
                    this.transactionFragment = new PaymentListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", this.accountId);
                    bundle.putInt("AppStudentID", this.studentId);
                    this.transactionFragment.setArguments(bundle);
                }
                this.currentFragment = this.transactionFragment;
                if(MyApplication.allowedSources.contains("TW")) {
                    this.outstandingTabLabel.setBackgroundResource(2131099715);
                    this.outstandingTabLabel.setTextColor(getResources().getColor(2131100752));
                } else {
                    this.outstandingTabLabel.setBackgroundResource(2131099683);
                    this.outstandingTabLabel.setTextColor(getResources().getColor(2131100709));
                }
                this.transactionTab.setTextColor(getResources().getColor(2131099721));
                break;
        }
        if (paramView.getId() != 2131361996) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            // Puts the selected tab's fragment into the inner container. Because currentFragment
            // was just set by the switch, the two tab ids always swap to their own fragment.
            transaction.replace(2131362376, this.currentFragment, null);
            // 4097: fragment open transition
            transaction.setTransition(4097);
            transaction.commit();
        }
    }

    @Override
    public final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.accountId = bundle.getInt("AppAccountID");
            this.studentId = bundle.getInt("AppStudentID");
            // A missing flag reads as false, and a missing module tag reads as 27.
            this.backFromReload = Boolean.valueOf(bundle.getBoolean("BackFromReload", false));
            this.moduleTag = bundle.getInt("moduleTag", 27);
        }
        // Casting the application context to MyApplication requires that application class to be
        // in use.
        this.app = (MyApplication)getActivity().getApplicationContext();
        prefs = this.app.getSharedPreferences("MyPrefsFile", 0);
        this.accountDao = new AccountStore((Context)this.app);
        this.recordDao = new SchoolDatabase((Context)this.app, 2);
        this.studentDao = new StudentInfoDao((Context)this.app);
        this.settingDao = new UserCustFlagDao((Context)this.app);
        // Loads the encrypted-database native libraries and sets up the shared database manager
        // before the lookups below.
        SQLiteDatabase.loadLibs((Context)this.app);
        DatabaseManager.initializeInstance(new EclassDatabaseHelper((Context)this.app));
        // Resolves the school from the student's school code. The school info is needed later by
        // onCreateView for every flag lookup.
        StudentInfo studentInfo = this.studentDao.findByAccountId(this.accountId);
        this.studentInfo = this.accountDao.getSchoolInfo(studentInfo.schoolCode);
        // Uses the activity's application context and this account id, so it depends on the
        // arguments read above.
        MyApplication.getSessionId(getActivity().getApplicationContext(), this.accountId);
        this.fragmentManager = getActivity().getSupportFragmentManager();
        // Created here but only registered in onResume, which keeps preference callbacks off while
        // paused.
        this.prefsListener = new BarcodePrefsListener(this);
    }

    @Override
    public final void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
        paramMenuInflater.inflate(2131689495, paramMenu);
        MenuItem menuItem = paramMenu.findItem(2131361891);
        // Type 0 makes the listener open a BarcodeDialog with this fragment's current barcode.
        ActionClickListener actionClickListener = new ActionClickListener(0, this);
        menuItem.setOnMenuItemClickListener(actionClickListener);
    }

    @Override
    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        this.rootView = paramLayoutInflater.inflate(2131558616, paramViewGroup, false);
        Toolbar toolbar = this.rootView.findViewById(2131363493);
        toolbar.setTitle(2131952052);
        BaseActivity baseActivity = (BaseActivity)getActivity();
        // Installs the toolbar on the hosting activity, which must be a BaseActivity.
        C1_2.z(baseActivity, toolbar, 2131231235, true);
        this.balanceInfoIcon = this.rootView.findViewById(2131362461);
        this.recordsLayout = this.rootView.findViewById(2131362682);
        this.outstandingTab = this.rootView.findViewById(2131363143);
        this.outstandingTabLabel = (TextView) this.rootView.findViewById(2131363624);
        this.recordCountView = (TextView) this.rootView.findViewById(2131363552);
        this.transactionTab = (Button) this.rootView.findViewById(2131361978);
        this.balanceLayout = this.rootView.findViewById(2131363141);
        this.balanceLabel = (TextView) this.rootView.findViewById(2131363518);
        this.balanceText = (TextView) this.rootView.findViewById(2131363517);
        this.allRecordsView = (TextView) this.rootView.findViewById(2131361996);
        this.transferTab = this.rootView.findViewById(2131363283);
        StudentDatabase studentDatabase = new StudentDatabase(this.app, 4);
        String str1 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_PPSApp");
        String str2 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_TNG");
        String str3 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_Alipay");
        String str4 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_AlipayCN");
        String str5 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_TapAndGo");
        String str6 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_Fps");
        String str7 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_VisaMaster");
        String str8 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_VisaCybersource");
        String str9 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_MasterCybersource");
        String str10 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_UnionPay");
        String str11 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ePayment_TopUpWithEWallet_WeChat");
        // Each top-up flag counts as on only when its stored value is exactly "1"; a null or any
        // other value is off.
        boolean bool = str1 != null && str1.equals("1");
        boolean bool1 = str2 != null && str2.equals("1");
        boolean bool2 = str3 != null && str3.equals("1");
        boolean bool3 = str4 != null && str4.equals("1");
        boolean bool4 = str5 != null && str5.equals("1");
        boolean bool5 = str6 != null && str6.equals("1");
        boolean bool6 = str7 != null && str7.equals("1");
        boolean bool7 = str8 != null && str8.equals("1");
        boolean bool8 = str9 != null && str9.equals("1");
        boolean bool9 = str10 != null && str10.equals("1");
        boolean bool10 = str11 != null && str11.equals("1");
        // the transfer tab is only shown when at least one e-wallet top-up method is enabled
        if (!bool && !bool1 && !bool2 && !bool3 && !bool4 && !bool5 && !bool6 && !bool7 && !bool8 && !bool9
                && !bool10) {
            this.transferTab.setVisibility(4);
        } else {
            this.transferTab.setVisibility(0);
        }
        // The outstanding tab starts out selected, and the reload branch further down can switch
        // the selection to the transaction tab.
        this.outstandingTab.setBackgroundResource(2131099919);
        this.outstandingTabLabel.setBackgroundResource(2131099919);
        this.outstandingTabLabel.setText(2131952056);
        this.outstandingTabLabel.setTextColor(getResources().getColor(2131099721));
        if (MyApplication.allowedSources.contains("TW")) {
            this.balanceLayout.setBackgroundResource(2131099715);
            this.transactionTab.setBackgroundResource(2131099715);
            this.transactionTab.setTextColor(app.getResources().getColor(2131100752, null));
        } else {
            this.transactionTab.setBackgroundResource(2131099683);
            this.transactionTab.setTextColor(getResources().getColor(2131100709));
        }
        this.transactionTab.setText(2131952055);
        SharedPreferences sharedPreferences = this.app.getSharedPreferences("MyPrefsFile", 0);
        String str13 = this.settingDao.findUrl(this.studentId, "ePayment_KIS_OnlyShowPaymentRecords");
        // When this per-student setting is "1", the records layout is removed from view. The
        // setting lookup must not return null here.
        if (str13.equals("1"))
            this.recordsLayout.setVisibility(8);
        int i = this.recordDao.getOutstandingPayments(this.studentId).size();
        int n = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        // Sets the outstanding-payment badge. A count from 1 to 99 shows as the number, for
        // example 42. A count of 100 or more shows a fixed string resource, with a text size
        // chosen by whether the display is wider than 550 px. A count of 0 hides the badge.
        if (i != 0) {
            if (i <= 99) {
                this.recordCountView.setText(String.valueOf(i));
            } else {
                this.recordCountView.setText(getResources().getString(2131952490));
                if (n > 550) {
                    this.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165344));
                } else {
                    this.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131165345));
                }
            }
        } else {
            this.recordCountView.setVisibility(8);
        }
        this.balanceInfoIcon.setOnClickListener(this);
        this.outstandingTab.setOnClickListener(this);
        this.transactionTab.setOnClickListener(this);
        this.transferTab.setOnClickListener(this);
        // The balance area appears only when the school flag is exactly "1". A null or any other
        // value hides the label, the amount and their layout.
        String str12 = studentDatabase.getSchoolFlag(this.studentInfo.schoolCode, "ShowSmartcardBalance");
        if(str12 != null) {
            if (str12.equals("1")) {
                String str14 = this.app.getString(2131951675);
                this.balanceLabel.setText("   " + str14);
                str12 = sharedPreferences.getString("EPaymentBalance" + this.studentId, null);
                if(str12 == null) {
                    // Without a stored balance the text falls back to "$0.00"; otherwise the
                    // stored string is shown after "$" as saved.
                    this.balanceText.setText("$0.00");
                } else {
                    this.balanceText.setText("$" + str12);
                }
                // Loads the barcode before invalidating the menu, so onPrepareOptionsMenu sees the
                // stored value when it re-runs.
                this.barcode = sharedPreferences.getString("EPaymentPPSBarcode" + this.studentId, null);
                if(this.barcode == null || this.barcode.equals("") || this.barcode.equals("null")) {
                    getActivity().invalidateOptionsMenu();
                } else {
                    getActivity().invalidateOptionsMenu();
                }
            } else {
                this.balanceLabel.setVisibility(8);
                this.balanceText.setVisibility(8);
                this.balanceLayout.setVisibility(8);
            }
        } else {
            this.balanceLabel.setVisibility(8);
            this.balanceText.setVisibility(8);
            this.balanceLayout.setVisibility(8);
        }
        boolean bool11 = false;
        Bundle bundle = getArguments();
        if(bundle != null) {
            boolean bool12 = bundle.getBoolean("isFromTransactionRecords", false);
            bool11 = bool12;
        }
        // Coming back from a reload, or from the transaction records, starts on the transaction
        // list with the tab colours flipped. Otherwise it starts on the outstanding list. Either
        // way a new fragment instance replaces any cached one.
        if (this.backFromReload.booleanValue() || bool11) {
            this.transactionFragment = new PaymentListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("AppAccountID", this.accountId);
            bundle1.putInt("AppStudentID", this.studentId);
            this.transactionFragment.setArguments(bundle1);
            if (MyApplication.allowedSources.contains("TW")) {
                this.outstandingTab.setBackgroundResource(2131099715);
                this.outstandingTabLabel.setBackgroundResource(2131099715);
            } else {
                this.outstandingTab.setBackgroundResource(2131099683);
                this.outstandingTabLabel.setBackgroundResource(2131099683);
            }
            this.transactionTab.setBackgroundResource(2131099919);
            if (MyApplication.allowedSources.contains("TW")) {
                this.outstandingTabLabel.setTextColor(app.getResources().getColor(2131100752));
                this.transactionTab.setTextColor(app.getResources().getColor(2131099721));
            } else {
                this.outstandingTabLabel.setTextColor(getResources().getColor(2131100709));
                this.transactionTab.setTextColor(getResources().getColor(2131099721));
            }
            this.currentFragment = this.transactionFragment;
        } else {
            this.outstandingFragment = new AccountBalanceFragment();
            Bundle bundle2 = new Bundle();
            bundle2.putInt("AppAccountID", this.accountId);
            bundle2.putInt("AppStudentID", this.studentId);
            Bundle bundle3 = getArguments();
            if (bundle3 != null) {
                int k = bundle3.getInt("IntranetNoticeID", -1);
                if (k != -1)
                    bundle2.putInt("IntranetNoticeID", k);
            }
            this.outstandingFragment.setArguments(bundle2);
            this.currentFragment = this.outstandingFragment;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        // The initial placement commits without the open transition used for tab switches.
        transaction.replace(2131362376, this.currentFragment, null);
        transaction.commit();
        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        // Only the home button is handled here, opening the drawer of the hosting MainActivity.
        if (paramMenuItem.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(paramMenuItem);
        ((MainActivity)getActivity()).openDrawer();
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so barcode changes made while paused are not
        // delivered to the fragment. onCreateView reads them from preferences instead.
        prefs.unregisterOnSharedPreferenceChangeListener(this.prefsListener);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu paramMenu) {
        super.onPrepareOptionsMenu(paramMenu);
        MenuItem menuItem = paramMenu.findItem(2131361891);
        // Any of the three no-barcode forms hides the barcode menu item. invalidateOptionsMenu
        // calls elsewhere re-run this check.
        if (this.barcode == null || this.barcode.isEmpty() || "null".equals(this.barcode)) {
            menuItem.setVisible(false);
            return;
        }
        menuItem.setVisible(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(27);
        // Registers on the static prefs object that RefreshListener writes through, so a new
        // barcode from a refresh reaches this fragment while it is resumed.
        prefs.registerOnSharedPreferenceChangeListener(this.prefsListener);
    }
}
