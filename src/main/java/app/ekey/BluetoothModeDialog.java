/*
 * Shows a dialog for choosing the eKey Bluetooth mode, in one of two layouts picked by the
 * "DialogType" argument. onCreate reads that argument and the application object, and
 * onCreateDialog and onViewCreated shape the window and views to match it. onViewCreated also
 * marks the current mode from the stored "eKey_BluetoothEnableMode" preference. Clicking a mode
 * row writes the new mode back to that preference and closes the dialog. OK, cancel and the first
 * close icon report to the ModeSelectListener instead.
 */
package app.ekey;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class BluetoothModeDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Stays 0 when no arguments are given. Type 0 hides the disable row; any other value hides
     * typeLayout and leaves only the mode rows.
     */
    public int dialogType;
    /**
     * Starts from the stored mode, true when the preference is above zero, and is then overwritten
     * by the remember check box. OK passes this value to onConfirm.
     */
    public boolean rememberChoice;
    public MyApplication app;

    // ── Views ──────────────────────────────────────────────────────────────────
    public RelativeLayout typeLayout;
    public CheckBox rememberCheckBox;
    public Button cancelButton, okButton;

    public RelativeLayout disableModeLayout, enableModeLayout, secondaryModeLayout;
    public ImageView enableCheckIcon, disableCheckIcon;
    public ImageView closeIcon;

    /**
     * Not assigned in this class. onClick calls it for OK, cancel and closeIcon without a null
     * check, so the caller must set it before those can be pressed.
     */
    public ModeSelectListener listener;

    // ── Dialog setup ───────────────────────────────────────────────────────────

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Type 0 cannot be dismissed by tapping outside, so the user has to answer through a
        // button or the close icon.
        if (dialogType == 0)
            dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
            dialogType = args.getInt("DialogType");
        // The cast assumes the application object is MyApplication; it is used for the shared
        // preferences below.
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_ekey_modeselect, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        typeLayout       = v.findViewById(R.id.typeLayout);
        rememberCheckBox = v.findViewById(R.id.rememberCheckBox);
        cancelButton     = v.findViewById(R.id.cancelButton);
        okButton         = v.findViewById(R.id.okButton);

        disableModeLayout   = v.findViewById(R.id.disableModeLayout);
        enableModeLayout    = v.findViewById(R.id.enableModeLayout);
        secondaryModeLayout = v.findViewById(R.id.secondaryModeLayout);

        enableCheckIcon  = v.findViewById(R.id.enableCheckIcon);
        disableCheckIcon = v.findViewById(R.id.disableCheckIcon);

        // The two types use different close icons, and only the one found here gets the click
        // listener. So onClick sees closeIcon for type 0 and closeIcon2 for every other type.
        if (dialogType == 0) {
            closeIcon = v.findViewById(R.id.closeIcon);
            disableModeLayout.setVisibility(View.GONE);
        } else {
            closeIcon = v.findViewById(R.id.closeIcon2);
            typeLayout.setVisibility(View.GONE);
        }

        rememberCheckBox.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        enableModeLayout.setOnClickListener(this);
        secondaryModeLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        String modeKey = "eKey_BluetoothEnableMode";

        // Any stored value above zero counts as enabled. A missing key reads as 0, so on first
        // show the disabled check icon is the one displayed.
        rememberChoice = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt(modeKey, 0) > 0;
        updateModeIcon(rememberChoice);
    }

    // ── Click routing ──────────────────────────────────────────────────────────

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.rememberCheckBox) {
            // Only records the box state. Nothing is saved here; the value reaches the listener
            // when OK is pressed.
            rememberChoice = rememberCheckBox.isChecked();

        } else if (id == R.id.cancelButton) {
            listener.onCancel();
            dismiss();

        } else if (id == R.id.okButton) {
            listener.onConfirm(rememberChoice);
            dismiss();

        } else if (id == R.id.enableModeLayout) {
            // Choosing a mode row saves 1 or 0 under the same key read in onViewCreated. The write
            // is applied asynchronously and the dialog closes without calling the listener.
            updateModeIcon(true);
            SharedPreferences.Editor editor = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            editor.putInt("eKey_BluetoothEnableMode", 1);
            editor.apply();
            dismiss();

        } else if (id == R.id.secondaryModeLayout) {
            updateModeIcon(false);
            SharedPreferences.Editor editor = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            editor.putInt("eKey_BluetoothEnableMode", 0);
            editor.apply();
            dismiss();

        } else if (id == R.id.closeIcon) {
            // The type 0 close icon reports a cancel, like the cancel button. closeIcon2 below
            // just closes with no callback.
            listener.onCancel();
            dismiss();

        } else if (id == R.id.closeIcon2) {
            dismiss();
        }
    }

    // ── UI helpers ─────────────────────────────────────────────────────────────

    public final void updateModeIcon(boolean isEnabled) {
        // After each call exactly one of the two check icons is visible.
        if (isEnabled) {
            enableCheckIcon.setVisibility(View.VISIBLE);
            disableCheckIcon.setVisibility(View.GONE);
        } else {
            disableCheckIcon.setVisibility(View.VISIBLE);
            enableCheckIcon.setVisibility(View.GONE);
        }
    }
}
