/*
 * Shows a student's homework in a RecyclerView with pull-to-refresh and, when PageStatus is 2, an
 * editable date range. onCreate loads the account and school, builds the HomeworkAdapterHolder
 * that carries the session, encryption and parsing objects, and sets the range to the last seven
 * days. onCreateView shares the items list with the adapter and wires the date labels to
 * DateClickListener. onRefresh queues the list and student requests, whose handlers get that
 * holder. Row taps come back through openItem, and date picks pass checkDateRange before a reload.
 */
package app.homework;

import app.adapter.ListFilter;
import app.api.ApiClient;
import app.background.BackgroundDataTask;
import app.database.AccountStore;
import app.database.StudentDataStore;
import app.database.StudentInfoDao;
import app.dispatch.CallbackHandler;
import app.dispatch2.ApiResponseParser;
import app.dispatch2.TaggedHandler;
import app.payment.PaymentRequestBuilder;
import app.request.JsonRequest;
import app.network.RetryPolicy;
import app.student.BaseEntry;
import app.student.ClassHwImage;
import app.student.HomeworkRecord;
import app.student.PaymentFlags;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;
import com.google.android.material.snackbar.Snackbar;

import com.ralravik.eclassstudent.R;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ralravik.eclassstudent.homework.EHomeworkImageActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public MyApplication 				app;
    public View rootView;
    public StudentInfoDao            accountRepository;
    public StudentInfo               account;
    public AccountStore              profileRepository;
    public SchoolInfo                profile;
    public StudentDataStore         lookupRepository;
    public int accountId;
    public int studentId;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;

    /**
     * Read from the PageStatus argument; only value 2 shows the date range panel.
     */
    public int pageStatus;

    /**
     * Shared by reference with the adapter, so what is put here is what the adapter binds; it
     * starts empty.
     */
    public ArrayList<BaseEntry> items;
    public HomeworkAdapter adapter;
    /**
     * Built in onCreate and reused by every onRefresh for both requests.
     */
    public HomeworkAdapterHolder requestHelper;

    public int sortId = 0;

    public String initialStartDate; // yyyy-MM-dd format

    public TextView startDateView;
    public TextView endDateView;

    /**
     * Picker fields, with zero-based months as in Calendar. onCreate replaces the -1 defaults
     * before any view reads them.
     */
    public int startYear = -1;
    public int startMonth = -1;
    public int startDay = -1;
    public int endYear = -1;
    public int endMonth = -1;
    public int endDay = -1;

    /**
     * onCreate and DateSetListener keep these strings in step with the year, month and day fields;
     * checkDateRange and the labels read them.
     */
    public String startDate; // yyyy-MM-dd format
    public String endDate; // yyyy-MM-dd format

    /**
     * Checks the stored range, reports problems with a snackbar and red text, and returns true
     * only for a range usable for a refresh. A missing or unparsable date, or a start after the
     * end, is invalid, while equal dates are allowed. The span may cover at most 31 days counting
     * both ends: a start 30 days before the end gives totalDays 31 and passes, and 31 days before
     * gives 32 and fails.
     */
    public static boolean checkDateRange(HomeworkFragment fragment, TextView dateTextView) {
        String startDate = fragment.startDate;
        String endDate = fragment.endDate;
        SimpleDateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd");
        boolean validRange = true;
        if (startDate != null && endDate != null) {
            try {
                Date startFull = startFormat.parse(startDate);
                Date endFull = startFormat.parse(endDate);

                if (startFull.compareTo(endFull) > 0) {
                    validRange = false;
                }
            } catch (Exception e) {
                validRange = false;
            }
        } else {
            validRange = false;
        }
        if (!validRange) {
            // We show the snackbar with a message.
            Snackbar mySnackbar = Snackbar.make(fragment.rootView, fragment.rootView.getResources().getText(R.string.date_invalid_range_message), 0);
            TextView snackbarTextView = (TextView) mySnackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(Color.WHITE);
            mySnackbar.show();
            int errorColor = fragment.getResources().getColor(R.color.color_Red);
            // Only the view just edited turns red; the other label keeps its colour.
            dateTextView.setTextColor(errorColor);
        } else {
            String startDateStr = fragment.startDate;
            String endDateStr = fragment.endDate;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long dayDifference = 0;
            try {
                Date startDateObj = dateFormat.parse(startDateStr);
                Date endDateObj = dateFormat.parse(endDateStr);
                long difference = Math.abs(startDateObj.getTime() - endDateObj.getTime());
                // Rounding absorbs daylight-saving shifts, so a gap of 6 days 23 hours still
                // counts as 7 days.
                dayDifference = Math.round(difference / 1000.0 / 3600 / 24);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            float totalDays = dayDifference + 1;
            int daysLimit = 31;
            float maxAllowedDays = daysLimit;
            if (totalDays > maxAllowedDays) {
                // We show the snackbar with a different message.
                Snackbar mySnackbar = Snackbar.make(fragment.rootView, fragment.rootView.getResources().getText(R.string.date_exceed_max_range_message), 0);
                TextView snackbarTextView = (TextView) mySnackbar.getView().findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(Color.WHITE);
                mySnackbar.show();
                int errorColor = fragment.getResources().getColor(R.color.color_Red);
                dateTextView.setTextColor(errorColor);
                return false;
            } else {
                // A valid range resets both labels, clearing any red left by an earlier invalid
                // pick on either side.
                int enabledColor = fragment.getResources().getColor(R.color.abc_primary_text_material_dark);
                fragment.startDateView.setTextColor(enabledColor);
                fragment.endDateView.setTextColor(enabledColor);
                return true;
            }
        }
        // Reached only on the invalid path, so this returns false.
        return validRange;
    }

    /**
     * Turns a yyyy-MM-dd string into StickerUtils.formatRelativeDate's text for that day, followed
     * by the short weekday in parentheses. It returns an empty string if the date cannot be
     * parsed.
     */
    public final String formatDateLabel(String dateStr) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dayFormat = new SimpleDateFormat("(E)");
        String result = "";
        try {
            Date parsedDate = inputFormat.parse(dateStr);
            Timestamp timestamp = new Timestamp(parsedDate.getTime());
            result = StickerUtils.formatRelativeDate(timestamp, app, false, false);
            result += dayFormat.format(parsedDate);
        } catch (ParseException ignored) {
        }
        return result;
    }

    /**
     * A homework record replaces the fragment container with a WebViewFragment for its URL plus
     * the current language tag, and goes on the back stack so Back returns to the list. A class
     * image starts EHomeworkImageActivity with its path. Other app types do nothing.
     */
    public final void openItem(BaseEntry item) {
        int appType = item.appType;
        if (appType == 3) {
            HomeworkRecord hw = (HomeworkRecord) item;
            Bundle args = new Bundle();
            args.putString("HomeworkURL", hw.viewUrl + "&parLang=" + StickerUtils.currentLanguageTag());
            args.putInt("AppHomeworkID", hw.appHomeworkId);
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(args);
            // The keyboard is hidden before the swap so it does not stay open over the web view.
            PaymentFlags.hideKeyboard(app,getView());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            StickerUtils.applyDefaultAttrs(ft);
            ft.replace(R.id.fragmentContainer, webViewFragment, "EHomeworkWebViewFragment");
            ft.addToBackStack(null);
            ft.commit();
        } else if (appType == 6) {
            ClassHwImage classHw = (ClassHwImage) item;
            Intent intent = new Intent(getActivity(), EHomeworkImageActivity.class);
            intent.putExtra("imagePath", classHw.imagePath);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Asks a parent SearchableTabFragment to redraw its pager; under any other parent, or none, it
     * does nothing.
     */
    public final void refreshParentList() {
        Fragment parent = getParentFragment();

        if (parent instanceof SearchableTabFragment) {
            ((SearchableTabFragment)parent).pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onRefresh() {
        // Both requests below are queued with the same request holder, which their response
        // handlers receive.
        refreshLayout.setRefreshing(true);

        // homework list request
        HomeworkAdapterHolder listHelper = requestHelper;
        int userId = ((StudentInfo) listHelper.account).userId;
        StringBuilder urlBuilder = new StringBuilder();
        SchoolInfo school = (SchoolInfo) listHelper.profile;
        String listUrl = UrlBuilder.concat(urlBuilder, school.url, "eclassappapi/index.php");
        JSONObject listParams = new JSONObject();
        try {
            // The user id fills both id arguments. If building throws, the empty JSONObject stays
            // and its text is what encryptRequest receives.
            listParams = PaymentRequestBuilder.buildListRequest((String) listHelper.sessionId, userId, userId, school);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject listBody = ((ApiClient) listHelper.apiClient).encryptRequest(listParams.toString());
        JsonRequest listRequest = new JsonRequest(listUrl, listBody, new s0_2(listHelper), new TaggedHandler(21, listHelper), 0);
        // The student request below gets a larger first RetryPolicy value, 60000 against 20000;
        // the other two values are the same.
        listRequest.retryPolicy = new RetryPolicy(20000, 1.0F, 1);
        C1_2.w((MyApplication) listHelper.app, listRequest);

        // request built from the student's details
        HomeworkAdapterHolder studentHelper = requestHelper;
        String studentUrl = UrlBuilder.concat(new StringBuilder(), ((SchoolInfo) studentHelper.profile).url, "eclassappapi/index.php");
        JSONObject studentBody = PaymentRequestBuilder.buildStudentRequest((StudentInfo) studentHelper.account, (ApiClient) studentHelper.apiClient, (String) studentHelper.sessionId);
        JsonRequest studentRequest = new JsonRequest(studentUrl, studentBody, new CallbackHandler(24, studentHelper), new TaggedHandler(20, studentHelper), 0);
        studentRequest.retryPolicy = new RetryPolicy(60000, 1.0F, 1);
        C1_2.w((MyApplication) studentHelper.app, studentRequest);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            pageStatus = args.getInt("PageStatus");
            sortId = args.getInt("ToDoSortID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        accountRepository = new StudentInfoDao(app);
        profileRepository = new AccountStore(app);
        lookupRepository = new StudentDataStore(app, 2);

        profileRepository.getAccount(accountId);

        account = accountRepository.findByAccountId(accountId);
        profile = profileRepository.getSchoolInfo(account.schoolCode);

        // set up the request helper
        HomeworkAdapterHolder helper = new HomeworkAdapterHolder();
        helper.fragment = this;
        helper.callback = this;
        helper.app = app;
        helper.account = account;
        helper.profile = profile;

        items = new ArrayList<>();
        // The session id, encryption client, parser and builders travel in the holder so the
        // request code in onRefresh can reach them.
        helper.sessionId = MyApplication.getSessionId(app,accountId);
        ApiResponseParser parser = new ApiResponseParser(25);
        helper.responseParser = parser;
        ApiClient apiClient = new ApiClient(app.getAesKey(), 10);
        helper.apiClient = apiClient;
        PaymentRequestBuilder requestBuilder = new PaymentRequestBuilder(25);
        helper.requestBuilder = requestBuilder;
        StudentDataStore studentDataStore = new StudentDataStore(app, 2);
        helper.dataStore = studentDataStore;

        requestHelper = helper;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();

        // End date is latest.
        // Set end date to today
        endYear = cal.get(Calendar.YEAR);
        endMonth = cal.get(Calendar.MONTH);
        endDay = cal.get(Calendar.DAY_OF_MONTH);
        String dateStr = dateFormat.format(cal.getTime());
        endDate = dateStr.toString();

        // Start date is earliest.
        // Set start date as one week ago.
        cal = Calendar.getInstance();
        // The default start is today minus 7, so totalDays is 8 and passes the 31-day check.
        cal.add(Calendar.DAY_OF_YEAR, -7);
        startYear = cal.get(Calendar.YEAR);
        startMonth = cal.get(Calendar.MONTH);
        startDay = cal.get(Calendar.DAY_OF_MONTH);
        dateStr = dateFormat.format(cal.getTime());
        startDate = dateStr.toString();
        // initialStartDate keeps this first default start even after the user picks another one.
        initialStartDate = dateStr.toString();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.e_homework_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HomeworkAdapter();
        adapter.displayItems = new ArrayList<BaseEntry>();
        adapter.filter = new ListFilter(adapter, 7);


        // The adapter gets the same list object; only displayItems is a copy.
        adapter.items = items;
        adapter.context = app;
        adapter.displayItems.addAll(items);
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);

        RecyclerViewHeader header=(RecyclerViewHeader) rootView.findViewById(R.id.my_recycler_view_header);
        header.attachTo(recyclerView);

        rootView.findViewById(R.id.home_header);

        View hwDateRangePanel = rootView.findViewById(R.id.hwDateRangePanel);

        // Only PageStatus 2 assigns the date labels and their click listeners; otherwise
        // startDateView and endDateView stay null.
        if (pageStatus == 2) {
            // Display start & end date
            hwDateRangePanel.setVisibility(View.VISIBLE);

            if (pageStatus == 2) {
                startDateView = (TextView) rootView.findViewById(R.id.startdate);
                endDateView = (TextView) rootView.findViewById(R.id.enddate);

                String startDateStr = formatDateLabel(startDate);
                startDateView.setText(startDateStr);

                String endDateStr = formatDateLabel(endDate);
                endDateView.setText(endDateStr);

                startDateView.setOnClickListener(new DateClickListener(this, 0));
                endDateView.setOnClickListener(new DateClickListener(this,1));
            }
        } else {
            // hide start & end date panel
            hwDateRangePanel.setVisibility(View.GONE);
        }

        View emptyView = rootView.findViewById(R.id.empty);
        // Checked against items as they are when the view is built.
        if (items.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started once the view exists, with this fragment passed in.
        new BackgroundDataTask(11, this)
                .execute(new Void[0]);
    }
}
