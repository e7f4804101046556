/*
 * Binds notice rows in a ListView. getView reuses row views through an ItemHolder kept in each
 * row's tag, then fills the title, start date and icon. It works out a deadline status by
 * comparing endTime with the current clock, and picks a sign-status label and tick from
 * signRequired, recordStatus and allowLateSigning. The adapter reads the list it was given
 * directly, so the owner of that list edits it in place and calls notifyDataSetChanged to redraw.
 */
package app.ui.announcement;

import app.student.Notice;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.util.UrlBuilder;

public final class ItemAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied. ItemListFragment passes its visibleItems list and refilters
     * it in place, so getCount and getView see the latest filter result after
     * notifyDataSetChanged.
     */
    public final ArrayList<Notice> items;
    public final MyApplication app;
    /**
     * Pattern yyyy-MM-dd, used for both the start date and the deadline text, with the default
     * locale and time zone.
     */
    public final SimpleDateFormat dateFormat;
    /** Snapshot of the items taken at construction. */
    public final ArrayList<Notice> itemsCopy = new ArrayList<>();

    /**
     * Parsed once for the class and used for the orange please-mark-as-read label and the tick
     * tint.
     */
    public static final int highlightColor = Color.parseColor("#FBAE17");

    public ItemAdapter(ArrayList<Notice> items, MyApplication app) {
        this.items = items;
        this.app = app;
        this.itemsCopy.addAll(items);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The position doubles as the id, so ids shift when the list is refiltered and do not
        // identify a notice.
        return pos;
    }

    @Override
    public final View getView(int pos, View row, ViewGroup parent) {
        ItemHolder holder;

        // Labeled block: a newly inflated row breaks out before getTag, while a recycled row takes
        // back the holder stored when it was first inflated.
        need_new_binding:
        {
            if (row == null) {
                // Child views are looked up once per inflated row and cached in the tag, so
                // scrolling does not repeat findViewById.
                row = UrlBuilder.inflate(parent, R.layout.row_announcement, parent, false);
                holder = new ItemHolder();
                holder.titleView = row.findViewById(R.id.titleView);
                holder.dateView = row.findViewById(R.id.dateView);
                holder.statusView = row.findViewById(R.id.statusView);
                holder.divider = row.findViewById(R.id.vertBar);
                holder.iconView = row.findViewById(R.id.iconView);
                holder.flagIcon = row.findViewById(R.id.flagIcon);
                holder.checkIcon = row.findViewById(R.id.checkIcon);
                holder.labelView = row.findViewById(R.id.labelView);
                holder.arrowIcon = row.findViewById(R.id.arrowIcon);
                row.setTag(holder);
                break need_new_binding;
            }
            holder = (ItemHolder) row.getTag();
        }

        Notice item = items.get(pos);

        // Title
        holder.titleView.setText(item.entryTitle);

        // Date
        holder.dateView.setText(dateFormat.format(item.startTime));

        // Icon
        holder.iconView.setImageDrawable(app.getResources().getDrawable(R.drawable.ic_megaphone));

        // Calculate deadline days - work with millisecond timestamps
        Date currentDate = new Date();
        long currentTimeMs = currentDate.getTime();
        // A new Date is built from endTime so the notice's own field is left as it is. endDate is
        // read again later for the late-signing check.
        Date endDate = new Date(item.endTime.getTime());
        long endTimeMs = endDate.getTime();
        long remaining_days = 0;

        // The test is strictly after now, so a deadline equal to the current millisecond takes the
        // past-deadline branch.
        if (endDate.compareTo(currentDate) > 0) {
            long diffMs = Math.abs(currentTimeMs - endTimeMs);
            // Whole days by integer division, rounded down. Example: a deadline 50 hours ahead
            // gives 180,000,000 / 86,400,000 = 2, which is shown below as 3 days.
            remaining_days = diffMs / (24 * 60 * 60 * 1000);

            // The red warning applies only while recordStatus is 0. Otherwise the plain end date
            // is shown, even inside the 3-day window.
            if (remaining_days < 3 && item.recordStatus == 0) {
                // Within 3 days - show warning
                holder.flagIcon.setVisibility(View.VISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
                holder.flagIcon.setImageDrawable(app.getResources().getDrawable(R.drawable.error_red_16));
                holder.statusView.setTextColor(app.getResources().getColor(R.color.colorRed));

                // The text shows remaining_days + 1. A value of 1 gives "2" with the plural word,
                // 0 gives "1" with the singular word, and 2 gives "3" with the plural word.
                if (remaining_days == 1) {
                    holder.statusView.setText(
                            app.getResources().getString(R.string.ci_ipad_deadline) + " "
                                    + (remaining_days + 1) + " "
                                    + app.getResources().getString(R.string.ci_ipad_deadline_days));
                } else if (remaining_days == 0) {
                    holder.statusView.setText(
                            app.getResources().getString(R.string.ci_ipad_deadline) + " "
                                    + (remaining_days + 1) + " "
                                    + app.getResources().getString(R.string.ci_ipad_deadline_day));
                } else {
                    holder.statusView.setText(
                            app.getResources().getString(R.string.ci_ipad_deadline) + " "
                                    + (remaining_days + 1) + " "
                                    + app.getResources().getString(R.string.ci_ipad_deadline_days));
                }
            } else {
                // Otherwise - show date
                holder.flagIcon.setVisibility(View.VISIBLE);
                // Every branch sets the flag and status visibility, icon and colour again, because
                // a recycled row keeps whatever the previous notice bound to it.
                holder.statusView.setVisibility(View.VISIBLE);
                holder.flagIcon.setImageDrawable(app.getResources().getDrawable(R.drawable.connection_gray_16));
                holder.statusView.setText(dateFormat.format(item.endTime));
                holder.statusView.setTextColor(app.getResources().getColor(R.color.colorNotice));
            }
        } else {
            // Past deadline - show date
            holder.flagIcon.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.flagIcon.setImageDrawable(app.getResources().getDrawable(R.drawable.connection_gray_16));
            holder.statusView.setText(dateFormat.format(item.endTime));
            holder.statusView.setTextColor(app.getResources().getColor(R.color.colorNotice));
        }

        // Sign required
        if (item.signRequired == 0) {
            // No signature is needed, so the whole status area is hidden, overriding the deadline
            // visibility set just above.
            holder.flagIcon.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.GONE);
            holder.labelView.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.labelView.setVisibility(View.VISIBLE);

            // recordStatus 1 shows the marked-as-read label with a green tick.
            if (item.recordStatus == 1) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.labelView.setTextColor(app.getResources().getColor(R.color.colorLightGreen));
                C1_2.v(app, R.string.general_marked_as_read, holder.labelView);
                holder.checkIcon.setVisibility(View.VISIBLE);
                // Clears the orange tint that another notice may have left on this recycled row's
                // tick.
                holder.checkIcon.clearColorFilter();
                holder.checkIcon.setImageDrawable(app.getResources().getDrawable(R.drawable.tick_green_16));
            } else {
                // A notice counts as exceeded only when the deadline is strictly past and
                // allowLateSigning is not 1. With late signing allowed, a past-deadline notice
                // still shows the orange prompt.
                if (endDate.getTime() < currentTimeMs && item.allowLateSigning != 1) {
                    // Deadline exceeded
                    holder.labelView.setTextColor(app.getResources().getColor(R.color.colorRed));
                    C1_2.v(app, R.string.ci_ipad_Deadline_Exceeded, holder.labelView);
                    holder.checkIcon.setVisibility(View.GONE);
                } else {
                    // Please mark as read
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.labelView.setTextColor(highlightColor);
                    C1_2.v(app, R.string.general_please_mark_as_read, holder.labelView);
                    holder.checkIcon.setVisibility(View.VISIBLE);
                    holder.checkIcon.setImageDrawable(app.getResources().getDrawable(R.drawable.tick_orange_16));
                    holder.checkIcon.setColorFilter(highlightColor);
                }
            }
        }

        // Arrow visibility
        holder.arrowIcon.setVisibility(item.isOpen() ? View.VISIBLE : View.INVISIBLE);

        return row;
    }
}
