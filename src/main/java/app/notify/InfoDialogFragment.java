/*
 * Shows a title-less info dialog from a fixed layout. The dialog closes when the customDialog
 * image is tapped and is resized to 90% of the display width on each resume.
 */
package app.notify;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;

public class InfoDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_push_message_info, container, false);
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        ((ImageView) rootView.findViewById(R.id.customDialog)).setOnClickListener(this);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested before the dialog's content is set, which is
        // why it is done right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();

        if (id == R.id.customDialog) {
            dismiss();
        }
    }

    @Override
    public final void onResume() {

        // getDialog() returns null when the fragment is not shown as a dialog, so the resize is
        // skipped in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            Point size = new Point();

            Display display = window.getWindowManager().getDefaultDisplay();
            display.getSize(size);

            int width = size.x;

            // Example: a 1080-pixel-wide display gives a width of 1080 × 0.90 = 972 pixels, and
            // the height wraps the content.
            window.setLayout((int) (width * 0.90f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onResume();
    }
}
