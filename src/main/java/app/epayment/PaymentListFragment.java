/*
 * Shows a student's transaction records for the account passed in the arguments. onCreate resolves
 * the student, school settings, session token and gateway URL, then calls syncBalance. With the
 * per-account refresh flag set, the request goes to the gateway and PaymentErrorHandler follows a
 * success with fetchBalance; otherwise fetchBalance is called at once. PaymentRefreshHandler
 * parses the balance reply and starts the tasks that store records in settingsDb and refill
 * displayedItems, the list the adapter shows. Pull-to-refresh runs syncBalance again, and the
 * badge and balance views are static fields shared with EPaymentFragment.
 */
package app.epayment;

import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.adapters.MultiTypeAdapter;
import app.api.ApiClient;
import app.banner.BannerDbHelper;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.dispatch2.ApiResponseParser;
import app.torsatro.OutstandingLoadTask;
import app.listeners.LoadMoreListener;
import app.network.RequestQueueHolder;
import app.payment.PaymentRequestBuilder;
import app.util.UrlBuilder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentListFragment extends Fragment {
    public MultiTypeAdapter adapter;
    /**
     * Adapter's backing list; it is created once in onCreate and only cleared and refilled in
     * place, so it must not be reassigned.
     */
    public ArrayList displayedItems;
    /**
     * Parsed from the latest balance reply by PaymentRefreshHandler; transactionItems is what
     * PaymentTask type 1 writes to settingsDb.
     */
    public ArrayList outstandingItems;
    public ArrayList transactionItems;
    /**
     * Raw balance string from the reply, also saved to EPaymentFragment.prefs and shown with a "$"
     * prefix.
     */
    public String balance;
    public View rootView;
    public PullToRefreshListView listView;
    /**
     * Empty-state footer, attached to the list only while displayedItems is empty.
     */
    public View footerView;
    public int accountId;
    public int studentId;
    public StudentInfo student;
    public SchoolInfo settings;
    public Item userProfile;
    public String accessToken;
    public MyApplication app;
    public ApiClient requestCache;
    public AccountStore aDB;
    public SchoolDatabase settingsDb;
    public StudentInfoDao iDB;
    public PaymentRequestBuilder api;
    public ApiResponseParser transactionApi;
    public SharedPreferences prefs;
    public String gatewayPath;
    public String gatewayUrl;
    // Transaction types shown with the detail row (MultiTypeAdapter mode 2), and the credit types
    // (the server's CreditType plus 20) whose type and amount take the second colour.
    public Integer[] detailLayoutTypes = {2, 3, 4, 6, 7, 8, 9, 10};
    public Integer[] alternateColorTypes = {21, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
    /**
     * Holds 1, 5 and the same codes as alternateColorTypes.
     */
    public final Integer[] offsetCodes = {1, 5, 21, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
    /**
     * Holds the same codes as detailLayoutTypes.
     */
    public final Integer[] otherCodes = {2, 3, 4, 6, 7, 8, 9, 10};

    /**
     * Follows the same badge rules as AccountBalanceFragment.updateCountBadge, but counts the list
     * passed in and reads resources through the fragment. Counts 1 to 99 are shown as digits, and
     * above 99 a fixed string is shown with a text size chosen by whether the display is wider
     * than 550 pixels. A count of 0 hides the badge (visibility 4, INVISIBLE), and when the
     * fragment is not added, width stays 0 so the narrow size is used.
     */
    public static void updateCountBadge(PaymentListFragment fragment, ArrayList arrayList2) {
        int size = arrayList2.size();
        View view = EPaymentFragment.recordCountView;
        int width = 0;
        view.setVisibility(0);
        if (fragment.isAdded()) {
            width = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        if (size != 0) {
            if (size <= 99) {
                EPaymentFragment.recordCountView.setText(String.valueOf(size));
            } else {
                EPaymentFragment.recordCountView.setText(fragment.getResources().getString(2131952490));
                if (width > 550) {
                    EPaymentFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(2131165344));
                } else {
                    EPaymentFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.getResources().getDimension(2131165345));
                }
            }
        } else {
            EPaymentFragment.recordCountView.setVisibility(4);
        }
    }

    /**
     * A footer count of 1 is the list's baseline and 2 means footerView is attached. So the footer
     * is added only for an empty list that lacks it and removed only from a non-empty list that
     * has it.
     */
    public static void updateFooterVisibility(PaymentListFragment paymentListFragment) {
        if (paymentListFragment.displayedItems.isEmpty()
                && paymentListFragment.listView.getRefreshableView().getFooterViewsCount() == 1) {
            paymentListFragment.listView.getRefreshableView()
                    .addFooterView(paymentListFragment.footerView, null, false);
        } else if (!paymentListFragment.displayedItems.isEmpty()
                && paymentListFragment.listView.getRefreshableView().getFooterViewsCount() == 2) {
            paymentListFragment.listView.getRefreshableView()
                    .removeFooterView(paymentListFragment.footerView);
        }
    }

    /**
     * Sends the encrypted balance request for the student's userId and session token to the
     * school's eclassappapi/index.php, with a 20-second timeout and one retry.
     * PaymentRefreshHandler takes the reply and PaymentErrorHandler any error.
     */
    public final void fetchBalance() {
        String url = UrlBuilder.build(new StringBuilder(), this.settings.url, "eclassappapi/index.php");
        JSONObject jSONObject;
        try {
            String str2 = this.accessToken;
            int i = this.student.userId;
            jSONObject = PaymentRequestBuilder.buildBalanceRequest(i, str2);
        } catch (JSONException e) {
            e.printStackTrace();
            jSONObject = null;
        }
        JSONObject encrypted = this.requestCache.encryptRequest(jSONObject.toString());
        com.android.volley.Request stringRequest = new com.android.volley.toolbox.JsonObjectRequest(url, encrypted, new PaymentRefreshHandler(this), new PaymentErrorHandler(this));
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        this.app.service.add(stringRequest);
    }

    // Goes through the payment gateway when a refresh is flagged for this account, else fetches the balance directly.
    public final void syncBalance() {
        try {
            String prefKey = "need_refresh_" + this.userProfile.label + "_" + this.userProfile.code;
            // An unset flag reads as false, so the default path is a direct fetch; the key
            // combines the profile's label and code.
            if (this.prefs.getBoolean(prefKey, false)) {
                StudentInfo studentInfo = this.student;
                String schoolCode = studentInfo.schoolCode;
                int i = studentInfo.userId;
                JSONObject refreshRequest = PaymentRequestBuilder.buildRefreshRequest(schoolCode, i, this.accessToken);
                JSONObject encrypted = this.requestCache.encryptRequest(refreshRequest.toString());
                // PaymentErrorHandler is the success listener here, so a good gateway reply leads
                // to fetchBalance; BannerDbHelper(28, this) receives errors.
                com.android.volley.Request stringRequest = new com.android.volley.toolbox.JsonObjectRequest(this.gatewayUrl, encrypted, new PaymentErrorHandler(this), new BannerDbHelper(28, this));
                stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
                RequestQueueHolder.getInstance(this.app).getRequestQueue().add(stringRequest);
            } else {
                fetchBalance();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Steps run in dependency order: accountId from the arguments (0 without them) selects the
     * student, whose schoolCode selects the school settings and gateway flag. displayedItems must
     * exist before syncBalance's reply arrives and before onCreateView wraps it in the adapter.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
        }
        MyApplication application = this.app = (MyApplication) getActivity().getApplicationContext();
        this.requestCache = new ApiClient(application.getAesKey(), 10);
        this.aDB = new AccountStore(this.app);
        this.settingsDb = new SchoolDatabase(this.app, 2);
        this.iDB = new StudentInfoDao(this.app);
        this.api = new PaymentRequestBuilder(25);
        this.transactionApi = new ApiResponseParser(25);
        Context context = this.app;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("MyPrefsFile", 0);
        StudentInfo info = this.student = this.iDB.findByAccountId(this.accountId);
        this.settings = this.aDB.getSchoolInfo(info.schoolCode);
        this.userProfile = this.aDB.getAccount(this.accountId);
        this.accessToken = MyApplication.getSessionId(this.app, this.accountId);
        String path = new StudentDatabase(this.app, 4).getSchoolFlag(this.settings.schoolCode, "PaymentGatewayPath");
        this.gatewayPath = path;
        // A null or empty gateway path falls back to the default gateway address.
        if (path != null && !path.equals("")) {
            this.gatewayUrl = this.gatewayPath;
        } else {
            this.gatewayUrl = "https://paygateway.example/webserviceapi/";
        }
        this.displayedItems = new ArrayList<>();
        this.footerView = getActivity().getLayoutInflater().inflate(2131558551, null);
        if (MyApplication.allowedSources.contains("TW")) {
            ((RelativeLayout) this.footerView.findViewById(2131362254))
                    .setBackgroundColor(this.app.getResources().getColor(2131100634, null));
        }
        syncBalance();
    }

    /**
     * The layout depends on the "TW" source, and the non-selectable header is added before
     * setAdapter, as older ListView versions require. PaymentRefreshHandler runs pull-to-refresh
     * while LoadMoreListener watches for the last visible item.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        ArrayList sources = MyApplication.allowedSources;
        if (sources.contains("TW")) {
            this.rootView = inflater.inflate(2131558649, group, false);
        } else {
            this.rootView = inflater.inflate(2131558617, group, false);
        }
        this.adapter = new MultiTypeAdapter(this, this.displayedItems);
        this.listView = (PullToRefreshListView) this.rootView.findViewById(2131362716);
        View header = getActivity().getLayoutInflater().inflate(2131558699, null);
        if (sources.contains("TW")) {
            header.findViewById(2131361980).setBackgroundColor(this.app.getResources().getColor(2131100634, null));
        }
        this.listView.getRefreshableView().addHeaderView(header, null, false);
        this.listView.setAdapter(this.adapter);
        this.listView.setPullLabel(getString(2131952696));
        this.listView.setRefreshingLabel(getString(2131952724));
        this.listView.setReleaseLabel(getString(2131952729));
        this.listView.setOnRefreshListener(new PaymentRefreshHandler(this));
        this.listView.setOnLastItemVisibleListener(new LoadMoreListener());
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs OutstandingLoadTask for this fragment on every resume.
        new OutstandingLoadTask(this).execute(new String[0]);
    }
}
