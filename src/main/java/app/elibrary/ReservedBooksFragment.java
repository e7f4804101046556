/*
 * Shows a student's reserved books in a swipe-to-refresh list. onCreate finds the student, the
 * school settings and the session, and packs them into a BadgeCounter. onCreateView connects a
 * LibraryItemAdapter to the fragment's items list and starts a BackgroundDataTask. onRefresh sends
 * a JSON request for the reserved-book records, and both of its callbacks are
 * LoanListRefreshCallback. TabPageChangeListener reads this fragment's adapter to restore its list
 * when the tab is selected.
 */
package app.elibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.ListFilter;
import app.background.BackgroundDataTask;
import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.network.RetryPolicy;
import app.request.JsonRequest;
import app.payment.PaymentRequestBuilder;
import app.api.ApiClient;
import app.session.BadgeCounter;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.ui.MultiTypeHolder;
import app.util.UrlBuilder;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservedBooksFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public View rootView;

    public int accountID, studentID;
    public MyApplication app;
    public StudentInfoDao userStore;
    public AccountStore accountStore;
    public StudentInfo userInfo;
    public SchoolInfo appConfig;
    public MultiTypeHolder logger;
    public BadgeCounter requestBuilder;

    public ArrayList items;
    public LibraryItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave both IDs at 0, and the lookups below then use 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            accountID = arguments.getInt("AppAccountID");
            studentID = arguments.getInt("AppStudentID");
        }

        app = (MyApplication) getActivity().getApplicationContext();
        userStore = new StudentInfoDao(app);
        accountStore = new AccountStore(app);
        logger = new MultiTypeHolder(app, 23);

        accountStore.getAccount(accountID);
        // userInfo must not be null, because its schoolCode is read on the next line. A student
        // missing from the store stops onCreate with NullPointerException.
        userInfo = userStore.findByStudentId(studentID);
        appConfig = accountStore.getSchoolInfo(userInfo.schoolCode);
        // The builder carries the app, school config, student and session id. onRefresh reads them
        // back from its fields and casts each one to the type it needs.
        requestBuilder = new BadgeCounter(app, appConfig, userInfo, MyApplication.getSessionId(app, accountID));
        requestBuilder.highPriorityQueue = this;

        // items is created once per fragment instance, so it outlives view recreation and is
        // shared with each new adapter.
        items = new ArrayList();
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.vertical_reward_list, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.route_instance_online, R.color.route_instance_offline, R.color.yellow, R.color.grey);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // filteredItems starts as a copy of items. On first creation that copy is empty, and on a
        // recreated view it holds the records already loaded.
        adapter = new LibraryItemAdapter(2);
        adapter.filteredItems = new ArrayList();
        adapter.filter = new ListFilter(adapter, 4);
        // adapter.items is the same list object as this.items, so the clear and refill in
        // TabPageChangeListener change this fragment's list too.
        adapter.items = items;
        adapter.context = app;
        adapter.schoolInfo = appConfig;
        adapter.filteredItems.addAll(items);
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerViewHeader header = (RecyclerViewHeader) rootView.findViewById(R.id.header);
        header.attachTo(recyclerView);

        // A new BackgroundDataTask runs every time the view is created, not only the first time.
        new BackgroundDataTask(6, this).execute(new Void[0]);

        return rootView;
    }

    // Requests the reserved book records of the student from the eClass API
    @Override
    public void onRefresh() {
        // The spinner is turned on here because SwipeRefreshLayout shows it on its own only for a
        // user swipe, not when onRefresh is called from code.
        swipeRefreshLayout.setRefreshing(true);
        BadgeCounter builder = this.requestBuilder;
        // The endpoint is the school url kept in the builder's studentInfo field, followed by
        // eclassappapi/index.php.
        String url = UrlBuilder.concat(new StringBuilder(), ((SchoolInfo) builder.studentInfo).url, "eclassappapi/index.php");
        StudentInfo studentInfo = (StudentInfo) builder.account;
        String sessionId = (String) builder.app;
        JSONObject request = C1_2.q((PaymentRequestBuilder) builder.notificationStore);
        JSONObject requestBody = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        // The result nests as eClassRequest {Request {TargetUserID}, RequestMethod, APIKey,
        // SessionID} inside the object returned by C1_2.q.
        try {
            requestBody.put("TargetUserID", studentInfo.userId);
            eClassRequest.put("Request", requestBody);
            eClassRequest.put("RequestMethod", "GetELibPlusReservedBookRecord");
            eClassRequest.put("APIKey", MyApplication.apiKey);
            eClassRequest.put("SessionID", sessionId);
            request.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.toString();
        ApiClient encoder = (ApiClient) builder.gradesHelper;
        // If the builder holds an ApiClient, the body sent is what encryptRequest returns for the
        // JSON text. Otherwise the plain JSON object is sent.
        JSONObject payload = encoder != null ? encoder.encryptRequest(request.toString()) : request;
        // Success and error each get their own LoanListRefreshCallback instance, built on the same
        // builder.
        JsonRequest jsonRequest = new JsonRequest(url, payload, new LoanListRefreshCallback(builder), new LoanListRefreshCallback(builder), 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
        C1_2.w((MyApplication) builder.config, jsonRequest);
    }

}
