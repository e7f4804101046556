/*
 * Shows one lesson's attendance details in a dialog without a title. onCreate copies the strings
 * and the status code from the arguments LessonActionListener builds. onViewCreated binds them to
 * the layout and picks the status text, icon and reason label style. The close button dismisses
 * the dialog.
 */
package app.lessons;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;


public class LessonDetailDialog extends DialogFragment implements View.OnClickListener {

    public String date;
    public String lessonNum;
    public String subject;
    public String time;
    public String location;
    public int status;
    public String statusName;
    public String reason;

    public TextView dateView;
    public ImageView closeButton;
    public TextView lessonNumView;
    public TextView subjectView;
    public TextView timeView;
    public TextView locationView;
    public ImageView statusIcon;
    public TextView statusView;
    public TextView reasonView;
    public RelativeLayout reasonContainer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be dropped before the dialog's content is set, so it is done here
        // on the freshly created dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // Without arguments every field keeps its default, so status stays 0 and no status branch
        // below matches.
        if (bundle != null) {
            date = bundle.getString("Date");
            lessonNum = bundle.getString("LessonNum");
            subject = bundle.getString("Subject");
            time = bundle.getString("Time");
            location = bundle.getString("Location");
            // The status code is shifted by one so the branches below start at 1. A passed value
            // of 0 becomes 1 and shows the present text.
            status = bundle.getInt("Status") + 1;
            statusName = bundle.getString("StatusName");
            reason = bundle.getString("Reason");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_lessondetail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        dateView = view.findViewById(R.id.date);
        closeButton = view.findViewById(R.id.close);
        lessonNumView = view.findViewById(R.id.lessonNum);
        subjectView = view.findViewById(R.id.subject);
        timeView = view.findViewById(R.id.time);
        locationView = view.findViewById(R.id.location);
        statusIcon = view.findViewById(R.id.statusIcon);
        statusView = view.findViewById(R.id.status);
        reasonView = view.findViewById(R.id.reason);
        reasonContainer = view.findViewById(R.id.rlReason);

        dateView.setText(date);
        lessonNumView.setText(lessonNum);
        subjectView.setText(subject);
        timeView.setText(time);
        locationView.setText(location);
        // The reason is always bound, though some statuses hide its container.
        reasonView.setText(reason);

        // Statuses 1 and 7 hide the reason row, while 2 to 6 and 8 to 11 style it with a
        // status-specific background. Values outside 1 to 11 keep the layout defaults.
        if (status == 1) {
            // Status 1 keeps the layout's default icon.
            statusView.setText(R.string.present);
            reasonContainer.setVisibility(View.GONE);
        } else if (status == 2) {
            statusView.setText(R.string.absent);
            statusIcon.setImageResource(R.drawable.icon_absent);
            reasonView.setBackgroundResource(R.drawable.label_bg_absent);
            // Alpha 26 out of 255 makes the background about 10 percent opaque, which keeps the
            // tinted label light.
            reasonView.getBackground().setAlpha(26);
        } else if (status == 3) {
            // Status 3 shows the statusName from the arguments rather than a fixed string.
            statusView.setText(statusName);
            statusIcon.setImageResource(R.drawable.icon_absent_other);
            reasonView.setBackgroundResource(R.drawable.label_bg_absentothers);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 4) {
            statusView.setText(R.string.sick_leave);
            statusIcon.setImageResource(R.drawable.icon_other);
            reasonView.setBackgroundResource(R.drawable.label_bg_other);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 5) {
            statusView.setText(R.string.late);
            statusIcon.setImageResource(R.drawable.icon_late);
            reasonView.setBackgroundResource(R.drawable.label_bg_late);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 6) {
            statusView.setText(R.string.leave_early);
            statusIcon.setImageResource(R.drawable.icon_leaveearly);
            reasonView.setBackgroundResource(R.drawable.label_bg_leaveearly);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 7) {
            // Status 7 shows a plain -- with its own icon and no reason row.
            statusView.setText("--");
            statusIcon.setImageResource(R.drawable.icon_na);
            reasonContainer.setVisibility(View.GONE);
        } else if (status == 8) {
            statusView.setText(R.string.outing);
            statusIcon.setImageResource(R.drawable.icon_outing);
            reasonView.setBackgroundResource(R.drawable.label_bg_outing);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 9) {
            statusView.setText(R.string.approved_activity);
            statusIcon.setImageResource(R.drawable.icon_approvedactivity);
            reasonView.setBackgroundResource(R.drawable.label_bg_approvedactivity);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 10) {
            statusView.setText(R.string.dismiss);
            statusIcon.setImageResource(R.drawable.icon_dismiss);
            reasonView.setBackgroundResource(R.drawable.label_bg_dismiss);
            reasonView.getBackground().setAlpha(26);
        } else if (status == 11) {
            statusView.setText(R.string.activity_absent);
            statusIcon.setImageResource(R.drawable.icon_activityabsent);
            reasonView.setBackgroundResource(R.drawable.label_bg_activityabsent);
            reasonView.getBackground().setAlpha(26);
        }

        // The dialog handles its own close click in onClick.
        closeButton.setOnClickListener(this);
    }
}
