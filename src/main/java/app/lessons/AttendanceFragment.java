package app.lessons;

import app.student.SchoolInfo;
import app.student.StudentInfo;

import F1.j_2;

import U7.b_2;
import U7.o_2;
import U7.p;
import U7.s_2;
import U7.t_2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.E_2;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.SectionAdapter;
import app.api.ApiClient;
import app.banner.BannerDbHelper;

import app.database.AccountStore;
import app.database.EclassDatabaseHelper;
import app.database.MultiTypeHandler;
import app.database.SchoolDatabase;
import app.database.StudentInfoDao;

import app.zenvetia.adapter.ClickActionListener;

import app.image.ImageLoader;
import app.payment.PaymentRequestBuilder;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import g.l_2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import l2.h;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import u9.d_2;
import u9.g_2;

/**
 * Shows one student's lesson attendance for the date picked on the calendar. Lists are read from
 * the local database, and swipe-to-refresh sends a new server request.
 */
public class AttendanceFragment extends Fragment implements t_2, s_2, j_2 {

    public SwipeRefreshLayout swipeRefresh;
    public MaterialCalendarView calendarView;
    public ImageView toggleButton;
    public TextView dateLabel;
    public RecyclerView lessonList;
    public RelativeLayout emptyView;

    public int accountId;
    public int studentId;
    public b_2 selectedDate;
    public b_2 todayDate;
    public ArrayList lessons;
    public Calendar startMonth;
    public Calendar endMonth;

    public SectionAdapter lessonAdapter;

    public boolean pendingDateSelection;

    public StudentInfo student;

    public AccountStore database;

    public MyApplication app;

    public PaymentRequestBuilder requestTemplate;

    public SchoolInfo settings;

    public ApiClient cache;

    public SchoolDatabase lessonRepository;

    /**
     * Zero-padded to match the yyyy-MM-dd string that onCreateView builds for today. For example,
     * month 3 and day 5 give "-03-05", so both paths query the repository with the same form.
     */
    public static String formatDate(b_2 day) {
        return String.format(
                Locale.getDefault(),
                "%04d-%02d-%02d",
                day.a.a,
                (int) day.a.b,
                (int) day.a.c
        );
    }

    public void requestLessons() {
        int accountId = this.accountId;
        MyApplication app = this.app;
        String sessionId = MyApplication.getSessionId(app, accountId);
        PaymentRequestBuilder requestTemplate = this.requestTemplate;
        int userId = this.student.userId;
        // The request starts from requestTemplate. If a JSONException occurs, it is printed and
        // the partly built object is still sent.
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
        // Only the encrypted form of the request body is sent.
        JSONObject encrypted = this.cache.encrypt(eclassRequest.toString());
        String base = this.settings.baseUrl;
        String url = UrlBuilder.build(new StringBuilder(), base, "eclassappapi/index.php");
        BannerDbHelper successListener = new BannerDbHelper(20, this);
        ImageLoader errorListener = new ImageLoader(25, this);
        h request2 = new h(url, encrypted, successListener, errorListener, 0);
        request2.l = new k2.e_2(20000, 1.0F, 1);
        C1_2.w(this.app, request2);
    }

