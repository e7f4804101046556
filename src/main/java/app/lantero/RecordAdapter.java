/*
 * Backs two different ListViews with one adapter, and the mode field, fixed at construction,
 * selects every behaviour: mode 0 binds NoticeItem rows, and mode 1 binds PushMessage rows with
 * buttons, images and links. The three Object fields change meaning with the mode, so getFilter,
 * getView and their casts depend on the fields being filled to match. RecordListFragment wires a
 * mode 0 adapter field by field after the no-argument constructor, while the two-argument
 * constructor wires mode 1 itself. Rows come from items, and allItems holds a second list beside
 * it. getView reuses convertView through a holder kept in the view's tag, so the binding code sets
 * or resets each view's state per row.
 */
package app.lantero;

import androidx.core.content.ContextCompat;
import app.student.DataHolder;
import app.student.NoticeItem;
import app.student.PushMessage;

import app.adapter.ListFilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.notify.ActionClickListener;
import app.notify.AttachmentClickListener;
import app.notify.DetailViewHolder;
import app.notify.PushMessageFragment;

import app.albumui.ClickHandler;

import app.sticker.StickerUtils;

import app.action.ConfirmClickListener;


/**
 * Adapter for the notice list of {@link RecordListFragment} (mode 0)
 * and the message list of {@link PushMessageFragment} (mode 1).
 */
public final class RecordAdapter extends BaseAdapter implements Filterable
{
    /**
     * Set once by a constructor: 0 from the no-argument one, 1 from the PushMessageFragment one.
     * Every override switches on it with case 0 and default, so any value other than 0 behaves
     * like 1.
     */
    public final int mode;

    // mode 0: the list filter; mode 1: the owning PushMessageFragment
    public Object filterOrFragment;
    /**
     * The list the ListView shows; getCount, getRecord and getMessage all read it. In mode 0 it is
     * the same ArrayList object as RecordListFragment.records, so changes to that list appear here
     * once the adapter is notified.
     */
    public ArrayList items;
    // mode 0: the owning RecordListFragment; mode 1: the list filter
    public Object fragmentOrFilter;
    /**
     * In mode 1 this is the caller's message list itself, and items is a copy of it. In mode 0 it
     * is a separate copy of the fragment's records, taken in onCreateView.
     */
    public ArrayList allItems;
    // mode 0: the application; mode 1: the time format
    public Object contextOrDateFormat;

    /**
     * Leaves every list and Object field null. The caller must fill items, allItems,
     * filterOrFragment, fragmentOrFilter and contextOrDateFormat before the adapter is attached,
     * as RecordListFragment.onCreateView does.
     */
    public RecordAdapter()
    {
        this.mode = 0;
    }

