/*
 * Binds a list of BaseEntry items to two row layouts, homework records and class homework images.
 * getItemViewType maps the app type to a view type, and onCreateViewHolder inflates the matching
 * layout into a HomeworkItemHolder or an ImageItemHolder. onBindViewHolder fills that holder and
 * attaches a HomeworkItemClickListener, which sends taps back to the fragment's openItem. The
 * fragment sets all five public fields after construction, and items is the same object as the
 * fragment's own list.
 */
package app.homework;

import app.adapter.ListFilter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.student.BaseEntry;
import app.student.ClassHwImage;
import app.student.HomeworkRecord;

import app.sticker.StickerUtils;

import app.util.UrlBuilder;

import com.ralravik.eclassstudent.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class HomeworkAdapter extends RecyclerView.Adapter implements Filterable {
    public Context context;
    /**
     * Same list object as HomeworkFragment.items; the item count and binding both read from it.
     */
    public ArrayList<BaseEntry> items;
    /**
     * Starts as a copy of items, made when the fragment builds the adapter.
     */
    public ArrayList<BaseEntry> displayItems;
    public ListFilter filter;
    public HomeworkFragment fragment;

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        // app type 3 is a homework record, 6 a class homework image
        int appType = items.get(position).appType;
        if (appType == 3) {
            return 0;
        } else if (appType == 6) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder hwHolder = null;
        View v = null;
        if (viewType == 0) {
            v = UrlBuilder.inflate(parent,R.layout.e_homework_item, parent, false);
            hwHolder = new HomeworkItemHolder(v);
        } else if (viewType == 1) {
            v = UrlBuilder.inflate(parent,R.layout.e_homework_image_item, parent, false);
            hwHolder = new ImageItemHolder(v);
        }

        return hwHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        BaseEntry item = items.get(i);
        DateFormat toShowFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat resultFormat;
        String resultDate, toShowDateStr, submitDateStr;
        int appType = item.appType;
        if (appType == 3) {
            HomeworkItemHolder hwHolder = (HomeworkItemHolder) holder;
            HomeworkRecord hw = (HomeworkRecord) item;
            submitDateStr = hw.submitTime;
            String statusMessage = "";
            if (StickerUtils.currentLanguageTag().equals("en")) {
                statusMessage = hw.statusEn;
            } else {
                statusMessage = hw.statusLocal;
            }
            // An empty status collapses the label to zero height. The else branch resets min and
            // max height because a recycled row may still be collapsed from an earlier bind.
            if (statusMessage.isEmpty()) {
                hwHolder.status.setHeight(0);
            } else {
                hwHolder.status.setMinHeight(0);
                hwHolder.status.setMaxHeight(Integer.MAX_VALUE);
                hwHolder.status.setText(statusMessage);
                // The badge background comes from a checksum of the English status, so the same
                // status gets the same background in either language.
                int backgroundResId = StickerUtils.goldenNumberIconRes(StickerUtils.asciiChecksum(hw.statusEn));
                hwHolder.status.setBackgroundResource(backgroundResId);
            }
            hwHolder.teacher.setText(hw.teacherName);
            String remark = hw.remark;
            if (remark.isEmpty()) {
                hwHolder.remark.setVisibility(View.GONE);
            } else {
                hwHolder.remark.setVisibility(View.VISIBLE);
                hwHolder.remark.setText(remark);
            }
            float score = hw.score;
            if (score <= 0) {
                hwHolder.scoreText.setVisibility(View.GONE);
                hwHolder.scoreIcon.setVisibility(View.GONE);
            } else {
                hwHolder.scoreText.setVisibility(View.VISIBLE);
                hwHolder.scoreIcon.setVisibility(View.VISIBLE);
                String scoreLabel;
                // Scores above 1 use common_score and scores up to 1 use common_score_. For
                // example, 2.0 shows as "2", 0.5 shows as "0.5", and 9 shows as "> 8".
                if (score > 1) {
                    scoreLabel = context.getString(R.string.common_score);
                } else {
                    scoreLabel = context.getString(R.string.common_score_);
                }
                String scoreValue;
                if (score > 8) {
                    scoreValue = "> 8";
                } else {
                    scoreValue = (score % 1 == 0) ? String.format("%.0f", score) : String.valueOf(score);
                }
                hwHolder.scoreText.setText(scoreValue + " " + scoreLabel);
            }

            // Today's date in the same yyyy-MM-dd form lets the due and submit dates be compared
            // as strings to pick the "today" label.
            String todayDate = toShowFormat.format(new Date()).toString();
            resultFormat = toShowFormat;
            try {
                // Parsing and reformatting reduces the value to yyyy-MM-dd. DateFormat.parse reads
                // only the leading date, so a trailing time is dropped. A parse failure leaves the
                // due date empty.
                resultDate = resultFormat.format(toShowFormat.parse(hw.dueDate));
                toShowDateStr = resultDate.toString();
            } catch (ParseException e) {
                toShowDateStr = "";
                e.printStackTrace();
            }
            try {
                // The all-zero timestamp skips parsing and is shown as its date part.
                if (!submitDateStr.equals("0000-00-00 00:00:00")) {
                    resultDate = resultFormat.format(toShowFormat.parse(submitDateStr));
                    submitDateStr = resultDate.toString();
                } else {
                    submitDateStr = "0000-00-00";
                }
            } catch (ParseException e) {
                e.printStackTrace();
                submitDateStr = "";
            }
            if (toShowDateStr.equals(todayDate)) {
                hwHolder.dueDate.setText(R.string.common_today);
            } else {
                hwHolder.dueDate.setText(toShowDateStr);
            }
            if (submitDateStr.equals(todayDate)) {
                hwHolder.submitDate.setText(R.string.common_today);
            } else {
                hwHolder.submitDate.setText(submitDateStr);
            }
            // The item is captured on each bind, so a recycled holder's click opens the entry that
            // is bound now.
            HomeworkItemClickListener listener = new HomeworkItemClickListener(this, item, 0);
            hwHolder.row.setOnClickListener(listener);
        } else if (appType == 6) {
            ImageItemHolder imgHolder = (ImageItemHolder) holder;
            ClassHwImage classHw = (ClassHwImage) item;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = sdf.format(new Date()).toString();
            // The stored date is compared as a string with today's yyyy-MM-dd, so only that exact
            // form gets the "today" title.
            if (currentDate.equals(classHw.date)) {
                imgHolder.title.setText(context.getString(R.string.e_homework_today_classHw));
            } else {
                String headerDate = " " + context.getString(R.string.e_homework_class_hw);
                imgHolder.title.setText(classHw.date + headerDate);
            }
            // Glide loads the image path into the recycled ImageView, and dontAnimate turns off
            // the crossfade when rows are rebound.
            Glide.with(context)
                    .load(classHw.imagePath)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
                    .into(imgHolder.image);
            HomeworkItemClickListener listener = new HomeworkItemClickListener(this, item, 1);
            imgHolder.image.setOnClickListener(listener);
        }
    }

}
