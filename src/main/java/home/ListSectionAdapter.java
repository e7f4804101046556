/*
 * Supplies one section of a sectioned RecyclerView adapter, with the header from
 * item_section_title and each entry row from simple_list_item_2. The library sizes the section
 * through getContentItemsTotal, makes holders with the two factory methods, then binds them. Both
 * listener fields are read only at bind time, so they must be set before binding; holders bound
 * earlier keep whatever value the field held then.
 */
package home;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.groupmessage.ClickDispatcher;
import app.student.BaseEntry;
import app.zenvetia.adapter.ClickActionListener;

import com.ralravik.eclassstudent.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One section of the Home feed: a header with the section's title and icon, then its entries.
 * category is the kind of entries (0 push messages, 1 news and comments, 2 diary, 3 recent
 * records, 8 medical caring); the header opens that module and an entry opens itself.
 */
public final class ListSectionAdapter extends Section {

    public final Context context;
    public final String title;
    public final int iconRes;
    public final List items;
    public final int category;
    public HomeDataCallback responseListener;
    public BusRouteCallback errorListener;

    /**
     * The first layout is the header's and the second the entries'.
     */
    public ListSectionAdapter(Context context, String title, int iconRes, List items, int category) {
        super(R.layout.item_section_title, R.layout.simple_list_item_2);
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
        this.items = items;
        this.category = category;
    }

    @Override
    public int getContentItemsTotal() {
        // No null check: items must be non-null and hold only BaseEntry objects, since binding
        // casts each one.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HomeModuleItem(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new BusRouteHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HomeModuleItem header = (HomeModuleItem) holder;
        // Callback and category are copied onto the holder because the kind-7 header listener
        // reads them from the holder.
        header.callback = responseListener;
        header.category = category;
        header.titleText.setText(title);
        header.titleText.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        header.itemView.setOnClickListener(new ClickActionListener(7, header));
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        BusRouteHolder row = (BusRouteHolder) holder;
        BaseEntry entry = (BaseEntry) items.get(position);
        row.routeCallback = errorListener;
        row.titleText.setText(entry.entryTitle);
        // Locale.US keeps the digits and pattern the same on every device, and a null date shows
        // an empty line.
        row.dateText.setText(entry.entryDate == null ? ""
                : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(entry.entryDate));
        // The dispatcher gets the row, so it can reach routeCallback, and the bound entry.
        row.itemView.setOnClickListener(new ClickDispatcher(row, 5, entry));
    }
}
