/*
 * Shows one page of a student's news list inside a NewsTabsFragment, and the PageStatus argument
 * picks which page it is. onCreate reads the account, student and school records and fills items
 * from SchoolDatabase according to pageStatus and school type. onCreateView then builds the
 * headers, the toggle buttons and a MultiTypeListAdapter over that same items list, so onCreate
 * must run first. onResume and swipe-to-refresh start ApiTask fetches, while the toggles and
 * reloadItems refill items from the database and update the footer. The parent fragment holds
 * firstToggleSelected, which every announcement query reads, and searchView, which the footer text
 * reads.
 */
package app.news;

import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.student.Item;

import app.session.BadgeCounter;
import app.session.ImageLoadOptions;

import app.adapter.ListScrollListener;
import app.adapter.ItemClickListener;
import app.adapter.MultiTypeListAdapter;

import app.api.ApiClient;

import app.database.AccountStore;
import app.database.SchoolDatabase;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;

import app.dispatch2.ApiResponseParser;

import app.payment.PaymentRequestBuilder;

import app.network.RequestQueueHolder;

import app.background.ApiTask;

import androidx.core.content.ContextCompat;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;

/**
 * Each path that calls getParentFragment casts the result to NewsTabsFragment; only updateFooter
 * and onCreateView check it for null first.
 */
