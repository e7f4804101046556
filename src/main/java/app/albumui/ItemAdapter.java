/*
 * Shows one titled section of albums inside a sectioned RecyclerView: a header with the section
 * title, one tile per album and an empty footer. Binding formats the album's input date, builds
 * the cover url from baseUrl and loads it through imageLoader, and gives each tile a click
 * dispatcher that carries this section and the album. Filtering goes through a ListFilter built on
 * this section.
 */
package app.albumui;

import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ListFilter;
import app.groupmessage.ClickDispatcher;
import app.session.ImageLoadOptions;
import app.student.Album;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public final class ItemAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.Section
        implements Filterable {

    /**
     * Starts as the same list as allItems; because it is non-final and public it can be replaced,
     * and every count and bind reads this field rather than allItems.
     */
    public ArrayList items;
    public ItemCallback listener;

    /**
     * Keeps the constructor's list as the full set, so the unfiltered albums stay reachable after
     * items is replaced.
     */
    public final ArrayList allItems;
    public final String baseUrl;
    public final ImageLoadOptions imageLoader;

    public final String title;

    public ItemAdapter(ArrayList items, String baseUrl, ImageLoadOptions imageLoader, String title) {
        super(2131558500, 2131558495);

        this.items = items;

        allItems = items;
        this.baseUrl = baseUrl;
        this.imageLoader = imageLoader;
        this.title = title;
    }

    @Override
    public final int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder getFooterViewHolder(View view) {
        // The footer has no content of its own, so the library's empty holder is enough.
        return new io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter.EmptyViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new TextHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ImageItemHolder(view);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TextHolder) holder).nameView.setText(title);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int index) {
        ImageItemHolder holder2 = (ImageItemHolder) holder;
        // A new formatter is built on every bind, so no SimpleDateFormat instance is shared
        // between calls.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Album item = (Album) items.get(index);
        String date = dateFormat.format(item.dateInput);
        // Concatenated with no separator, so baseUrl must already end where coverPhotoPath begins.
        String url = baseUrl + item.coverPhotoPath;

        holder2.titleView.setText(item.title);
        holder2.dateView.setText(date);
        holder2.thumbnail.setImageUrl(url, imageLoader);

        // Built fresh on every bind, so a recycled holder always carries the album for its current
        // position.
        ClickDispatcher listener = new ClickDispatcher(this, 8, item);
        holder2.container.setOnClickListener(listener);
    }

    @Override
    public final Filter getFilter() {
        // Returns a new filter on each call instead of caching one.
        return new ListFilter(this, 16);
    }
}
