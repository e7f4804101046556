/*
 * Shows one titled block of photo and video thumbnails as a section of a sectioned RecyclerView,
 * loading each image from urlPrefix plus the photo's filePath. The owning PhotoGridFragment turns
 * selectionMode on and off and calls toggleSelection on taps. Each bind then shows a check mark or
 * a dim cover depending on whether that media type may be selected. The fragment reads
 * selectedPhotos to build a batch download and resets it by assigning a new list.
 */
package app.albumui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.lessons.LessonActionListener;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import app.sections.LoadingHolder;
import app.session.ImageLoadOptions;
import app.student.Photo;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

public final class PhotoAdapter extends Section {
    public final String urlPrefix;
    public final ImageLoadOptions imageLoader;
    /**
     * Holds the list passed to the constructor, not a copy, so a fragment that clears and refills
     * that list changes what this section shows on the next refresh.
     */
    public final ArrayList<Photo> items;
    public final String title;
    /**
     * Membership is tested with contains, so toggling the same photo twice leaves it unselected.
     */
    public ArrayList<Photo> selectedPhotos = new ArrayList();

    /**
     * The type strings "Photo" and "Video" are matched exactly; these two flags gate which of them
     * may be checked.
     */
    public final boolean canSelectPhotos;
    public final boolean canSelectVideos;

    public PhotoGridFragment fragment;
    /**
     * Set by the fragment before it calls notifyDataSetChanged; when false, bind hides all
     * selection decoration.
     */
    public boolean selectionMode = false;

    public PhotoAdapter(ArrayList items, String urlPrefix, ImageLoadOptions imageLoader, String title, boolean canSelectPhotos, boolean canSelectVideos) {
        // The first layout is the section header bound by TitleHolder; the second is each grid
        // cell bound by PhotoHolder.
        super(R.layout.album_frame_grid_title, R.layout.album_grid_item);
        this.canSelectPhotos = canSelectPhotos;
        this.canSelectVideos = canSelectVideos;
        this.items = items;
        this.urlPrefix = urlPrefix;
        this.imageLoader = imageLoader;
        this.title = title;
    }

    @Override
    public final int getContentItemsTotal() {
        // An empty items list gives no item rows.
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder getLoadingViewHolder(View v) {
        return new LoadingHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder getHeaderViewHolder(View v) {
        return new TitleHolder(v);
    }

    @Override
    public final RecyclerView.ViewHolder getItemViewHolder(View v) {
        return new PhotoHolder(v);
    }

    @Override
    public final void onBindHeaderViewHolder(RecyclerView.ViewHolder frame) {
        ((TitleHolder) frame).titleView.setText(title);
    }

    @Override
    public final void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        Photo photo = items.get(position);
        // The URL is plain concatenation, so urlPrefix must carry any separator the path lacks:
        // prefix "P/" and path "x.jpg" give "P/x.jpg".
        String fullPath = urlPrefix + photo.filePath;

        ((PhotoHolder) holder).thumbnail.setImageUrl(fullPath, imageLoader);
        if (!selectionMode) {
            ((PhotoHolder) holder).checkIcon.setVisibility(View.GONE);
            ((PhotoHolder) holder).dimOverlay.setVisibility(View.GONE);
        } else {
            // Items of a type that may not be downloaded are dimmed
            if (canSelectPhotos && photo.type.equals("Photo")) {
                ((PhotoHolder) holder).checkIcon.setVisibility(View.VISIBLE);
                ((PhotoHolder) holder).dimOverlay.setVisibility(View.GONE);
            } else if (canSelectVideos && photo.type.equals("Video")) {
                ((PhotoHolder) holder).checkIcon.setVisibility(View.VISIBLE);
                ((PhotoHolder) holder).dimOverlay.setVisibility(View.GONE);
            } else {
                ((PhotoHolder) holder).checkIcon.setVisibility(View.GONE);
                ((PhotoHolder) holder).dimOverlay.setVisibility(View.VISIBLE);
            }
            // The checked or unchecked image is set even when the icon was just hidden for a type
            // that cannot be selected.
            if (selectedPhotos.contains(photo)) {
                ((PhotoHolder) holder).checkIcon.setImageResource(R.drawable.file_item_checked_icon);
            } else {
                ((PhotoHolder) holder).checkIcon.setImageResource(R.drawable.file_item_unchecked_icon);
            }
        }

        // INVISIBLE rather than GONE keeps the badge's space in the cell, so photo and video cells
        // lay out alike.
        if (photo.type.equals("Video")) {
            ((PhotoHolder) holder).videoIcon.setVisibility(View.VISIBLE);
        } else {
            ((PhotoHolder) holder).videoIcon.setVisibility(View.INVISIBLE);
        }

        // A new listener is built on each bind so it carries the photo now in this recycled
        // holder, not the one bound before.
        LessonActionListener thumbnailViewListener = new LessonActionListener(this, (PhotoHolder) holder, photo, 1);

        ((PhotoHolder) holder).thumbnail.setOnClickListener(thumbnailViewListener);
    }

    /**
     * Leaves the selection unchanged for a video when videos are not selectable, or for a photo
     * when photos are not. A type that is neither "Photo" nor "Video" passes both checks and is
     * toggled.
     */
    public final void toggleSelection(Photo photo) {
        if (photo.type.equals("Video") && !canSelectVideos) {

        } else {
            if (photo.type.equals("Photo") && !canSelectPhotos) {
            } else {
                if (!selectedPhotos.contains(photo)) {
                    selectedPhotos.add(photo);
                } else {
                    selectedPhotos.remove(photo);
                }
            }
        }
    }
}
