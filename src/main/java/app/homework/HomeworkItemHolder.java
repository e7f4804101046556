/*
 * Holds the views of one homework row, looked up once so onBindViewHolder can set status, teacher,
 * remark, dates and score without searching the layout again.
 */
package app.homework;

import com.ralravik.eclassstudent.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class HomeworkItemHolder extends RecyclerView.ViewHolder {
    public final View row;
    public final TextView status;
    public final TextView teacher;
    public final TextView remark;
    public final TextView dueDate;
    public final TextView submitDate;
    public final TextView scoreText;
    public final ImageView scoreIcon;
    /**
     * Each id must exist in the inflated e_homework_item layout; otherwise findViewById returns
     * null and binding throws when that field is used.
     */
    public HomeworkItemHolder(View v) {
        super(v);
        row = v.findViewById(R.id.hw_row);
        status = (TextView) v.findViewById(R.id.hw_status);
        teacher = (TextView) v.findViewById(R.id.hw_teacher);
        remark = (TextView) v.findViewById(R.id.hw_remark);
        dueDate = (TextView) v.findViewById(R.id.hw_dueDate);
        submitDate = (TextView) v.findViewById(R.id.hw_submitDate);
        scoreText = (TextView) v.findViewById(R.id.hw_score_text);
        ImageView teacherIcon = (ImageView) v.findViewById(R.id.hw_teacher_icon);
        ImageView submitTimeIcon = (ImageView) v.findViewById(R.id.hw_submit_time_icon);
        scoreIcon = (ImageView) v.findViewById(R.id.hw_score_icon);
    }
}