public class NewsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public ListView listView;
    public MultiTypeListAdapter adapter;
    public FragmentManager fragmentManager;
    /**
     * Inflated once in onCreate and attached to listView by updateFooter; its panel serves as the
     * empty-state message.
     */
    public View footerView;
    public ImageButton firstToggleButton;
    public ImageButton secondToggleButton;
    /**
     * The two header views are swapped in and out so that listView ends up with one of them; the
     * toggle buttons live in headerView.
     */
    public View headerView;
    public View emptyHeaderView;
    /**
     * Selects the data source: 0, 1 and 2 pick announcement queries in onCreate and reloadItems,
     * and any other value picks teacher comments; it stays 0 when no arguments are given.
     */
    public int pageStatus;
    public MyApplication application;
    public AccountStore accountStore;
    public StudentInfoDao studentInfoDao;
    public SchoolDatabase schoolDatabase;
    public BadgeCounter badgeCounter;
    public StudentDatabase studentDatabase;
    public ApiResponseParser responseParser;
    public PaymentRequestBuilder paymentRequestBuilder;
    public ApiClient apiClient;
    public int accountId;
    public int studentId;
    public Item account;
    public StudentInfo studentInfo;
    public SchoolInfo schoolInfo;
    /**
     * Created in onCreate and handed to the adapter in onCreateView, so reloadItems changes what
     * the list shows by clearing and refilling this same list.
     */
    public ArrayList items;
    public View rootView;
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Attaches the footer at most once and sets its texts and icon for the current page. It then
     * shows the footer panel only when items is empty. It runs after items has been refilled, so
     * the visibility reflects the new contents. Example: pageStatus 2, school type "P" and a
     * non-empty search query give four C1_2.v calls on titleText (five with the "TW" source), the
     * last one using the second query-specific string id.
     */
    public final void updateFooter() {
        if (this.listView.getFooterViewsCount() == 0) {
            // Passing false adds the footer as a non-selectable row.
            this.listView.addFooterView(this.footerView, null, false);
        }
        View view = this.footerView;
        if (view != null) {
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(2131362254);
            ImageView imageView = (ImageView) this.footerView.findViewById(2131362253);
            TextView titleText = (TextView) this.footerView.findViewById(2131362257);
            TextView subtitleText = (TextView) this.footerView.findViewById(2131362256);
            C1_2.v(this.application, 2131952697, subtitleText);
            C1_2.v(this.application, 2131952498, titleText);
            int drawableId;
            // Under the "TW" source the title gets one extra string call, the subtitle drops to
            // the default typeface, and a different icon drawable is chosen.
            if (MyApplication.allowedSources.contains("TW")) {
                C1_2.v(this.application, 2131951787, titleText);
                subtitleText.setTypeface(Typeface.DEFAULT);
                drawableId = 2131231424;
            } else {
                drawableId = 2131231747;
            }
            imageView.setImageDrawable(this.application.getResources().getDrawable(drawableId));
            Fragment parentFragment = getParentFragment();
            // Without a parent the method ends here, so the search-dependent texts and the footer
            // visibility are left as they were.
            if (parentFragment == null) {
                return;
            }
            NewsTabsFragment newsTabsFragment = (NewsTabsFragment) parentFragment;
            SearchView searchView = newsTabsFragment.searchView;
            // The parent's searchView stays null until its options menu is built, hence the null
            // check before reading the query.
            if (searchView != null && searchView.getQuery().length() > 0) {
                C1_2.v(this.application, 2131952508, titleText);
            }
            // Only school type "P" gets page-specific titles, and only for pages 1 and 2; page 0
            // and other types keep the texts set above.
            int status = this.pageStatus;
            if (status == 1) {
                if (this.schoolInfo.schoolType.equals("P")) {
                    C1_2.v(this.application, 2131952492, titleText);
                    SearchView searchView2 = newsTabsFragment.searchView;
                    if (searchView2 != null && searchView2.getQuery().length() > 0) {
                        C1_2.v(this.application, 2131952508, titleText);
                    }
                }
            } else if (status == 2 && this.schoolInfo.schoolType.equals("P")) {
                C1_2.v(this.application, 2131952497, titleText);
                SearchView searchView3 = newsTabsFragment.searchView;
                if (searchView3 != null && searchView3.getQuery().length() > 0) {
                    C1_2.v(this.application, 2131952509, titleText);
                }
            }
            // An empty items list shows the panel, and any item hides it.
            if (this.items.isEmpty()) {
                relativeLayout.setVisibility(View.VISIBLE);
            } else {
                relativeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves listView with exactly one header: headerView only when isOnTop is true and the
     * student has a top announcement, emptyHeaderView otherwise. isOnTop is unboxed, so it must
     * not be null, and the method does nothing before onCreateView has set listView.
     */
    public final void updateHeader(Boolean isOnTop) {
        ListView listView = this.listView;
        if (listView != null) {
            // Removing both headers first keeps repeated calls from stacking headers; removing a
            // view that is not attached just returns false.
            listView.removeHeaderView(this.headerView);
            this.listView.removeHeaderView(this.emptyHeaderView);
            if (isOnTop) {
                if (this.schoolDatabase.hasTopAnnouncement(this.studentId)) {
                    this.listView.addHeaderView(this.headerView, null, false);
                } else {
                    this.listView.addHeaderView(this.emptyHeaderView, null, false);
                }
            } else {
                this.listView.addHeaderView(this.emptyHeaderView, null, false);
            }
        }
    }

    /**
     * Starts an ApiTask for one group code; onResume and onRefresh fetch "S", plus "C" and "M" for
     * school type "P".
     */
    public final void fetchNews(String type) {
        new ApiTask(this, 17, type).execute(new Void[0]);
    }

    /**
     * Marks the second toggle as chosen, swaps both button drawables and writes FALSE to the
     * parent's firstToggleSelected, which the announcement queries read. The parent must be a
     * NewsTabsFragment. When called from onCreateView the adapter does not exist yet, so only the
     * buttons and the flag change; later clicks also reload items.
     */
    public final void selectSecondTab() {
        this.secondToggleButton.setSelected(true);
        this.firstToggleButton.setSelected(false);
        this.secondToggleButton.setImageDrawable(getResources().getDrawable(2131231462));
        this.firstToggleButton.setImageDrawable(getResources().getDrawable(2131231463));
        ((NewsTabsFragment) getParentFragment()).firstToggleSelected = Boolean.FALSE;
        if (this.adapter != null) {
            reloadItems();
        }
    }

    /**
     * Mirrors selectSecondTab, but writes TRUE to the parent flag and uses the other pair of
     * drawables.
     */
    public final void selectFirstTab() {
        this.secondToggleButton.setSelected(false);
        this.firstToggleButton.setSelected(true);
        this.secondToggleButton.setImageDrawable(getResources().getDrawable(2131231461));
        this.firstToggleButton.setImageDrawable(getResources().getDrawable(2131231464));
        ((NewsTabsFragment) getParentFragment()).firstToggleSelected = Boolean.TRUE;
        if (this.adapter != null) {
            reloadItems();
        }
    }

    /**
     * Refills items for the current pageStatus with the current toggle filter. The list is cleared
     * and notified first, then refilled and notified again. An unknown status is refilled with the
     * teacher comments, as onCreate fills it, with no footer update.
     */
    public final void reloadItems() {
        // The parent is fetched once here but cast only on the announcement paths; the
        // teacher-comment path does not use it.
        Fragment parentFragment = getParentFragment();
        int status = this.pageStatus;
        // Status maps to the same queries as in onCreate: 0 gives group "S"; 1 gives group "C" for
        // type "P" or read state 1 otherwise; 2 gives group "M" for type "P" or read state 0
        // otherwise. Example: pageStatus 1 with any type other than "P" calls
        // getAnnouncementsByReadState(studentId, 1, flag).
        if (status != 0) {
            if (status != 1) {
                if (status != 2) {
                    this.items.clear();
                    this.items.addAll(this.schoolDatabase.getTeacherComments(this.studentId, -1));
                    this.adapter.notifyDataSetChanged();
                } else if (!this.schoolInfo.schoolType.equals("P")) {
                    this.items.clear();
                    this.adapter.notifyDataSetChanged();
                    ArrayList list = this.schoolDatabase.getAnnouncementsByReadState(this.studentId, 0, ((NewsTabsFragment) parentFragment).firstToggleSelected);
                    this.items.addAll(list);
                    this.adapter.notifyDataSetChanged();
                    updateFooter();
                } else {
                    this.items.clear();
                    this.adapter.notifyDataSetChanged();
                    ArrayList list = this.schoolDatabase.getAnnouncementsByGroup(this.studentId, "M", ((NewsTabsFragment) parentFragment).firstToggleSelected);
                    this.items.addAll(list);
                    this.adapter.notifyDataSetChanged();
                    updateFooter();
                }
            } else if (!this.schoolInfo.schoolType.equals("P")) {
                this.items.clear();
                this.adapter.notifyDataSetChanged();
                ArrayList list = this.schoolDatabase.getAnnouncementsByReadState(this.studentId, 1, ((NewsTabsFragment) parentFragment).firstToggleSelected);
                this.items.addAll(list);
                this.adapter.notifyDataSetChanged();
                updateFooter();
            } else {
                this.items.clear();
                this.adapter.notifyDataSetChanged();
                ArrayList list = this.schoolDatabase.getAnnouncementsByGroup(this.studentId, "C", ((NewsTabsFragment) parentFragment).firstToggleSelected);
                this.items.addAll(list);
                this.adapter.notifyDataSetChanged();
                updateFooter();
            }
        } else {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
            ArrayList list = this.schoolDatabase.getAnnouncementsByGroup(this.studentId, "S", ((NewsTabsFragment) parentFragment).firstToggleSelected);
            this.items.addAll(list);
            this.adapter.notifyDataSetChanged();
            updateFooter();
        }
        // Keeps the adapter's full list (the one its search filters) in step with items.
        MultiTypeListAdapter multiTypeListAdapter = this.adapter;
        ArrayList currentItems = this.items;
        ArrayList adapterItems = multiTypeListAdapter.allItems;
        // allItems is cleared and refilled with the same elements rather than replaced, so the
        // adapter keeps its own list object.
        adapterItems.clear();
        adapterItems.addAll(currentItems);
        // Hides the swipe-refresh spinner whether or not a refresh showed it; swipeRefreshLayout
        // is set in onCreateView, so this method needs the view to exist.
        this.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public final void onRefresh() {
        fetchNews("S");
        if (this.schoolInfo.schoolType.equals("P")) {
            fetchNews("C");
            fetchNews("M");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The application context is cast to MyApplication, so the app must run with that
        // Application class.
        this.application = (MyApplication) getActivity().getApplicationContext();
        Bundle arguments = getArguments();
        // Without arguments, accountId, studentId and pageStatus stay 0, which loads account 0 and
        // the "S" group page.
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
            this.pageStatus = arguments.getInt("PageStatus");
        }
        this.responseParser = new ApiResponseParser(25);
        this.paymentRequestBuilder = new PaymentRequestBuilder(25);
        this.apiClient = new ApiClient(this.application.getAesKey(), 10);
        this.fragmentManager = getActivity().getSupportFragmentManager();
        this.accountStore = new AccountStore(this.application);
        this.studentInfoDao = new StudentInfoDao(this.application);
        this.schoolDatabase = new SchoolDatabase(this.application, 0);
        this.studentDatabase = new StudentDatabase(this.application, 4);
        // The school info lookup below reads account.code, so getAccount must return an account
        // for accountId.
        this.account = this.accountStore.getAccount(this.accountId);
        this.studentInfo = this.studentInfoDao.findByStudentId(this.studentId);
        this.schoolInfo = this.accountStore.getSchoolInfo(this.account.code);
        // BadgeCounter takes the three records loaded just above, so it can only be built after
        // them.
        this.badgeCounter = new BadgeCounter(this.account, this.schoolInfo, this.studentInfo, this.application);
        // items is filled here before any adapter exists; onCreateView wraps this same list.
        this.items = new ArrayList<>();
        Fragment parentFragment = getParentFragment();
        // Uses the same status mapping as reloadItems, but without clearing, notifying or updating
        // the footer, because no view exists yet. For pages 0 to 2 the parent must be a
        // NewsTabsFragment.
        int status = this.pageStatus;
        if (status == 0) {
            ArrayList list = this.schoolDatabase.getAnnouncementsByGroup(this.studentId, "S", ((NewsTabsFragment) parentFragment).firstToggleSelected);
            this.items.addAll(list);
        } else if (status == 1) {
            if (!this.schoolInfo.schoolType.equals("P")) {
                ArrayList list = this.schoolDatabase.getAnnouncementsByReadState(this.studentId, 1, ((NewsTabsFragment) parentFragment).firstToggleSelected);
                this.items.addAll(list);
            } else {
                ArrayList list = this.schoolDatabase.getAnnouncementsByGroup(this.studentId, "C", ((NewsTabsFragment) parentFragment).firstToggleSelected);
                this.items.addAll(list);
            }
        } else if (status == 2) {
            if (!this.schoolInfo.schoolType.equals("P")) {
                ArrayList list = this.schoolDatabase.getAnnouncementsByReadState(this.studentId, 0, ((NewsTabsFragment) parentFragment).firstToggleSelected);
                this.items.addAll(list);
            } else {
                ArrayList list = this.schoolDatabase.getAnnouncementsByGroup(this.studentId, "M", ((NewsTabsFragment) parentFragment).firstToggleSelected);
                this.items.addAll(list);
            }
        } else {
            ArrayList list = this.schoolDatabase.getTeacherComments(this.studentId, -1);
            this.items.addAll(list);
        }
        // Inflated without a parent view before this fragment has any view, and kept for
        // updateFooter to attach.
        this.footerView = getActivity().getLayoutInflater().inflate(2131558552, null);
        TextView titleText = (TextView) this.footerView.findViewById(2131362257);
        TextView subtitleText = (TextView) this.footerView.findViewById(2131362256);
        RelativeLayout relativeLayout = (RelativeLayout) this.footerView.findViewById(2131362254);
        int backgroundColorId;
        int textColorId;
        int textColorId2;
        // Colors are chosen as one set by the "TW" source: the panel background, then the title
        // and subtitle text colors.
        if (MyApplication.allowedSources.contains("TW")) {
            backgroundColorId = 2131100634;
            textColorId = 2131100637;
            textColorId2 = 2131100636;
        } else {
            backgroundColorId = 2131099690;
            textColorId = 2131099692;
            textColorId2 = 2131099691;
        }
        relativeLayout.setBackgroundColor(getResources().getColor(backgroundColorId, null));
        titleText.setTextColor(getResources().getColor(textColorId, null));
        subtitleText.setTextColor(getResources().getColor(textColorId2, null));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Relies on onCreate's studentInfo and schoolInfo, which fill the header below.
        this.rootView = layoutInflater.inflate(2131558653, viewGroup, false);
        this.swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(2131363300);
        this.listView = (ListView) this.rootView.findViewById(2131362721);
        // Both header layouts are inflated here, but neither is attached until later in this
        // method.
        this.headerView = getActivity().getLayoutInflater().inflate(2131558467, null);
        this.emptyHeaderView = getActivity().getLayoutInflater().inflate(2131558699, null);
        View emptyHeaderContent = this.emptyHeaderView.findViewById(2131361980);
        emptyHeaderContent.setBackgroundColor(getResources().getColor(2131099690));
        NetworkImageView networkImageView = (NetworkImageView) this.headerView.findViewById(2131362635);
        TextView studentNameText = (TextView) this.headerView.findViewById(2131363809);
        TextView classText = (TextView) this.headerView.findViewById(2131363808);
        this.firstToggleButton = (ImageButton) this.headerView.findViewById(2131362436);
        this.secondToggleButton = (ImageButton) this.headerView.findViewById(2131362435);
        RelativeLayout relativeLayout = (RelativeLayout) this.headerView.findViewById(2131363269);
        studentNameText.setText(this.studentInfo.getName());
        // The class text joins the class name and number, e.g. class "3B" and number 12 give "3B -
        // 12".
        classText.setText(this.studentInfo.getClassName() + " - " + this.studentInfo.classNumber);
        ImageLoadOptions imageLoadOptions = RequestQueueHolder.getInstance(getContext()).imageLoader;
        // The URL joins the school base URL and the photo path with one slash, e.g. "base" and
        // "p/7.jpg" give "base/p/7.jpg"; an empty path skips loading and sets a fixed drawable
        // instead.
        String photoUrl = this.schoolInfo.url + "/" + this.studentInfo.officialPhotoPath;
        if (!"".equals(this.studentInfo.officialPhotoPath)) {
            networkImageView.setImageUrl(photoUrl, imageLoadOptions);
        } else {
            networkImageView.setImageResource(2131231730);
        }
        // The "TW" source recolors the list and the empty header and gives both toggles another
        // background.
        if (MyApplication.allowedSources.contains("TW")) {
            this.listView.setBackgroundColor(ContextCompat.getColor(this.application, 2131100634));
            emptyHeaderContent.setBackgroundColor(getResources().getColor(2131100634, null));
            this.firstToggleButton.setBackgroundResource(2131231736);
            this.secondToggleButton.setBackgroundResource(2131231736);
        }
        this.firstToggleButton.setOnClickListener(new TabClickListener(this, 0));
        this.secondToggleButton.setOnClickListener(new TabClickListener(this, 1));
        // Applies the parent's stored toggle state; the adapter is still null here, so this sets
        // only the buttons and the flag, not items.
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            if (((NewsTabsFragment) parentFragment).firstToggleSelected) {
                selectFirstTab();
            } else {
                selectSecondTab();
            }
        }
        // The adapter wraps the items list from onCreate, so clears and refills in reloadItems
        // show up after notifyDataSetChanged.
        MultiTypeListAdapter multiTypeListAdapter = new MultiTypeListAdapter(this, this.items);
        this.adapter = multiTypeListAdapter;
        this.listView.setAdapter(multiTypeListAdapter);
        this.listView.setOnScrollListener(new ListScrollListener(4, this));
        this.listView.setOnItemClickListener(new ItemClickListener(9, this));
        this.swipeRefreshLayout.setOnRefreshListener(this);
        if (MyApplication.allowedSources.contains("TW")) {
            this.swipeRefreshLayout.setColorSchemeResources(2131100639);
        } else {
            this.swipeRefreshLayout.setColorSchemeResources(2131099922, 2131099923, 2131099924, 2131099925);
        }
        // emptyHeaderView is the default header and stays unless the school flag below is "1".
        this.listView.addHeaderView(this.emptyHeaderView, null, false);
        // A null or any other flag value keeps the empty header. "1" repeats what
        // updateHeader(true) does: headerView when the student has a top announcement, else
        // emptyHeaderView again.
        String schoolFlag = this.studentDatabase.getSchoolFlag(this.schoolInfo.schoolCode, "schoolNewsSupportOnTop");
        if (schoolFlag != null && schoolFlag.equals("1")) {
            this.listView.removeHeaderView(this.headerView);
            this.listView.removeHeaderView(this.emptyHeaderView);
            if (this.schoolDatabase.hasTopAnnouncement(this.studentId)) {
                this.listView.addHeaderView(this.headerView, null, false);
            } else {
                this.listView.addHeaderView(this.emptyHeaderView, null, false);
            }
        }
        return this.rootView;
    }

    @Override
    public final void onResume() {
        // Fetches run on every resume, not only the first; afterwards the activity, which must be
        // a MainActivity, gets checkMenuItem(2).
        super.onResume();
        fetchNews("S");
        if (this.schoolInfo.schoolType.equals("P")) {
            fetchNews("C");
            fetchNews("M");
        }
        ((MainActivity) getActivity()).checkMenuItem(2);
    }
}
