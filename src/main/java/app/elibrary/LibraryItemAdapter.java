/*
 * Binds one of three library lists to a RecyclerView: the constructor's mode picks checked-out
 * loans (0), item fines (1) or reservations (any other value). That one field drives both
 * onCreateViewHolder's choice of row layout and holder and onBindViewHolder's cast of the row item
 * and holder. The owning fragment fills the public fields right after construction, and binds read
 * items and context, plus schoolInfo for relative cover paths, so these must be set before the
 * list is attached. Each bind resolves a cover image URL, maps a status value to a localized label
 * and color resource, and installs a row click listener that carries the bound item.
 */
package app.elibrary;

import app.adapter.ListFilter;
import app.zenvetia.adapter.ClickActionListener;
import app.init.AppInitializer;
import app.network.RequestQueueHolder;
import app.session.ImageLoadOptions;
import app.student.CheckedOutBook;
import app.student.ItemFine;
import app.student.Message2;
import app.student.SchoolInfo;
import app.text.StringBuilderFactory;
import app.util.UrlBuilder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class LibraryItemAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * The same list object the owning fragment holds, so that fragment's changes show here.
     * filteredItems is a separate list filled by addAll.
     */
    public ArrayList items;
    /**
     * Binding and getItemCount read items, never this list, so filtering it does not change what
     * the rows show by itself.
     */
    public ArrayList filteredItems;
    public SchoolInfo schoolInfo;
    public Context context;
    public Filter filter;
    public Fragment fragment;
    public final int viewType;

    public LibraryItemAdapter(int i) {
        this.viewType = i;
    }

    @Override
    public final Filter getFilter() {
        // All three cases return the same ListFilter, so the mode does not change the result.
        switch (this.viewType) {
            case 0:
                return (ListFilter) this.filter;
            case 1:
                return (ListFilter) this.filter;
            default:
                return (ListFilter) this.filter;
        }
    }

    @Override
    public final int getItemCount() {
        // Every mode counts the shared items list, not filteredItems.
        switch (this.viewType) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        String string;
        Context context = this.context;
        switch (this.viewType) {
            case 0: {
                // Default color resource ids for the due date and status text; the status switch
                // below may replace either one.
                int dueDateColor = 2131099721;
                int statusColor = 2131099874;
                CheckedOutBook checkedOutBook = (CheckedOutBook) this.items.get(i);
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String loanDateText = simpleDateFormat.format(checkedOutBook.checkedOutDate);
                String dueDateText = simpleDateFormat.format(checkedOutBook.dueDate);
                String coverUrl = checkedOutBook.coverImagePath;
                // A path containing neither "http" nor "https" is treated as relative and prefixed
                // with the school URL as processed by AppInitializer.trimUrl; because any string
                // containing "https" also contains "http", the "http" test alone decides. Example:
                // "/cover/1.jpg" becomes that processed base followed by "/cover/1.jpg".
                // coverImagePath must be non-null, since contains is called on it.
                if (!coverUrl.contains("https") && !coverUrl.contains("http")) {
                    String baseUrl = AppInitializer.trimUrl(this.schoolInfo.url, 1, 0);
                    StringBuilder builder = StringBuilderFactory.of(baseUrl);
                    builder.append(checkedOutBook.coverImagePath);
                    coverUrl = builder.toString();
                }
                String status = checkedOutBook.status;
                ImageLoadOptions imageLoadOptions = RequestQueueHolder.getInstance(context).imageLoader;
                int statusIndex = 0;
                // Maps the status text to an index from 0 to 5; a switch on a String needs status
                // to be non-null. "loaned" keeps the initial 0, and any unrecognized value gets
                // -1.
                switch (status) {
                    case "no_renewal_allowed":
                        statusIndex = 4;
                        break;
                    case "reached_renewal_limit":
                        statusIndex = 5;
                        break;
                    case "loaned":
                        break;
                    case "overdue":
                        statusIndex = 1;
                        break;
                    case "reserved_by_other":
                        statusIndex = 2;
                        break;
                    case "can_renew":
                        statusIndex = 3;
                        break;
                    default:
                        statusIndex = -1;
                        break;
                }
                // Each index picks a label. Overdue (1) recolors both the status and the due date,
                // can_renew (3) recolors only the status, and -1 gives an empty label with the
                // status color reset to the due date's default resource.
                switch (statusIndex) {
                    case 0:
                        string = context.getString(R.string.s_book_tab_currently_on_loan);
                        break;
                    case 1:
                        string = context.getString(R.string.s_book_tab_penalty_status_overdue);
                        statusColor = 2131099677;
                        dueDateColor = 2131099677;
                        break;
                    case 2:
                        string = context.getString(R.string.s_book_reserved_by_other);
                        break;
                    case 3:
                        string = context.getString(R.string.s_book_tab_renew);
                        statusColor = 2131100621;
                        break;
                    case 4:
                        string = context.getString(R.string.s_book_no_renewal_allowed);
                        break;
                    case 5:
                        string = context.getString(R.string.s_book_reached_renewal_limit);
                        break;
                    default:
                        string = "";
                        statusColor = 2131099721;
                        break;
                }
                LoanViewHolder loanViewHolder = (LoanViewHolder) holder;
                loanViewHolder.titleView.setText(checkedOutBook.bookTitle);
                loanViewHolder.dateView.setText(loanDateText);
                TextView dueDateTextView = loanViewHolder.dueDateView;
                dueDateTextView.setText(dueDateText);
                dueDateTextView.setTextColor(context.getResources().getColor(dueDateColor));
                // The view named for copies shows the renewal count.
                loanViewHolder.copiesView.setText(String.valueOf(checkedOutBook.renewCount));
                TextView statusTextView = loanViewHolder.statusView;
                statusTextView.setText(string);
                statusTextView.setTextColor(context.getResources().getColor(statusColor));
                loanViewHolder.coverView.setImageUrl(coverUrl, imageLoadOptions);
                // Each branch passes its own item and a distinct number (2 for loans, 3 for fines,
                // 4 for reservations) to ClickActionListener.
                ClickActionListener clickActionListener = new ClickActionListener(this, checkedOutBook, 2);
                loanViewHolder.rowLayout.setOnClickListener(clickActionListener);
                return;
            }
            case 1: {
                ItemFine itemFine = (ItemFine) this.items.get(i);
                DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date loanDate = itemFine.returnDate;
                // Fine dates may be null and then show as empty text, whereas the loan branch
                // formats its dates without a check; dateView here shows the return date.
                String loanDateText = loanDate != null ? simpleDateFormat.format(loanDate) : "";
                Date dueDate = itemFine.dueDate;
                String dueDateText = "";
                if (dueDate != null) {
                    dueDateText = simpleDateFormat.format(dueDate);
                }
                String coverUrl = itemFine.coverImagePath;
                if (!coverUrl.contains("https") && !coverUrl.contains("http")) {
                    String baseUrl = AppInitializer.trimUrl(this.schoolInfo.url, 1, 0);
                    StringBuilder builder = StringBuilderFactory.of(baseUrl);
                    builder.append(itemFine.coverImagePath);
                    coverUrl = builder.toString();
                }
                String overdueDays = itemFine.reason;
                ImageLoadOptions imageLoadOptions = RequestQueueHolder.getInstance(context).imageLoader;
                // A reason of "LOST" shows a fixed warning; any other reason replaces the
                // "|-day-|" marker in the description, so reason "3" yields the description with 3
                // where the marker was. reason must be non-null.
                if (overdueDays.equals("LOST")) {
                    string = context.getString(R.string.s_book_penalty_zero_date_warning);
                } else {
                    string = context.getString(R.string.s_book_penalty_desc).replace("|-day-|", overdueDays);
                }
                // One decimal place in the default locale, e.g. 12.0f becomes "12.0" and is shown
                // as "$12.0"; in locales that use a comma decimal separator the text uses a comma.
                String penaltyText = String.format("%.1f", Float.valueOf(itemFine.outstandingPenalty));
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                bookViewHolder.titleView.setText(itemFine.bookTitle);
                bookViewHolder.dateView.setText(loanDateText);
                // authorView, despite its name, shows the fine's due date.
                bookViewHolder.authorView.setText(dueDateText);
                TextView penaltyTextView = bookViewHolder.priceView;
                penaltyTextView.setText("$" + penaltyText);
                penaltyTextView.setTextColor(context.getResources().getColor(2131099677));
                bookViewHolder.statusView.setText(string);
                bookViewHolder.coverImage.setImageUrl(coverUrl, imageLoadOptions);
                ClickActionListener clickActionListener = new ClickActionListener(this, itemFine, 3);
                bookViewHolder.container.setOnClickListener(clickActionListener);
                return;
            }
            default: {
                // Initial status color, which is kept for a READY reservation.
                int statusColor = 2131100621;
                Message2 message2 = (Message2) this.items.get(i);
                String dateText = new SimpleDateFormat("yyyy-MM-dd").format(message2.requestedDate);
                String coverUrl = message2.coverImagePath;
                if (!coverUrl.contains("https") && !coverUrl.contains("http")) {
                    String baseUrl = AppInitializer.trimUrl(this.schoolInfo.url, 1, 0);
                    StringBuilder builder = StringBuilderFactory.of(baseUrl);
                    builder.append(message2.coverImagePath);
                    coverUrl = builder.toString();
                }
                String status = message2.status;
                ImageLoadOptions imageLoadOptions = RequestQueueHolder.getInstance(context).imageLoader;
                // READY and WAITING each get a label and a color; any other status shows an empty
                // label. status must be non-null because equals is called on it.
                if (!status.equals("READY")) {
                    if (!status.equals("WAITING")) {
                        string = "";
                        statusColor = 2131099721;
                    } else {
                        string = context.getString(R.string.reserve_status_waiting);
                        statusColor = 2131099874;
                    }
                } else {
                    string = context.getString(R.string.reserve_status_ready);
                }
                RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                TextView titleTextView = recordViewHolder.titleView;
                titleTextView.setText(message2.bookTitle);
                TextView statusTextView = recordViewHolder.statusView;
                statusTextView.setText(string);
                statusTextView.setTextColor(context.getResources().getColor(statusColor));
                recordViewHolder.dateView.setText(dateText);
                recordViewHolder.coverImage.setImageUrl(coverUrl, imageLoadOptions);
                ClickActionListener clickActionListener = new ClickActionListener(this, message2, 4);
                recordViewHolder.container.setOnClickListener(clickActionListener);
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Layout and holder follow this.viewType, not the i argument, so they always match the
        // casts that onBindViewHolder makes for the same adapter.
        switch (this.viewType) {
            case 0:
                View loanRow = UrlBuilder.inflate(viewGroup, R.layout.row_book_list, viewGroup, false);
                return new LoanViewHolder(loanRow);
            case 1:
                View penaltyRow = UrlBuilder.inflate(viewGroup, R.layout.row_book_list_penalty, viewGroup, false);
                return new BookViewHolder(penaltyRow);
            default:
                View reserveRow = UrlBuilder.inflate(viewGroup, R.layout.row_book_list_reserve, viewGroup, false);
                return new RecordViewHolder(reserveRow);
        }
    }
}
