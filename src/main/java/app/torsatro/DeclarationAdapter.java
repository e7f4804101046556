/*
 * Adapts either health-declaration records or a run of calendar months to a list, and the
 * constructor fixes the mode that every override switches on. In declaration mode,
 * HealthDeclarationFragment owns the record list and flips source between false and true around
 * each network load, so rows accept taps only after data arrives. getView also reads the
 * fragment's module flags to decide which parts of a row show. In month mode, taps on a
 * SimpleMonthView come back through onDayClick, which forwards the date to the DatePickerDialog,
 * stores it in host and calls notifyDataSetChanged so getView redraws the highlight.
 */
package app.torsatro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.student.DeclarationRecord;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.SimpleMonthAdapter;
import com.fourmob.datetimepicker.date.SimpleMonthView;
import app.util.UrlBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Serves two unrelated lists, chosen by mode. In mode 0 it shows declaration records: host is the
 * fragment, data the record list, and source a Boolean that gates row clicks. In mode 1 it shows
 * months: data is a Context, source the DatePickerDialog passed in, and host the CalendarDay used
 * as the selected date.
 */
public final class DeclarationAdapter extends BaseAdapter implements SimpleMonthView.OnDayClickListener {

    /**
     * Set only by the two constructors, to 0 or 1; host, source and data must hold the types the
     * chosen mode casts them to, or the overrides throw ClassCastException.
     */
    public final int mode;

    /**
     * In month mode, onDayClick replaces it with each tapped day.
     */
    public Object host;
    /**
     * In declaration mode the fragment writes it directly: false while a refresh runs, true once
     * records are loaded.
     */
    public Object source;
    public final Object data;

    /**
     * Valid only in declaration mode; position indexes the shared record list, so it must be below
     * getCount().
     */
    public DeclarationRecord getRecord(int position) {
        return ((ArrayList<DeclarationRecord>) this.data).get(position);
    }

    public DeclarationAdapter(HealthDeclarationFragment fragment, ArrayList data) {
        super();
        mode = 0;
        host = fragment;
        new ArrayList<String>();
        // Rows start disabled until the fragment sets source to true after loading.
        source = false;
        this.data = data;
    }

