package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ekey.LabelViewHolder;
import app.lessons.LessonActionListener;
import app.lessons.LessonViewHolder;
import app.student.EkeyRoom;
import app.student.LessonAttendance;
import app.sticker.StickerUtils;

import java.util.ArrayList;

/**
 * A list of one of two kinds. Kind 1: the lessons of the chosen day (LessonAttendance); host is
 * a Context and position the DayOfWeek value of that day, for the detail dialog. Kind 2: the
 * rooms of the eKey period screen in a row (EkeyRoom); host is the EKeyPeriodFragment and
 * position the chosen room, whose periods the screen shows.
 */
public final class SectionAdapter extends RecyclerView.Adapter {
    public final int kind;
    public ArrayList items = new ArrayList();
    public Object host;
    public int position;

    public SectionAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (kind == 1) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            LessonViewHolder holder = new LessonViewHolder(row);
            holder.titleView = new TextView(parent.getContext());
            holder.timeView = new TextView(parent.getContext());
            holder.detailView = new TextView(parent.getContext());
            holder.iconView = new ImageView(parent.getContext());
            row.addView(holder.titleView);
            row.addView(holder.timeView);
            row.addView(holder.detailView);
            row.addView(holder.iconView);
            return holder;
        }
        TextView label = new TextView(parent.getContext());
        LabelViewHolder holder = new LabelViewHolder(label);
        holder.titleText = label;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (kind == 1) {
            LessonViewHolder holder = (LessonViewHolder) viewHolder;
            LessonAttendance lesson = (LessonAttendance) items.get(i);
            holder.titleView.setText(StickerUtils.currentLanguageTag().equals("en") ? lesson.subjectEn : lesson.subjectZh);
            holder.timeView.setText(lesson.lessonNum + "  " + lesson.time);
            holder.detailView.setText(lesson.statusName);
            holder.itemView.setOnClickListener(new LessonActionListener(this, lesson, holder, 0));
            return;
        }
        LabelViewHolder holder = (LabelViewHolder) viewHolder;
        EkeyRoom room = (EkeyRoom) items.get(i);
        holder.titleText.setText(room.roomName);
        holder.titleText.setSelected(i == position);
        holder.itemView.setOnClickListener(new LessonActionListener(this, holder, 3, room));
    }
}
