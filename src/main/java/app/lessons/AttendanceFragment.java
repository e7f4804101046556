/*
 * Shows a student's lesson attendance for one day under a month calendar limited to the past
 * twelve months. onCreate loads the account's student, school settings and local lesson store.
 * onCreateView fills the list with today's rows from that store, and onViewCreated sets up the
 * calendar range, decorators and listeners before sending a request to the school server. Picking
 * a different day reloads the shared lessons list in place and stores that day's DayOfWeek value
 * in the adapter, while a swipe only resends the server request. Lifecycle order matters because
 * the adapter must exist before onViewCreated runs and todayDate must be set before onResume reads
 * it.
 */
package app.lessons;

import app.student.SchoolInfo;
import app.student.StudentInfo;


import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.SectionAdapter;
import app.api.ApiClient;
import app.banner.BannerDbHelper;

import app.database.AccountStore;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;

import app.zenvetia.adapter.ClickActionListener;

import image.ImageLoader;
import app.payment.PaymentRequestBuilder;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.android.volley.toolbox.JsonObjectRequest;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;

public class AttendanceFragment extends Fragment implements OnMonthChangedListener, OnDateSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout swipeRefresh;
    public MaterialCalendarView calendarView;
    public ImageView toggleButton;
    public TextView dateLabel;
    public RecyclerView lessonList;
    public RelativeLayout emptyView;

    /**
     * Both ids come from the fragment arguments in onCreate and stay 0 when no arguments are
     * given. accountId picks the student and the session, and studentId keys the local lesson
     * query.
     */
    public int accountId;
    public int studentId;
    /**
     * selectedDate is the day whose rows are shown, and onDateSelected compares against it to skip
     * reloading the same day. todayDate is set once in onViewCreated and reused by onResume.
     */
    public CalendarDay selectedDate;
    public CalendarDay todayDate;
    /**
     * This same list instance is handed to the adapter as its items, so it must be cleared and
     * refilled, never replaced, for the list view to see changes.
     */
    public ArrayList lessons;
    /**
     * Calendar bounds: startMonth is day 1 of the month twelve months back, and endMonth is the
     * last day of the current month. onMonthChanged also reads both.
     */
    public Calendar startMonth;
    public Calendar endMonth;

    public SectionAdapter lessonAdapter;

    /**
     * True from onCreateView until the first onResume, which then moves the calendar selection and
     * page to today.
     */
    public boolean pendingDateSelection;

    public StudentInfo student;

    public AccountStore database;

    public MyApplication app;

    public PaymentRequestBuilder requestTemplate;

    public SchoolInfo settings;

    public ApiClient cache;

    public SchoolDatabase lessonRepository;

    /**
     * Builds the yyyy-MM-dd key for the local lesson query, zero-padding each part, so month 3 and
     * day 7 become 03 and 07. It matches the SimpleDateFormat pattern used for today's rows in
     * onCreateView.
     */
    public static String formatDate(CalendarDay day) {
        return String.format(
                Locale.getDefault(),
                "%04d-%02d-%02d",
                day.getDate().getYear(),
                day.getDate().getMonthValue(),
                day.getDate().getDayOfMonth()
        );
    }

    /**
     * Sends the attendance request for the current student: the inner Request holds the UserID,
     * and it is wrapped with the method name and the account's session id under eClassRequest. The
     * whole object is then encrypted by the ApiClient and posted to the school's API path. Needs
     * student, settings, cache and requestTemplate from onCreate.
     */
    public void requestLessons() {
        int accountId = this.accountId;
        // The session id is looked up per account, so the request uses the account chosen in
        // onCreate.
        String sessionId = MyApplication.getSessionId(this.app, accountId);
        PaymentRequestBuilder requestTemplate = this.requestTemplate;
        int userId = this.student.userId;
        JSONObject eclassRequest = C1_2.q(requestTemplate);
        try {
            JSONObject request = new JSONObject();
            request.put("UserID", userId);
            JSONObject eclassBody = new JSONObject();
            eclassBody.put("RequestMethod", "GetUserLessonAttendance");
            eclassBody.put("Request", request);
            eclassBody.put("SessionID", sessionId);
            eclassRequest.put("eClassRequest", eclassBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        eclassRequest.toString();
        String encryptionKey = MyApplication.encryptionKey;
        JSONObject encrypted = this.cache.encryptRequest(eclassRequest.toString());
        String base = this.settings.url;
        // The endpoint is built from the base url in this school's settings, so each school's own
        // server receives the request.
        String url = UrlBuilder.build(new StringBuilder(), base, "eclassappapi/index.php");
        BannerDbHelper successListener = new BannerDbHelper(20, this);
        ImageLoader errorListener = new ImageLoader(25, this);
        JsonObjectRequest request2 = new JsonObjectRequest(url, encrypted, successListener, errorListener);
        // Volley policy of a 20000 ms timeout, one retry and a backoff multiplier of 1.0, so the
        // timeout does not grow on the retry.
        request2.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        C1_2.w(this.app, request2);
    }

    /**
     * Reloads the rows for dateString (yyyy-MM-dd) from the local store into the shared list and
     * shows the empty view when none match. Callers must set selectedDate first, since its weekday
     * is read below.
     */
    public void showLessonsForDate(String dateString) {
        this.lessons.clear();
        this.lessons.addAll(this.lessonRepository.getLessonAttendance(this.studentId, dateString));
        if(this.lessons.size() != 0) {
            // 8 and 0 are View.GONE and View.VISIBLE.
            this.emptyView.setVisibility(8);
        }
        else {
            this.emptyView.setVisibility(0);
        }

        SectionAdapter adapter = lessonAdapter;
        // adapter.position takes the DayOfWeek key of the selected date. LessonActionListener reads it
        // to choose the label appended to the date in the detail dialog.
        DayOfWeek key = selectedDate.getDate().getDayOfWeek();
        int position = key.getValue();
        adapter.position = position;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A swipe only resends the server request, and the list is not reloaded here.
        this.requestLessons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        Bundle extras = getArguments();
        if (extras != null) {
            this.accountId = extras.getInt("AppAccountID");
            this.studentId = extras.getInt("AppStudentID");
        }

        // The application context is cast to MyApplication, so the hosting activity must belong to
        // that application class.
        MyApplication app = (MyApplication) this.getActivity().getApplicationContext();
        this.app = app;

        SchoolDatabase repo = new SchoolDatabase();
        String encryptionKey = MyApplication.encryptionKey;
        repo.encryptionKey = "AESKEY";
        // SQLCipher must load its native libraries before an encrypted database is used, so this
        // call runs before the database helper is created.
        SQLiteDatabase.loadLibs(app);
        MultiTypeHandler.initializeInstance2(new EclassDatabaseHelper(app));
        lessonRepository = repo;
        this.requestTemplate = new PaymentRequestBuilder(25);

        AccountStore db = new AccountStore(this.getActivity());
        this.database = db;
        StudentInfoDao dao = new StudentInfoDao(this.app);
        // The student is looked up by accountId and used at once. If the lookup gives null,
        // reading schoolCode on the next line throws.
        this.student = dao.findByAccountId(this.accountId);
        this.settings = this.database.getSchoolInfo(this.student.schoolCode);

        // The ApiClient is built with the app's AES key, and requestLessons uses it to encrypt the
        // request body.
        this.cache = new ApiClient(this.app.getAesKey(), 10);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);
        calendarView = view.findViewById(R.id.calendarView);
        toggleButton = view.findViewById(R.id.toggle);
        dateLabel = view.findViewById(2131363815);
        emptyView = view.findViewById(R.id.rlEmptyAttendance);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        lessonList = view.findViewById(R.id.lessonList);
        Toolbar toolbar = view.findViewById(R.id.smtoolbar);
        toolbar.setTitle(R.string.attendance);
        C1_2.z((AppCompatActivity) getActivity(), toolbar, R.drawable.ic_menu, true);
        // Makes the first onResume select today. onResume runs after onViewCreated, which sets
        // todayDate.
        this.pendingDateSelection = true;

        getContext();
        lessonList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        lessons = new ArrayList();

        // Today Date
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        lessons = new ArrayList();
        Calendar calendar = Calendar.getInstance();

        String date = dateFormat.format(calendar.getTime());

        // Today's rows are read from the local store before any server call, so the list shows
        // stored data at once.
        lessons.addAll(lessonRepository.getLessonAttendance(studentId, date));
        if(lessons.size() != 0)
        {
            emptyView.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.VISIBLE);
        }

        ArrayList dataset = lessons;
        MyApplication application = app;

        // The adapter gets the shared lessons list and the application as host, and
        // LessonActionListener casts host to Context when a row is clicked. Its position is filled
        // in onViewCreated.
        lessonAdapter = new SectionAdapter(1);
        lessonAdapter.items = dataset;
        lessonAdapter.host = application;
        lessonList.setAdapter(lessonAdapter);

        toggleButton.setOnClickListener(new ClickActionListener(13, this));

        // swipe refresh
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(
                R.color.blue_ed,
                R.color.red_ed,
                R.color.gold_ed,
                R.color.green_ed
        );

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button opens MainActivity's drawer, so this fragment must be hosted
        // by that activity.
        if (item.getItemId() == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.pendingDateSelection) {
            calendarView.setSelectedDate(todayDate);
            calendarView.setCurrentDate(todayDate);
            this.pendingDateSelection = false;
        }

        ((MainActivity) getActivity()).checkMenuItem(22);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Today is stored as both todayDate and selectedDate, so a first tap on today does not
        // reload the list.
        CalendarDay day = CalendarDay.today();
        todayDate = day;
        selectedDate = day;

        DayOfWeek finalKey = selectedDate.getDate().getDayOfWeek();
        int newPos = finalKey.getValue();
        // Needs lessonAdapter, which onCreateView creates before this method runs.
        lessonAdapter.position = newPos;

        calendarView.setTopbarVisible(false);

        startMonth = Calendar.getInstance();
        // Example: if the current month has 30 days, startMonth becomes day 1 of the same month
        // one year back and endMonth ends on day 30 of the current month.
        startMonth.add(Calendar.MONTH, -12);
        startMonth.set(Calendar.DATE, 1);

        endMonth = Calendar.getInstance();
        endMonth.add(Calendar.MONTH, 1);
        endMonth.set(Calendar.DATE, 1);
        // Moving to day 1 of next month and stepping back one day lands on the last day of this
        // month, whatever its length.
        endMonth.add(Calendar.DAY_OF_MONTH, -1);

        calendarView.setSelectedDate(todayDate);
        calendarView.setCurrentDate(todayDate);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnDateChangedListener(this);

        // Limit the calendar range to the last 12 months up to the end of this month
        MaterialCalendarView.StateBuilder overrider = calendarView.state().edit();
        overrider.isCacheCalendarPositionEnabled(false);

        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, so 1
        // is added for CalendarDay.
        int year = startMonth.get(1);
        int month = startMonth.get(2) + 1;
        int day2 = 1;
        overrider.setMinimumDate(CalendarDay.from(year, month, day2));

        int year2 = endMonth.get(1);
        int month2 = endMonth.get(2) + 1;
        int day3 = endMonth.get(5);
        overrider.setMaximumDate(CalendarDay.from(year2, month2, day3));

        // The minimum and maximum dates take effect only once committed.
        overrider.commit();

        MaterialCalendarView calendarView2 = this.calendarView;

        SundayDecorator sundayDecorator = new SundayDecorator(this);
        calendarView2.addDecorator(sundayDecorator);

        MaterialCalendarView calendarView3 = this.calendarView;
        FragmentActivity activity = this.getActivity();
        // This decorator is fixed to today at setup and does not follow later selections.
        SelectedDayDecorator selectedDayDecorator = new SelectedDayDecorator();
        selectedDayDecorator.activity = activity;
        CalendarDay day4 = CalendarDay.today();
        selectedDayDecorator.selectedDate = day4;

        calendarView3.addDecorator(selectedDayDecorator);

        // The server request is sent every time the view is created, after the local rows are
        // already shown.
        this.requestLessons();
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay day) {
        // Sets the header label for the month page now shown. English gets the short month name
        // and year, and other languages get the year and month numbers followed by their localized
        // words.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        int month = day.getDate().getMonthValue();
        boolean english = StickerUtils.currentLanguageTag().equals("en");
        LocalDate date = day.getDate();
        String monthText;
        if (english) {
            try {
                startMonth.get(Calendar.MONTH);
                startMonth.get(Calendar.YEAR);
                String encryptionKey = MyApplication.encryptionKey;
                int year = date.getYear();
                Date parsed;
                // month is 1-based but startMonth's MONTH is zero-based, so a match means the page
                // is one month before startMonth's month, and the label then shows the next month
                // with startMonth's year. Example: with startMonth in zero-based month 4 and a
                // page month of 4, the label shows month 5.
                if (month % 12 == startMonth.get(Calendar.MONTH) && (year == startMonth.get(Calendar.YEAR) || year + 2 == endMonth.get(Calendar.YEAR))) {
                    if (month == 12 && endMonth.get(Calendar.MONTH) == Calendar.JANUARY && year + 2 != endMonth.get(Calendar.YEAR)) {
                        parsed = dateFormat.parse(year + "-" + date.getMonthValue());
                    } else {
                        // December wraps to January.
                        int nextMonth = month + 1 == 13 ? 1 : month + 1;
                        parsed = dateFormat.parse(startMonth.get(Calendar.YEAR) + "-" + nextMonth);
                    }
                } else {
                    parsed = dateFormat.parse(year + "-" + date.getMonthValue());
                }
                monthText = new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(parsed);
            } catch (ParseException e) {
                e.printStackTrace();
                monthText = "";
            }
        } else if (month % 12 == startMonth.get(Calendar.MONTH) && date.getYear() == startMonth.get(Calendar.YEAR) || date.getYear() + 2 == endMonth.get(Calendar.YEAR)) {
            if (month == 12 && endMonth.get(Calendar.MONTH) == Calendar.JANUARY && date.getYear() + 2 != endMonth.get(Calendar.YEAR)) {
                monthText = date.getYear() + " " + getString(R.string.year) + " " + date.getMonthValue() + " " + getString(R.string.month);
            } else {
                int nextMonth = month + 1 == 13 ? 1 : month + 1;
                monthText = startMonth.get(Calendar.YEAR) + " " + getString(R.string.year) + " " + nextMonth + " " + getString(R.string.month);
            }
        } else {
            monthText = date.getYear() + " " + getString(R.string.year) + " " + date.getMonthValue() + " " + getString(R.string.month);
        }

        dateLabel.setText(monthText);
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
        // Reselecting the shown day does nothing. A new day is stored before showLessonsForDate
        // runs, because that method reads its weekday.
        if (!this.selectedDate.equals(day)) {
            this.selectedDate = day;
            String dateStr = formatDate(day);
            selectedDate.getDate().getDayOfWeek().getValue();

            String encryptionKey = MyApplication.encryptionKey;
            showLessonsForDate(dateStr);
        }
    }
}