    /**
     * Wires a mode 1 adapter in one step: the owning fragment, a ListFilter bound to this adapter,
     * the caller's list as allItems with items as a shallow copy, and the formatter used for each
     * sendTime. A null messages list makes the ArrayList copy constructor throw
     * NullPointerException.
     */
    public RecordAdapter(PushMessageFragment fragment, ArrayList messages)
    {
        this.mode = 1;
        this.filterOrFragment = fragment;

        this.items = new ArrayList<>();
        this.fragmentOrFilter = new ListFilter(this, 15);

        this.allItems = messages;
        this.items = new ArrayList<>(messages);

        // One formatter is shared by every mode 1 row and is used in getView to print each
        // message's sendTime with date, hours, minutes and seconds.
        this.contextOrDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TRADITIONAL_CHINESE);
    }

    // Shows the default status for a notice that still waits for the user
    public void showUnreadStatus(ItemViewHolder holder)
    {
        // Casts contextOrDateFormat to MyApplication, so it is only usable in mode 0. It sets the
        // text colour, passes the string and status view to C1_2.v, and makes the status icon
        // visible with its own drawable, so callers need no other status setup.
        TextView statusView = holder.statusView;
        MyApplication app = (MyApplication) this.contextOrDateFormat;
        // Colour, string and drawable here differ from the expired-and-important case in getView,
        // although the string id is the same.
        statusView.setTextColor(app.getResources().getColor(2131099852));
        C1_2.v(app, 2131952869, holder.statusView);
        holder.statusIcon.setVisibility(View.VISIBLE);
        holder.statusIcon.setImageDrawable(app.getResources().getDrawable(2131231479));
    }

    public NoticeItem getRecord(int position)
    {
        // Casts without a check: on a mode 1 list holding PushMessage items it throws
        // ClassCastException, and an out-of-range position throws from ArrayList.get.
        return (NoticeItem) this.items.get(position);
    }

    public PushMessage getMessage(int position)
    {
        // The counterpart of getRecord for mode 1; the same cast and range rules apply.
        return (PushMessage) this.items.get(position);
    }

    @Override
    public final Filter getFilter()
    {
        // Returns whichever Object field holds the ListFilter in this mode. For a mode 0 adapter
        // that was never wired this is null, and a field holding anything else fails the cast.
        switch (mode) {
            case 0:
                return (ListFilter) this.filterOrFragment;
            default:
                return (ListFilter) this.fragmentOrFilter;
        }
    }

    @Override
    public final Object getItem(int position)
    {
        switch (mode) {
            case 0:
                return getRecord(position);
            default:
                return getMessage(position);
        }
    }

    @Override
    public final long getItemId(int position)
    {
        // Mode 0 ids are just positions, so a notice's id changes whenever its index in items
        // changes. Mode 1 uses each message's recordId, so an id stays with its message.
        switch (mode) {
            case 0:
                return position;
            default:
                return getMessage(position).recordId;
        }
    }

    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final boolean isEnabled(int position)
    {
        // Mode 0 disables null entries, so such a slot cannot be clicked. Mode 1 returns false for
        // every position, so the list's item click never fires, and message rows respond only
        // through the listeners getView puts on their buttons, image and link.
        switch (mode) {
            case 0:
                if (getRecord(position) == null)
                    return false;
                else
                    return super.isEnabled(position);
            default:
                return false;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        switch (mode) {
            case 0: {
                View rowView = convertView;
                ItemViewHolder holder;

                // Inflation and the findViewById calls run only for a fresh row. A recycled
                // convertView already carries its ItemViewHolder in its tag, so lookups happen
                // once per row view rather than once per bind.
                if (rowView == null) {
                    LayoutInflater vi;
                    vi = LayoutInflater.from(parent.getContext());
                    rowView = vi.inflate(2131558553, parent, false);

                    holder = new ItemViewHolder();
                    holder.subjectView = rowView.findViewById(2131363616);
                    holder.dateView = rowView.findViewById(2131363615);
                    holder.titleView = rowView.findViewById(2131363612);
                    holder.dueDateView = rowView.findViewById(2131363611);
                    holder.dueDateIcon = rowView.findViewById(2131363610);
                    holder.statusIcon = rowView.findViewById(2131362526);
                    holder.statusView = rowView.findViewById(2131363614);
                    holder.unreadIcon = rowView.findViewById(2131362527);
                    holder.paymentIcon = rowView.findViewById(2131362528);
                    holder.attachmentIcon = rowView.findViewById(2131362524);
                    rowView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) rowView.getTag();
                }

                // display title
                holder.titleView.setText(getRecord(position).title);

                // display subject
                holder.subjectView.setText(getRecord(position).noticeNumber);

                // display date
                String dateFormat = "yyyy-MM-dd";
                // A new formatter is built on each bind with the default locale, and the due-date
                // branches below reuse it for dateEnd. Both dateStart and dateEnd must be
                // non-null.
                SimpleDateFormat sdf;
                sdf = new SimpleDateFormat(dateFormat);
                holder.dateView.setText(sdf.format(getRecord(position).dateStart));

                // display due date
                Date dueDate = new Date(getRecord(position).dateEnd.getTime());
                Date today = new Date();
                long difference;
                MyApplication app = (MyApplication) this.contextOrDateFormat;

                // Only a due date later than now can get the countdown. A due date equal to or
                // before now falls to the else branch, which shows the formatted end date with the
                // same icon and colour as a distant due date.
                if (dueDate.compareTo(today) > 0) {
                    // Due date not yet reached
                    difference = Math.abs(today.getTime() - dueDate.getTime()) / (1000 * 3600 * 24);
                    // The countdown appears only for difference 0, 1 or 2 and only while isSigned
                    // is 0, and it prints difference + 1. So 10 hours ahead prints 1 and 36 hours
                    // ahead prints 2. Only difference 0 uses the second trailing string;
                    // differences 1 and 2 share the other one.
                    if (difference < 3 && getRecord(position).isSigned == 0) {
                        holder.dueDateIcon.setImageDrawable(app.getResources().getDrawable(2131231257));
                        holder.dueDateView.setTextColor(app.getResources().getColor(2131099847));
                        if (difference == 1) {
                            holder.dueDateView.setText(app.getResources().getString(2131952047) + " " + (difference + 1) + " " + app.getResources().getString(2131952049));
                        } else if (difference == 0) {
                            holder.dueDateView.setText(app.getResources().getString(2131952047) + " " + (difference + 1) + " " + app.getResources().getString(2131952048));
                        } else {
                            holder.dueDateView.setText(app.getResources().getString(2131952047) + " " + (difference + 1) + " " + app.getResources().getString(2131952049));
                        }
                    } else {
                        // Reached when the due date is three or more whole days ahead, or when the
                        // notice is already signed.
                        holder.dueDateIcon.setImageDrawable(app.getResources().getDrawable(2131231283));
                        holder.dueDateView.setText(sdf.format(getRecord(position).dateEnd));
                        holder.dueDateView.setTextColor(app.getResources().getColor(2131099851));
                    }
                } else {
                    holder.dueDateIcon.setImageDrawable(app.getResources().getDrawable(2131231283));
                    holder.dueDateView.setText(sdf.format(getRecord(position).dateEnd));
                    holder.dueDateView.setTextColor(app.getResources().getColor(2131099851));
                }

                // check record status
                boolean isRead = false;
                boolean isReplied = false;
                boolean isImportant = false;

                if (getRecord(position).isSigned == 1)
                    isRead = true;

                if (getRecord(position).isExpired == 1)
                    isReplied = true;

                if (getRecord(position).isHighlighted == 1)
                    isImportant = true;

                // display status
                if (getRecord(position).targetType.equals("P")) {
                    holder.statusView.setTextColor(app.getResources().getColor(2131099849));
                    C1_2.v(app, 2131952574, holder.statusView);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setImageDrawable(app.getResources().getDrawable(2131231398));
                } else {
                    if (isRead) {
                        holder.statusView.setTextColor(app.getResources().getColor(2131099850));
                        C1_2.v(app, 2131952815, holder.statusView);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.statusIcon.setImageDrawable(app.getResources().getDrawable(2131231451));
                    } else {
                        if (isReplied) {
                            if (isImportant) {
                                holder.statusView.setTextColor(app.getResources().getColor(2131099847));
                                C1_2.v(app, 2131952869, holder.statusView);
                                holder.statusIcon.setVisibility(View.VISIBLE);
                                holder.statusIcon.setImageDrawable(app.getResources().getDrawable(2131231324));
                            } else {
                                showUnreadStatus(holder);
                            }
                        } else {
                            // Important but not expired is the only status case that hides
                            // statusIcon.
                            if (isImportant) {
                                holder.statusView.setTextColor(app.getResources().getColor(2131099847));
                                C1_2.v(app, 2131952155, holder.statusView);
                                holder.statusIcon.setVisibility(View.GONE);
                            } else {
                                showUnreadStatus(holder);
                            }
                        }
                    }
                }

                // display unread icon
                if (getRecord(position).targetType.equals("P")) {
                    holder.unreadIcon.setVisibility(View.INVISIBLE);
                } else {
                    if (isRead) {
                        holder.unreadIcon.setVisibility(View.INVISIBLE);
                    } else {
                        if (isReplied) {
                            holder.unreadIcon.setVisibility(View.VISIBLE);
                        } else {
                            if (isImportant) {
                                holder.unreadIcon.setVisibility(View.INVISIBLE);
                            } else {
                                holder.unreadIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // set the lanteRo Payment Icon
                if (getRecord(position).module.equals("Payment")) {
                    holder.paymentIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.paymentIcon.setVisibility(View.GONE);
                }

                // set the lanteRo Attachment Icon
                if (getRecord(position).showDot == 0) {
                    holder.attachmentIcon.setVisibility(View.GONE);
                } else {
                    holder.attachmentIcon.setVisibility(View.VISIBLE);
                }

                return rowView;
            }
            default: {
                // Mode 1 takes what it needs from the owning fragment: its activity for inflation,
                // its context for colours and drawables, its categories and volleyHelper, and its
                // starred and pinned switches.
                PushMessageFragment fragment = (PushMessageFragment) this.filterOrFragment;
                View rowView;
                DetailViewHolder holder;

                // As in mode 0, views are looked up once per inflated row and kept in the tag. The
                // casts must match each view's type in the layout, or they throw
                // ClassCastException when a row is first built.
                if (convertView == null) {
                    rowView = LayoutInflater.from(fragment.getActivity()).inflate(2131558792, parent, false);

                    holder = new DetailViewHolder();
                    holder.container = (RelativeLayout) rowView.findViewById(2131363222);
                    holder.bubble = (RelativeLayout) rowView.findViewById(2131363220);
                    holder.readIcon = (ImageView) rowView.findViewById(2131362592);
                    holder.categoryText = (TextView) rowView.findViewById(2131363547);
                    holder.titleText = (TextView) rowView.findViewById(2131363731);
                    holder.markerIcon = (ImageView) rowView.findViewById(2131362556);
                    holder.actionButton = (Button) rowView.findViewById(2131362028);
                    holder.contentLayout = (LinearLayout) rowView.findViewById(2131362670);
                    holder.contentText = (TextView) rowView.findViewById(2131363729);
                    holder.imageView = (NetworkImageView) rowView.findViewById(2131362593);
                    holder.timeText = (TextView) rowView.findViewById(2131363730);
                    holder.buttonBar = (RelativeLayout) rowView.findViewById(2131363109);
                    holder.importantButton = (Button) rowView.findViewById(2131362050);
                    holder.pinButton = (Button) rowView.findViewById(2131362044);
                    holder.albumButton = (Button) rowView.findViewById(2131362032);
                    holder.attachmentButton = (Button) rowView.findViewById(2131362037);
                    holder.confirmButton = (Button) rowView.findViewById(2131362041);
                    holder.confirmedLayout = (LinearLayout) rowView.findViewById(2131362694);
                    holder.confirmedIcon = (ImageView) rowView.findViewById(2131362577);
                    holder.confirmedText = (TextView) rowView.findViewById(2131363704);
                    holder.linkLayout = (LinearLayout) rowView.findViewById(2131362685);
                    holder.linkText = (TextView) rowView.findViewById(2131363634);
                    rowView.setTag(holder);
                } else {
                    holder = (DetailViewHolder) convertView.getTag();
                    rowView = convertView;
                }

                // Apply the Taiwan theme
                ArrayList sources = MyApplication.allowedSources;
                if (sources.contains("TW")) {
                    int color = fragment.context.getResources().getColor(2131100638, null);
                    holder.linkText.setTextColor(color);
                    holder.albumButton.setBackgroundResource(2131231739);
                    holder.albumButton.setTextColor(color);
                    holder.attachmentButton.setBackgroundResource(2131231739);
                    holder.attachmentButton.setTextColor(color);
                    holder.confirmButton.setBackgroundResource(2131231739);
                    holder.confirmButton.setTextColor(color);
                    holder.confirmedIcon.setImageResource(2131231432);
                    holder.confirmedText.setTextColor(color);
                }

                // readStatus 1 selects one drawable and any other value selects the other. The
                // container background is then reset to a fixed colour, which the pinned branch
                // further down may override.
                if (getMessage(position).readStatus != 1) {
                    holder.readIcon.setImageDrawable(ContextCompat.getDrawable(fragment.context, 2131231478));
                } else {
                    holder.readIcon.setImageDrawable(ContextCompat.getDrawable(fragment.context, 2131231439));
                }
                holder.container.setBackgroundColor(ContextCompat.getColor(fragment.context, 2131100721));

                // Look up the category of the message
                int categoryId = getMessage(position).categoryId;
                // A linear scan keeps the first DataHolder whose categoryId matches. With no
                // match, or an empty categories list, category stays null and the label is hidden
                // instead of showing a recycled row's text.
                DataHolder category = null;
                Iterator iterator = fragment.categories.iterator();
                while (iterator.hasNext()) {
                    DataHolder next = (DataHolder) iterator.next();
                    if (next.categoryId == categoryId) {
                        category = next;
                        break;
                    }
                }
                if (category != null) {
                    holder.categoryText.setVisibility(View.VISIBLE);
                    // Only the exact language "en" picks categoryEn; every other language uses categoryChi.
                    holder.categoryText.setText(StickerUtils.getLanguage().equals("en") ? category.categoryEn : category.categoryChi);
                } else {
                    holder.categoryText.setVisibility(View.GONE);
                }

                holder.titleText.setText(getMessage(position).title);
                // A message whose deleted field is not 0 shows a fixed string instead of its
                // content. It also skips every optional part below, so the reset block leaves
                // those parts hidden.
                if (getMessage(position).deleted == 0) {
                    holder.contentText.setText(getMessage(position).content);
                } else {
                    holder.contentText.setText(fragment.getString(2131951963));
                }
                // sendTime must be non-null, since it goes straight into the formatter created by
                // the constructor.
                holder.timeText.setText(((SimpleDateFormat) this.contextOrDateFormat).format(getMessage(position).sendTime));

                // Reset the recycled row
                holder.readIcon.setVisibility(View.VISIBLE);
                holder.markerIcon.setVisibility(View.GONE);
                holder.actionButton.setVisibility(View.GONE);
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.linkLayout.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);
                holder.buttonBar.setVisibility(View.GONE);
                holder.importantButton.setVisibility(View.GONE);
                holder.pinButton.setVisibility(View.GONE);
                holder.albumButton.setVisibility(View.GONE);
                holder.attachmentButton.setVisibility(View.GONE);
                holder.confirmButton.setVisibility(View.GONE);
                holder.confirmedLayout.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(null);
                holder.actionButton.setOnClickListener(null);
                holder.importantButton.setOnClickListener(null);
                holder.pinButton.setOnClickListener(null);
                holder.albumButton.setOnClickListener(null);
                holder.attachmentButton.setOnClickListener(null);
                holder.confirmButton.setOnClickListener(null);

                // The message is identified by intranetReferenceId, which is passed to the
                // important, pin and confirm listeners below.
                int messageId = getMessage(position).intranetReferenceId;
                if (getMessage(position).deleted == 0) {
                    String imageUrl = getMessage(position).imageUrl;
                    // An image URL counts as absent when it is null, empty or the literal text
                    // null. Otherwise NetworkImageView loads it through fragment.volleyHelper, and
                    // a tap goes to an AttachmentClickListener with 0 as its last argument.
                    if (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("null")) {
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.imageView.setImageUrl(imageUrl, fragment.volleyHelper);
                        holder.imageView.setOnClickListener(new AttachmentClickListener(this, imageUrl, 0));
                    }

                    String linkUrl = getMessage(position).linkUrl;
                    // The link row is shown whenever linkUrl is non-null and non-empty. Its label
                    // comes from the message's linkText, and its listener gets 1 as its last
                    // argument.
                    if (linkUrl != null && !linkUrl.equals("")) {
                        String linkTitle = getMessage(position).linkText;
                        holder.linkLayout.setVisibility(View.VISIBLE);
                        holder.linkText.setText(linkTitle);
                        holder.linkText.setOnClickListener(new AttachmentClickListener(this, linkUrl, 1));
                    }

                    if (getMessage(position).showMarker == 1) {
                        holder.markerIcon.setVisibility(View.VISIBLE);
                    }

                    int important = getMessage(position).important;
                    // The important button appears only when the fragment enables starring. Its
                    // background depends on both the current important value and whether
                    // allowedSources has TW, which gives four possible drawables. The listener
                    // receives the current value and 0; the pin listener below receives 1.
                    if (fragment.starredEnabled) {
                        holder.importantButton.setVisibility(View.VISIBLE);
                        if (important == 1) {
                            int background = sources.contains("TW") ? 2131231431 : 2131231727;
                            holder.importantButton.setBackgroundResource(background);
                        } else {
                            int background = sources.contains("TW") ? 2131231430 : 2131231726;
                            holder.importantButton.setBackgroundResource(background);
                        }
                        holder.importantButton.setOnClickListener(new ActionClickListener(this, messageId, important, 0));
                    }

                    int pinned = getMessage(position).pinned;
                    // Same pattern as the important button, driven by pinnedEnabled and the
                    // message's pinned value.
                    if (fragment.pinnedEnabled) {
                        holder.pinButton.setVisibility(View.VISIBLE);
                        if (pinned == 1) {
                            int background = sources.contains("TW") ? 2131231429 : 2131231725;
                            holder.pinButton.setBackgroundResource(background);
                        } else {
                            int background = sources.contains("TW") ? 2131231428 : 2131231724;
                            holder.pinButton.setBackgroundResource(background);
                        }
                        holder.pinButton.setOnClickListener(new ActionClickListener(this, messageId, pinned, 1));
                    }

                    String albumId = getMessage(position).albumId;
                    String albumName = getMessage(position).albumName;
                    // The album button needs both albumId and albumName present, and each rejects
                    // null, empty and the literal text null.
                    if (albumId != null && !albumId.equals("") && !albumId.equals("null") && albumName != null && !albumName.equals("")
                            && !albumName.equals("null")) {
                        holder.albumButton.setVisibility(View.VISIBLE);
                        holder.albumButton.setOnClickListener(new ClickHandler(this, albumId, albumName, 4));
                    }

                    String attachmentUrl = getMessage(position).meetingUrl;
                    // meetingUrl drives the attachment button, whose listener gets 2 as its last
                    // argument. Absent means null, empty or the literal text null.
                    if (attachmentUrl != null && !attachmentUrl.equals("") && !attachmentUrl.equals("null")) {
                        holder.attachmentButton.setVisibility(View.VISIBLE);
                        holder.attachmentButton.setOnClickListener(new AttachmentClickListener(this, attachmentUrl, 2));
                    }

                    int confirmRequired = getMessage(position).confirmRequired;
                    Date confirmTime = getMessage(position).confirmTime;
                    // When confirmRequired is 1, a non-null confirmTime shows the confirmed
                    // indicator and a null one shows the confirm button. Any other confirmRequired
                    // value shows neither.
                    if (confirmRequired == 1) {
                        if (confirmTime != null) {
                            holder.confirmedLayout.setVisibility(View.VISIBLE);
                        } else {
                            holder.confirmButton.setVisibility(View.VISIBLE);
                            holder.confirmButton.setOnClickListener(new ConfirmClickListener(messageId, 1, this));
                        }
                    }

                    // Show the button bar when any of its buttons is shown
                    if (holder.importantButton.getVisibility() == View.VISIBLE || holder.pinButton.getVisibility() == View.VISIBLE
                            || holder.albumButton.getVisibility() == View.VISIBLE || holder.attachmentButton.getVisibility() == View.VISIBLE
                            || holder.confirmButton.getVisibility() == View.VISIBLE || holder.confirmedLayout.getVisibility() == View.VISIBLE) {
                        holder.buttonBar.setVisibility(View.VISIBLE);
                    }

                    // The bubble background is chosen from whether the button bar ended up visible
                    // and whether the message is pinned while pinning is enabled, with TW
                    // switching between two drawable sets.
                    int visibility = holder.buttonBar.getVisibility();
                    int highlightColor = 2131100634;
                    if (visibility == View.GONE) {
                        if (fragment.pinnedEnabled && pinned == 1) {
                            holder.readIcon.setVisibility(View.GONE);
                            int color = !sources.contains("TW") ? 2131100644 : highlightColor;
                            holder.container.setBackgroundColor(ContextCompat.getColor(fragment.context, color));
                            holder.bubble.setBackgroundResource(2131231005);
                        } else {
                            holder.bubble.setBackgroundResource(2131231004);
                        }
                    } else if (fragment.pinnedEnabled && pinned == 1) {
                        // A pinned row with the bar shown hides the read icon and tints the
                        // container. highlightColor keeps its initial value under TW and is
                        // replaced by the other colour otherwise.
                        holder.readIcon.setVisibility(View.GONE);
                        int background;
                        if (sources.contains("TW")) {
                            background = 2131231738;
                        } else {
                            background = 2131231007;
                            highlightColor = 2131100644;
                        }
                        holder.container.setBackgroundColor(ContextCompat.getColor(fragment.context, highlightColor));
                        holder.bubble.setBackgroundResource(background);
                    } else {
                        int background = sources.contains("TW") ? 2131231737 : 2131231006;
                        holder.bubble.setBackgroundResource(background);
                    }
                } else {
                    // A deleted message gets the plain bubble. Together with the reset above, this
                    // leaves only the title, the category label when one matched, the placeholder
                    // text, the time and the read icon visible.
                    holder.bubble.setBackgroundResource(2131231004);
                }

                return rowView;
            }
        }
    }
}
