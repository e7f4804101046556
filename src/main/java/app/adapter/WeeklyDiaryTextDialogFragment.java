/*
 * Builds the URL dialog for weekly diary links from its arguments. Type 1 offers an empty field
 * with OK and Cancel. Type 2 prefills the link and offers OK, Remove and a Show or Hide button.
 * Type 3 shows the link read-only with only Cancel. The button handlers pass dialogType, position
 * and showInList to listener, which the caller must set for presses to take effect.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

public class WeeklyDiaryTextDialogFragment extends DialogFragment {

    /** 1: add URL, 2: edit URL, 3: view URL */
    public int dialogType = 0;
    public String existingUrl = "";
    public int showInList = 0;
    /**
     * Stays -1 unless Position is given; edit and remove use it as the list index.
     */
    public int position = -1;
    public WeeklyDiarySubmitListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String str = getString(R.string.weeklydiary_url);

        final LinearLayout layout = new LinearLayout(getActivity());
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;

        final EditText input = new EditText(getActivity());
        input.setLayoutParams(layoutParams);
        layout.addView(input);
        // setPadding takes pixels, so the side inset varies with screen density.
        layout.setPadding(60, 0, 60, 0);

        if (dialogType == 2) {
            input.setText(existingUrl);
        }

        if (dialogType == 3) {
            input.setText(existingUrl);
            input.setFocusable(false);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(layout);
        builder.setMessage(str);

        if (dialogType == 3) {
            builder.setMessage("");
        }

        if (dialogType == 1) {
            builder.setPositiveButton(R.string.general_ok, new EditDialogClickListener(this, input, 0));
            builder.setNegativeButton(R.string.general_cancel, null);
        } else if (dialogType == 2) {
            builder.setPositiveButton(R.string.general_ok, new EditDialogClickListener(this, input, 1));
            builder.setNegativeButton(R.string.general_remove, new EditDialogClickListener(this, input, 2));
            // The label names the action the press performs: Show while the link is hidden (0),
            // Hide otherwise.
            builder.setNeutralButton(showInList == 0 ? R.string.all_show : R.string.all_hide, new EditDialogClickListener(this, input, 3));
        }

        if (dialogType == 3) {
            builder.setNegativeButton(R.string.general_cancel, null);
        }

        return builder.create();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Arguments without ActionType default to type 1; with no arguments at all, dialogType
            // stays 0, which adds no buttons.
            dialogType = args.getInt("ActionType", 1);
            existingUrl = args.getString("ExistURL", "");
            showInList = args.getInt("ShowInList", 0);
            position = args.getInt("Position", -1);
        }
    }
}
