/*
 * Builds one month page of a student calendar: a row of seven weekday headers above a six-by-seven
 * grid of day cells, with a list of that month's events below. onCreate reads year, month and
 * student id from the arguments and gets three maps: events keyed by date, events keyed by month,
 * and cycle-day labels keyed by date. The first page loads them through CalendarLoadTask and
 * stores copies in CalendarFragment's static fields, and later pages reuse those copies.
 * onCreateView walks a calendar across 42 consecutive days from the first grid date, pushes each
 * date's markers and label into its DayCell, and picks the month's event list for the adapter.
 */
package app.calendar;

import app.adapter.ItemClickListener;
import app.adapters.MultiTypeAdapter;
import app.database.StudentDataStore;
import app.listeners.TaggedCallback;
import app.payment.DbHelper;
import app.student.CalendarCycleDay;
import app.student.CalendarEvent;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

public class CalendarFragment2 extends Fragment {
    public DayCell selectedCell;
    public int studentId;
    public int cellWidth;
    /**
     * Maps "yyyy-MM-dd" keys to lists of CalendarEvent; onCreateView looks up each cell's key here
     * to set its event markers.
     */
    public HashMap dateEvents;
    /**
     * Holds the 42 DayCell views in row-major grid order, so index l is the l-th day counted from
     * the first grid date.
     */
    public final ArrayList cells;
    public int year;
    public int month;
    /**
     * Calendar day-of-week constant the grid starts on; 1 is Calendar.SUNDAY, so each week row
     * runs Sunday to Saturday.
     */
    public final int firstDayOfWeek;
    public Calendar today;
    /**
     * Maps "yyyy-MM" keys to the event lists shown in the ListView.
     */
    public HashMap monthEvents;
    /**
     * Maps date keys to lists whose first CalendarCycleDay supplies the cell's note text.
     */
    public HashMap dayLabels;
    public MultiTypeAdapter eventAdapter;
    /**
     * Reused cursor that onCreateView advances one day per cell while filling the grid.
     */
    public final Calendar cellCalendar;
    public boolean firstLoad;
    public static final String YEAR_ARG = "year";
    public StudentDataStore loader;
    public static final String MONTH_ARG = "month";
    /**
     * Static, so all instances share it; onCreateView overwrites its date and time fields before
     * each use, so nothing from a previous page carries over.
     */
    public static final Calendar monthCalendar = Calendar.getInstance();
    public DbHelper dbHelper;
    public LinearLayout weeksContainer;
    /**
     * A single callback, given this fragment, is attached to every DayCell built in onCreateView.
     */
    public final TaggedCallback cellClickListener;
    public RelativeLayout rootView;
    public MyApplication app;

    public CalendarFragment2() {
        this.weeksContainer = null;
        this.cells = new ArrayList();
        this.today = Calendar.getInstance();
        this.cellCalendar = Calendar.getInstance();
        this.firstDayOfWeek = 1;
        this.cellWidth = 0;
        this.rootView = null;
        new ArrayList();
        this.studentId = -1;
        this.selectedCell = null;
        this.firstLoad = true;
        this.cellClickListener = new TaggedCallback(8, this);
    }