    public void showLessonsForDate(String dateString) {
        this.lessons.clear();
        this.lessons.addAll(this.lessonRepository.getLessonAttendance(this.studentId, dateString));
        // An empty result shows emptyView. Visibility 8 is GONE and 0 is VISIBLE.
        if(this.lessons.size() != 0) {
            this.emptyView.setVisibility(8);
        }
        else {
            this.emptyView.setVisibility(0);
        }

        SectionAdapter adapter = lessonAdapter;
        // adapter.position takes the d_2 key of the selected date. LessonActionListener reads it
        // to choose the label appended to the date in the detail dialog.
        d_2 key = selectedDate.a.q();
        int position = key.k();
        adapter.position = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * The swipe-refresh listener is this fragment. A refresh only sends the server request; the
     * shown list is not reloaded here.
     */
    @Override
    public void e() {
        this.requestLessons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

        // Without arguments, both ids stay 0.
        Bundle extras = getArguments();
        if (extras != null) {
            this.accountId = extras.getInt("AppAccountID");
            this.studentId = extras.getInt("AppStudentID");
        }

        MyApplication app = (MyApplication) this.getActivity().getApplicationContext();
        this.app = app;

        SchoolDatabase repo = new SchoolDatabase();
        String encryptionKey = MyApplication.encryptionKey;
        repo.encryptionKey = "AESKEY";
        // SQLCipher's native libraries must be loaded before an encrypted database is opened, so
        // this call comes before the helper is set up.
        SQLiteDatabase.loadLibs(app);
        MultiTypeHandler.initializeInstance2(new EclassDatabaseHelper(app));
        lessonRepository = repo;
        this.requestTemplate = new PaymentRequestBuilder(25);

        AccountStore db = new AccountStore(this.getActivity());
        this.database = db;
        StudentInfoDao dao = new StudentInfoDao(this.app);
        this.student = dao.findByAccountId(this.accountId);
        // Order matters here: the school settings are looked up by the schoolId of the student
        // loaded just above.
        this.settings = this.database.getSchoolInfo(this.student.schoolId);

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
        C1_2.z((l_2) getActivity(), toolbar, R.drawable.ic_menu, true);
        // Tells onResume to select today once, after the view exists.
        this.pendingDateSelection = true;

        getContext();
        lessonList.setLayoutManager(new LinearLayoutManager(1));
        lessons = new ArrayList();

        // Today Date
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        lessons = new ArrayList();
        Calendar calendar = Calendar.getInstance();

        String date = dateFormat.format(calendar.getTime());

        // The first list uses today's date in the device's default time zone, in the same form as
        // formatDate.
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

        // lessonAdapter must exist before onViewCreated runs, because that method sets its
        // position.
        lessonAdapter = new SectionAdapter(1);
        lessonAdapter.dataset = dataset;
        lessonAdapter.host = application;
        SectionAdapter adapter = lessonAdapter;
        lessonList.setAdapter(adapter);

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
        if (item.getItemId() == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // todayDate is set in onViewCreated, which runs before onResume. Only the first resume
        // after a new view resets the calendar, so later resumes keep the user's choice.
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

        b_2 day = b_2.b();
        todayDate = day;
        selectedDate = day;

        d_2 finalKey = selectedDate.a.q();
        int newPos = finalKey.k();
        lessonAdapter.position = newPos;

        calendarView.setTopbarVisible(false);

        // The range starts on the first day of the month twelve months back. It ends on the first
        // of next month minus one day, which is the last day of this month (for example, 30 for a
        // 30-day month).
        startMonth = Calendar.getInstance();
        startMonth.add(Calendar.MONTH, -12);
        startMonth.set(Calendar.DATE, 1);

        endMonth = Calendar.getInstance();
        endMonth.add(Calendar.MONTH, 1);
        endMonth.set(Calendar.DATE, 1);
        endMonth.add(Calendar.DAY_OF_MONTH, -1);

        calendarView.setSelectedDate(todayDate);
        calendarView.setCurrentDate(todayDate);
        calendarView.setOnMonthChangedListener(this);
        calendarView.setOnDateChangedListener(this);

        // Limit the calendar range to the last 12 months up to the end of this month
        o_2 controller = calendarView.M;
        MaterialCalendarView widget = controller.g;
        o_2 overrider = new o_2(widget, controller);
        overrider.f = false;

        int year = startMonth.get(1);
        // Calendar months are zero-based, hence the +1.
        int month = startMonth.get(2) + 1;
        int day2 = 1;
        overrider.d = new b_2(year, month, day2);

        int year2 = endMonth.get(1);
        int month2 = endMonth.get(2) + 1;
        int day3 = endMonth.get(5);
        overrider.e = new b_2(year2, month2, day3);

        overrider.a();

        MaterialCalendarView calendarView2 = this.calendarView;

        SundayDecorator sundayDecorator = new SundayDecorator(this);
        ArrayList decorators = calendarView2.k;
        decorators.add(sundayDecorator);

        p update = calendarView2.f;
        update.r = decorators;
        update.n();

        MaterialCalendarView calendarView3 = this.calendarView;
        E_2 activity = this.getActivity();
        SelectedDayDecorator selectedDayDecorator = new SelectedDayDecorator();
        selectedDayDecorator.activity = activity;
        b_2 day4 = b_2.b();
        // This is fixed at today's date; w() does not move it.
        selectedDayDecorator.selectedDate = day4;

        ArrayList decorators2 = calendarView3.k;
        decorators2.add(selectedDayDecorator);

        p update2 = calendarView3.f;
        update2.r = decorators2;
        update2.n();

        // The list shown so far comes from the local database. This request asks the server at
        // view creation.
        this.requestLessons();
    }

    @Override
    public void r(b_2 day) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        short month = day.a.b;
        boolean english = StickerUtils.currentLanguageTag().equals("en");
        g_2 date = day.a;
        String monthText;
        if (english) {
            try {
                startMonth.get(Calendar.MONTH);
                startMonth.get(Calendar.YEAR);
                String encryptionKey = MyApplication.encryptionKey;
                int year = date.a;
                Date parsed;
                // This compares a 1-based month with Calendar's 0-based month, so it matches the
                // month just before startMonth. December (12 % 12 = 0) matches a January start. In
                // that case the label shows the following month with startMonth's year, and
                // nextMonth wraps 13 to 1.
                if (month % 12 == startMonth.get(Calendar.MONTH) && (year == startMonth.get(Calendar.YEAR) || year + 2 == endMonth.get(Calendar.YEAR))) {
                    if (month == 12 && endMonth.get(Calendar.MONTH) == Calendar.JANUARY && year + 2 != endMonth.get(Calendar.YEAR)) {
                        parsed = dateFormat.parse(year + "-" + (int) date.b);
                    } else {
                        int nextMonth = month + 1 == 13 ? 1 : month + 1;
                        parsed = dateFormat.parse(startMonth.get(Calendar.YEAR) + "-" + nextMonth);
                    }
                } else {
                    parsed = dateFormat.parse(year + "-" + (int) date.b);
                }
                // The label is formatted as "MMM yyyy" in the default locale. A parse failure
                // leaves an empty label.
                monthText = new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(parsed);
            } catch (ParseException e) {
                e.printStackTrace();
                monthText = "";
            }
        } else if (month % 12 == startMonth.get(Calendar.MONTH) && date.a == startMonth.get(Calendar.YEAR) || date.a + 2 == endMonth.get(Calendar.YEAR)) {
            if (month == 12 && endMonth.get(Calendar.MONTH) == Calendar.JANUARY && date.a + 2 != endMonth.get(Calendar.YEAR)) {
                monthText = date.a + " " + getString(R.string.year) + " " + (int) date.b + " " + getString(R.string.month);
            } else {
                int nextMonth = month + 1 == 13 ? 1 : month + 1;
                monthText = startMonth.get(Calendar.YEAR) + " " + getString(R.string.year) + " " + nextMonth + " " + getString(R.string.month);
            }
        } else {
            monthText = date.a + " " + getString(R.string.year) + " " + (int) date.b + " " + getString(R.string.month);
        }

        dateLabel.setText(monthText);
    }

    @Override
    public void w(b_2 day) {
        // Selecting the date that is already selected does nothing. Any other date reloads the
        // list from the local database.
        if (!this.selectedDate.equals(day)) {
            this.selectedDate = day;
            String dateStr = formatDate(day);
            selectedDate.a.q().k();

            String encryptionKey = MyApplication.encryptionKey;
            showLessonsForDate(dateStr);
        }
    }
}
