/*
 * Shows the student's checked-out library books in a pull-to-refresh list. onCreate resolves the
 * student and school from the AppAccountID/AppStudentID arguments, builds a BadgeCounter holding
 * school, student and session, and stores this fragment in its requestSet field so
 * LoanRefreshCallback can reach it after an error. onCreateView wires a loan-mode
 * LibraryItemAdapter to the shared items list and starts BackgroundDataTask mode 4; onRefresh
 * posts a loan request whose callbacks carry on from there. onCreate must run before onCreateView
 * and onRefresh, since both read fields it sets.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoanListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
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

    @Override
    public final void onRefresh() {
        // Starts the spinner; LoanRefreshCallback's error path is what turns it off again.
        this.swipeRefreshLayout.setRefreshing(true);
        BadgeCounter badgeCounter = this.badgeCounter;
        // BadgeCounter's fields hold other types than their names suggest: the casts show
        // studentInfo holds the SchoolInfo, account the StudentInfo, gradesHelper the ApiClient
        // and app the session id. The endpoint is the school URL followed by
        // "eclassappapi/index.php".
        String url = UrlBuilder.concat(new StringBuilder(), ((SchoolInfo) badgeCounter.studentInfo).url, "eclassappapi/index.php");
        StudentInfo studentInfo = (StudentInfo) badgeCounter.account;
        ApiClient apiClient = (ApiClient) badgeCounter.gradesHelper;
        String sessionId = (String) badgeCounter.app;
        JSONObject request = PaymentRequestBuilder.buildLoanRequest(studentInfo, apiClient, sessionId);
        JsonRequest jsonRequest = new JsonRequest(url, request, new LoanListRefreshCallback(badgeCounter), new LoanRefreshCallback(badgeCounter), 0);
        jsonRequest.retryPolicy = new RetryPolicy(20000, 1.0f, 1);
        C1_2.w((MyApplication) badgeCounter.config, jsonRequest);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments both ids stay 0; Bundle.getInt also returns 0 for an absent key.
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
        // findByStudentId must return a student, because its schoolCode is read on the next line.
        this.studentInfo = this.studentInfoDao.findByStudentId(this.appStudentId);
        this.schoolInfo = this.accountStore.getSchoolInfo(this.studentInfo.schoolCode);
        MyApplication currentApplication = this.application;
        this.badgeCounter = new BadgeCounter(currentApplication, this.schoolInfo, this.studentInfo, MyApplication.getSessionId(currentApplication, this.appAccountId));
        // Registers this fragment where LoanRefreshCallback.onErrorResponse looks it up.
        this.badgeCounter.requestSet = this;
        // Created once per fragment and shared by reference with each adapter that onCreateView
        // builds.
        this.items = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_loan_book_list, viewGroup, false);
        this.rootView = inflate;
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_book);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipe_refresh_layout_book);
        this.swipeRefreshLayout = swipeRefreshLayout;
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color3, R.color.swipe_refresh_color4);
        this.recyclerView.setHasFixedSize(true);
        getContext();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        ArrayList arrayList = this.items;
        MyApplication myApplication = this.application;
        SchoolInfo schoolInfo = this.schoolInfo;
        // Mode 0 makes the adapter inflate row_book_list and bind CheckedOutBook rows.
        LibraryItemAdapter libraryItemAdapter = new LibraryItemAdapter(0);
        libraryItemAdapter.filteredItems = new ArrayList();
        libraryItemAdapter.filter = new ListFilter(libraryItemAdapter, 2);
        // The adapter shares this fragment's items list. filteredItems gets a copy of the list's
        // contents at this moment.
        libraryItemAdapter.items = arrayList;
        libraryItemAdapter.context = myApplication;
        libraryItemAdapter.schoolInfo = schoolInfo;
        libraryItemAdapter.filteredItems.addAll(arrayList);
        this.adapter = libraryItemAdapter;
        libraryItemAdapter.fragment = this;
        this.recyclerView.setAdapter(libraryItemAdapter);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        ((RecyclerViewHeader) this.rootView.findViewById(R.id.recycler_view_header)).attachTo(this.recyclerView);
        // 8 is View.GONE, so the penalty section of the header stays hidden on the loan list.
        this.rootView.findViewById(R.id.linear_layout_penalty).setVisibility(8);
        // Mode 4 is the same task that LoanRefreshCallback runs again after a failed refresh.
        new BackgroundDataTask(4, this).execute(new Void[0]);
        return this.rootView;
    }
}