    /**
     * Returns a LinearLayout that fills the parent's width and wraps its height; n is the
     * orientation, 0 (horizontal) for week rows and 1 (vertical) for the container of rows.
     */
    public final LinearLayout genRow(final int n) {
        final LinearLayout linearLayout = new LinearLayout(this.getActivity());
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        linearLayout.setOrientation(n);
        return linearLayout;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.app = (MyApplication) this.getActivity().getApplicationContext();
        // Screen width in pixels, split into seven columns below.
        int n = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
        this.loader = new StudentDataStore(this.getActivity(), 0);
        this.year = this.getArguments().getInt(YEAR_ARG);
        this.month = this.getArguments().getInt(MONTH_ARG);
        this.studentId = this.getArguments().getInt("AppStudentID", -1);
        // Adding 1 rounds the column width up, so seven cells cover at least the full width: a
        // 1080-pixel display gives 1080 / 7 + 1 = 155, and 7 × 155 = 1085.
        this.cellWidth = n / 7 + 1;
        // While the static counter is 0, this page loads the three maps, stores copies in
        // CalendarFragment's static fields and sets the counter to 1. Every later page reads those
        // static maps instead, so it sees the data as first loaded unless the counter goes back to
        // 0.
        if (CalendarFragment.unusedCount == 0) {
            final CalendarLoadTask loadTask = new CalendarLoadTask(this, 1);
            this.dateEvents = loadTask.loadEvents("date as key");
            CalendarFragment.eventsByDate = new HashMap(this.dateEvents);
            this.monthEvents = loadTask.loadEvents("month as key");
            CalendarFragment.cycleDaysByDate = new HashMap(this.monthEvents);
            this.dayLabels = new CalendarLoadTask(this, 0).loadCycleDays();
            CalendarFragment.unusedMap = new HashMap(this.dayLabels);
            CalendarFragment.unusedCount = 1;
        }
        else {
            this.dateEvents = CalendarFragment.eventsByDate;
            this.monthEvents = CalendarFragment.cycleDaysByDate;
            this.dayLabels = CalendarFragment.unusedMap;
        }
        // Refreshed here, but onCreateView replaces it with a new instance before comparing it
        // against cells.
        this.today.setTimeInMillis(System.currentTimeMillis());
        this.today.setFirstDayOfWeek(this.firstDayOfWeek);
        this.dbHelper = new DbHelper(this.app);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        this.rootView = (RelativeLayout) layoutInflater.inflate(R.layout.calendar_page_layout, viewGroup, false);
        final LinearLayout linearLayout = (LinearLayout) this.rootView.findViewById(R.id.calendarWrapper);
        final Calendar monthCalendar = CalendarFragment2.monthCalendar;
        // Fields are 5 DAY_OF_MONTH, 2 MONTH, 1 YEAR, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND, 14
        // MILLISECOND. Day 1 is set before the month, so a day 31 left from a previous page cannot
        // roll a shorter month forward.
        monthCalendar.set(5, 1);
        monthCalendar.set(2, this.month);
        monthCalendar.set(1, this.year);
        monthCalendar.set(11, 0);
        monthCalendar.set(12, 0);
        monthCalendar.set(13, 0);
        monthCalendar.set(14, 0);
        monthCalendar.set(5, 1);
        monthCalendar.set(11, 0);
        monthCalendar.set(12, 0);
        monthCalendar.set(13, 0);
        // Steps back one day at a time from the 1st until DAY_OF_WEEK (field 7) matches the first
        // day of the week. If the 1st is a Wednesday it moves back three days to Sunday; if the
        // 1st is already a Sunday, the grid starts on it.
        while (monthCalendar.get(7) != this.firstDayOfWeek) {
            monthCalendar.add(5, -1);
        }
        // calendar keeps the first grid date. The 42 days from it, six rows of seven, always cover
        // the whole month, because the start is at most six days before the 1st and 6 + 31 = 37.
        final Calendar calendar = (Calendar) monthCalendar.clone();
        Calendar.getInstance();
        ((Calendar)calendar.clone()).add(5, 41);
        // Time of day is cleared, but the cell comparisons below use only the year, month and day
        // fields.
        final Calendar today = Calendar.getInstance();
        today.set(11, 0);
        today.set(12, 0);
        today.set(13, 0);
        today.setFirstDayOfWeek(2);
        this.today = today;
        // Vertical container for the header row and the week rows; its 1-pixel padding exposes the
        // background colour as a frame around them.
        this.weeksContainer = this.genRow(1);
        this.weeksContainer.setPadding(1, 1, 1, 1);
        this.weeksContainer.setBackgroundColor(Color.argb(255, 105, 105, 103));
        final LinearLayout linearLayout2 = this.weeksContainer;
        final LinearLayout row = this.genRow(0);
        // Header height n is the cell width divided by 2.1, e.g. (int)(155 / 2.1) = 73, so headers
        // are shorter than the square day cells.
        for (int n = (int)(this.cellWidth / 2.1), i = 0; i < 7; ++i) {
            final int width = this.cellWidth;
            final DayHeaderView header = new DayHeaderView(this.getActivity());
            header.paint = new Paint();
            header.rect = new RectF();
            int dayOfWeek = -1;
            header.dayOfWeek = -1;
            header.backgroundColor = 0;
            header.textColor = 0;
            // Text size is a fraction of the column width: (int)(155 / 3.5) = 44 for a 155-pixel
            // column.
            header.textSize = (int) (width / 3.5);
            header.setLayoutParams(new LinearLayout.LayoutParams(width, n));
            header.backgroundColor = header.getResources().getColor(2131099707);
            header.textColor = header.getResources().getColor(2131100725);
            header.dbHelper = new DbHelper(header.getContext());
            // column index to Calendar day-of-week constant
            if (this.firstDayOfWeek == 2) {
                // Monday start: columns 0 to 5 map to 2 to 7, and column 6 (value 8) wraps to 1,
                // Sunday.
                dayOfWeek = i + 2;
                if (dayOfWeek > 7) {
                    dayOfWeek = 1;
                }
            }
            // Sunday start, the value this class uses: column i maps to i + 1, so 1 (Sunday)
            // through 7 (Saturday).
            if (this.firstDayOfWeek == 1) {
                dayOfWeek = i + 1;
            }
            header.setData(dayOfWeek);
            row.addView((View) header);
        }
        linearLayout2.addView((View)row);
        // Cleared so the list holds exactly the cells of this view if the view is created again,
        // in the order they are added to rows.
        this.cells.clear();
        for (int j = 0; j < 6; ++j) {
            final LinearLayout linearLayout3 = this.weeksContainer;
            final LinearLayout row2 = this.genRow(0);
            for (int k = 0; k < 7; ++k) {
                final int size = this.cellWidth;
                final DayCell cell = new DayCell(this.getActivity());
                cell.image = null;
                cell.paint = new Paint();
                cell.rect = new RectF();
                cell.dayText = "";
                cell.year = 0;
                cell.month = 0;
                cell.day = 0;
                cell.selected = false;
                cell.inCurrentMonth = false;
                cell.pressed = false;
                cell.highlighted = false;
                cell.dayNote = "";
                cell.status = 0;
                cell.textColor = 0;
                cell.otherMonthTextColor = 0;
                cell.todayColor = 0;
                cell.todayTextColor = 0;
                cell.publicHolidayColor = 0;
                cell.schoolHolidayColor = 0;
                cell.schoolEventColor = 0;
                cell.activityEventColor = 0;
                cell.groupEventColor = 0;
                cell.borderColor = 0;
                cell.selectedColor = 0;
                cell.setFocusable(true);
                // Cells are squares with cellWidth on each side; day text is (int)(size / 3.2) and
                // note text is size / 5, e.g. 48 and 31 for 155.
                cell.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                cell.textSize = (int) (size / 3.2);
                cell.noteTextSize = size / 5;
                cell.markers = new ArrayList<>();
                cell.textColor = cell.getResources().getColor(2131099755);
                cell.otherMonthTextColor = cell.getResources().getColor(2131100640);
                cell.todayColor = cell.getResources().getColor(2131100670);
                cell.todayTextColor = cell.getResources().getColor(2131100669);
                cell.publicHolidayColor = cell.getResources().getColor(2131099678);
                cell.schoolHolidayColor = cell.getResources().getColor(2131099877);
                cell.schoolEventColor = cell.getResources().getColor(2131100717);
                cell.getResources().getColor(2131100610);
                cell.activityEventColor = cell.getResources().getColor(2131100611);
                cell.groupEventColor = cell.getResources().getColor(2131099771);
                cell.getResources().getColor(2131100676);
                cell.borderColor = cell.getResources().getColor(2131099707);
                cell.selectedColor = cell.getResources().getColor(2131099770);
                cell.getResources().getColor(2131099769);
                // Every cell shares the fragment's one click callback.
                cell.setItemClick(this.cellClickListener);
                this.cells.add(cell);
                row2.addView((View) cell);
            }
            linearLayout3.addView((View)row2);
        }
        linearLayout.addView((View)this.weeksContainer);
        final Calendar cellCalendar = this.cellCalendar;
        // The cursor starts at the first grid date and moves forward one day at the end of each
        // pass.
        cellCalendar.setTimeInMillis(calendar.getTimeInMillis());
        for (int l = 0; l < this.cells.size(); ++l) {
            // Calendar fields 1, 2, 5 and 7 are YEAR, MONTH (0-based), DAY_OF_MONTH and
            // DAY_OF_WEEK.
            final int value = cellCalendar.get(1);
            final int value2 = cellCalendar.get(2);
            final int value3 = cellCalendar.get(5);
            final int value4 = cellCalendar.get(7);
            final DayCell dayCell = (DayCell) this.cells.get(l);
            dayCell.refreshDrawableState();
            String string;
            // Builds the zero-padded date key. MONTH is 0-based, so index 2 with day 5 gives the
            // suffix "-03-05"; index 9 (month 10) needs no padding.
            if (value2 < 9) {
                string = value + "-0" + (value2 + 1);
            }
            else {
                string = value + "-" + (value2 + 1);
            }
            String s;
            if (value3 < 10) {
                s = string + "-0" + value3;
            }
            else {
                s = string + "-" + value3;
            }
            // Six marker flags, all false by default: 0 today, 1 PH or Sunday, 2 SH, 3 SE, 4 AE, 5
            // GE.
            final ArrayList<Boolean> list = new ArrayList<>();
            for (int n2 = 0; n2 < 6; ++n2) {
                list.add(n2, Boolean.FALSE);
            }
            if (!this.dateEvents.isEmpty() && this.dateEvents.containsKey(s)) {
                // Several events on one day can set several flags; a repeated type just sets the
                // same flag again.
                final ArrayList list2 = new ArrayList((Collection)this.dateEvents.get(s));
                for (int n3 = 0; n3 < list2.size(); ++n3) {
                    if (((CalendarEvent)list2.get(n3)).eventType.equals("PH")) {
                        list.set(1, true);
                    }
                    if (((CalendarEvent)list2.get(n3)).eventType.equals("SH")) {
                        list.set(2, true);
                    }
                    if (((CalendarEvent)list2.get(n3)).eventType.equals("SE")) {
                        list.set(3, true);
                    }
                    if (((CalendarEvent)list2.get(n3)).eventType.equals("AE")) {
                        list.set(4, true);
                    }
                    if (((CalendarEvent)list2.get(n3)).eventType.equals("GE")) {
                        list.set(5, true);
                    }
                }
            }
            String string2 = "";
            if (this.today.get(1) == value && this.today.get(2) == value2 && this.today.get(5) == value3) {
                list.set(0, true);
            }
            // DAY_OF_WEEK 1 is Sunday, which shares flag 1 with PH events.
            if (value4 == 1) {
                list.set(1, true);
            }
            // Only the first CalendarCycleDay in the date's list is used for the label.
            if (!this.dayLabels.isEmpty() && this.dayLabels.containsKey(s)) {
                string2 = ((CalendarCycleDay)((ArrayList)this.dayLabels.get(s)).get(0)).cycleDay;
            }
            final int month = this.month;
            dayCell.year = value;
            dayCell.month = value2;
            dayCell.day = value3;
            dayCell.dayText = Integer.toString(value3);
            // Leading and trailing days from the neighbouring months are marked as outside by
            // comparing them with the page's month index.
            dayCell.inCurrentMonth = (dayCell.month == month);
            dayCell.markers = new ArrayList<>(list);
            String dayNote;
            // A non-empty cycle day such as "3" becomes the note "Day 3"; otherwise the note stays
            // empty.
            if (!string2.isEmpty()) {
                dayNote = "Day " + string2;
            }
            else {
                dayNote = "";
            }
            dayCell.dayNote = dayNote;
            cellCalendar.add(5, 1);
        }
        // Redraws the grid now that every cell holds its date, markers and note.
        this.weeksContainer.invalidate();
        final ListView listView = (ListView)this.rootView.findViewById(R.id.evListView);
        String string3;
        // Month key "yyyy-MM": indexes 0 to 8 (months 1 to 9) get a leading zero, matching the
        // padding of the date keys above.
        if (this.month > 8) {
            string3 = this.year + "-" + (this.month + 1);
        }
        else {
            string3 = this.year + "-0" + (this.month + 1);
        }
        // A month with no entry gets an adapter built without a list.
        if (!this.monthEvents.isEmpty() && this.monthEvents.containsKey(string3)) {
            this.eventAdapter = new MultiTypeAdapter(this, (ArrayList<CalendarEvent>)this.monthEvents.get(string3));
        }
        else {
            this.eventAdapter = new MultiTypeAdapter(this);
        }
        listView.setAdapter(this.eventAdapter);
        listView.setOnItemClickListener(new ItemClickListener(10, this));
        return (View)this.rootView;
    }
}
