/*
 * Shows a payment page in a WebView and, after payment, routes the user back to the screen that
 * started it. onCreate reads the URL, account and student IDs, payment method flags and origin
 * flags from the arguments and records whether the network is available. onCreateView builds
 * either an offline view or the toolbar and configured WebView, and onViewCreated loads the URL
 * only in the online case. The static navigateAfterPayment is called from PaymentClickListener
 * with the fragment passed in, and it picks its route from isFromTopUp and isFromTngFragment.
 */
package app.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;
import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.download.WebClient;
import app.lantero.NoticeSignFragment;
import app.epayment.EPaymentFragment;
import sso.WebChromeDispatcher;
import app.sticker.StickerUtils;
import app.student.StudentInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

public class PaymentWebFragment extends Fragment {
    public WebView webView;
    /**
     * Set once in onCreate; when it is false, onCreateView returns the offline view and
     * onViewCreated skips loading, so webView stays null.
     */
    public boolean networkAvailable;
    public String paymentUrl = "";
    public MyApplication app;
    public AccountStore paymentManager;
    public View rootView;
    /**
     * Chooses the toolbar title in both the online and the offline view.
     */
    public Boolean isFromLanteRo = false;
    public int studentId;
    public int accountId;
    /**
     * These method flags are only copied into PaymentHomeFragment's arguments by
     * navigateAfterPayment.
     */
    public boolean isAlipay;
    public boolean isTapAndGo;
    public boolean isFps;
    public boolean isVisaMaster;
    public boolean isWeChatPay;
    public boolean isMultiplePayment;
    public String serviceProvider;
    /**
     * Checked first in navigateAfterPayment, so it wins over isFromTngFragment when both are set.
     */
    public Boolean isFromTopUp = false;
    public int moduleTag;
    public Boolean isFromTngFragment = false;
    public Bundle arguments;
    public ProgressBar progressBar;
    public AlertDialog dialog;
    /**
     * When true, onCreate leaves the cookies in place.
     */
    public Boolean isFromEEnrollment = false;
    public String enrollTitle;
    public String enrollAmount;

    public PaymentWebFragment() {
    }

    /**
     * There are three routes: a top-up origin rebuilds either a notice or the e-payment screen, a
     * Tng origin rebuilds PaymentHomeFragment, and anything else pops one entry. f must still be
     * attached to an activity, since getActivity() is dereferenced.
     */
    public static void navigateAfterPayment(PaymentWebFragment f) {
        if (f.isFromTopUp) {
            FragmentManager fm = f.getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) { // if the back stack is not empty
                // Popping entry 0 inclusively empties the whole stack (4 entries go to 0) before
                // the new screen is pushed, so back never returns into the payment page.
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE); // pop the back stack down to the first entry
            }

            // -1 means no notice; it is also getInt's fallback for a missing key, so a missing key
            // and an explicit -1 are treated alike.
            int noticeId = -1;
            Bundle bundle = f.getArguments();
            if (bundle != null)
                noticeId = bundle.getInt("IntranetNoticeID", -1);

