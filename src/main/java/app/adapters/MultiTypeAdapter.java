/*
 * Renders five different kinds of list rows through one list adapter, and the constructor picks
 * the kind through a fixed mode: attendance days (0), balance entries (1), payment transactions
 * (2), plain text rows (3) and calendar events (4). Each constructor stores the owning fragment,
 * or an inflater, in host and the records in items. getView, getCount, getItem, getItemId and
 * isEnabled then switch on mode and cast host and each item to the types that mode expects. Modes
 * 0 and 1 reuse a recycled row through a holder kept in its tag. Mode 3, mode 4 and each listed
 * transaction type inflate a new row on every call.
 */
package app.adapters;

import app.student.ListEntry;
import app.student.TransactionRecord;
import app.student.CalendarEvent;
import app.student.AttendanceRecord;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.epayment.PaymentViews;
import app.epayment.AccountBalanceFragment;
import app.epayment.TransactionViewHolder;
import app.epayment.PaymentListFragment;
import app.calendar.CalendarFragment2;

/**
 * The mode set by the constructor decides which casts are valid for host and for each element of
 * items. A host or item of the wrong type for the mode fails with a ClassCastException when a row
 * is bound, not when the adapter is built.
 */
public final class MultiTypeAdapter extends BaseAdapter {
    /**
     * Set once in each constructor to a value from 0 to 4. getView's default branch handles 4 and
     * any other value as a calendar row.
     */
    public final int mode;
    /**
     * Typed Object so that one field can hold each kind of owner. getView, and
     * setStatusLabelVisibility for attendance, cast it back before use.
     */
    public Object host;
    /**
     * Raw list whose element type follows the mode. It holds AttendanceRecord for 0, ListEntry for
     * 1, TransactionRecord for 2, CharSequence for 3 and CalendarEvent for 4.
     */
    public ArrayList items;

    // Mode 3: host is a LayoutInflater and items a list of texts, both set by the caller.
    public MultiTypeAdapter() {
        // items stays null until the caller assigns it, and host must be set as well. getCount and
        // getView dereference both, so they must be set before the adapter is attached to a list.
        this.mode = 3;
    }

    /**
     * The attendance list is stored by reference, not copied. Changes the fragment makes to it
     * appear after the list is told its data changed.
     */
    public MultiTypeAdapter(AttendanceFragment attendanceFragment, ArrayList attendanceList) {
        this.mode = 0;
        this.host = attendanceFragment;
        this.items = attendanceList;
    }

    /**
     * items ends as the caller's own list, so the fragment and the adapter share one list of
     * ListEntry records.
     */
    public MultiTypeAdapter(AccountBalanceFragment accountBalanceFragment, ArrayList paymentList) {
        this.mode = 1;
        this.host = accountBalanceFragment;
        this.items = new ArrayList();
        this.items = paymentList;
    }

    /**
     * getView casts each element of this list to TransactionRecord, so the caller must pass
     * transaction records here.
     */
    public MultiTypeAdapter(PaymentListFragment paymentListFragment, ArrayList accountBalanceList) {
        this.mode = 2;
        this.host = paymentListFragment;
        this.items = new ArrayList();
        this.items = accountBalanceList;
    }

    /**
     * With no events to show, items holds one placeholder event carrying the "NULL" marker and the
     * no-calendar message. The list then shows one explanatory row instead of an empty area.
     */
    public MultiTypeAdapter(CalendarFragment2 calendarFragment2) {
        this.mode = 4;
        this.host = calendarFragment2;
        calendarFragment2.getResources().getColor(R.color.schoolEvent);
        calendarFragment2.getResources().getColor(R.color.adminEvent);
        calendarFragment2.getResources().getColor(R.color.holiday);
        calendarFragment2.getResources().getColor(R.color.staffEvent);
        this.items = new ArrayList();
        // The placeholder uses a zero timestamp and empty strings for its other text fields.
        // getView checks the marker before it reads the date.
        this.items.add(new CalendarEvent(0, 0, "NULL", new Timestamp(0), calendarFragment2.getResources().getString(R.string.text_no_calendar), "", "", "", "", "", "", "", "", "", ""));
    }

