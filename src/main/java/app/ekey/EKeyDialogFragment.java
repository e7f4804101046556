/*
 * Shows a borderless dialog in one of three layouts, a message, a period card or an "other" view,
 * chosen by an integer type passed in the arguments. onCreate reads the type, room and time from
 * the arguments and caches the application. onViewCreated makes exactly one layout visible, fills
 * its texts and registers this fragment as the click listener of that layout's button. onClick
 * dismisses the dialog for every button it knows.
 */
package app.ekey;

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
import com.ralravik.eclassstudent.includes.MyApplication;

public class EKeyDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Selects the layout: 0 shows the message, 1 shows the period card with room and time, 3 shows
     * the message with Bluetooth failure strings, and any other value shows the other layout. It
     * stays 0 when no arguments are given.
     */
    public int dialogType;
    public String room;
    public String time;
    public RelativeLayout messageLayout;
    public RelativeLayout periodLayout;
    public RelativeLayout otherLayout;
    public ImageView closeButton;
    public ImageView periodButton;
    public ImageView otherButton;
    public TextView roomText;
    public TextView timeText;
    public MyApplication app;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This must run before the dialog's content is set; it removes the window title so only
        // the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        // All three buttons lead to the same dismiss() call.
        switch (view.getId()) {
            case R.id.periodbutton:
            case R.id.otherbutton:
            case R.id.close:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 0 for the type and null for room and time, so the plain message
            // layout is the default.
            dialogType = args.getInt("DialogType");
            room = args.getString("Room");
            time = args.getString("Time");
        }
        // The application context is kept so that type 3 can resolve its string resources.
        app = (MyApplication) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_ekey, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        messageLayout = view.findViewById(R.id.messageLayout);
        periodLayout = view.findViewById(R.id.periodLayout);
        otherLayout = view.findViewById(R.id.otherLayout);
        // Each branch hides the other two layouts, so at most one is visible, and only that
        // branch's button gets a listener.
        if (dialogType == 0) {
            closeButton = view.findViewById(R.id.close);
            periodLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);

            closeButton.setOnClickListener(this);
        } else if (dialogType == 1) {
            periodButton = view.findViewById(R.id.periodbutton);
            roomText = view.findViewById(R.id.room);
            timeText = view.findViewById(R.id.slot);
            messageLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            periodLayout.setVisibility(View.VISIBLE);

            // These are the Room and Time argument values, shown as they were passed.
            roomText.setText(room);
            timeText.setText(time);

            periodButton.setOnClickListener(this);
        } else if (dialogType == 3) {
            closeButton = view.findViewById(R.id.close);
            TextView title = view.findViewById(R.id.title);
            TextView message = view.findViewById(R.id.message);

            title.setText(app.getString(R.string.ekey_activate_fail));
            message.setText(app.getString(R.string.ekey_turn_on_bluetooth));
            periodLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);

            closeButton.setOnClickListener(this);
        } else {
            otherButton = view.findViewById(R.id.otherbutton);
            messageLayout.setVisibility(View.GONE);
            periodLayout.setVisibility(View.GONE);
            otherLayout.setVisibility(View.VISIBLE);

            otherButton.setOnClickListener(this);
        }
    }
}
