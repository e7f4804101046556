/*
 * Shows a student's notices in a searchable list with swipe-to-refresh. onCreate resolves the
 * account, student and school from the fragment arguments. onCreateView builds the toolbar, the
 * list, the footer and an ItemAdapter bound to visibleItems. onViewCreated and each swipe call
 * loadItems, which resets any search and sends a JSON request to the school's API endpoint.
 * allItems holds the full set and visibleItems the filtered view of it: applyFilter rebuilds
 * visibleItems from searchQuery, and updateFooter shows an empty-state message when nothing
 * matches. broadcastProgress sends the count of open notices in a local broadcast.
 */
package app.ui.announcement;

import app.student.Notice;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import app.adapter.ItemClickListener;
import app.adapter.ListScrollListener;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.groupmessage.MultiActionClickListener;

import app.api.ApiClient;

import listeners.SearchMenuHelper;

import app.database.AccountStore;
import app.database.StudentInfoDao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.payment.PaymentRequestBuilder;

import app.search.Config;
import app.util.UrlBuilder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.RetryPolicy;

import app.request.JsonRequest;

import app.onboard.MultiTypeCallback;

import app.listeners.TaggedCallback;

/**
 * Notice list fragment with search and swipe-to-refresh.
 */
public class ItemListFragment extends Fragment implements OnRefreshListener
{
    /**
     * The badge broadcast's action name and the extra key that carries the count text.
     */
    private static final String ACTION_RELOAD_BADGE = "ReloadBadge";
    private static final String EXTRA_PROGRESS_REPORT = "ProgressReport";

    public MyApplication app;
    public ApiClient apiClient;
    public AccountStore accountStore;
    public StudentInfoDao studentInfoDao;
    public PaymentRequestBuilder paymentBuilder;

    public int accountId;
    public int studentId;
    public StudentInfo student;
    public SchoolInfo school;

    /**
     * The full list. visibleItems is the subset matching searchQuery and is the same list object
     * the adapter reads, so it is cleared and refilled rather than replaced.
     */
    public final ArrayList<Notice> allItems = new ArrayList<>();
    public ArrayList<Notice> visibleItems;
    public ItemAdapter adapter;

    public View listContainer;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public View footerView;
    public SearchMenuHelper searchMenu;

    /**
     * An empty query means no filter; loadItems resets it to empty.
     */
    public String searchQuery = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        app = (MyApplication) requireActivity().getApplicationContext();
        apiClient = new ApiClient(app.getAesKey(), 10);
        accountStore = new AccountStore(requireActivity());
        studentInfoDao = new StudentInfoDao(app);
        paymentBuilder = new PaymentRequestBuilder(25);