    /**
     * Copies the caller's events into a new list, so later adds or removes on the caller's list do
     * not reach the adapter. The copy is shallow, so the adapter and the caller still share the
     * same event objects.
     */
    public MultiTypeAdapter(CalendarFragment2 calendarFragment2, ArrayList arrayList) {
        this.mode = 4;
        this.host = calendarFragment2;
        calendarFragment2.getResources().getColor(R.color.schoolEvent);
        calendarFragment2.getResources().getColor(R.color.adminEvent);
        calendarFragment2.getResources().getColor(R.color.holiday);
        calendarFragment2.getResources().getColor(R.color.staffEvent);
        this.items = new ArrayList<>();
        this.items = new ArrayList(arrayList);
    }

    /**
     * The int argument only selects this overload. The single placeholder carries the
     * no-search-results message instead of the no-calendar message.
     */
    public MultiTypeAdapter(CalendarFragment2 calendarFragment2, int searchVariant) {
        this.mode = 4;
        this.host = calendarFragment2;
        calendarFragment2.getResources().getColor(R.color.schoolEvent);
        calendarFragment2.getResources().getColor(R.color.adminEvent);
        calendarFragment2.getResources().getColor(R.color.holiday);
        calendarFragment2.getResources().getColor(R.color.staffEvent);
        this.items = new ArrayList();
        // Same placeholder form as the empty calendar, so getView shows this row as N/A with the
        // search message as its title.
        this.items.add(new CalendarEvent(0, 0, "NULL", new Timestamp(0), calendarFragment2.getResources().getString(R.string.text_no_search_calendar), "", "", "", "", "", "", "", "", "", ""));
    }

    /**
     * Returns null only when items is empty; otherwise it casts the element at i to CalendarEvent.
     * An index outside the list throws IndexOutOfBoundsException. getView and getItem use it for
     * mode 4 and for any mode they do not otherwise handle.
     */
    public CalendarEvent getItemAt(int i) {
        return (this.items.isEmpty() ? null : (CalendarEvent) this.items.get(i));
    }

