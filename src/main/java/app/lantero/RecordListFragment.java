/*
 * Shows one page of notice records, chosen by the PageStatus argument, inside a
 * NoticeTabsFragment. onCreate reads the account and student ids and builds the stores and
 * helpers. onCreateView builds the list with a header, an empty-state footer and a mode 0
 * RecordAdapter whose items is this fragment's records list. onViewCreated starts a
 * BackgroundDataTask, draws the footer and sends the notice-list request, whose success and error
 * listeners both hold this fragment. Pull-to-refresh collapses a focused search in the parent and
 * sends the request again.
 */
package app.lantero;

import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.session.BadgeCounter;

import app.adapter.ItemClickListener;
import app.adapter.ListFilter;
import app.adapter.ListScrollListener;

import app.background.BackgroundDataTask;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.StudentDataStore;
import app.database.StudentInfoDao;

import app.handlers.FragmentHolder;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import app.dispatch.CallbackHandler;

import app.payment.PaymentRequestBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Displays a filterable list of lanteRo records for a single page.
 */
public class RecordListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Which tab this page is, read from the PageStatus argument. updateFooter uses it to pick the
     * empty-state icon and text: 0, 1 and 2 each have their own look, and any other value looks
     * like 0.
     */
    public int pageStatus;
    public MyApplication app;
    public ApiClient api;
    public AccountStore accountStore;
    public StudentInfoDao sessionHelper;
    public StudentDataStore dataStore;
    public BadgeCounter repository;
    public PaymentRequestBuilder requestBuilder;
    public RecordAdapter adapter;

    public int accountId;
    public int studentId;
    public StudentInfo account;
    public SchoolInfo settings;

    /**
     * Created empty in onCreate and shared by reference with the adapter's items, so refilling
     * this list changes what the ListView shows. updateFooter also checks whether it is empty.
     */
    public ArrayList records;
    /**
     * Inflated in onCreateView and attached to the list by updateFooter.
     */
    public View footerView;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public View rootView;

    /**
     * Takes the fragment explicitly. If the fragment has no parent, or the parent is not a
     * NoticeTabsFragment, nothing happens.
     */
    public static void refreshParent(RecordListFragment fragment)
    {
        Fragment parentFragment = fragment.getParentFragment();

        if (parentFragment instanceof NoticeTabsFragment) {
            // reload every page of the parent tabs
            ((NoticeTabsFragment) parentFragment).pagerAdapter.notifyDataSetChanged();
        }
    }

    public final void updateFooter()
    {
        // Set footer
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }

        if (footerView != null) {
            RelativeLayout layout = (RelativeLayout) footerView.findViewById(2131362254);
            ImageView imageViewEmpty = (ImageView) footerView.findViewById(2131362252);
            ImageView imageViewLantero = (ImageView) footerView.findViewById(2131362253);
            TextView textViewEmpty = (TextView) footerView.findViewById(2131362257);
            TextView textViewDescription = (TextView) footerView.findViewById(2131362256);

            // Apply theme styling to the empty state view
            ArrayList tab = MyApplication.allowedSources;
            if (tab.contains("TW")) {
                layout.setBackgroundColor(app.getResources().getColor(2131100634, null));
                textViewEmpty.setTextColor(app.getResources().getColor(2131100637, null));
            } else {
                layout.setBackground(app.getDrawable(2131099844));
                imageViewEmpty.setImageDrawable(app.getDrawable(2131231749));
                textViewEmpty.setTextColor(app.getResources().getColor(2131099846, null));
            }

            // Hide the description line; the message text is set below
            textViewDescription.setVisibility(View.GONE);

            // Choose icon + message based on which tab this page represents
            switch (pageStatus) {
                case 0:
                    imageViewLantero.setImageDrawable(app.getDrawable(tab.contains("TW")
                            ? 2131231421
                            : 2131231750));
                    textViewEmpty.setText(app.getString(2131952042));
                    break;
                case 1:
                    imageViewLantero.setImageDrawable(app.getDrawable(tab.contains("TW")
                            ? 2131231422
                            : 2131231752));
                    textViewEmpty.setText(app.getString(2131952045));
                    break;
                case 2:
                    imageViewLantero.setImageDrawable(app.getDrawable(tab.contains("TW")
                            ? 2131231423
                            : 2131231751));
                    textViewEmpty.setText(app.getString(2131952043));
                    textViewDescription.setText(app.getString(2131952044));
                    textViewDescription.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Fallback generic empty state
                    imageViewLantero.setImageDrawable(app.getDrawable(tab.contains("TW")
                            ? 2131231421
                            : 2131231750));
                    textViewEmpty.setText(app.getString(2131952042));
                    textViewDescription.setVisibility(View.GONE);
                    break;
            }

            // If the user is currently searching, show a "no results" message instead
            Fragment parentFragment = getParentFragment();
            // With no parent the method returns here, so the search message and the footer
            // layout's visibility are left as they were.
            if (parentFragment == null) {
                return;
            }

            // A non-null parent is assumed to be a NoticeTabsFragment; any other parent type makes
            // this cast throw ClassCastException.
            NoticeTabsFragment tabsFragment = (NoticeTabsFragment) parentFragment;
            SearchView searchView = tabsFragment.searchView;
            if (searchView != null && searchView.getQuery().length() > 0) {
                C1_2.v(app, 2131952046, textViewEmpty);
            }

            // Show the empty footer only when there's nothing to display
            if (records.isEmpty()) {
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends one notice-list request for the current account. The session id comes from
     * MyApplication for accountId, and the JSON body comes from PaymentRequestBuilder using the
     * account, the api client and that session id. Both listeners are built with 7 and this
     * fragment, so success and error are routed back here.
     */
    public final void loadRecords()
    {
        int appAccountId = accountId;
        String sessionToken = MyApplication.getSessionId(app, appAccountId);
        StudentInfo studentAccount = account;
        JSONObject requestController = PaymentRequestBuilder.buildNoticeListRequest(studentAccount, this.api, sessionToken);
        // The school's base url and the API path are joined with no separator, so settings.url
        // must already end where the path can start.
        String url = settings.url + "eclassappapi/index.php";
        FragmentHolder successListener = new FragmentHolder(7, this);
        CallbackHandler errorListener = new CallbackHandler(7, this);
        JsonRequest request = new JsonRequest(url, requestController, successListener, errorListener, 0);
        int timeoutMs = 20000;
        // The retry policy is built from 20000, 1.0f and 1 and set on the request before the
        // request is passed to C1_2.w.
        request.retryPolicy = new RetryPolicy(timeoutMs, 1.0f, 1);
        C1_2.w(app, request);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The application context is cast to MyApplication, which this fragment needs for
        // resources, session ids and the AES key.
        app = (MyApplication) getActivity().getApplicationContext();
        int retryCount = 10;
        api = new ApiClient(app.getAesKey(), retryCount);

        accountStore = new AccountStore(getActivity());
        dataStore = new StudentDataStore(getActivity(), 1);
        sessionHelper = new StudentInfoDao(app);
        requestBuilder = new PaymentRequestBuilder(25);

        Bundle arguments = getArguments();
        // Without arguments, accountId, studentId and pageStatus stay 0, and the lookups below run
        // with account id 0.
        if (arguments != null) {
            accountId = arguments.getInt("AppAccountID");
            studentId = arguments.getInt("AppStudentID");
            pageStatus = arguments.getInt("PageStatus");
        }

        // The account must exist: its schoolCode is read straight away, so a missing account fails
        // here.
        account = sessionHelper.findByAccountId(accountId);
        settings = accountStore.getSchoolInfo(account.schoolCode);

        Item data = accountStore.getAccount(accountId);
        repository = new BadgeCounter(data, settings, account, app);
        // A fresh empty list; onCreateView hands this exact object to the adapter as its items.
        records = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(2131558609, container, false);

        int refreshResId, listResId, headerResId, footerResId;
        refreshResId = 2131362108;
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(refreshResId);

        listResId = 2131362714;
        listView = (ListView) rootView.findViewById(listResId);

        headerResId = 2131558700;
        View headerView = getActivity().getLayoutInflater().inflate(headerResId, null);

        footerResId = 2131558552;
        footerView = getActivity().getLayoutInflater().inflate(footerResId, null);

        boolean header = false;
        Object data = null;
        // The header is added as unselectable with no data. As a header it also counts in the
        // positions the ListView reports for item clicks.
        listView.addHeaderView(headerView, data, header);

        ListScrollListener scrollListener = new ListScrollListener(2, this);
        listView.setOnScrollListener(scrollListener);

        ArrayList records = this.records;
        MyApplication app = this.app;
        // A mode 0 adapter is wired field by field because the no-argument constructor sets
        // nothing. items becomes the same object as records, allItems a copy of records as they
        // are now, filterOrFragment a ListFilter, contextOrDateFormat the application, and
        // fragmentOrFilter this fragment.
        RecordAdapter recordAdapter = new RecordAdapter();
        recordAdapter.items = new ArrayList<>();
        ArrayList allItems = recordAdapter.allItems = new ArrayList<>();
        recordAdapter.filterOrFragment = new ListFilter(recordAdapter, 5);
        recordAdapter.items = records;
        allItems.addAll(records);
        recordAdapter.contextOrDateFormat = app;
        adapter = recordAdapter;
        recordAdapter.fragmentOrFilter = this;
        listView.setAdapter(recordAdapter);
        listView.setOnItemClickListener(new ItemClickListener(2, this));

        refreshLayout.setOnRefreshListener(this);

        // Under TW the refresh indicator gets one colour and the list gets a solid background
        // colour. Otherwise the indicator gets four colours and the list background is left
        // unchanged.
        if (MyApplication.allowedSources.contains("TW")) {
            refreshLayout.setColorSchemeResources(2131100639); // Set refresh indicator color
            listView.setBackgroundColor(app.getResources().getColor(2131100634, null)); // set listView main background color
        } else {
            refreshLayout.setColorSchemeResources(2131099922, 2131099923, 2131099924, 2131099925);
        }

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The background task is started first, then the footer is drawn for whatever records hold
        // at this point, then the notice-list request is sent.
        Void[] params = new Void[0];
        BackgroundDataTask task = new BackgroundDataTask(7, this);
        task.execute(params);

        updateFooter();
        loadRecords();
    }

    @Override
    public final void onRefresh()
    {
        // Only a focused search view is collapsed, has its focus cleared and has its menu item
        // collapsed. The request below is sent in every case.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NoticeTabsFragment) {
            NoticeTabsFragment tabsFragment = (NoticeTabsFragment) parentFragment;
            boolean hasFocus = tabsFragment.searchView.hasFocus();
            if (hasFocus) {
                tabsFragment.searchView.onActionViewCollapsed();
                tabsFragment.searchView.clearFocus();
                tabsFragment.searchItem.collapseActionView();
            }
        }

        loadRecords();
    }
}
