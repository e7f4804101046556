/*
 * Shows one page of a notice list inside a tab host. onCreate loads the student, school and
 * account records from the local stores. onCreateView wires a RecyclerView to a MultiTypeAdapter
 * that shares this fragment's items list. onViewCreated starts a BackgroundDataTask on every page,
 * and only page 0 also posts a server request through loadNotices, which onRefresh and
 * WebPageFragment.onResume call as well. refreshParentPager asks the enclosing TabbedHostFragment
 * to refresh, and that refresh reaches this fragment again through
 * TabPagerAdapter.getItemPosition.
 */
package app.background;

import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.CallbackHandler;
import app.database.AccountStore;
import app.database.MultiTypeHandler;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.network.RetryPolicy;
import app.api.ApiClient;
import app.payment.PaymentRequestBuilder;
import app.session.BadgeCounter;
import app.request.JsonRequest;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class NoticeListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public MyApplication app;
    public int accountId;
    public int studentId;
    /**
     * Tab position passed in by TabPagerAdapter.getItem (0, 1 or 2 for tabType 0). It picks the
     * empty-state image and text, and decides whether onViewCreated calls loadNotices.
     */
    public int pageStatus;

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ConstraintLayout layoutEmpty;
    public MultiTypeAdapter adapter;
    /**
     * Raw list shared by reference with the adapter, so code that fills it changes what the
     * adapter shows. It is recreated on every onCreateView.
     */
    public ArrayList items;

    public StudentDatabase dataStore;
    public StudentInfo studentInfo;
    public SchoolInfo apiConfig;
    public BadgeCounter loader;
    public PaymentRequestBuilder requestFactory;

    // Makes the enclosing tab host rebuild its pages.
    public static void refreshParentPager(NoticeListFragment fragment) {
        // Only a TabbedHostFragment parent is refreshed; any other parent, or none, makes this a
        // no-op. The parent exists because TabbedHostFragment builds its pager on
        // getChildFragmentManager. notifyDataSetChanged makes the pager call getItemPosition for
        // each page, and for tabType 0 that reruns BackgroundDataTask on each NoticeListFragment.
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment instanceof TabbedHostFragment) {
            ((TabbedHostFragment) parentFragment).pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
        Bundle args = getArguments();
        // Without arguments the three ids stay 0, and the lookups below run with student id 0.
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            pageStatus = args.getInt("PageStatus");
        }
        dataStore = new StudentDatabase(app, 2);
        requestFactory = new PaymentRequestBuilder(25);
        StudentInfoDao studentDao = new StudentInfoDao(app);
        AccountStore accounts = new AccountStore(app);
        // Order matters: the school record is found through studentInfo.schoolCode, and both
        // records feed BadgeCounter and loadNotices, so studentInfo must load first.
        studentInfo = studentDao.findByStudentId(studentId);
        apiConfig = accounts.getSchoolInfo(studentInfo.schoolCode);
        Item session = accounts.getAccount(accountId);
        loader = new BadgeCounter(session, apiConfig, studentInfo, app);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(2131558622, container, false);
        refreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = root.findViewById(R.id.recyclerView);
        layoutEmpty = root.findViewById(R.id.layoutEmpty);
        items = new ArrayList();
        ImageView img = root.findViewById(R.id.img);
        TextView desc = root.findViewById(R.id.desc);
        // Pages 0 and 1 each get their own image and text; every other value, such as page 2,
        // falls to the last pair.
        int i = pageStatus;
        if (i == 0) {
            img.setImageResource(2131231066);
            desc.setText(app.getString(2131952083));
        } else if (i == 1) {
            img.setImageResource(2131231068);
            desc.setText(app.getString(2131952084));
        } else {
            img.setImageResource(2131231067);
            desc.setText(app.getString(2131952082));
        }
        MultiTypeAdapter listAdapter = new MultiTypeAdapter(0);
        // The adapter's fields are assigned directly rather than through a constructor, so items
        // and context must be set before the RecyclerView first binds rows.
        listAdapter.items = items;
        listAdapter.context = this;
        listAdapter.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        adapter = listAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(2131099922, 2131099923, 2131099924, 2131099925);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs for every page on AsyncTask's default serial executor. Only page 0 also asks the
        // server, so pages 1 and 2 show only what this task loads.
        BackgroundDataTask getAllThings = new BackgroundDataTask(0, this);
        getAllThings.execute(new Void[0]);
        if (pageStatus == 0) {
            loadNotices();
        }
    }

    public final void loadNotices() {
        // Depends on studentInfo and apiConfig from onCreate, so it must not run before onCreate.
        // The body is the buildListPayload result with the student's userId in both id slots,
        // encrypted with the application's AES key by ApiClient.encryptRequest and posted to the
        // school's API base URL. MultiTypeHandler and CallbackHandler both receive this fragment.
        String sessionId = MyApplication.getSessionId(app, accountId);
        ApiClient httpClient = new ApiClient(app.getAesKey(), 10);
        int i = studentInfo.userId;
        JSONObject jsonBody = httpClient.encryptRequest(PaymentRequestBuilder.buildListPayload(sessionId, i, i).toString());
        String url = apiConfig.url + "eclassappapi/index.php";
        JsonRequest request = new JsonRequest(url, jsonBody,
                new MultiTypeHandler(this, httpClient, 2, false),
                new CallbackHandler(2, this), 0);
        request.retryPolicy = new RetryPolicy(30000, 1.0f, 1);
        C1_2.w(app, request);
    }

    @Override
    public final void onRefresh() {
        loadNotices();
    }

}
