/*
 * Supplies one section of a sectioned photo grid: a text header and one tile per photo, with
 * optional selection marks. The owner sets photos, baseUrl, imageLoader and the select fields
 * before binding. Each bind builds the thumbnail URL from baseUrl, shows the title and date, marks
 * videos and, in select mode, shows which items can be picked and which already are.
 */
package app.albumui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DiaryClickListener;
import app.session.ImageLoadOptions;
import app.student.Photo;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import app.sections.LoadingHolder;

import com.ralravik.eclassstudent.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PhotoAdapter2 extends Section {

    public String headerText;

    // Photo
    public ArrayList photos;
    public String baseUrl;
    public ImageLoadOptions imageLoader;

    // Select mode
    public boolean selectMode;
    public ArrayList selectedPhotos;
    public boolean selectPhotos, selectVideos;

    // Owner
    public PhotoGridFragment ownerFragment;

    /**
     * Both values go unchanged to the Section constructor.
     */
    public PhotoAdapter2(int tag1, int tag2) {
        super(tag1, tag2);
    }

    /**
     * photos must be set before the section is counted; the tile count equals its size.
     */
    @Override
    public int getContentItemsTotal() { return photos.size(); }

    @Override
    public RecyclerView.ViewHolder getLoadingViewHolder(View view) { return new LoadingHolder(view); }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) { return new LabelViewHolder(view); }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) { return new PhotoViewHolder(view); }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        LabelViewHolder myHolder = (LabelViewHolder)holder;
        myHolder.label.setText(headerText);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder myHolder = (PhotoViewHolder)holder;

        // A new formatter is made on every bind and uses the default locale; photo.dateInput is
        // printed as year-month-day.
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Photo photo = (Photo)photos.get(position);
        // Plain concatenation, so baseUrl must supply any separator that filePath lacks.
        String thumbnailUrl = baseUrl + photo.filePath;

        myHolder.thumbnail.setImageUrl(thumbnailUrl, imageLoader);
        myHolder.titleText.setText(photo.title);
        String dateTxt = f.format(photo.dateInput);
        myHolder.dateText.setText(dateTxt);

        // Video icon
        if (photo.type.equals("Video")) {
            myHolder.videoIcon.setVisibility(View.VISIBLE);
        }
        else {
            myHolder.videoIcon.setVisibility(View.INVISIBLE);
        }

        // Select icon
        if (!selectMode) {
            myHolder.selectIcon.setVisibility(View.GONE);
            myHolder.selectOverlay.setVisibility(View.GONE);
        }
        else {
            myHolder.selectIcon.setVisibility(View.VISIBLE);

            // Choose icon by type
            if (selectPhotos && photo.type.equals("Photo")) {
                myHolder.selectIcon.setVisibility(View.VISIBLE);
                myHolder.selectOverlay.setVisibility(View.GONE);
            }
            else if (selectVideos && photo.type.equals("Video")) {
                myHolder.selectIcon.setVisibility(View.VISIBLE);
                myHolder.selectOverlay.setVisibility(View.GONE);
            }
            else {
                myHolder.selectIcon.setVisibility(View.GONE);
                myHolder.selectOverlay.setVisibility(View.VISIBLE);
            }

            // Choose check/uncheck
            if (selectedPhotos.contains(photo)) {
                myHolder.selectIcon.setImageResource(R.drawable.check_small);
            }
            else {
                myHolder.selectIcon.setImageResource(R.drawable.check_small_e6ebf0);
            }
        }

        // Set listener
        DiaryClickListener listener = new DiaryClickListener(this, myHolder, photo);
        myHolder.container.setOnClickListener(listener);
    }
}
