/*
 * Holds a date range as two strings. They start from the caller's arguments, set the day each of
 * two calendar dialogs opens on, change when a dialog reports a day, and leave through the list
 * fragment's pending fields. onCreate must run before the view is built, because it parses the
 * incoming strings into the year, month and day each dialog opens on. Taps on the two date labels
 * open the dialogs, and onDateSet copies the chosen day into the matching string and label. Submit
 * checks the range before handing it back, and Cancel hands back the range the screen opened with.
 */
package app.valrivo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import app.base.BaseActivity;

import java.util.Calendar;

import com.fourmob.datetimepicker.date.DatePickerDialog;

/**
 * Lets the user pick a start and end date for the medical caring list. The chosen range goes back
 * to ValriVoListFragment through its pending fields. Both dates travel as "yyyy-MM-dd"
 * strings.
 */
public class ValriVoDateRangeFragment extends Fragment implements 
    DatePickerDialog.OnDateSetListener, OnClickListener {
    public View rootview;
    /**
     * Both dialogs report to onDateSet on this fragment, which tells them apart by reference. Each
     * must therefore stay the instance built in onCreate, or its picks reach neither string.
     */
    public DatePickerDialog startDateDialog;
    public DatePickerDialog endDateDialog;
    public TextView startDateView, endDateView;
    public Button submitButton, cancelButton;
    
    /**
     * startDate and endDate follow the user's picks. oriStartDate and oriEndDate keep the argument
     * values so Cancel can send back the range the screen opened with.
     */
    public String startDate, endDate, oriStartDate, oriEndDate;
    
    /**
     * Used only for its year when a dialog opens, which limits the years offered to this year and
     * the next. It is taken once in onCreate.
     */
    public Calendar calendar;
    public MyApplication app;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        app = (MyApplication) getActivity().getApplicationContext();
            
        // Both keys must hold three numeric parts split by '-', because the parsing below indexes
        // parts 0 to 2 and runs Integer.parseInt on each. A missing key or a shorter string fails
        // here.
        Bundle bundle = getArguments();
        startDate = bundle.getString("StartDateString");
        endDate = bundle.getString("EndDateString");
        
        oriStartDate=startDate;
        oriEndDate=endDate;
        calendar = Calendar.getInstance();
        
        String [] startDateArray = startDate.split("-");
        int [] startDateInt = new int[startDateArray.length];
        for (int i=0; i<startDateArray.length; i++)
            startDateInt[i] = Integer.parseInt(startDateArray[i].trim());

        // The string counts months from 1 and the dialog counts them from 0, as Calendar does, so
        // month 3 is passed as 2. onDateSet adds the 1 back.
        startDateDialog = DatePickerDialog.newInstance(
            this, startDateInt[0], startDateInt[1]-1, startDateInt[2]);    
            
        String [] endDateArray = endDate.split("-");
        int [] endDateInt = new int[endDateArray.length];
        for (int i=0; i<endDateArray.length; i++)
            endDateInt[i] = Integer.parseInt(endDateArray[i].trim());
                        
        endDateDialog = DatePickerDialog.newInstance(
            this, endDateInt[0], endDateInt[1]-1, endDateInt[2]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_valrivo_datepicker,
            null);
        startDateView = (TextView) rootview.findViewById(R.id.startdate);
        endDateView = (TextView) rootview.findViewById(R.id.enddate);
        submitButton = (Button) rootview.findViewById(R.id.submit_button);
        cancelButton= (Button) rootview.findViewById(R.id.cancel_button);
        
        Toolbar toolbar = (Toolbar)rootview.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.valrivo_title);
        C1_2.z(
            (BaseActivity)getActivity(),
            toolbar, R.drawable.ht_back,
            true
        );
        
        // Only when allowedSources holds "TW" does Submit get the tw_main_color background.
        // Otherwise it keeps the layout's own.
        if (MyApplication.allowedSources.contains("TW"))
            submitButton.setBackgroundColor(getResources().getColor(R.color.tw_main_color, null));
            
        startDateView.setText(startDate);
        endDateView.setText(endDate);
                
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        return rootview;
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button pops the back stack without writing the list fragment's pending
                // fields, so the list keeps whatever range they already held.
                getActivity().getSupportFragmentManager().popBackStack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
   
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.startdate) {
            // Each open applies single-tap closing and the year range again. The chosen day then
            // arrives in onDateSet, not here.
            startDateDialog.setCloseOnSingleTapDay(true);
            startDateDialog.setYearRange(
                calendar.get(Calendar.YEAR), 
                calendar.get(Calendar.YEAR) + 1);
            startDateDialog.show(
                getActivity().getSupportFragmentManager(),
                "start_date_picker");
        } else if (id == R.id.enddate) {
            endDateDialog.setCloseOnSingleTapDay(true);
            endDateDialog.setYearRange(
                calendar.get(Calendar.YEAR), 
                calendar.get(Calendar.YEAR) + 1);
            endDateDialog.show(
                getActivity().getSupportFragmentManager(),
                "end_date_picker");
        }else if (id == R.id.cancel_button){//back to the original date
              
                // Resetting the fields first means the values handed back below are the arguments
                // this screen opened with, whatever the dialogs changed since.
                startDate=oriStartDate;
                endDate=oriEndDate;  
        
              
                ValriVoListFragment valriVoFragment = 
          
                  (ValriVoListFragment) getFragmentManager().findFragmentByTag("ValriVoFragment");
                // If no fragment is registered under "ValriVoFragment", Cancel stays on this
                // screen, and so does Submit below.
                if (valriVoFragment != null) {
                   valriVoFragment.pendingStartDate=startDate;           
                   valriVoFragment.pendingEndDate=endDate;
                   // onBackPressed leaves this screen. The list fragment copies a non-empty
                   // pending range into its own range each time its onCreateView runs.
                   getActivity().onBackPressed();
                }
       }else if (id == R.id.submit_button) {
            
            // The strings are parsed again because onDateSet may have rebuilt them, so they must
            // still split on '-' into year, month and day.
            String message = "";
            boolean pass = true;
            
            String [] startDateArray = startDate.split("-");
            int [] startDateInt = new int[startDateArray.length];
            for (int i=0; i<startDateArray.length; i++)
                startDateInt[i] = Integer.parseInt(startDateArray[i].trim());
            int startYear = startDateInt[0];
            int startMonth = startDateInt[1];
            int startDay = startDateInt[2];
            
            String [] endDateArray = endDate.split("-");
            int [] endDateInt = new int[endDateArray.length];
            for (int i=0; i<endDateArray.length; i++)
                endDateInt[i] = Integer.parseInt(endDateArray[i].trim());
            int endYear = endDateInt[0];
            int endMonth = endDateInt[1];
            int endDay = endDateInt[2];

            // the end date may not precede the start date, nor lie more than
            // one month after it, and both must be in the same year
            int yearDiff = endYear - startYear;
            if (yearDiff < 0){
                message = app.getString(R.string.programme_endDate_not_valid);
                pass = false;
            }else if (yearDiff > 0){
                message = app.getString(R.string.programme_2year_not_valid);
                pass = false;
            }else {
                // With a start of month 3, day 15, an end of month 4, day 15 gives monthDiff 1 and
                // a day difference of 0, and passes. An end of month 4, day 16 gives a difference
                // of 1 and fails with programme_2year_not_valid. An end of month 3, day 14 gives
                // monthDiff 0 and a difference of -1, and fails with programme_endDate_not_valid.
                int monthDiff = endMonth - startMonth;
                if (monthDiff < 0){
                    message = app.getString(R.string.programme_endDate_not_valid);
                    pass = false;
                }else if (monthDiff > 1){
                    message = app.getString(R.string.programme_2year_not_valid);
                    pass = false;
                }else if (monthDiff == 0 && endDay - startDay < 0){
                    message = app.getString(R.string.programme_endDate_not_valid);
                    pass = false;
                }else if (monthDiff == 1 && endDay - startDay > 0){
                    message = app.getString(R.string.programme_2year_not_valid);
                    pass = false;
                }
            }
            // A failed check only shows the toast and sends nothing back, so the user stays on
            // this screen to pick again.
            if (pass == false)
                Toast.makeText(app, message, Toast.LENGTH_LONG).show();
                       
            if (pass) {
                ValriVoListFragment valriVoFragment = 
                    (ValriVoListFragment) getFragmentManager().findFragmentByTag("ValriVoFragment");
                if (valriVoFragment != null) {
                    valriVoFragment.pendingStartDate=startDate;           
                    valriVoFragment.pendingEndDate=endDate;
                    getActivity().onBackPressed();
                }
            }
        }            
    }

    @Override
    public final void onDateSet(DatePickerDialog dialog, int year,
        int month, int day) {
        if (dialog == startDateDialog) {
            // month arrives counting from 0, as it was passed to newInstance, so month + 1
            // restores the 1-based month that the submit parsing and the list's range expect.
            startDate = year + padTwoDigits(month + 1) + padTwoDigits(day);
            startDateView.setText(startDate);
        }
        if (dialog == endDateDialog) {
            endDate = year + padTwoDigits(month + 1) + padTwoDigits(day);
            endDateView.setText(endDate);
        }
    }
    
    // date part with its "-" separator, zero-padded below 10
    public static String padTwoDigits(int number) {
        return C1_2.i(number, number < 10 ? "-0" : "-");
    }
}
