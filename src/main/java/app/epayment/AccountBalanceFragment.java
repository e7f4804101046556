/*
 * Loads and shows a student's outstanding payment items and their total. onCreate resolves the
 * account, student record, school settings, session token and gateway URL from local stores, then
 * calls syncBalance. When a per-account preference flag is set, syncBalance posts an encrypted
 * refresh request to the payment gateway; otherwise it calls fetchBalance to ask the school server
 * directly. PaymentBalanceTask later writes the received items to settingsDb and refills the items
 * list from it. After that, the total, the shared badge and balance views in EPaymentFragment, and
 * the empty-state footer are updated, with items as the list shared by the adapter, those tasks
 * and the helper methods.
 */
package app.epayment;

import app.student.Item;
import app.student.ListEntry;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.adapters.MultiTypeAdapter;
import app.api.ApiClient;
import app.background.ApiTask;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.dispatch2.ApiResponseParser;
import app.network.RequestQueueHolder;
import app.onboard.MultiTypeCallback;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBalanceFragment extends Fragment {
    /**
     * Filled from outside this class; PaymentBalanceTask saves pendingItems (task type 0) or
     * recordItems (any other type) to settingsDb on a worker thread.
     */
    public ArrayList pendingItems;
    public ArrayList recordItems;
    /**
     * Raw balance string, shown with a "$" prefix in EPaymentFragment.balanceText once outstanding
     * items are reloaded.
     */
    public String balance;
    public View rootView;
    public PullToRefreshListView sEPaymentList;
    public TextView totalText;
    /**
     * Empty-state footer inflated in onCreate; it is attached to the list only while items is
     * empty.
     */
    public View footerView;
    public int accountId;
    public int studentId;
    public StudentInfo studentInfo;
    public SchoolInfo sInfo;
    public Item userProfile;
    public String accessToken;
    public MyApplication app;
    public ApiClient requestCache;
    public AccountStore aDB;
    public SchoolDatabase settingsDb;
    public StudentInfoDao iDB;
    public PaymentRequestBuilder api;
    public ApiResponseParser ti;
    public SharedPreferences prefs;
    public String gatewayPath;
    /**
     * Either the school's PaymentGatewayPath flag or the default gateway address; it is the target
     * of syncBalance's refresh request.
     */
    public String gatewayUrl;
    public MultiTypeAdapter adapter;
    /**
     * Backing list of the adapter; it is created once in onCreate and only cleared and refilled in
     * place, so the adapter keeps seeing the same instance.
     */
    public ArrayList items;

    /**
     * One footer is taken as the list's baseline and two as the baseline plus footerView. So
     * footerView is added only when items is empty and it is not yet attached, and removed only
     * when items is non-empty and it is attached; any other count leaves the list as it is.
     */
    public static void updateFooterVisibility(AccountBalanceFragment accountBalanceFragment) {
        if (accountBalanceFragment.items.isEmpty()
                && accountBalanceFragment.sEPaymentList.getRefreshableView().getFooterViewsCount() == 1) {
            accountBalanceFragment.sEPaymentList.getRefreshableView()
                    .addFooterView(accountBalanceFragment.footerView, null, false);
        } else if (!accountBalanceFragment.items.isEmpty()
                && accountBalanceFragment.sEPaymentList.getRefreshableView().getFooterViewsCount() == 2) {
            accountBalanceFragment.sEPaymentList.getRefreshableView()
                    .removeFooterView(accountBalanceFragment.footerView);
        }
    }

    // Sums the amounts of the listed items, formatted with two decimals.
    public static String calculateTotal(AccountBalanceFragment accountBalanceFragment) {
        String str;
        if (accountBalanceFragment.items.size() > 0) {
            NumberFormat decimalFormat = new DecimalFormat("#0.00");
            // The running total starts at 0.01 and the same 0.01 is taken off before formatting;
            // for example, amounts "12.50" and "7.25" give 0.01 + 12.50 + 7.25 = 19.76, then
            // 19.75, printed as "19.75".
            double total = 0.01;
            for (int i = 0; i < accountBalanceFragment.items.size(); i++) {
                // Every entry must be a ListEntry whose amount parses as a double, otherwise the
                // cast or the parse throws.
                total += Double.parseDouble(((ListEntry) accountBalanceFragment.items.get(i)).amount);
            }
            str = decimalFormat.format(total - 0.01);
        } else {
            // An empty list yields the literal "0.00" without going through the formatter.
            str = "0.00";
        }
        return str;
    }

    /**
     * Writes the item count into the static recordCountView shared with EPaymentFragment;
     * visibility 0 is VISIBLE and 4 is INVISIBLE, so a count of 0 hides the badge. Counts 1 to 99
     * are shown as digits, and above 99 a fixed string is shown with a text size picked by display
     * width; for example, 150 items on a 720-pixel display use the first dimension. When the
     * fragment is not added, width stays 0 and the second dimension applies.
     */
    public static void updateCountBadge(AccountBalanceFragment accountBalanceFragment) {
        int size = accountBalanceFragment.items.size();
        View view = EPaymentFragment.recordCountView;
        int width = 0;
        view.setVisibility(0);
        if (accountBalanceFragment.isAdded()) {
            width = accountBalanceFragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        if (size != 0) {
            if (size <= 99) {
                EPaymentFragment.recordCountView.setText(String.valueOf(size));
            } else {
                EPaymentFragment.recordCountView.setText(EPaymentFragment.recordCountView.getResources().getString(2131952490));
                if (width > 550) {
                    EPaymentFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EPaymentFragment.recordCountView.getResources().getDimension(2131165344));
                } else {
                    EPaymentFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, EPaymentFragment.recordCountView.getResources().getDimension(2131165345));
                }
            }
        } else {
            EPaymentFragment.recordCountView.setVisibility(4);
        }
    }

    /**
     * Builds the balance request from the student's userId and the session token, encrypts it with
     * ApiClient and posts it to the school's eclassappapi/index.php. By JsonObjectRequest's
     * argument order, RefreshListener handles the reply and LoadListener the error.
     */
    public final void fetchBalance() {
        int recordId = this.studentInfo.userId;
        String url = UrlBuilder.build(new StringBuilder(), this.sInfo.url, "eclassappapi/index.php");
        JSONObject jSONObject;
        try {
            jSONObject = PaymentRequestBuilder.buildBalanceRequest(recordId, this.accessToken);
        } catch (JSONException e) {
            e.printStackTrace();
            jSONObject = null;
        }
        JSONObject encrypted = this.requestCache.encryptRequest(jSONObject.toString());
        com.android.volley.Request stringRequest = new com.android.volley.toolbox.JsonObjectRequest(url, encrypted, new RefreshListener(this), new LoadListener(this));
        // 20-second timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
        // 20 seconds.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        this.app.service.add(stringRequest);
    }

    // Goes through the payment gateway when a refresh is flagged for this account, else fetches the balance directly.
    public final void syncBalance() {
        try {
            // The flag is per account, keyed by the profile's label and code; an unset key reads
            // as false and leads to a direct fetch.
            String prefKey = "need_refresh_" + this.userProfile.label + "_" + this.userProfile.code;
            if (this.prefs.getBoolean(prefKey, false)) {
                StudentInfo studentInfo = this.studentInfo;
                int recordId = studentInfo.userId;
                JSONObject refreshRequest = PaymentRequestBuilder.buildRefreshRequest(studentInfo.schoolCode, recordId, this.accessToken);
                JSONObject encrypted = this.requestCache.encryptRequest(refreshRequest.toString());
                // Here LoadListener is the success listener and MultiTypeCallback(5, this) the
                // error listener; the request goes through the RequestQueueHolder singleton rather
                // than app.service.
                com.android.volley.Request stringRequest = new com.android.volley.toolbox.JsonObjectRequest(this.gatewayUrl, encrypted, new LoadListener(this), new MultiTypeCallback(5, this));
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
     * Order matters: accountId comes from the arguments (0 when none are given), and the student
     * found by it supplies the schoolCode for the school lookup. items is created before
     * syncBalance and before onCreateView builds the adapter on it.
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
        this.ti = new ApiResponseParser(25);
        Context context = this.app;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("MyPrefsFile", 0);
        StudentInfo info = this.studentInfo = this.iDB.findByAccountId(this.accountId);
        this.sInfo = this.aDB.getSchoolInfo(info.schoolCode);
        this.userProfile = this.aDB.getAccount(this.accountId);
        this.accessToken = MyApplication.getSessionId(getActivity().getApplicationContext(), this.accountId);
        this.footerView = getActivity().getLayoutInflater().inflate(2131558551, null);
        // The "TW" source only changes the footer's background colour.
        if (MyApplication.allowedSources.contains("TW")) {
            ((RelativeLayout) this.footerView.findViewById(2131362254))
                    .setBackgroundColor(this.app.getResources().getColor(2131100634, null));
        }
        String path = new StudentDatabase(this.app, 4).getSchoolFlag(this.sInfo.schoolCode, "PaymentGatewayPath");
        this.gatewayPath = path;
        // A null or empty gateway path falls back to the default gateway address.
        if (path != null && !path.equals("")) {
            this.gatewayUrl = this.gatewayPath;
        } else {
            this.gatewayUrl = "https://paygateway.example/webserviceapi/";
        }
        this.items = new ArrayList<>();
        syncBalance();
    }

    /**
     * Picks the layout by the "TW" source, binds the adapter to items, and adds a non-selectable
     * header before setAdapter, since older ListView versions require headers to be added first;
     * RefreshListener handles pull-to-refresh.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        ArrayList sources = MyApplication.allowedSources;
        if (sources.contains("TW")) {
            this.rootView = inflater.inflate(2131558650, group, false);
        } else {
            this.rootView = inflater.inflate(2131558618, group, false);
        }
        this.totalText = (TextView) this.rootView.findViewById(2131362264);
        this.adapter = new MultiTypeAdapter(this, this.items);
        this.sEPaymentList = (PullToRefreshListView) this.rootView.findViewById(2131362717);
        View header = getActivity().getLayoutInflater().inflate(2131558699, null);
        if (sources.contains("TW")) {
            header.findViewById(2131361980).setBackgroundColor(this.app.getResources().getColor(2131100634, null));
        }
        this.sEPaymentList.getRefreshableView().addHeaderView(header, null, false);
        this.sEPaymentList.setAdapter(this.adapter);
        this.sEPaymentList.setPullLabel(getString(2131952696));
        this.sEPaymentList.setRefreshingLabel(getString(2131952724));
        this.sEPaymentList.setReleaseLabel(getString(2131952729));
        this.sEPaymentList.setOnRefreshListener(new RefreshListener(this));
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts ApiTask mode 21 on every resume, including the first display.
        new ApiTask(this, 21, null).execute(new String[0]);
    }
}