    @Override
    public int getCount() {
        switch (mode) {
            case 1:
                DatePickerDialog datePickerDialogFragment = (DatePickerDialog) source;
                // Twelve rows per year, counting both the last and the first. Example: if they are
                // 2 apart, that is three years and 36 rows.
                return ((datePickerDialogFragment.getMaxYear() - datePickerDialogFragment.getMinYear()) + 1) * 12;

            default:
                return ((ArrayList<DeclarationRecord>) this.data).size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (mode) {
            case 1:
                // Month rows carry no item object; each row is built from its position alone.
                return null;

            default:
                return getRecord(i);
        }
    }

    @Override
    public long getItemId(int i) {
        switch (mode) {
            case 1:
            default:
                // Both modes use the position itself as the id.
                return (long) i;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        switch (mode) {
            case 1:
                // Month rows keep the BaseAdapter default of enabled.
                return super.isEnabled(position);

            default:
                // Unboxes source, so it must be a non-null Boolean; while it is false, taps on
                // records are ignored.
                return (Boolean) source;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 1:
                SimpleMonthView monthView;
                HashMap<String, Integer> hashMap = null;
                // A recycled month view brings back the map stored in its tag, so that map object
                // is reused.
                if (convertView != null) {
                    monthView = (SimpleMonthView) convertView;
                    hashMap = (HashMap<String, Integer>) monthView.getTag();
                } else {
                    // A new view fills the row's width and height and reports day taps to
                    // onDayClick on this adapter.
                    monthView = new SimpleMonthView((Context) data);
                    monthView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
                    monthView.setClickable(true);
                    monthView.setOnDayClickListener(this);
                }
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                // Cleared so that no key from the month drawn before carries over.
                hashMap.clear();
                // Position maps to month 0–11 and the first year plus position / 12. Example:
                // position 14 gives month 2 of the first year + 1.
                int month = position % 12;
                int minYear = (position / 12) + ((DatePickerDialog) source).getMinYear();
                // -1 leaves no day highlighted in this month.
                int selectedDay = -1;
                SimpleMonthAdapter.CalendarDay selectedDate = (SimpleMonthAdapter.CalendarDay) host;
                // Only the row whose year and month both match the selection gets a highlight;
                // e.g. with year 2025, month 3, day 9 selected, only that row gets selected_day 9.
                if (selectedDate.year == minYear && selectedDate.month == month) {
                    selectedDay = selectedDate.day;
                }
                // Resets the recycled view before the new month's parameters are applied, then
                // invalidate forces the redraw.
                monthView.reuse();
                // These are the keys setMonthParams reads; week_start comes from the picker, so
                // every row starts its weeks on the same day.
                hashMap.put("selected_day", selectedDay);
                hashMap.put("year", minYear);
                hashMap.put("month", month);
                hashMap.put("week_start", ((DatePickerDialog) source).getFirstDayOfWeek());
                monthView.setMonthParams(hashMap);
                monthView.invalidate();
                return monthView;
            default:
                DeclarationViewHolder declarationViewHolderVar;
                View inflate;
                HealthDeclarationFragment fragment = (HealthDeclarationFragment) host;

                // Recycled rows already hold a DeclarationViewHolder in their tag, set when the
                // row was first inflated, so the child lookups happen once per row view.
                if (convertView != null) {
                    declarationViewHolderVar = (DeclarationViewHolder) convertView.getTag();
                    inflate = convertView;
                } else {
                    declarationViewHolderVar = new DeclarationViewHolder();
                    // Inflated against parent without attaching, so the row gets its layout params
                    // and the list adds it itself.
                    inflate = LayoutInflater.from(fragment.getActivity()).inflate(2131558803, parent, false);
                    declarationViewHolderVar.dateView = (TextView) inflate.findViewById(2131363779);
                    declarationViewHolderVar.remarkView = (TextView) inflate.findViewById(2131363783);
                    declarationViewHolderVar.tempView = (TextView) inflate.findViewById(2131363782);
                    declarationViewHolderVar.statusView = (TextView) inflate.findViewById(2131363780);
                    declarationViewHolderVar.iconView = (ImageView) inflate.findViewById(2131362628);
                    declarationViewHolderVar.resultView = (TextView) inflate.findViewById(2131363781);
                    inflate.setTag(declarationViewHolderVar);
                }

                String date = getRecord(position).date;
                // Starting label for the date; the switch below replaces it for every day of the
                // week.
                String join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), null, ")");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar instance = Calendar.getInstance();

                // The date string must match yyyy-MM-dd; if parsing fails, the stack trace is
                // printed and the calendar keeps the current time, so the suffix is the one for
                // today.
                try {
                    instance.setTime(simpleDateFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Field 7 is Calendar.DAY_OF_WEEK, 1 for Sunday up to 7 for Saturday, and each
                // value picks its own string resource for the suffix in parentheses; e.g. a record
                // dated on a Monday takes case 2.
                switch (instance.get(7)) {
                    case 1:
                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952839), ")");
                        break;
                    case 2:
                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952416), ")");
                        break;
                    case 3:
                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952898), ")");
                        break;
                    case 4:

                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952938), ")");
                        break;
                    case 5:
                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952861), ")");
                        break;
                    case 6:
                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952189), ")");
                        break;
                    case 7:
                        join = UrlBuilder.join(new StringBuilder().append(getRecord(position).date).append(" ("), fragment.app.getResources().getString(2131952744), ")");
                        break;
                }
                declarationViewHolderVar.dateView.setText(join);
                declarationViewHolderVar.remarkView.setText(getRecord(position).remark);
                // A string resource is appended to the value; an empty value shows "--" with no
                // suffix.
                String tempText = getRecord(position).temperatureValue + fragment.app.getString(2131952855);
                if (getRecord(position).temperatureValue.equals("")) {
                    tempText = "--";
                }
                declarationViewHolderVar.tempView.setText(tempText);
                // Status 0 hides the status line (visibility 8 is GONE, 0 is VISIBLE).
                if (getRecord(position).status == 0) {
                    declarationViewHolderVar.statusView.setVisibility(8);
                } else {
                    declarationViewHolderVar.statusView.setVisibility(0);
                }
                // The condition reduces to hasRapidTest alone. With rapid tests on, the status and
                // result views show the rapid-test labels, and status 2, status 1 and any other
                // status each get their own text and color.
                if ((fragment.hasHealthCode.booleanValue() || fragment.hasRapidTest.booleanValue()) && fragment.hasRapidTest.booleanValue()) {
                    declarationViewHolderVar.statusView.setText(fragment.app.getString(2131951738));
                    if (getRecord(position).status == 2) {
                        declarationViewHolderVar.resultView.setText(parent.getResources().getString(2131951739));
                        declarationViewHolderVar.resultView.setTextColor(fragment.getResources().getColor(2131099829));
                    } else if (getRecord(position).status == 1) {
                        declarationViewHolderVar.resultView.setText(parent.getResources().getString(2131951741));
                        declarationViewHolderVar.resultView.setTextColor(-65536);
                    } else {
                        declarationViewHolderVar.resultView.setText(parent.getResources().getString(2131951740));
                        declarationViewHolderVar.resultView.setTextColor(fragment.getResources().getColor(2131099830));
                    }
                } else {
                    // Without rapid tests only the status label changes; the result text is left
                    // as it is here.
                    declarationViewHolderVar.statusView.setText(fragment.app.getString(2131951733));
                }
                // Temperature and its icon show when body temperature is enabled together with
                // health code or rapid test, and hide when it is disabled alongside either of
                // them; the first matching branch returns the row.
                if (fragment.hasBodyTemperature.booleanValue() && fragment.hasHealthCode.booleanValue()) {
                    declarationViewHolderVar.tempView.setVisibility(0);
                    declarationViewHolderVar.iconView.setVisibility(0);
                    return inflate;
                } else if (!fragment.hasBodyTemperature.booleanValue() && fragment.hasHealthCode.booleanValue()) {
                    declarationViewHolderVar.tempView.setVisibility(8);
                    declarationViewHolderVar.iconView.setVisibility(8);
                    return inflate;
                } else if (fragment.hasBodyTemperature.booleanValue() && fragment.hasRapidTest.booleanValue()) {
                    declarationViewHolderVar.tempView.setVisibility(0);
                    declarationViewHolderVar.iconView.setVisibility(0);
                    return inflate;
                } else if (!fragment.hasBodyTemperature.booleanValue() && fragment.hasRapidTest.booleanValue()) {
                    declarationViewHolderVar.tempView.setVisibility(8);
                    declarationViewHolderVar.iconView.setVisibility(8);
                    return inflate;
                } else {
                    declarationViewHolderVar.tempView.setVisibility(0);
                    declarationViewHolderVar.iconView.setVisibility(0);
                    declarationViewHolderVar.statusView.setVisibility(8);
                    declarationViewHolderVar.resultView.setVisibility(8);
                    return inflate;
                }
        }
    }

    /**
     * Month-list mode: a tapped day becomes the picker's date and this list's selected day.
     */
    @Override
    public void onDayClick(SimpleMonthView view, SimpleMonthAdapter.CalendarDay day) {
        // A null day is ignored, which leaves the picker and the highlight unchanged.
        if (day != null) {
            ((DatePickerDialog) source).onDayOfMonthSelected(day.year, day.month, day.day);
            host = day;
            // Rebinds the visible months so the old highlight clears and the new one appears.
            notifyDataSetChanged();
        }
    }

    public DeclarationAdapter(Context context, DatePickerDialog datePickerDialogFragment) {
        super();
        mode = 1;
        data = context;
        source = datePickerDialogFragment;
        SimpleMonthAdapter.CalendarDay selectedDate = new SimpleMonthAdapter.CalendarDay();
        host = selectedDate;
        // The highlight starts at the picker's current selection, replacing the blank CalendarDay
        // set just above.
        host = datePickerDialogFragment.getSelectedDay();
        notifyDataSetChanged();
    }
}
