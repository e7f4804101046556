/*
 * Shows the student's library fines in a pull-to-refresh list with a total-penalty header. Setup
 * mirrors the loan list: onCreate resolves student and school from the arguments and registers
 * this fragment in BadgeCounter.normalQueue, where PenaltyRefreshCallback finds it. onCreateView
 * binds a fines-mode LibraryItemAdapter to the shared items list and starts BackgroundDataTask
 * mode 5. The header total comes from shared preferences, not from the list, and is redrawn by
 * showOutstandingPenalty after setup and after a failed refresh; onRefresh posts a
 * GetELibPlusOutstandingPenalty request, encrypted when the BadgeCounter holds an ApiClient.
 */
package app.elibrary;

import app.adapter.ListFilter;
import app.api.ApiClient;
import app.background.BackgroundDataTask;
import app.database.AccountStore;
import app.database.StudentInfoDao;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.payment.PaymentRequestBuilder;
import app.session.BadgeCounter;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.ui.MultiTypeHolder;
import app.util.UrlBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PenaltyListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public View rootView;
    public MyApplication application;
    public StudentInfoDao studentInfoDao;
    public AccountStore accountStore;
    public MultiTypeHolder multiTypeHolder;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public BadgeCounter badgeCounter;
    public ArrayList items;
    public StudentInfo studentInfo;
    public SchoolInfo schoolInfo;
    public LibraryItemAdapter adapter;
    public int appAccountId;
    public int appStudentId;
    public TextView penaltyView;

    /**
     * Reads the float stored under "<appStudentId>_OverallOutstandingPenalty" in MyPrefsFile, 0
     * when absent, and shows it after "$" through String.valueOf, so 12.5 appears as "$12.5" and 0
     * as "$0.0". A positive amount uses one color resource, and zero or less uses another.
     * penaltyView must already be set by onCreateView.
     */
    public final void showOutstandingPenalty() {
        MyApplication myApplication = this.application;
        StudentInfo studentInfo = this.studentInfo;
        StringBuilder sb = new StringBuilder();
        sb.append(studentInfo.appStudentId);
        sb.append("_OverallOutstandingPenalty");
        float penalty = myApplication.getSharedPreferences("MyPrefsFile", 0).getFloat(sb.toString(), 0.0f);
        this.penaltyView.setText("$" + String.valueOf(penalty));
        if (penalty > 0.0f) {
            this.penaltyView.setTextColor(this.application.getResources().getColor(2131099677));
        } else {
            this.penaltyView.setTextColor(this.application.getResources().getColor(2131099721));
        }
    }

    @Override
    public final void onRefresh() {
        this.swipeRefreshLayout.setRefreshing(true);
        BadgeCounter badgeCounter = this.badgeCounter;
        String url = UrlBuilder.concat(new StringBuilder(), ((SchoolInfo) badgeCounter.studentInfo).url, "eclassappapi/index.php");
        StudentInfo studentInfo = (StudentInfo) badgeCounter.account;
        String sessionId = (String) badgeCounter.app;
        // The outer object comes from C1_2.q; the eClassRequest block built below is added to it
        // under "eClassRequest".
        JSONObject request = C1_2.q((PaymentRequestBuilder) badgeCounter.notificationStore);
        JSONObject requestBody = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        // If any put throws, the error is printed and the request is still sent with whatever was
        // added before the failure.
        try {
            requestBody.put("TargetUserID", studentInfo.userId);
            eClassRequest.put("Request", requestBody);
            eClassRequest.put("RequestMethod", "GetELibPlusOutstandingPenalty");
            eClassRequest.put("APIKey", MyApplication.apiKey);
            eClassRequest.put("SessionID", sessionId);
            request.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.toString();
        ApiClient apiClient = (ApiClient) badgeCounter.gradesHelper;
        // With an ApiClient, the serialized request is replaced by encryptRequest's result;
        // without one, the plain object is sent.
        JSONObject payload = apiClient != null ? apiClient.encryptRequest(request.toString()) : request;
        JsonRequest jsonRequest = new JsonRequest(url, payload, new LoanRefreshCallback(badgeCounter), new PenaltyRefreshCallback(badgeCounter), 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w((MyApplication) badgeCounter.config, jsonRequest);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.appAccountId = arguments.getInt("AppAccountID");
            this.appStudentId = arguments.getInt("AppStudentID");
        }
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        this.application = myApplication;
        this.studentInfoDao = new StudentInfoDao(myApplication);
        this.accountStore = new AccountStore(this.application);
        this.multiTypeHolder = new MultiTypeHolder(this.application, 23);
        this.accountStore.getAccount(this.appAccountId);
        this.studentInfo = this.studentInfoDao.findByStudentId(this.appStudentId);
        this.schoolInfo = this.accountStore.getSchoolInfo(this.studentInfo.schoolCode);
        MyApplication currentApplication = this.application;
        this.badgeCounter = new BadgeCounter(currentApplication, this.schoolInfo, this.studentInfo, MyApplication.getSessionId(currentApplication, this.appAccountId));
        // Registers this fragment where PenaltyRefreshCallback.onErrorResponse looks it up.
        this.badgeCounter.normalQueue = this;
        this.items = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_penalty_list, viewGroup, false);
        this.rootView = inflate;
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_book);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout_book);
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.penaltyView = (TextView) this.rootView.findViewById(R.id.tv_penalty);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color3, R.color.swipe_refresh_color4);
        this.recyclerView.setHasFixedSize(true);
        getContext();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ArrayList arrayList = this.items;
        MyApplication myApplication = this.application;
        SchoolInfo schoolInfo = this.schoolInfo;
        // Mode 1 makes the adapter inflate row_book_list_penalty and bind ItemFine rows.
        LibraryItemAdapter libraryItemAdapter = new LibraryItemAdapter(1);
        libraryItemAdapter.filteredItems = new ArrayList();
        libraryItemAdapter.filter = new ListFilter(libraryItemAdapter, 3);
        libraryItemAdapter.items = arrayList;
        libraryItemAdapter.context = myApplication;
        libraryItemAdapter.schoolInfo = schoolInfo;
        libraryItemAdapter.filteredItems.addAll(arrayList);
        this.adapter = libraryItemAdapter;
        libraryItemAdapter.fragment = this;
        this.recyclerView.setAdapter(libraryItemAdapter);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        ((RecyclerViewHeader) this.rootView.findViewById(R.id.recycler_view_header)).attachTo(this.recyclerView);
        new BackgroundDataTask(5, this).execute(new Void[0]);
        // Runs after penaltyView is assigned above, which it needs, so the header shows the stored
        // total even before the list has loaded.
        showOutstandingPenalty();
        return this.rootView;
    }
}
