/*
 * Feeds a RecyclerView with one of three row kinds chosen once by kind: due items with dates and
 * submission state, message images loaded with Glide, or bus routes with a built label.
 * onCreateViewHolder inflates and fills a holder for the kind, and onBindViewHolder casts items,
 * context and dateFormat to what that kind needs. The int constructor leaves those three fields
 * null, so the caller must set them before the list is shown; the Context constructor always gives
 * the route kind.
 */
package app.background;

import app.student.BusRoute;
import app.student.DueItem;
import app.student.MessageItem;
import app.groupmessage.ImageViewHolder;
import app.bus.BusRouteSelectListener;
import app.bus.RouteViewHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.text.StringBuilderFactory;
import app.util.UrlBuilder;
import app.sticker.StickerUtils;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class MultiTypeAdapter extends Adapter {
    /**
     * Elements must match kind: DueItem for 0, MessageItem for 1, BusRoute otherwise.
     */
    public ArrayList items;
    // Selects the list shown: 0 due items, 1 message images, otherwise bus routes.
    public final int kind;
    /**
     * Cast by kind: a NoticeListFragment for 0, the MyApplication for 1, any Context for routes.
     */
    public Object context;
    /**
     * Read only for kind 0, where it must be a SimpleDateFormat and formats both the start and the
     * end date.
     */
    public Object dateFormat;

    public MultiTypeAdapter(int type) {
        this.kind = type;
    }

    public MultiTypeAdapter(Context context, ArrayList items) {
        this.kind = 2;
        this.items = items;
        this.context = context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public long getItemId(int position) {
        switch (this.kind) {
            // Image rows use their position as id; other kinds keep the default,
            // RecyclerView.NO_ID.
            case 1:
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(ViewHolder holder, int position) {
        switch (this.kind) {
            case 0:
                ListItemHolder listItemHolder = (ListItemHolder) holder;
                DueItem task = (DueItem) this.items.get(position);
                DateFormat formatter = (SimpleDateFormat) this.dateFormat;
                String startDate = formatter.format(task.dateStart);
                String dueDateStr = formatter.format(task.dateEnd);
                long diffTime = task.dateEnd.getTime() - new Date().getTime();
                // toDays truncates toward zero: 30 hours left gives 1, 5 hours left gives 0, and 5
                // hours overdue also gives 0.
                long diffDays = TimeUnit.MILLISECONDS.toDays(diffTime);
                listItemHolder.title.setText(startDate);
                listItemHolder.detail.setText(task.title);
                int statusCode = task.statusCode;
                ImageView statusIcon = listItemHolder.icon;
                TextView dueText = listItemHolder.subtitle;
                // Warns only for pending items (status 0) due within three days. diffTime >= 0
                // keeps out items overdue by under a day, whose truncated diffDays is still 0. The
                // count shown is diffDays + 1, so 5 hours left reads as 1 day and 30 hours as 2.
                if (diffDays < 3 && diffDays >= 0 && diffTime >= 0 && statusCode == 0) {
                    statusIcon.setImageResource(R.drawable.warning_sign);
                    dueText.setText(listItemHolder.itemView.getResources().getString(R.string.in_x_days, Long.valueOf(diffDays + 1)));
                    dueText.setTextColor(listItemHolder.itemView.getResources().getColor(R.color.red, null));
                } else {
                    statusIcon.setImageResource(R.drawable.ic_watch_later_black_24dp);
                    dueText.setText(dueDateStr);
                    dueText.setTextColor(listItemHolder.itemView.getResources().getColor(R.color.tech_dark_grey, null));
                }
                ImageView nextButton = listItemHolder.arrow;
                ImageView statusImage = listItemHolder.badge;
                TextView statusText = listItemHolder.status;
                // Pending items split by category: category 1 shows the submitted text with no
                // badge or arrow, others show an empty check box, the submit prompt and the arrow;
                // any other status shows a check mark and completed. Every branch sets all three
                // views, so a reused holder keeps nothing from its last row.
                if (statusCode == 0) {
                    if (task.category == 1) {
                        statusImage.setVisibility(8);
                        statusText.setTextColor(listItemHolder.itemView.getResources().getColor(R.color.tech_green, null));
                        statusText.setText(listItemHolder.itemView.getResources().getString(R.string.submitted));
                        nextButton.setVisibility(8);
                    } else {
                        statusImage.setVisibility(0);
                        statusImage.setImageResource(R.drawable.blank_check_box);
                        statusText.setTextColor(listItemHolder.itemView.getResources().getColor(R.color.tech_blue, null));
                        statusText.setText(listItemHolder.itemView.getResources().getString(R.string.click_here_to_submit));
                        nextButton.setVisibility(0);
                    }
                } else {
                    statusImage.setVisibility(0);
                    statusImage.setImageResource(R.drawable.check_mark);
                    statusText.setText(listItemHolder.itemView.getResources().getString(R.string.completed));
                    statusText.setTextColor(listItemHolder.itemView.getResources().getColor(R.color.tech_orange, null));
                    nextButton.setVisibility(8);
                }
                return;
            case 1:
                ImageViewHolder hld = (ImageViewHolder) holder;
                String contentUrl = ((MessageItem) this.items.get(position)).url;
                // A reused holder may still hold an image or a pending load from an earlier row,
                // so both are cleared first; otherwise an old picture could show or a late load
                // could land on this row.
                Glide.with((MyApplication) this.context).clear(hld.icon);
                hld.icon.setImageDrawable(null);
                try {
                    // Built only to test the string; a MalformedURLException skips loading and
                    // leaves the image empty.
                    new URL(contentUrl);
                    // Only strings that pass both checks are loaded. Any other string leaves the
                    // holder's image empty.
                    if (URLUtil.isValidUrl(contentUrl) && Patterns.WEB_URL.matcher(contentUrl).matches()) {
                        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with((MyApplication) this.context)
                                .load(contentUrl).placeholder(R.drawable.placeholder)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).centerCrop()).error(android.R.color.transparent)).into(hld.icon);
                    }
                } catch (MalformedURLException e) {
                }
                // Set on every bind, replacing the earlier row's listener, with the position fixed
                // at bind time.
                hld.itemView.setOnClickListener(new app.torsatro.ActionClickListener(position, 1, this));
                return;
            default:
                RouteViewHolder hld2 = (RouteViewHolder) holder;
                ArrayList routes = this.items;
                // A route whose company equals the one code checked gets the first line name;
                // every other company gets the second.
                boolean isKmb = ((BusRoute) routes.get(position)).company.equals("KMB");
                Context ctx = (Context) this.context;
                String line = isKmb ? ctx.getString(R.string.kmb_route) : ctx.getString(R.string.gmb_route);
                // English builds the uppercased destination followed by the route word; other
                // languages put a resource string before destinationStopTc.
                String routeText = StickerUtils.currentLanguageTag().equals("en")
                        ? ((BusRoute) routes.get(position)).destinationStopEn.toUpperCase() + " " + ctx.getString(R.string.route)
                        : ctx.getString(2131951830) + ((BusRoute) routes.get(position)).destinationStopTc;
                // The label holds the line name, then the route number, then routeText.
                String label = UrlBuilder.build(UrlBuilder.appendPart(StringBuilderFactory.create(line, " "), ((BusRoute) routes.get(position)).routeNumber, " "), routeText);
                // The service type is added only for a special service (above 1). With type 3, the
                // label ends with the records string, then ": 3".
                if (((BusRoute) routes.get(position)).serviceType > 1) {
                    label = StringBuilderFactory.create(label, " ").append(ctx.getString(R.string.records)).append(": ").append(((BusRoute) routes.get(position)).serviceType).toString();
                }
                hld2.label.setText(label);
                hld2.itemView.setOnClickListener(new BusRouteSelectListener(this, holder, position, label, routeText));
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.kind) {
            case 0:
                View view = UrlBuilder.inflate(parent, R.layout.list_item_home_page, parent, false);
                ListItemHolder itemHolder = new ListItemHolder(view);
                ImageView actionView = (ImageView) view.findViewById(R.id.action_view);
                itemHolder.title = (TextView) view.findViewById(R.id.text_title);
                itemHolder.icon = (ImageView) view.findViewById(R.id.icon_image_view);
                itemHolder.subtitle = (TextView) view.findViewById(R.id.text_sub_title);
                itemHolder.detail = (TextView) view.findViewById(R.id.text_message);
                itemHolder.badge = (ImageView) view.findViewById(R.id.badge_image_view);
                itemHolder.status = (TextView) view.findViewById(R.id.status_text_view);
                itemHolder.arrow = (ImageView) view.findViewById(R.id.date_time_image_view);
                // Attached once per created holder, not per bind; the listener reads the adapter
                // position when clicked, so it stays right when the holder is reused. context must
                // be a NoticeListFragment here.
                view.setOnClickListener(new ActionClickListener(itemHolder, 0, (NoticeListFragment) this.context));
                return itemHolder;
            case 1:
                View view2 = UrlBuilder.inflate(parent, R.layout.message_image_right_item_view, parent, false);
                ImageViewHolder imageViewHolder = new ImageViewHolder(view2);
                // Only the image view is found here; the click listener is set in
                // onBindViewHolder.
                imageViewHolder.icon = (ImageView) view2.findViewById(R.id.image_view);
                return imageViewHolder;
            default:
                View view3 = UrlBuilder.inflate(parent, R.layout.bus_route_layout, parent, false);
                RouteViewHolder hld = new RouteViewHolder(view3);
                hld.label = (TextView) view3.findViewById(R.id.route_label);
                return hld;
        }
    }
}
