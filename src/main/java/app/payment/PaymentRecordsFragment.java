/*
 * Shows a student's transaction records in a pull-to-refresh list and keeps them in step with the
 * server and the local database. onCreate sets up the API client, the DAOs, the student and school
 * info, the session key and the gateway URL. onCreateView wires up the list, its adapter and its
 * refresh listener. A pull, or a pending refresh flag, leads to fetchRecords;
 * RecordsRefreshListener parses the reply, and DataLoadTask stores the result and repopulates
 * records. The fields are public because those listeners and tasks read and write them directly,
 * and updateRecordCount and toggleFooter are static helpers for the same callers.
 */
package app.payment;

import app.adapter.MultiTypeListAdapter;
import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.dispatch2.ApiResponseParser;
import app.torsatro.OutstandingLoadTask;
import app.api.ApiClient;
import app.request.JsonRequest;
import app.network.RequestQueueHolder;
import app.network.RetryPolicy;
import app.payment.PaymentRequestBuilder;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.listeners.LoadMoreListener;
import app.util.UrlBuilder;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordsFragment extends Fragment {

    // data fields
    public int accountId;
    public int studentId;
    public StudentInfo studentInfo;
    public SchoolInfo schoolInfo;
    public Item item;
    public String sessionKey;
    public String gatewayPath;
    public String gatewayUrl;
    /**
     * Balance string from the last successful reply, shown with a "$" prefix by DataLoadTask.
     */
    public String balance;
    /**
     * When true, the next onResume calls refreshRecords and resets it to false. It is set from the
     * arguments or by PaymentHomeFragment.showRecordsTab.
     */
    public Boolean backFromReload;

    // utilities
    public MyApplication app;
    public ApiClient apiClient;
    public AccountStore accountStore;
    public SchoolDatabase schoolDatabase;
    public StudentInfoDao studentInfoDao;
    public PaymentRequestBuilder paymentRequestBuilder;
    public ApiResponseParser apiResponseParser;
    public SharedPreferences prefs;

    // view components
    public View rootView;
    public MultiTypeListAdapter adapter;
    public PullToRefreshListView listView;
    public View footerView;

    // record collections
    public ArrayList outstandingItems;
    /**
     * outstandingItems and transactionRecords hold the latest parsed reply. records is the list
     * the adapter displays, and DataLoadTask rebuilds it from the database.
     */
    public ArrayList transactionRecords;
    public ArrayList records;

    // module id lists
    public final Integer[] primaryModuleIds = new Integer[]{1,5,21,22,23,24,26,27,28,29,30,31,32,33,34,35,36,37,38};
    public final Integer[] secondaryModuleIds = new Integer[]{2,3,4,7,6,8,9,10};


    // update the record count displayed on the home fragment tab
    public static void updateRecordCount (PaymentRecordsFragment fragment, ArrayList list) {
        // Writes the badge on PaymentHomeFragment's static recordCountView. A count of 0 hides it
        // with INVISIBLE, up to 99 shows the count, and more shows a fixed string. For example,
        // 100 entries while the fragment is detached leave screenWidth at 0, which picks the
        // text_13dp size.
        int recordCount = list.size();
        int screenWidth = 0;

        // The badge is made visible first, so a badge hidden earlier reappears once the count
        // becomes non-zero.
        PaymentHomeFragment.recordCountView.setVisibility(View.VISIBLE);
        if (fragment.isAdded()) {
            screenWidth = fragment.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }
        if (recordCount != 0) {
            if (recordCount <= 99) {
                PaymentHomeFragment.recordCountView.setText(String.valueOf(recordCount));
            } else {
                PaymentHomeFragment.recordCountView.setText(PaymentHomeFragment.recordCountView.getResources().getString(R.string.ePayment_MoreTransactionRecords));
                if (screenWidth > 550) {
                    PaymentHomeFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaymentHomeFragment.recordCountView.getResources().getDimension(R.dimen.text_15dp));
                } else {
                    PaymentHomeFragment.recordCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaymentHomeFragment.recordCountView.getResources().getDimension(R.dimen.text_13dp));
                }
            }
        } else PaymentHomeFragment.recordCountView.setVisibility(View.INVISIBLE);
    }


    // toggle footer based on empty state
    public static void toggleFooter (PaymentRecordsFragment fragment) {

        // show footer if list is empty and footer not already shown
        if (fragment.records.isEmpty() && fragment.listView.getRefreshableView().getFooterViewsCount() == 1) {
            // A footer count of 1 is taken to mean the list carries only its own footer, so the
            // empty-box footer is added. A count of 2 means the empty-box footer is attached, and
            // it is removed once records is non-empty.
            fragment.listView.getRefreshableView().addFooterView(fragment.footerView,null,false);

        } else if (!fragment.records.isEmpty() && fragment.listView.getRefreshableView().getFooterViewsCount() == 2) {
            fragment.listView.getRefreshableView().removeFooterView(fragment.footerView);
        }
    }


    // fetch payment records from API
    public final void fetchRecords () {
        // Posts the records request to the school's API URL. RecordsRefreshListener and
        // ReloadListener are both given to the request: the first parses the reply, and the
        // second's onErrorResponse stops the refresh indicator and shows a toast.
        int userId = studentInfo.userId;
        StringBuilder builder = new StringBuilder();
        String url = UrlBuilder.concat(builder, schoolInfo.url, "eclassappapi/index.php");
        JSONObject jsonObject = null;

        try {
            paymentRequestBuilder.getClass();
            jsonObject = PaymentRequestBuilder.buildRecordsRequest(userId, sessionKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonData = jsonObject.toString();
        // The request body is the JSON built above, encrypted with the key given to ApiClient in
        // onCreate.
        JSONObject requestJson = apiClient.encryptRequest(jsonData);
        RecordsRefreshListener recordsRefreshListener = new RecordsRefreshListener(this);
        ReloadListener reloadListener = new ReloadListener(this);
        JsonRequest request = new JsonRequest(url, requestJson, recordsRefreshListener, reloadListener);

        request.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        app.service.add(request);
    }


    public final void refreshRecords () {
        try {
           // A per-account preference decides the path; with label "A" and code "7" the key is
           // "need_refresh_A_7". When it is true, a refresh request goes to gatewayUrl first, and
           // ReloadListener.onResponse then calls fetchRecords. When it is false or absent,
           // fetchRecords runs directly.
           String fragUrlID = item.label + "_" + item.code;
           String refreshKey = "need_refresh_" + fragUrlID;
           Boolean needRefresh = prefs.getBoolean(refreshKey, false);

           if (needRefresh) {
                ReloadListener reloadListener = new ReloadListener(this);
                int userId = studentInfo.userId;
                String schoolCode = studentInfo.schoolCode;
                String token = sessionKey;
                paymentRequestBuilder.getClass();
                JSONObject requestObj = PaymentRequestBuilder.buildRefreshRequest(schoolCode, userId, token);
                JSONObject requestJson = apiClient.encryptRequest(requestObj.toString());

                JsonRequest request = new JsonRequest(gatewayUrl, requestJson,
                        reloadListener, new DbHelper(1, this), 0);
                request.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
                RequestQueueHolder holder = RequestQueueHolder.getInstance(app);
                // This request goes through the queue held by RequestQueueHolder, while
                // fetchRecords adds its request to app.service.
                holder.getRequestQueue().add(request);
           } else {
                fetchRecords();
            }
        } catch (Exception exception) {
            // Any exception while building or sending, including a null item or studentInfo, is
            // printed and swallowed.
            exception.printStackTrace();
        }
    }


    @Override
    public final void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            backFromReload = bundle.getBoolean("BackFromReload", false);
        }

        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        this.app = app;
        app = this.app;
        String secret = app.getAesKey();
        apiClient = new ApiClient(secret, 10);
        accountStore = new AccountStore(this.app);
        schoolDatabase = new SchoolDatabase(this.app, 2);
        studentInfoDao = new StudentInfoDao(this.app);
        paymentRequestBuilder = new PaymentRequestBuilder(25);
        apiResponseParser = new ApiResponseParser(25);

        Context context = this.app;
        prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // studentInfo and schoolInfo must exist for this account, because the following lines read
        // fields from them directly.
        StudentInfo studentInfo = studentInfoDao.findByAccountId(accountId);
        this.studentInfo = studentInfo;
        studentInfo = this.studentInfo;
        SchoolInfo schoolInfo = accountStore.getSchoolInfo(studentInfo.schoolCode);
        this.schoolInfo = schoolInfo;
        item = accountStore.getAccount(this.accountId);
        app = this.app;
        // The session key is read once here and reused by every request this fragment sends.
        sessionKey = MyApplication.getSessionId(this.app, this.accountId);

        String schoolFlag = "";
        StudentDatabase studentDatabase = new StudentDatabase(app, 4);
        schoolInfo = this.schoolInfo;
        gatewayPath = studentDatabase.getSchoolFlag(schoolInfo.schoolCode, "PaymentGatewayPath");
        schoolFlag = gatewayPath;

        // Falls back to the default gateway URL when the school has no PaymentGatewayPath flag or
        // the flag is empty.
        if (schoolFlag == null) {
            gatewayUrl = "https://payment-gateway.example/webserviceapi/";
        } else {
            gatewayUrl = schoolFlag;
            if (schoolFlag.equals("")) gatewayUrl = "https://payment-gateway.example/webserviceapi/";
        }

        // records is created here, before onCreateView passes it to the adapter.
        records = new ArrayList();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // The empty-box footer is inflated once; toggleFooter and RecordsRefreshListener later add
        // or remove it.
        footerView = layoutInflater.inflate(R.layout.list_empty_box, null);

        if(MyApplication.allowedSources.contains("TW")){
            RelativeLayout relativeLayout = footerView.findViewById(R.id.empty_body);
            int color = app.getResources().getColor(R.color.theme_color_titlebar_bg, null);
            relativeLayout.setBackgroundColor(color);
        }
    }


    @Override
    public final View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if(MyApplication.allowedSources.contains("TW")){
            rootView = inflater.inflate(R.layout.fragment_payment_records_tw, container, false);
        } else
            rootView = inflater.inflate(R.layout.fragment_payment_records, container, false);

        MultiTypeListAdapter multiTypeListAdapter = new MultiTypeListAdapter(this, records);
        adapter = multiTypeListAdapter;
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.listView);
        listView = pullToRefreshListView;

        // header view
        pullToRefreshListView = this.listView;
        Activity activity = getActivity();
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        view = layoutInflater.inflate(R.layout.list_empty_box_header, null);
        if (MyApplication.allowedSources.contains("TW")){
            View headerBody = view.findViewById(R.id.empty_body_header);
            int color = app.getResources().getColor(R.color.theme_color_titlebar_bg, null);
            headerBody.setBackgroundColor(color);
        }

        // The header is added before setAdapter, the order that older ListView versions require.
        pullToRefreshListView.getRefreshableView().addHeaderView(view,null,false);

        pullToRefreshListView = this.listView;
        pullToRefreshListView.setAdapter(this.adapter);

        pullToRefreshListView = this.listView;
        String str = getString(R.string.label_pullRefresh);
        pullToRefreshListView.setPullLabel(str);

        pullToRefreshListView = this.listView;
        str = getString(R.string.label_refreshing);
        pullToRefreshListView.setRefreshingLabel(str);

        pullToRefreshListView = this.listView;
        str = getString(R.string.label_releaseToRefresh);
        pullToRefreshListView.setReleaseLabel(str);

        pullToRefreshListView = this.listView;
        RecordsRefreshListener recordsRefreshListener = new RecordsRefreshListener(this);
        // A pull-to-refresh gesture calls RecordsRefreshListener.onRefresh, which runs
        // refreshRecords.
        pullToRefreshListView.setOnRefreshListener(recordsRefreshListener);

        pullToRefreshListView = this.listView;
        LoadMoreListener loadMoreListener = new LoadMoreListener();
        pullToRefreshListView.setOnLastItemVisibleListener(loadMoreListener);
        return this.rootView;
    }


    @Override
    public final void onResume () {
        super.onResume();
        String str = MyApplication.encryptionKey;

        // Each time the flag is true the refresh runs once, because the flag is reset to false
        // straight after.
        boolean bool1 = this.backFromReload.booleanValue();
        if (bool1) {
            refreshRecords();
            this.backFromReload = Boolean.valueOf(false);
        }

        // An OutstandingLoadTask is started with no arguments on every resume, whether or not a
        // refresh was sent.
        OutstandingLoadTask loadTask = new OutstandingLoadTask(this);
        String[] arrayOfString = new String[0];
        loadTask.execute(arrayOfString);
    }
}