    /**
     * Builds or rebinds the row for position i. view is a recycled row from the same list or null,
     * and viewGroup is the list itself, used only as the parent for inflation.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            // Attendance row: one day with two sessions. Each session has a status text, four
            // status indicators, a late-minutes count and an early-leave mark.
            case 0: {
                AttendanceFragment attendanceFragment = (AttendanceFragment) this.host;
                View rowView;
                AttendanceViewHolder holder;
                // A new row is inflated only when the list passes none. Inflating with attach set
                // to false lets the list add the row itself. The holder caches every lookup in the
                // row's tag, so a recycled row skips findViewById.
                if (view == null) {
                    rowView = LayoutInflater.from(attendanceFragment.getActivity()).inflate(2131558537, viewGroup, false);
                    holder = new AttendanceViewHolder();
                    holder.dateText = (TextView) rowView.findViewById(2131363583);
                    holder.firstSessionLabel = (TextView) rowView.findViewById(2131363580);
                    holder.secondSessionLabel = (TextView) rowView.findViewById(2131363600);
                    holder.firstStatusText = (TextView) rowView.findViewById(2131363581);
                    holder.secondStatusText = (TextView) rowView.findViewById(2131363601);
                    holder.firstStatusTwoText = (TextView) rowView.findViewById(2131363576);
                    holder.firstStatusThreeText = (TextView) rowView.findViewById(2131363579);
                    holder.firstMarkText = (TextView) rowView.findViewById(2131363574);
                    holder.firstStatusOneText = (TextView) rowView.findViewById(2131363573);
                    holder.firstStatusZeroText = (TextView) rowView.findViewById(2131363578);
                    holder.secondStatusTwoText = (TextView) rowView.findViewById(2131363596);
                    holder.secondStatusThreeText = (TextView) rowView.findViewById(2131363599);
                    holder.secondMarkText = (TextView) rowView.findViewById(2131363594);
                    holder.secondStatusOneText = (TextView) rowView.findViewById(2131363593);
                    holder.firstCountLayout = (RelativeLayout) rowView.findViewById(2131363129);
                    holder.firstCountText = (TextView) rowView.findViewById(2131363575);
                    holder.secondCountLayout = (RelativeLayout) rowView.findViewById(2131363132);
                    holder.secondCountText = (TextView) rowView.findViewById(2131363595);
                    holder.secondStatusZeroText = (TextView) rowView.findViewById(2131363598);
                    holder.divider = rowView.findViewById(2131363851);
                    rowView.setTag(holder);
                } else {
                    // A recycled row is assumed to come from this same layout, so its tag is an
                    // AttendanceViewHolder.
                    holder = (AttendanceViewHolder) view.getTag();
                    rowView = view;
                }
                AttendanceRecord record = (AttendanceRecord) this.items.get(i);
                // Concatenating with an empty string turns the day value into text whatever its
                // type.
                holder.dateText.setText("" + record.day);
                // Four fixed keywords map to localized strings, and any other value is shown
                // exactly as stored. For example, "late" becomes the localized late label, while a
                // value such as "sick" is displayed unchanged. The comparison is case-sensitive,
                // so "Late" is not translated.
                String firstStatusName = record.amTimeString.equals("absent") ? attendanceFragment.getString(2131951673)
                        : record.amTimeString.equals("outing") ? attendanceFragment.getString(2131952566)
                        : record.amTimeString.equals("late") ? attendanceFragment.getString(2131952289)
                        : record.amTimeString.equals("early leave") ? attendanceFragment.getString(2131951989) : record.amTimeString;
                holder.firstStatusText.setText(firstStatusName);
                // Status codes 0 to 3 each show one indicator, and any other code hides them all.
                // Every branch sets every indicator and the text color because a recycled row
                // still shows the previous record's state. For example, status 1 shows only the
                // status-one indicator and switches the status text to a different color.
                int firstStatus = record.amStatus;
                if (firstStatus != 0) {
                    if (firstStatus != 1) {
                        if (firstStatus != 2) {
                            if (firstStatus != 3) {
                                // Codes outside 0 to 3, including 999, land here and hide the
                                // count and all four indicators.
                                holder.firstCountLayout.setVisibility(8);
                                holder.firstStatusOneText.setVisibility(8);
                                holder.firstStatusTwoText.setVisibility(8);
                                holder.firstStatusThreeText.setVisibility(8);
                                setStatusLabelVisibility(holder.firstStatusZeroText, 8);
                                holder.firstStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099721));
                            } else {
                                holder.firstCountLayout.setVisibility(8);
                                holder.firstStatusOneText.setVisibility(8);
                                holder.firstStatusTwoText.setVisibility(8);
                                holder.firstStatusThreeText.setVisibility(0);
                                setStatusLabelVisibility(holder.firstStatusZeroText, 8);
                                holder.firstStatusText.setTextColor(attendanceFragment.getResources().getColor(2131100621));
                            }
                        } else {
                            // Status 2 shows the late-minutes count when it is zero or more, and a
                            // negative value hides it. For example, 12 displays "12", while -1
                            // hides the count box.
                            if (record.amLateMinutes >= 0) {
                                holder.firstCountLayout.setVisibility(0);
                                holder.firstCountText.setText("" + record.amLateMinutes);
                            } else {
                                holder.firstCountLayout.setVisibility(8);
                            }
                            // When the fragment flag is "1", the late indicator and the count are
                            // hidden. This check comes after the minutes check so it can override
                            // a count that was just shown.
                            if (attendanceFragment.hideLateStatus.equals("1")) {
                                holder.firstStatusTwoText.setVisibility(8);
                                holder.firstCountLayout.setVisibility(8);
                            } else {
                                holder.firstStatusTwoText.setVisibility(0);
                            }
                            holder.firstStatusOneText.setVisibility(8);
                            holder.firstStatusThreeText.setVisibility(8);
                            setStatusLabelVisibility(holder.firstStatusZeroText, 8);
                            holder.firstStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099721));
                        }
                    } else {
                        holder.firstCountLayout.setVisibility(8);
                        holder.firstStatusOneText.setVisibility(0);
                        holder.firstStatusTwoText.setVisibility(8);
                        holder.firstStatusThreeText.setVisibility(8);
                        // Passing GONE through the helper hides the zero-status label whatever the
                        // fragment's present-count setting is.
                        setStatusLabelVisibility(holder.firstStatusZeroText, 8);
                        holder.firstStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099677));
                    }
                } else {
                    // Status 0 shows only the zero-status label, and only through
                    // setStatusLabelVisibility. The label therefore stays hidden when the fragment
                    // has no present count.
                    holder.firstCountLayout.setVisibility(8);
                    holder.firstStatusOneText.setVisibility(8);
                    holder.firstStatusTwoText.setVisibility(8);
                    holder.firstStatusThreeText.setVisibility(8);
                    setStatusLabelVisibility(holder.firstStatusZeroText, 0);
                    holder.firstStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099721));
                }
                // Same keyword mapping as the first session, applied to the second session's text.
                String secondStatusName = record.pmTimeString.equals("absent") ? attendanceFragment.getString(2131951673)
                        : record.pmTimeString.equals("outing") ? attendanceFragment.getString(2131952566)
                        : record.pmTimeString.equals("late") ? attendanceFragment.getString(2131952289)
                        : record.pmTimeString.equals("early leave") ? attendanceFragment.getString(2131951989) : record.pmTimeString;
                holder.secondStatusText.setText(secondStatusName);
                // Mirrors the first-session branches field for field, so a change to one session's
                // rules must be made in both.
                int secondStatus = record.pmStatus;
                if (secondStatus != 0) {
                    if (secondStatus != 1) {
                        if (secondStatus != 2) {
                            if (secondStatus != 3) {
                                holder.secondCountLayout.setVisibility(8);
                                holder.secondStatusOneText.setVisibility(8);
                                holder.secondStatusTwoText.setVisibility(8);
                                holder.secondStatusThreeText.setVisibility(8);
                                setStatusLabelVisibility(holder.secondStatusZeroText, 8);
                                holder.secondStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099721));
                            } else {
                                holder.secondCountLayout.setVisibility(8);
                                holder.secondStatusOneText.setVisibility(8);
                                holder.secondStatusTwoText.setVisibility(8);
                                holder.secondStatusThreeText.setVisibility(0);
                                setStatusLabelVisibility(holder.secondStatusZeroText, 8);
                                holder.secondStatusText.setTextColor(attendanceFragment.getResources().getColor(2131100621));
                            }
                        } else {
                            // Same rule as the first session: a count of zero or more is shown, a
                            // negative count is hidden, and the fragment flag below can still hide
                            // it.
                            if (record.pmLateMinutes >= 0) {
                                holder.secondCountLayout.setVisibility(0);
                                holder.secondCountText.setText("" + record.pmLateMinutes);
                            } else {
                                holder.secondCountLayout.setVisibility(8);
                            }
                            if (attendanceFragment.hideLateStatus.equals("1")) {
                                holder.secondStatusTwoText.setVisibility(8);
                                holder.secondCountLayout.setVisibility(8);
                            } else {
                                holder.secondStatusTwoText.setVisibility(0);
                            }
                            holder.secondStatusOneText.setVisibility(8);
                            holder.secondStatusThreeText.setVisibility(8);
                            setStatusLabelVisibility(holder.secondStatusZeroText, 8);
                            holder.secondStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099721));
                        }
                    } else {
                        holder.secondCountLayout.setVisibility(8);
                        holder.secondStatusOneText.setVisibility(0);
                        holder.secondStatusTwoText.setVisibility(8);
                        holder.secondStatusThreeText.setVisibility(8);
                        setStatusLabelVisibility(holder.secondStatusZeroText, 8);
                        holder.secondStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099677));
                    }
                } else {
                    holder.secondCountLayout.setVisibility(8);
                    holder.secondStatusOneText.setVisibility(8);
                    holder.secondStatusTwoText.setVisibility(8);
                    holder.secondStatusThreeText.setVisibility(8);
                    setStatusLabelVisibility(holder.secondStatusZeroText, 0);
                    holder.secondStatusText.setTextColor(attendanceFragment.getResources().getColor(2131099721));
                }
                // leaveStatus 1 marks the first session and 2 marks the second, while any other
                // value hides both marks. When the fragment's early-leave flag is "1", the
                // matching mark is hidden even if the record sets it.
                int markedSession = record.leaveStatus;
                if (markedSession != 0) {
                    if (markedSession != 1) {
                        if (markedSession != 2) {
                            holder.firstMarkText.setVisibility(8);
                            holder.secondMarkText.setVisibility(8);
                        } else {
                            if (attendanceFragment.hideEarlyLeaveStatus.equals("1")) {
                                holder.secondMarkText.setVisibility(8);
                            } else {
                                holder.secondMarkText.setVisibility(0);
                            }
                            holder.firstMarkText.setVisibility(8);
                        }
                    } else {
                        if (attendanceFragment.hideEarlyLeaveStatus.equals("1")) {
                            holder.firstMarkText.setVisibility(8);
                        } else {
                            holder.firstMarkText.setVisibility(0);
                        }
                        holder.secondMarkText.setVisibility(8);
                    }
                } else {
                    holder.firstMarkText.setVisibility(8);
                    holder.secondMarkText.setVisibility(8);
                }
                // A status of 999 hides the whole session
                if (record.amStatus == 999) {
                    holder.firstSessionLabel.setVisibility(8);
                    holder.firstStatusText.setVisibility(8);
                    holder.firstCountLayout.setVisibility(8);
                    holder.firstStatusOneText.setVisibility(8);
                    holder.firstStatusTwoText.setVisibility(8);
                    holder.firstStatusThreeText.setVisibility(8);
                    setStatusLabelVisibility(holder.firstStatusZeroText, 8);
                    holder.firstMarkText.setVisibility(8);
                } else {
                    // The label and status text must be shown again explicitly, because a recycled
                    // row may have hidden them for an earlier record with status 999.
                    holder.firstSessionLabel.setVisibility(0);
                    holder.firstStatusText.setVisibility(0);
                }
                if (record.pmStatus == 999) {
                    holder.secondSessionLabel.setVisibility(8);
                    holder.secondStatusText.setVisibility(8);
                    holder.secondCountLayout.setVisibility(8);
                    holder.secondStatusOneText.setVisibility(8);
                    holder.secondStatusTwoText.setVisibility(8);
                    holder.secondStatusThreeText.setVisibility(8);
                    setStatusLabelVisibility(holder.secondStatusZeroText, 8);
                    holder.secondMarkText.setVisibility(8);
                } else {
                    holder.secondSessionLabel.setVisibility(0);
                    holder.secondStatusText.setVisibility(0);
                }
                // The last row's divider becomes INVISIBLE rather than GONE, so it still takes up
                // its space and all rows keep the same height.
                if (i == this.items.size() - 1) {
                    holder.divider.setVisibility(4);
                } else {
                    holder.divider.setVisibility(0);
                }
                return rowView;
            }
            // Balance entry row: title, dollar amount and date, with the row reused through its
            // tag like attendance rows.
            case 1: {
                AccountBalanceFragment balanceFragment = (AccountBalanceFragment) this.host;
                View rowView;
                PaymentViews paymentViews;
                if (view == null) {
                    rowView = LayoutInflater.from(balanceFragment.getActivity()).inflate(2131558786, viewGroup, false);
                    paymentViews = new PaymentViews();
                    paymentViews.labelView = (TextView) rowView.findViewById(2131363710);
                    paymentViews.valueView = (TextView) rowView.findViewById(2131363708);
                    paymentViews.statusView = (TextView) rowView.findViewById(2131363709);
                    // The background tint is applied only while inflating, and only when the
                    // application's region code contains "TW". Recycled rows keep the tint they
                    // were given then.
                    if (MyApplication.regionCode.contains("TW")) {
                        rowView.setBackgroundColor(balanceFragment.app.getResources().getColor(2131100634, null));
                    }
                    rowView.setTag(paymentViews);
                } else {
                    paymentViews = (PaymentViews) view.getTag();
                    rowView = view;
                }
                // Each bind reads the ListEntry at i three times. The amount is appended after a
                // "$" sign, so an amount of 150.00 shows as "$150.00".
                paymentViews.labelView.setText(((ListEntry) this.items.get(i)).title);
                paymentViews.valueView.setText("$" + ((ListEntry) this.items.get(i)).amount);
                // A new SimpleDateFormat is built on each bind. It formats the date in the
                // device's default time zone as year, month and day separated by dashes.
                paymentViews.statusView.setText(new SimpleDateFormat("yyyy-MM-dd").format(((ListEntry) this.items.get(i)).date));
                paymentViews.statusView.setTextColor(balanceFragment.getResources().getColor(2131100664));
                return rowView;
            }
            // This mode never reuses the passed-in row for listed types. Each call inflates a
            // fresh row and builds a fresh holder, because the layout depends on the record's
            // type. Types not listed keep typeName as "" and take the passed-in view, or the
            // plain row when none is passed.
            case 2: {
                // Stays empty for type codes not listed in the switch, so those rows show a blank
                // type label.
                String typeName = "";
                // A new holder is built on every call and stored as the row's tag further down.
                // Nothing in this mode reads the tag back.
                TransactionViewHolder holder = new TransactionViewHolder();
                TransactionRecord record = (TransactionRecord) this.items.get(i);
                int recordType = record.type;
                PaymentListFragment listFragment = (PaymentListFragment) this.host;
                View rowView;
                // Each listed type code picks a localized label and one of two row layouts. The
                // view lookups further down depend on detailLayoutTypes, not on the layout chosen
                // here. detailLayoutTypes must therefore contain exactly the types whose layout
                // has the detail views, or findViewById returns null and setText throws. For
                // example, type 2 shares its layout with types 3, 4 and 6 to 10.
                switch (recordType) {
                    case 1:
                        typeName = listFragment.getResources().getString(2131952655);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 2:
                        typeName = listFragment.getResources().getString(2131952589);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 3:
                        typeName = listFragment.getResources().getString(2131952742);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 4:
                        typeName = listFragment.getResources().getString(2131952897);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 5:
                        typeName = listFragment.getResources().getString(2131952894);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 6:
                        typeName = listFragment.getResources().getString(2131951857);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 7:
                        typeName = listFragment.getResources().getString(2131952727);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 8:
                        typeName = listFragment.getResources().getString(2131952654);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 9:
                        typeName = listFragment.getResources().getString(2131951854);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 10:
                        typeName = listFragment.getResources().getString(2131951973);
                        rowView = C1_2.e(listFragment, 2131558808, viewGroup, false);
                        break;
                    case 11:
                        typeName = listFragment.getResources().getString(2131952653);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 21:
                        typeName = listFragment.getResources().getString(2131952884);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 22:
                        typeName = listFragment.getResources().getString(2131952880);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 23:
                        typeName = listFragment.getResources().getString(2131952874);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 24:
                        typeName = listFragment.getResources().getString(2131952878);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 26:
                        typeName = listFragment.getResources().getString(2131952879);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 27:
                        typeName = listFragment.getResources().getString(2131952881);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 28:
                        typeName = listFragment.getResources().getString(2131952888);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 29:
                        typeName = listFragment.getResources().getString(2131952876);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 30:
                        typeName = listFragment.getResources().getString(2131952882);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 31:
                        typeName = listFragment.getResources().getString(2131952887);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 32:
                        typeName = listFragment.getResources().getString(2131952891);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 33:
                        typeName = listFragment.getResources().getString(2131952892);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 34:
                        typeName = listFragment.getResources().getString(2131952875);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 35:
                        typeName = listFragment.getResources().getString(2131952889);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 36:
                        typeName = listFragment.getResources().getString(2131952890);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 37:
                        typeName = listFragment.getResources().getString(2131952883);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    case 38:
                        typeName = listFragment.getResources().getString(2131952885);
                        rowView = C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                    default:
                        // Unlisted types reuse the passed-in row when there is one, otherwise they
                        // inflate the first layout. The reused row's tag is then replaced with the
                        // fresh holder.
                        rowView = view != null ? view : C1_2.e(listFragment, 2131558806, viewGroup, false);
                        break;
                }
                // Unlike mode 1, the tint is applied on every bind, because most rows here are
                // freshly inflated.
                if (MyApplication.regionCode.contains("TW")) {
                    rowView.setBackgroundColor(listFragment.app.getResources().getColor(2131100634, null));
                }
                rowView.setTag(holder);
                // Whether the record's type appears in the fragment's detailLayoutTypes decides
                // which set of views is looked up and filled.
                List detailTypes = Arrays.asList(listFragment.detailLayoutTypes);
                int type = record.type;
                boolean detailed = detailTypes.contains(type);
                // The balance, fee, amount and time are read once and shared by both layout paths
                // below.
                String balance = record.balance;
                float fee = record.fee;
                String amount = record.amount;
                Timestamp transactionTime = record.time;
                if (detailed) {
                    holder.detailDateText = (TextView) rowView.findViewById(2131363803);
                    holder.detailDescriptionText = (TextView) rowView.findViewById(2131363804);
                    holder.detailPaymentMethodText = (TextView) rowView.findViewById(2131363802);
                    holder.detailTypeText = (TextView) rowView.findViewById(2131363805);
                    holder.detailAmountText = (TextView) rowView.findViewById(2131363797);
                    holder.detailFeeText = (TextView) rowView.findViewById(2131363799);
                    holder.detailMethodFeeText = (TextView) rowView.findViewById(2131363800);
                    holder.detailBalanceText = (TextView) rowView.findViewById(2131363801);
                    // The payment method and both fee views start hidden, and only a branch below
                    // shows each one again. A row without a method or a fee therefore keeps them
                    // GONE.
                    holder.detailPaymentMethodText.setVisibility(8);
                    holder.detailFeeText.setVisibility(8);
                    holder.detailMethodFeeText.setVisibility(8);
                    // Set for the payment methods whose fee goes into the method fee view
                    boolean feeBesideMethod = false;
                    // A payment method is shown only for type 2 records with a non-empty provider
                    // code. Codes not listed leave the method text hidden and leave
                    // feeBesideMethod false.
                    if (type == 2) {
                        String paymentMethod = record.serviceProvider;
                        if (paymentMethod != null && !paymentMethod.isEmpty()) {
                            // Switching on a String compares with equals, so a provider code must
                            // match a case exactly, including its capital letters.
                            switch (paymentMethod) {
                                case "VISACYBERSOURCE":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952614));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    // Two of the listed codes show the method name but leave
                                    // feeBesideMethod false, so their fee appears in the general
                                    // fee view instead.
                                    feeBesideMethod = true;
                                    break;
                                case "PPSAPP":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952610));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    break;
                                case "ALIPAYCN":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952606));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "WECHAT":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952616));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "VISAMASTER":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952615));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "FPS":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952608));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "TNG":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952612));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "TAPANDGO":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952611));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "UNIONPAY":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952613));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    break;
                                case "MASTERCYBERSOURCE":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952609));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                case "ALIPAY":
                                    holder.detailPaymentMethodText.setText(listFragment.app.getString(2131952607));
                                    holder.detailPaymentMethodText.setVisibility(0);
                                    feeBesideMethod = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // A null time, description, amount or balance leaves that view with whatever
                    // text the layout defines.
                    if (transactionTime != null) {
                        holder.detailDateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(transactionTime));
                    }
                    String description = record.description;
                    if (description != null) {
                        holder.detailDescriptionText.setText(description);
                    }
                    if (amount != null) {
                        holder.detailAmountText.setText("$".concat(amount));
                        holder.detailAmountText.setTextColor(listFragment.getResources().getColor(2131100664));
                    }
                    // A fee appears only when it is above zero; zero or a negative fee keeps both
                    // fee views hidden. %.2f rounds to two places in the default locale, so a fee
                    // of 2.5 shows as "label: $2.50", and some locales use a comma as the decimal
                    // mark.
                    if (fee > 0.0F) {
                        String feeLine = String.format("%s: $%.2f", listFragment.getString(2131952166), Float.valueOf(fee));
                        if (feeBesideMethod) {
                            holder.detailMethodFeeText.setVisibility(0);
                            holder.detailMethodFeeText.setText(feeLine);
                        } else {
                            holder.detailFeeText.setVisibility(0);
                            holder.detailFeeText.setText(feeLine);
                        }
                    }
                    if (balance != null) {
                        holder.detailBalanceText.setText("$".concat(balance));
                    }
                    // typeName is never null at this point, so this branch always runs and an
                    // unlisted type gets an empty type text.
                    if (typeName != null) {
                        holder.detailTypeText.setText(typeName);
                        holder.detailTypeText.setTextColor(listFragment.getResources().getColor(2131100664));
                    }
                    // Types 6 and 7 override the color just set on the type text and the amount,
                    // so this step must come after the default coloring.
                    if (type == 6 || type == 7) {
                        holder.detailTypeText.setTextColor(listFragment.getResources().getColor(2131100665));
                        holder.detailAmountText.setTextColor(listFragment.getResources().getColor(2131100665));
                    }
                } else {
                    // Compact layout path, used for types not in detailLayoutTypes. It fills date,
                    // type, amount, fee and balance.
                    holder.dateText = (TextView) rowView.findViewById(2131363795);
                    holder.typeText = (TextView) rowView.findViewById(2131363796);
                    holder.amountText = (TextView) rowView.findViewById(2131363792);
                    holder.feeText = (TextView) rowView.findViewById(2131363793);
                    holder.balanceText = (TextView) rowView.findViewById(2131363794);
                    if (transactionTime != null) {
                        holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd").format(transactionTime));
                    }
                    if (typeName != null) {
                        holder.typeText.setText(typeName);
                    }
                    if (amount != null) {
                        holder.amountText.setText("$".concat(amount));
                    }
                    if (fee > 0.0F) {
                        String feeLine = String.format("%s: $%.2f", listFragment.getString(2131952166), Float.valueOf(fee));
                        holder.feeText.setVisibility(0);
                        holder.feeText.setText(feeLine);
                    } else {
                        // A fee of zero or less hides the fee line, which keeps the row tidy when
                        // there is no fee.
                        holder.feeText.setVisibility(8);
                    }
                    if (balance != null) {
                        // Any exception from setting the balance text is printed and swallowed,
                        // and the row is still returned.
                        try {
                            holder.balanceText.setText("$".concat(balance));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                    // Type codes listed in alternateColorTypes get one color for type and amount,
                    // and all others get another. Both branches set the color so that no layout
                    // default is left in place.
                    if (Arrays.asList(listFragment.alternateColorTypes).contains(type)) {
                        holder.typeText.setTextColor(listFragment.getResources().getColor(2131100665, null));
                        holder.amountText.setTextColor(listFragment.getResources().getColor(2131100665, null));
                    } else {
                        holder.typeText.setTextColor(listFragment.getResources().getColor(2131100666, null));
                        holder.amountText.setTextColor(listFragment.getResources().getColor(2131100666, null));
                    }
                }
                return rowView;
            }
            case 3: {
                // The row is inflated with no parent, so the root layout parameters from the XML
                // are dropped and no recycled row is used. Each element of items must be a
                // CharSequence.
                View rowView = ((LayoutInflater) this.host).inflate(2131558801, null);
                ((TextView) rowView.findViewById(2131363538)).setText((CharSequence) this.items.get(i));
                return rowView;
            }
            // Handles mode 4 and any unrecognized mode; host must be a CalendarFragment2, and a
            // new row is inflated on every call.
            default: {
                Fragment calendarFragment = (CalendarFragment2) this.host;
                View rowView = LayoutInflater.from(calendarFragment.getActivity()).inflate(2131558489, viewGroup, false);
                TextView dayText = (TextView) rowView.findViewById(2131362277);
                TextView titleText = (TextView) rowView.findViewById(2131363478);
                View dayBackground = (ImageView) rowView.findViewById(2131362471);
                // The "NULL" marker row shows "N/A" in place of a day and keeps the layout's
                // default day background.
                if (getItemAt(i).eventType.equals("NULL")) {
                    dayText.setText("N/A");
                } else {
                    dayBackground.setBackgroundResource(2131231206);
                    // Day of month from the "yyyy-mm-dd ..." form, without a leading zero
                    String day = getItemAt(i).date.toString().substring(8, 10);
                    dayText.setText(day.substring(0, 1).equals("0") ? day.substring(1, 2) : day);
                }
                // The event type code picks the day styling: "PH" and "SH" change the text color,
                // "SE" and "AE" set a background color, and "GE" sets a background drawable. Any
                // other code keeps the layout defaults.
                if (getItemAt(i).eventType.equals("PH")) {
                    dayText.setTextColor(calendarFragment.getResources().getColor(2131100640));
                } else if (getItemAt(i).eventType.equals("SH")) {
                    dayText.setTextColor(calendarFragment.getResources().getColor(2131100670));
                } else if (getItemAt(i).eventType.equals("SE")) {
                    dayText.setBackgroundColor(calendarFragment.getResources().getColor(2131100669));
                } else if (getItemAt(i).eventType.equals("AE")) {
                    dayText.setBackgroundColor(calendarFragment.getResources().getColor(2131099678));
                } else if (getItemAt(i).eventType.equals("GE")) {
                    dayText.setBackgroundResource(2131231346);
                }
                // The title is set for every row, including the placeholder, which carries its
                // no-calendar or no-search message.
                titleText.setText(getItemAt(i).title);
                return rowView;
            }
        }
    }

    @Override
    public int getCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 4:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (this.mode) {
            case 0:
                return this.items.get(i);
            case 1:
                return this.items.get(i);
            case 2:
                return this.items.get(i);
            case 3:
                return null;
            case 4:
                return getItemAt(i);
            default:
                return getItemAt(i);
        }
    }

    @Override
    public long getItemId(int i) {
        switch (this.mode) {
            case 0:
                return (long) i;
            case 1:
                return (long) i;
            case 2:
                return (long) i;
            case 3:
                return 0;
            case 4:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public boolean isEnabled(int i) {
        switch (this.mode) {
            case 0:
                return false;
            case 1:
                return false;
            case 2:
                return false;
            case 3:
            default:
                return super.isEnabled(i);
            case 4:
                return super.isEnabled(i);
        }
    }

    /**
     * Only valid in mode 0, because it casts host to the attendance fragment. When the fragment
     * has no present count, the view is forced to GONE whatever was requested. For example, a
     * request for VISIBLE (0) with the flag false still hides the label.
     */
    public void setStatusLabelVisibility(TextView textView, int visibility) {
        if (((AttendanceFragment) this.host).hasPresentCount) {
            textView.setVisibility(visibility);
        } else {
            textView.setVisibility(8);
        }
    }
}
