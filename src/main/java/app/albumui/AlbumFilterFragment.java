/*
 * Lets the user narrow an album by title and a start and end date, then passes those choices to a
 * PhotoGridFragment that takes over the screen. onCreate sets both dates as "yyyy-MM-dd" strings
 * that span the past year and builds one date picker for each. onCreateView binds the views and
 * sends every click to onClick. Picker results come back through onDateSet, which rewrites the
 * matching date string and its label. Search opens results only if the end date is not before the
 * start date; clear opens them with all three filters blank.
 */
package app.albumui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.fourmob.datetimepicker.date.DatePickerDialog;

/**
 * Serves as click listener for its four tappable views and as date-set listener for both pickers.
 * startDate and endDate are shared by onCreate, onDateSet and onClick, and must stay in the
 * dash-separated year, month, day form that onClick splits.
 */
public class AlbumFilterFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    public Button clearButton;
    public TextView endView;
    public String endDate;
    public DatePickerDialog endPicker;
    public int accountId;
    public int albumId;
    public MyApplication app;
    public View rootView;
    public EditText titleInput;
    public String startDate;
    public DatePickerDialog startPicker;
    public Button searchButton;
    public TextView startView;
    public String title;
    public int studentId;
    public TextView titleHint;
    public TextView titleLabel;
    public Calendar today;

    /**
     * Passes the account, student and album ids and the current filter strings as arguments, so
     * after a clear the grid receives empty strings rather than the default dates.
     */
    public final void openAlbumResults() {
        Fragment f = new PhotoGridFragment();
        Bundle b = new Bundle();
        b.putInt("AppAccountID", this.accountId);
        b.putInt("AppStudentID", this.studentId);
        b.putInt("AppAlbumID", this.albumId);
        b.putString("EventStartDate", this.startDate);
        b.putString("EventEndDate", this.endDate);
        b.putString("EventTitle", this.title);
        f.setArguments(b);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.getClass();
        androidx.fragment.app.FragmentTransaction bt = fm.beginTransaction();
        // replace removes whatever fragment sits in that container, this one included, so the
        // filter screen is left once results open.
        bt.replace(2131362144, f, null);
        bt.commit();
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // Each case id is one that onCreateView looks up and registers with this listener, so the
        // branches belong to the end label, start label, clear button and search button in that
        // order.
        switch (v.getId()) {
            case 2131362762:
                // Set again before every show because the same picker instance is reused across
                // taps; Calendar field 1 is YEAR, so the range runs from two years before today's
                // year to one year after.
                this.endPicker.setCloseOnSingleTapDay(true);
                DatePickerDialog endDialog = this.endPicker;
                Calendar calendar = this.today;
                endDialog.setYearRange(calendar.get(1) - 2, calendar.get(1) + 1);
                this.endPicker.show(getActivity().getSupportFragmentManager(), "end_date_picker");
                return;
            case 2131362763:
                this.startPicker.setCloseOnSingleTapDay(true);
                DatePickerDialog startDialog = this.startPicker;
                Calendar calendar2 = this.today;
                startDialog.setYearRange(calendar2.get(1) - 2, calendar2.get(1) + 1);
                this.startPicker.show(getActivity().getSupportFragmentManager(), "start_date_picker");
                return;
            case 2131362765:
                // Clearing skips the range check and opens results with empty strings.
                this.title = "";
                this.endDate = "";
                this.startDate = "";
                openAlbumResults();
                return;
            case 2131362766:
                // Both date strings are split on '-' and parsed as integers, so each must hold
                // year, month and day parts; a part that is not a number makes Integer.parseInt
                // throw.
                this.title = this.titleInput.getText().toString();
                String[] plist = this.startDate.split("-");
                int[] nplist = new int[plist.length];
                for (int i = 0; i < plist.length; i++) {
                    nplist[i] = Integer.parseInt(plist[i].trim());
                }
                int year1 = nplist[0];
                int temp = nplist[1];
                int day1 = nplist[2];
                String[] plist2 = this.endDate.split("-");
                int[] nplist2 = new int[plist2.length];
                for (int i2 = 0; i2 < plist2.length; i2++) {
                    nplist2[i2] = Integer.parseInt(plist2[i2].trim());
                }
                int year2 = nplist2[0];
                int temp2 = nplist2[1];
                int day2 = nplist2[2];
                String str = "";
                // Compares the years first, then the months, then the days, and uses the first
                // part that differs; only the sign matters. With start month 5 and end month 4 in
                // the same year the value is 4 - 5 = -1, so the toast shows and results stay
                // closed; equal dates give 0 and are accepted.
                int errorCode = year2 != year1 ? year2 - year1 : (temp2 != temp ? temp2 - temp : day2 - day1);
                int match = 1;
                if (errorCode < 0) {
                    str = this.app.getString(2131952392);
                    match = 0;
                }
                if (match == 0) {
                    Toast.makeText(this.app, str, Toast.LENGTH_LONG).show();
                }
                if (match != 0) {
                    openAlbumResults();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (MyApplication) getActivity().getApplicationContext();
        Bundle extras = getArguments();
        if (extras != null) {
            this.accountId = extras.getInt("AppAccountID");
            this.studentId = extras.getInt("AppStudentID");
            // The album id falls back to -1 when the key is absent, while the account and student
            // ids fall back to getInt's default of 0.
            this.albumId = extras.getInt("AppAlbumID", -1);
        }
        Date d = new Date();
        // endDate is today and startDate is the same day one year earlier (Calendar field 1 is
        // YEAR), so the default range covers the past year.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        this.endDate = dateformat.format(d);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(1, -1);
        this.startDate = dateformat.format(calendar.getTime());
        this.today = Calendar.getInstance();
        String[] plist = this.startDate.split("-");
        int[] nplist = new int[plist.length];
        for (int i = 0; i < plist.length; i++) {
            nplist[i] = Integer.parseInt(plist[i].trim());
        }
        // The picker takes a zero-based month, hence the minus one here, which onDateSet undoes
        // with month + 1.
        DatePickerDialog create = DatePickerDialog.newInstance(this, nplist[0], nplist[1] - 1, nplist[2]);
        this.startPicker = create;
        String[] plist2 = this.endDate.split("-");
        int[] nplist2 = new int[plist2.length];
        for (int i2 = 0; i2 < plist2.length; i2++) {
            nplist2[i2] = Integer.parseInt(plist2[i2].trim());
        }
        DatePickerDialog create2 = DatePickerDialog.newInstance(this, nplist2[0], nplist2[1] - 1, nplist2[2]);
        this.endPicker = create2;
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        View inflate = inflater.inflate(2131558497, (ViewGroup) null);
        this.rootView = inflate;
        this.titleLabel = (TextView) inflate.findViewById(2131361907);
        this.titleHint = (TextView) this.rootView.findViewById(2131361902);
        this.titleInput = (EditText) this.rootView.findViewById(2131361905);
        this.titleLabel.setText(2131952095);
        this.titleHint.setText(2131952091);
        this.startView = (TextView) this.rootView.findViewById(2131362763);
        this.endView = (TextView) this.rootView.findViewById(2131362762);
        this.clearButton = (Button) this.rootView.findViewById(2131362765);
        this.searchButton = (Button) this.rootView.findViewById(2131362766);
        // The labels show the strings set in onCreate, which the Fragment lifecycle runs before
        // onCreateView.
        this.startView.setText(this.startDate);
        this.endView.setText(this.endDate);
        this.startView.setOnClickListener(this);
        this.endView.setOnClickListener(this);
        this.clearButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        return this.rootView;
    }

    /**
     * Picks the prefix "-0" for values below 10 and "-" otherwise, and hands the value and prefix
     * to C1_2.i to form one date part; onDateSet uses it for the month and the day.
     */
    public static String padDatePart(int value) {
        String prefix = value < 10 ? "-0" : "-";
        return C1_2.i(value, prefix);
    }

    @Override // DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The identity checks tell which of the two pickers sharing this callback fired; the month
        // arrives zero-based, so index 2 is stored as 3 with the prefix "-0".
        if (view == this.startPicker) {
            this.startDate = year + padDatePart(month + 1) + padDatePart(day);
            this.startView.setText(this.startDate);
        }
        if (view == this.endPicker) {
            this.endDate = year + padDatePart(month + 1) + padDatePart(day);
            this.endView.setText(this.endDate);
        }
    }
}
