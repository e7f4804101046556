/*
 * Hosts the ePayment screen: a toolbar with a search action, a balance area, two tab views and a
 * container that shows either a PaymentFragment or a PaymentRecordsFragment as a child fragment.
 * The caller's arguments give the account, the student and the payment-method flags, and these are
 * copied into the PaymentFragment's arguments. onCreate must run before onCreateView, because it
 * sets the DAOs and the child fragment manager that the view code uses. onCreateOptionsMenu must
 * run before any tab click, because onClick collapses the search view it assigns.
 * PaymentRecordsFragment, DataLoadTask and RecordsRefreshListener write to the static views and
 * preferences here, so those fields hold whatever the latest onCreateView and onCreate assigned.
 */
package app.payment;

import app.student.PaymentFlags;
import app.student.StudentInfo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.adapter.ActionFocusListener;
import app.adapter.MenuActionExpandListener;
import app.base.BaseActivity;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;
import app.database.UserCustFlagDao;
import androidx.core.content.ContextCompat;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.List;

public class PaymentHomeFragment extends Fragment implements View.OnClickListener {
    public int accountId;
    public int studentId;
    /**
     * recordCountView, paymentButton and balanceView are static so that PaymentRecordsFragment and
     * DataLoadTask can update the badge and balance without a reference to this fragment. They are
     * reassigned on every onCreateView.
     */
    public RelativeLayout paymentTab; public TextView recordsTabLabel; public static TextView recordCountView; public static Button paymentButton; public static TextView balanceView;
    public Fragment currentFragment; public PaymentFragment paymentFragment; public PaymentRecordsFragment recordsFragment;
    public LinearLayout balanceLayout; public RelativeLayout emptyLayout; public TextView emptyTextView;

    public MyApplication app; public AccountStore accountStore; public SchoolDatabase schoolDatabase; public StudentInfoDao studentInfoDao; public UserCustFlagDao userCustFlagDao;

    public SearchView searchView; public ImageView avatarImage; public MenuItem menuSearchItem; public View rootView;

    /**
     * prefs is static because RecordsRefreshListener writes the cached balance through it.
     * backFromReload stays null when the fragment has no arguments.
     */
    public FragmentManager fragmentManager; public static SharedPreferences prefs; public Boolean backFromReload;

