/*
 * Builds its view in code from the arguments bundle, with isTemperatureRecord choosing the form.
 * Every button dismisses the sheet before handing the result on. The link form reports the action
 * type, the position, the typed URL, the show-in-list box as 1 or 0, and a last flag that is 1
 * only from the remove button.
 */
package app.torsatro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.WeeklyDiarySubmitListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ralravik.eclassstudent.R;

/**
 * A bottom sheet of one of two forms. With isTemperatureRecord, it asks to confirm a health
 * declaration; confirming submits the form that callback belongs to. Otherwise it edits a web
 * link of a weekly diary article: ActionType 1 adds a link, 2 edits the link at Position
 * (ExistURL, ShowInList); saving or removing goes to listener.
 */
public class AttachmentSheetFragment extends BottomSheetDialogFragment {
    /**
     * Must be set before the declaration form's confirm button is tapped; listener must likewise
     * be set before the link form's buttons are used.
     */
    public ImageDataCallback callback;
    public WeeklyDiarySubmitListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty bundle makes the reads below return defaults. false picks the link form, and 0,
        // 0 and "" give no action type, position 0 and an empty URL.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (args.getBoolean("isTemperatureRecord")) {
            TextView message = new TextView(getContext());
            message.setText(R.string.msg_ideclare_record_submission_message);
            Button confirm = new Button(getContext());
            confirm.setText(R.string.btn_okay);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    callback.activity.submitRecord(false);
                }
            });
            layout.addView(message);
            layout.addView(confirm);
            return layout;
        }
        // Read once and captured as finals, so the click handlers use the values the sheet opened
        // with.
        final int actionType = args.getInt("ActionType");
        final int position = args.getInt("Position");
        final EditText urlInput = new EditText(getContext());
        urlInput.setText(args.getString("ExistURL", ""));
        final CheckBox showInList = new CheckBox(getContext());
        // Only a stored 1 ticks the box; any other value, including a missing key read as 0,
        // leaves it unticked.
        showInList.setChecked(args.getInt("ShowInList") == 1);
        Button save = new Button(getContext());
        save.setText(R.string.btn_okay);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The last argument 0 marks a save; the remove button sends the same values with
                // 1.
                listener.applyAttachmentChange(actionType, position, urlInput.getText().toString(), showInList.isChecked() ? 1 : 0, 0);
            }
        });
        layout.addView(urlInput);
        layout.addView(showInList);
        layout.addView(save);
        // Only the edit action (2) gets a remove button; for any other action type the form can
        // only save.
        if (actionType == 2) {
            Button remove = new Button(getContext());
            remove.setText(R.string.general_remove);
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    listener.applyAttachmentChange(actionType, position, urlInput.getText().toString(), showInList.isChecked() ? 1 : 0, 1);
                }
            });
            layout.addView(remove);
        }
        return layout;
    }
}
