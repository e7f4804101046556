/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter of
 * SectionedRecyclerViewAdapter, which no registry serves: a RecyclerView adapter showing its
 * sections one after the other, each as its header and then its content rows.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final HashMap<Section, Integer> viewTypes = new HashMap<>();
    private int nextViewType;

    /**
     * Holder of a row that shows its layout as inflated.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        if (!viewTypes.containsKey(section)) {
            viewTypes.put(section, nextViewType);
            nextViewType += 5;
        }
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeSection(String tag) {
        viewTypes.remove(sections.remove(tag));
    }

    public void removeAllSections() {
        sections.clear();
        viewTypes.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    /**
     * Five view types of their own per section added, so a recycled holder is only bound by the
     * kind of section that made it: a multiple of five for its header, that multiple plus two for its rows
     * (callers such as PhotoSpanSizeLookup read types 0 and 1 modulo 5 as full-width rows).
     */
    @Override
    public int getItemViewType(int position) {
        for (Section section : sections.values()) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                return viewTypes.get(section) + (position == 0 ? 0 : 2);
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = null;
        for (Section added : sections.values()) {
            if (viewTypes.get(added) == viewType - viewType % 5) {
                section = added;
            }
        }
        boolean header = viewType % 5 == 0;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections.values()) {
            int size = 1 + section.getContentItemsTotal();
            if (position < size) {
                if (position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, position - 1);
                }
                return;
            }
            position -= size;
        }
    }
}