            if (noticeId != -1) {
                Fragment notice = new NoticeSignFragment();
                Bundle nargs = new Bundle();
                nargs.putInt("IntranetNoticeID", noticeId);
                nargs.putInt("AppAccountID", f.accountId);
                nargs.putInt("AppStudentID", f.studentId);
                notice.setArguments(nargs);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.contentFrame, notice, "LanteRoWebViewFragment");
                ft.addToBackStack(null);
                // commitAllowingStateLoss lets the change run even after the activity has saved
                // its state, at the cost that the change may be lost if that state is later
                // restored.
                ft.commitAllowingStateLoss();
            }
            else {
                Fragment detail = new EPaymentFragment();
                Bundle nargs = new Bundle();
                nargs.putInt("AppAccountID", f.accountId);
                nargs.putInt("AppStudentID", f.studentId);
                nargs.putBoolean("BackFromReload", true);
                nargs.putInt("moduleTag", f.moduleTag);
                detail.setArguments(nargs);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.contentFrame, detail, "EPaymentFragment");
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();
            }
        }
        else if (f.isFromTngFragment) {
            FragmentManager fm = f.getActivity().getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) { // if the back stack is not empty
                // Same full clear as in the top-up branch, so the rebuilt screen is the only entry
                // left.
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE); // pop the back stack down to the first entry
            }
            // IDs, method flags and moduleTag are passed through unchanged from the values read in
            // onCreate.
            Fragment tng = new PaymentHomeFragment();
            Bundle nargs = new Bundle();
            nargs.putInt("AppAccountID", f.accountId);
            nargs.putInt("AppStudentID", f.studentId);
            nargs.putBoolean("isAlipay", f.isAlipay);
            nargs.putBoolean("isTapAndGo", f.isTapAndGo);
            nargs.putBoolean("isFps", f.isFps);
            nargs.putBoolean("isVisaMaster", f.isVisaMaster);
            nargs.putBoolean("isWeChatPay", f.isWeChatPay);
            nargs.putBoolean("isMultiplePayment", f.isMultiplePayment);
            nargs.putBoolean("BackFromReload", true);
            nargs.putInt("moduleTag", f.moduleTag);
            tng.setArguments(nargs);
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.contentFrame, tng, "EPaymentTngFragment");
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else
            f.getFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments are required; a fragment created without them throws at the first read.
        arguments = getArguments();
        paymentUrl = arguments.getString("paymentUrl");
        studentId = arguments.getInt("AppStudentID");
        accountId = arguments.getInt("AppAccountID");
        isAlipay = arguments.getBoolean("isAlipay", false);
        isTapAndGo = arguments.getBoolean("isTapAndGo", false);
        isFps = arguments.getBoolean("isFps", false);
        isVisaMaster = arguments.getBoolean("isVisaMaster", false);
        isWeChatPay = arguments.getBoolean("isWeChatPay", false);
        isMultiplePayment = arguments.getBoolean("isMultiplePayment", false);
        serviceProvider = arguments.getString("serviceProvider");
        isFromLanteRo = arguments.getBoolean("IsFromLanteRo", false);
        isFromTopUp = arguments.getBoolean("IsFromTopUp", false);
        isFromTngFragment = arguments.getBoolean("IsFromTngFragment", false);
        isFromEEnrollment = arguments.getBoolean("IsFromEEnrollmentFragment", false);
        arguments.getBoolean("isFromEPOSFragment", false);
        // 27 is used when the caller passes no moduleTag.
        moduleTag = arguments.getInt("moduleTag", 27);
        enrollTitle = arguments.getString("paymentTitleForEnroll");
        enrollAmount = arguments.getString("paymentAmountForEnroll");

        FragmentActivity a = getActivity();
        app = (MyApplication) a.getApplicationContext();
        paymentManager = new AccountStore(a);
        StudentInfoDao sds = new StudentInfoDao(a);
        // findByAccountId must return a record for accountId, or the cs.appAccountId access
        // throws.
        StudentInfo cs = sds.findByAccountId(accountId);
        paymentManager.getAccount(cs.appAccountId);

        MyApplication.getSessionId(a.getApplicationContext(), accountId);
        // This single result decides the online or offline path for the rest of the fragment's
        // life; it is not checked again later.
        networkAvailable = com.bumptech.glide.c_2.H();

        // Cookies are cleared before the page loads, except for e-enrollment payments or when
        // offline.
        if (!isFromEEnrollment && networkAvailable)
            StickerUtils.clearCookies(app);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // In the offline case an alternative view is returned, and rootView, webView and
        // progressBar stay null.
        if (!networkAvailable) {
            BaseActivity a = (BaseActivity) getActivity();
            String title = isFromLanteRo ? getString(R.string.lantero_payment) : getString(R.string.title_e_payment);
            View v = com.bumptech.glide.c_2.E(inflater, container, a, title, R.drawable.back_white_press);
            return v;
        }

        rootView = inflater.inflate(2131558613, container, false);
        progressBar = rootView.findViewById(R.id.progress_circular);
        webView = rootView.findViewById(R.id.payment_webView);
        Toolbar toolbar = rootView.findViewById(R.id.base_toolbar);
        toolbar.setTitle(isFromLanteRo ? getString(R.string.lantero_payment) : getString(R.string.title_e_payment));
        C1_2.z((BaseActivity) getActivity(), toolbar, R.drawable.back_white_press, true);

        // Both clients are attached here, before onViewCreated loads the URL, so the first page
        // already goes through them.
        WebClient wvClient = new WebClient(10, this);
        webView.setWebViewClient(wvClient);
        webView.requestFocus();
        WebChromeClient wcClient = new WebChromeDispatcher(19, this);
        webView.setWebChromeClient(wcClient);

        // Enable JavaScript
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and automatic window opening are enabled for the payment page.
        // LOAD_NO_CACHE makes every load come from the network, and zoom works by gesture with the
        // on-screen buttons hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow pops only the top entry, unlike navigateAfterPayment, which
            // can clear the whole stack.
            case android.R.id.home:
                getFragmentManager().popBackStack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped offline because webView was never created.
        if (!networkAvailable) {
            return;
        }

        // getString returns null when no paymentUrl was passed, and the page then stays blank.
        if (paymentUrl != null) {
            webView.loadUrl(paymentUrl);
        }
    }
}