    /**
     * Payment-method flags read from the arguments. Each defaults to false and is forwarded
     * unchanged to PaymentFragment.
     */
    public boolean isAlipay=false; public boolean isTapAndGo=false; public boolean isFps=false; public boolean isVisaMaster=false;  public boolean isWeChatPay=false; public boolean isMultiplePayment=false; public int moduleTag;


    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called, and that method builds the search
        // view that onClick depends on.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            isAlipay = bundle.getBoolean("isAlipay", false);
            isTapAndGo = bundle.getBoolean("isTapAndGo", false);
            isFps = bundle.getBoolean("isFps", false);
            isVisaMaster = bundle.getBoolean("isVisaMaster", false);
            isWeChatPay = bundle.getBoolean("isWeChatPay", false);
            isMultiplePayment = bundle.getBoolean("isMultiplePayment", false);
            backFromReload = bundle.getBoolean("BackFromReload", false);
            // moduleTag is later passed to MainActivity.checkMenuItem in onResume.
            moduleTag = bundle.getInt("moduleTag", 35);
        }

        app = (MyApplication) getActivity().getApplicationContext();
        prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        accountStore = new AccountStore(app);
        schoolDatabase = new SchoolDatabase(app, 2);
        studentInfoDao = new StudentInfoDao(app);
        userCustFlagDao = new UserCustFlagDao(app);

        // A student row must exist for accountId, because schoolCode is read straight from the
        // result.
        StudentInfo studentInfo = studentInfoDao.findByAccountId(accountId);
        accountStore.getSchoolInfo(studentInfo.schoolCode);

        String token = MyApplication.getSessionId(getActivity().getApplicationContext(), accountId);

        // A child manager keeps the tab fragments inside this fragment's container and is where
        // onActivityResult looks for them.
        fragmentManager = getChildFragmentManager();
    }


    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_payment_home, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ePayment_Module_Header);
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.ic_menu, true);


        balanceLayout = (LinearLayout) rootView.findViewById(R.id.payment_balance_title);
        avatarImage = (ImageView) rootView.findViewById(R.id.imageView1);
        paymentTab = (RelativeLayout) rootView.findViewById(R.id.payment_tab);
        recordsTabLabel = (TextView)rootView.findViewById(R.id.payment_records);
        recordCountView  = (TextView) rootView.findViewById(R.id.record_count);

        paymentButton = (Button) rootView.findViewById(R.id.make_payment);

        emptyLayout  = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        emptyTextView = (TextView) rootView.findViewById(R.id.empty_TextView);
        balanceView= (TextView) rootView.findViewById(R.id.balance_view);

        // The initial tab styling matches what onClick sets when the payment tab is clicked:
        // field_border backgrounds and an unselected text colour on the records label.
        paymentTab.setBackgroundResource(R.color.field_border);
        recordsTabLabel.setBackgroundResource(R.color.field_border); recordsTabLabel.setText(R.string.ePayment_TransactionRecords);
        recordsTabLabel.setTextColor(getResources().getColor(R.color.tab_text_unselected));

        // Sources containing "TW" get the gold theme here and in every other styling branch of
        // this class; all other sources get the deep-blue theme.
        if(MyApplication.allowedSources.contains("TW")){
            paymentButton.setBackgroundResource(R.color.theme_color_gold_dark);
            paymentButton.setTextColor(getResources().getColor(R.color.identicalColor,null));
        }else {
            paymentButton.setBackgroundResource(R.color.theme_color_deepblue);
            paymentButton.setTextColor(getResources().getColor(R.color.theme_color_lightnavy, null));
        }
        paymentButton.setText(R.string.ePayment_MakePayment);

        // When the flag stored for this student under this name is "1", the balance area is
        // hidden.
        if (userCustFlagDao.findUrl(studentId, "ePayment_KIS_OnlyShowPaymentRecords").equals("1")) {
            balanceLayout.setVisibility(View.GONE);
        }


        // The badge shows the number of outstanding payments in the local database. A count of 0
        // hides it, 1 to 99 shows the number, and anything above 99 shows a fixed string sized by
        // display width. For example, 150 entries on a 600-pixel-wide display use text_15dp, and
        // on a 480-pixel display text_13dp. updateRecordCount later applies the same rules but
        // hides the badge with INVISIBLE.
        int recCount = schoolDatabase.getOutstandingPayments(studentId).size(); int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            if (recCount != 0) {
                if (recCount <= 99) {
                    recordCountView.setText(String.valueOf(recCount));
                } else {
                    recordCountView.setText(getResources().getString(R.string.ePayment_MoreTransactionRecords));
                    if (width > 550) {
                        recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_15dp));
                    } else {
                        recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_13dp));
                    }
                }
            } else recordCountView.setVisibility(View.GONE);

                // The avatar, the payment tab and the button all go to onClick, which restyles the
                // tabs and replaces the child fragment.
                avatarImage.setOnClickListener(this); paymentTab.setOnClickListener(this); paymentButton.setOnClickListener(this);

                // The empty-state views and the balance text start hidden. DataLoadTask sets the
                // balance text itself later.
                emptyTextView.setVisibility(View.GONE);
                balanceView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

            // The PaymentFragment is added as the first child. Later tab switches use replace on
            // the same container.
            paymentFragment = new PaymentFragment();

            Bundle paymentBundle = new Bundle();
            paymentBundle.putInt("AppAccountID", accountId);
            paymentBundle.putInt("AppStudentID", studentId);
            paymentBundle.putBoolean("isAlipay", isAlipay);
            paymentBundle.putBoolean("isTapAndGo", isTapAndGo);
            paymentBundle.putBoolean("isFps", isFps);
            paymentBundle.putBoolean("isVisaMaster", isVisaMaster);
            paymentBundle.putBoolean("isWeChatPay", isWeChatPay);
            paymentBundle.putBoolean("isMultiplePayment", isMultiplePayment);
            paymentFragment.setArguments(paymentBundle);

            // currentFragment tracks what the container shows and is the fragment that onClick and
            // showRecordsTab install.
            currentFragment = paymentFragment;

            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.payment_home_fragment_container, currentFragment,null);
            fragmentTransaction.commit();


            // isFromTransactionRecords is read from the arguments again here because onCreate does
            // not keep it.
            boolean isFromTransactionRecords=false; Bundle bundle = getArguments();
            if (bundle != null) {
                isFromTransactionRecords = bundle.getBoolean("isFromTransactionRecords", false);
            }
            // Boolean.TRUE.equals treats a null backFromReload, which is left when there were no
            // arguments, as false. showRecordsTab then replaces the PaymentFragment just added
            // with the records fragment.
            if (Boolean.TRUE.equals(backFromReload) || isFromTransactionRecords) showRecordsTab();


        return rootView;
    }


    @Override
    public final void onClick (View v) {
        // Resets both the payment button and the payment tab to the theme colour, then marks only
        // the clicked view with field_border. A click on the avatar also runs this reset and then
        // replaces the container with the current fragment again.
        if(MyApplication.allowedSources.contains("TW")){
            paymentButton.setBackgroundResource(R.color.theme_color_gold_dark);
            paymentTab.setBackgroundResource(R.color.theme_color_gold_dark);
        }else{
            paymentButton.setBackgroundResource(R.color.theme_color_deepblue);
            paymentTab.setBackgroundResource(R.color.theme_color_deepblue);
        }

        v.setBackgroundResource(R.color.field_border);

        int id = v.getId();
        if (id == R.id.payment_tab) {
            // The PaymentFragment is created once and reused on later clicks. Unlike the bundle
            // built in onCreateView, this one also carries moduleTag.
            if (paymentFragment == null) {
                paymentFragment = new PaymentFragment();
                Bundle paymentBundle = new Bundle();
                paymentBundle.putInt("AppAccountID", accountId);
                paymentBundle.putInt("AppStudentID", studentId);
                paymentBundle.putInt("moduleTag", moduleTag);
                paymentBundle.putBoolean("isAlipay", isAlipay);
                paymentBundle.putBoolean("isTapAndGo", isTapAndGo);
                paymentBundle.putBoolean("isFps", isFps);
                paymentBundle.putBoolean("isVisaMaster", isVisaMaster);
                paymentBundle.putBoolean("isWeChatPay", isWeChatPay);
                paymentBundle.putBoolean("isMultiplePayment", isMultiplePayment);
                paymentFragment.setArguments(paymentBundle);
            }
            currentFragment = paymentFragment;

            if(MyApplication.allowedSources.contains("TW")){
                paymentButton.setTextColor(getResources().getColor(R.color.identicalColor));
            }else{
                paymentButton.setTextColor(getResources().getColor(R.color.theme_color_lightnavy));
            }

            recordsTabLabel.setBackgroundResource(R.color.field_border);
            recordsTabLabel.setTextColor(getResources().getColor(R.color.tab_text_unselected));

            // Collapses any open search before switching. searchView and menuSearchItem are
            // assigned in onCreateOptionsMenu, so they must already exist when a tab is clicked.
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            menuSearchItem.collapseActionView();

        } else if (id == R.id.make_payment){
            if (recordsFragment == null) {
                recordsFragment = new PaymentRecordsFragment();
                Bundle transactionBundle = new Bundle();
                transactionBundle.putInt("AppAccountID", accountId);
                transactionBundle.putInt("AppStudentID", studentId);
                recordsFragment.setArguments(transactionBundle);
            }
            currentFragment = recordsFragment;


            if(MyApplication.allowedSources.contains("TW")){
                recordsTabLabel.setBackgroundResource(R.color.theme_color_gold_dark);
                recordsTabLabel.setTextColor(getResources().getColor(R.color.identicalColor));
            }else{
                recordsTabLabel.setBackgroundResource(R.color.theme_color_deepblue);
                recordsTabLabel.setTextColor(getResources().getColor(R.color.theme_color_lightnavy));
            }

            paymentButton.setTextColor(getResources().getColor(R.color.tab_text_unselected));

            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            menuSearchItem.collapseActionView();
        }

        // Using replace rather than add leaves a single child in the container, whichever branch
        // ran.
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.payment_home_fragment_container, currentFragment,null);
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.commit();
    }


    @Override
    public final boolean onOptionsItemSelected (MenuItem item) {
        // The home button opens the drawer, which requires a MainActivity host. Returning true
        // consumes the event.
        switch (item.getItemId()) {
            case android.R.id.home:
                MainActivity activity = (MainActivity) getActivity();
                activity.openDrawer();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    public final void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // The search item's action view is swapped for a custom layout, and the SearchView is
        // looked up inside that layout.
        inflater.inflate(R.menu.menu_main, menu);
        menuSearchItem = menu.findItem(R.id.action_search);
        menuSearchItem.setActionView(R.layout.action_bar_search);

        RelativeLayout searchLayout = (RelativeLayout) menuSearchItem.getActionView();
        searchView = (SearchView) searchLayout.findViewById(R.id.searchView);
        final SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        if(MyApplication.allowedSources.contains("TW")) {
            final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
            int textColor = ContextCompat.getColor(app, R.color.theme_color_deepblue_dark);
            searchIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            theTextArea.setHintTextColor(app.getResources().getColor(R.color.theme_color_gold_dark, null));
            theTextArea.setTextColor(app.getResources().getColor(R.color.theme_color_gold_dark, null));
            searchView.setBackgroundResource(R.drawable.search_view_gold);
        } else {
            theTextArea.setHintTextColor(getResources().getColor(R.color.identicalColor, null));
            theTextArea.setTextColor(getResources().getColor(R.color.identicalColor, null));
            searchView.setBackgroundResource(R.drawable.search_view_deepblue);
        }
        // The keyboard action is Done rather than Search; the query listener set below handles the
        // query text.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        theTextArea.setHint(getString(R.string.label_Search));

        // Query text, focus changes and expand/collapse events are each handed to a separate
        // listener that holds this fragment.
        searchView.setOnQueryTextListener(new DbHelper(0, this));

        searchView.setOnQueryTextFocusChangeListener(new ActionFocusListener(10, this));
        menuSearchItem.setOnActionExpandListener(new MenuActionExpandListener(8, this));


    }



    /**
     * Selects the records tab from code rather than from a click; it runs after returning from a
     * reload and when PaymentFlags.showRecordsTab is set. It applies the same colour reset as
     * onClick and then marks paymentButton with field_border. It also makes the records fragment
     * refresh on its next onResume: a new fragment gets BackFromReload true in its arguments, and
     * an existing one has its field set.
     */
    public final void showRecordsTab () {
        if(MyApplication.allowedSources.contains("TW")){
            paymentButton.setBackgroundResource(R.color.theme_color_gold_dark);
            paymentTab.setBackgroundResource(R.color.theme_color_gold_dark);
            recordsTabLabel.setBackgroundResource(R.color.theme_color_gold_dark);
        }else{
            paymentButton.setBackgroundResource(R.color.theme_color_deepblue);
            paymentTab.setBackgroundResource(R.color.theme_color_deepblue);
            recordsTabLabel.setBackgroundResource(R.color.theme_color_deepblue);
        }

        paymentButton.setBackgroundResource(R.color.field_border);

        if (recordsFragment == null) {
            recordsFragment = new PaymentRecordsFragment();
            Bundle transactionBundle = new Bundle();
            transactionBundle.putInt("AppAccountID", accountId);
            transactionBundle.putInt("AppStudentID", studentId);
            transactionBundle.putBoolean("BackFromReload", true);
            recordsFragment.setArguments(transactionBundle);
        } else recordsFragment.backFromReload =  true;
            currentFragment = recordsFragment;

            recordsTabLabel.setTextColor(getResources().getColor(R.color.theme_color_lightnavy));
            paymentButton.setTextColor(getResources().getColor(R.color.tab_text_unselected));

            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.payment_home_fragment_container, currentFragment,null);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
    }


    @Override
    public final void onResume () {
        super.onResume();
        // Needs a MainActivity host, whose drawer entry for moduleTag is marked as checked.
        MainActivity activity = (MainActivity) getActivity();
        activity.checkMenuItem(moduleTag);

        // The flag is used once: clearing it after use means later resumes keep whatever tab is
        // current.
        if (PaymentFlags.showRecordsTab) {
            showRecordsTab();
            PaymentFlags.showRecordsTab = false;
        }

    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is forwarded, and only to PaymentFragment children. Any exception
        // while forwarding is printed and swallowed.
        if (requestCode == 100) {
            try {
                List<Fragment> fragmentList = getChildFragmentManager().getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof PaymentFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