        Bundle args = getArguments();
        // Without arguments, both ids stay 0.
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }

        // A student record must exist for studentId, because its schoolCode is read on the next
        // line and school.url is needed by loadItems.
        student = studentInfoDao.findByStudentId(studentId);
        school = accountStore.getSchoolInfo(student.schoolCode);

        visibleItems = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_announcement_list, parent, false);

        Toolbar toolbar = page.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home_notice));

        BaseActivity activity = (BaseActivity) getActivity();
        if (null != activity) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.app_back_icon);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            toolbar.setNavigationOnClickListener(new MultiActionClickListener(14, this));
        }

        // List container
        listContainer = inflater.inflate(
                R.layout.component_custom_list,
                (ViewGroup) page.findViewById(R.id.fragment_container),
                true);
        // inflate with attachToRoot true returns the fragment_container parent rather than the new
        // layout, so these lookups search inside that container.
        refreshLayout = listContainer.findViewById(R.id.refresh);
        listView = listContainer.findViewById(R.id.listView);
        // Inflated without a parent; updateFooter attaches it to the list the first time it runs.
        footerView = requireActivity().getLayoutInflater().inflate(R.layout.component_loader_footer, null);

        // List scroll listener
        listView.setOnScrollListener(new ListScrollListener(5, this));

        // The adapter shares visibleItems, so applyFilter only needs notifyDataSetChanged after
        // editing that list.
        adapter = new ItemAdapter(visibleItems, app);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(12, this));

        // Swipe refresh
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(
                R.color.colorLogin1,
                R.color.colorLogin2,
                R.color.colorLogin3,
                R.color.colorLogin4);

        return page;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load starts here, after the list and adapter set up in onCreateView exist.
        loadItems();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The options menu can be built after onViewCreated, which is why loadItems checks
        // searchMenu for null.
        searchMenu = new SearchMenuHelper(menu, inflater, requireActivity(),
                new Config(10, this));

        String hint = getString(R.string.general_search);
        searchMenu.searchEditor.setHint(hint);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up button opens the main activity's drawer instead of going back.
        if (item.getItemId() == android.R.id.home) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) activity.openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) activity.checkMenuItem(42);
    }

    /** Filters the loaded items by title against the current search query. */
    public final void applyFilter() {
        // Does nothing before onCreateView has set up the list and the adapter.
        if (listView == null || adapter == null) return;
        visibleItems.clear();
        // The query is trimmed and lower-cased with Locale.ROOT, and titles match as a
        // case-insensitive substring. For example, " Exam " becomes "exam" and matches "Mid-term
        // EXAM notice". A null title counts as empty, so it matches no non-empty query.
        String query = searchQuery == null ? "" : searchQuery.trim().toLowerCase(Locale.ROOT);
        if (query.isEmpty()) {
            visibleItems.addAll(allItems);
        }
        else {
            for (Notice item : allItems) {
                String title = item.entryTitle == null ? "" : item.entryTitle;
                if (title.toLowerCase(Locale.ROOT).contains(query)) visibleItems.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        updateFooter();
    }

    public final void updateFooter() {
        // The footer is added only once, and passing false as isSelectable keeps it from taking
        // item clicks.
        if (listView.getFooterViewsCount() == 0)
            listView.addFooterView(footerView, null, false);
        if (footerView != null) {
            View footerContent = footerView.findViewById(R.id.footerContent);
            ImageView errorImage = footerView.findViewById(R.id.errorImage);
            TextView errorMessage = footerView.findViewById(R.id.errorMessage);
            footerView.findViewById(R.id.retryButton).setVisibility(View.GONE);
            errorImage.setImageDrawable(app.getDrawable(R.drawable.ic_empty_box));
            // A non-blank query switches the empty message from no data available to no matching
            // records.
            boolean isSearching = searchQuery != null && searchQuery.trim().length() > 0;
            errorMessage.setText(getString(isSearching
                    ? R.string.general_no_matching_records
                    : R.string.general_no_data_available));
            // The empty-state content shows only when no item is visible; the footer view itself
            // stays attached.
            footerContent.setVisibility(visibleItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /** Swipe-to-refresh reloads the list. */
    @Override
    public final void onRefresh() {
        loadItems();
    }

    /** Clears the search and requests the notice list from the school server. */
    public final void loadItems() {
        // The search is reset before each load so the reloaded list is not filtered by an old
        // query, and the search view is collapsed to match.
        searchQuery = "";
        if (searchMenu != null) {
            SearchView searchView = searchMenu.searchView;
            searchView.onActionViewCollapsed();
            searchView.clearFocus();
            MenuItem menuItem = searchMenu.searchItem;
            if (menuItem.isActionViewExpanded()) {
                menuItem.collapseActionView();
            }
        }

        // The session id stored for accountId goes into the request body together with the student
        // and the API client.
        String accountSessionId = MyApplication.getSessionId(app, accountId);
        JSONObject announcementPostBody = PaymentRequestBuilder.buildUsualScoreRequest(
                student,
                apiClient,
                accountSessionId);
        String baseUrl = UrlBuilder.build(
                new StringBuilder(),
                school.url,
                "eclassappapi/index.php");

        JsonRequest announcementListRequest = new JsonRequest(
                baseUrl,
                announcementPostBody,
                new MultiTypeCallback(11, this),
                new TaggedCallback(10, this),
                0);
        // Replaces the request's retry policy before the request is passed to C1_2.w.
        announcementListRequest.retryPolicy =
                new RetryPolicy(20000, 1.0F, 1);
        C1_2.w(app, announcementListRequest);
    }

    /** Broadcasts the number of open items so the badge can be reloaded. */
    public static void broadcastProgress(ItemListFragment container, ArrayList<Notice> loader_itemsList) {
        Intent intent = new Intent(ACTION_RELOAD_BADGE);
        int cntr = 0;
        for (Notice entry: loader_itemsList) {
            if (entry.isOpen())
                cntr++;
        }
        // For example, 150 open notices give "99+", 7 give "7", and none give "0".
        String inbox = cntr > 99 ? "99+" : cntr > 0 ? String.valueOf(cntr) : "0";
        intent.putExtra(EXTRA_PROGRESS_REPORT, inbox);
        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(container.app).sendBroadcast(intent);
    }
}
