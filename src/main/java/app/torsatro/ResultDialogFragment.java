/*
 * Builds an alert that reports a submission result. onCreate copies the flags from the arguments,
 * then onCreateDialog picks the title and message from them and attaches
 * GenericDialogClickListener to the positive button. With no arguments, the defaults lead to the
 * failure texts.
 */
package app.torsatro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.adapter.GenericDialogClickListener;
import app.dispatch2.TaggedHandler;


public class ResultDialogFragment extends DialogFragment {
    public
    String returnResult = "N";
    public boolean isTemperatureResult = false,
            hasRatnTemperature = false,
            ratSuccess = false,
            temperatureSuccess = false;
    public TaggedHandler listener;


    @Override
    public final Dialog onCreateDialog(Bundle savedInstance) {
        String title;
        String message = "";
        if (this.returnResult.equals("Y")) {
            // isTemperatureResult switches between the temperature texts and the other set.
            title = this.isTemperatureResult ? getString(2131951746) : getString(2131951723);
            message = this.isTemperatureResult ? getString(2131951747) : getString(2131951725);
        } else {
            title = this.isTemperatureResult ? getString(2131951731) : getString(2131951715);
            message = getString(2131951716);
        }
        // When both a rapid test and a temperature were submitted, a mixed outcome replaces the
        // message with two lines, one for each part; if both succeeded or both failed, the message
        // chosen above stays.
        if (this.hasRatnTemperature) {
            if (!this.ratSuccess && this.temperatureSuccess) {
                message = getString(2131951717) + "\n" + getString(2131951727);
            } else if (this.ratSuccess && !this.temperatureSuccess) {
                message = getString(2131951726) + "\n" + getString(2131951718);
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(2131951924, new GenericDialogClickListener(1, this));

        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            returnResult = args.getString("ReturnResult");
            args.getInt("FileUpdateSuccess", 0);
            args.getInt("documentSubmitWithinDay");
            args.getString("documentSubmitRemarks");
            isTemperatureResult = args.getBoolean("isTemperatureResult");
            hasRatnTemperature = args.getBoolean("existRATNTemperature");
            ratSuccess = args.getBoolean("isRATSuccess");
            temperatureSuccess = args.getBoolean("isTemperatureSuccess");
        }
    }
}
