/*
 * Shows the key dialog opened by EKeyController. Its arguments carry the key status, room, time
 * and whether a valid key exists, and updateStatus lays out the views for that status. Once the
 * view is created, if the controller already has a current key, an unlock starts at once with
 * pendingAutoUnlock set. Clicks go to three views: the key button rescans inside the dialog, the
 * unlock GIF unlocks when the status is 1, and the manage row dismisses the dialog and switches
 * the main activity's navigation item. Dismissal clears the controller's animator and
 * dialogShowing.
 */
package home;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.navigation.NavigationView;

import app.student.EKeyItem;

import pl.droidsonroids.gif.GifImageView;

import androidx.appcompat.content.res.AppCompatResources;

public class EKeyDialogFragment extends DialogFragment implements View.OnClickListener {
    public ImageView keyButton;
    public GifImageView unlockGifView;
    public TextView roomText;
    public RelativeLayout messageLayout;
    public TextView messageText;
    public RelativeLayout timeLayout;
    public TextView timeText;
    public RelativeLayout manageLayout;
    /**
     * Set directly by showEKeyDialog, or from a HomeFragment parent in onAttach.
     */
    public EKeyController controller;
    public int keyStatus;
    public String room;
    public String time;
    public boolean containsValidKey;
    public RelativeLayout headerLayout;
    public TextView scanningText;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Feature 1 asks for a window without a title bar.
        dialog.requestWindowFeature(1);
        return dialog;
    }

    // status 1: active key, 0: inactive key, 2: no key
    public final void updateStatus(String room, int status, String time) {
        // Does nothing once the fragment is detached, so fields and views keep their old values.
        if (getActivity() == null) {
            return;
        }
        keyStatus = status;
        if (status == 1) {
            unlockGifView.setImageDrawable(AppCompatResources.getDrawable(getActivity(), 2131231294));
            roomText.setVisibility(0);
            messageLayout.setVisibility(8);
            timeLayout.setVisibility(0);
            roomText.setText(room);
            // The literal "all" is replaced by a string resource; any other time is shown as
            // given.
            if (time.equals("all")) {
                timeText.setText(2131952013);
            } else {
                timeText.setText(time);
            }
        } else if (status == 0) {
            roomText.setVisibility(0);
            messageLayout.setVisibility(0);
            timeLayout.setVisibility(0);
            unlockGifView.setImageDrawable(AppCompatResources.getDrawable(getActivity(), 2131231292));
            roomText.setText(room);
            timeText.setText(time);
        } else if (status == 2) {
            messageLayout.setVisibility(0);
            unlockGifView.setImageDrawable(AppCompatResources.getDrawable(getActivity(), 2131231293));
            roomText.setVisibility(8);
            timeLayout.setVisibility(8);
            // With no key in range, containsValidKey picks which of two messages is shown.
            if (containsValidKey) {
                messageText.setText(getResources().getString(2131952512));
            } else {
                messageText.setText(getResources().getString(2131951937));
            }
        }
    }

    public final void showUnlockMessage() {
        // The message appears only for an active key; other statuses leave the layout unchanged.
        if (keyStatus == 1) {
            messageLayout.setVisibility(0);
            messageText.setText(getActivity().getApplicationContext().getResources().getString(2131952159));
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // Any other parent keeps the controller assigned by showEKeyDialog.
        if (parentFragment instanceof HomeFragment) {
            controller = ((HomeFragment) parentFragment).ekeyController;
        }
    }

    @Override
    public final void onClick(View view) {
        if (controller == null) {
            return;
        }
        int id = view.getId();
        if (id == 2131362606) {
            EKeyController controller = this.controller;
            // Passing the dialog's button to the controller means resumeScan later restarts the
            // animation on this same view.
            controller.startScanAnimation(controller.keyButton = keyButton, true);
        } else if (id == 2131363010) {
            if (keyStatus == 1) {
                EKeyController controller = this.controller;
                GifImageView gifView = unlockGifView;
                controller.unlockGifView = gifView;
                // Clearing pendingAutoUnlock sends a manual tap through the server key request
                // instead of the direct local unlock.
                controller.pendingAutoUnlock = false;
                EKeyItem eKey = controller.currentEKey;
                if (eKey != null) {
                    controller.handleBluetoothAction(1, gifView, eKey, true);
                }
            }
        } else if (id == 2131363242) {
            EKeyController controller = this.controller;
            controller.eKeyDialog.dismiss();
            // The cast assumes the host activity is a MainActivity.
            MainActivity activity = (MainActivity) controller.activity;
            if (activity != null) {
                activity.onNavigationItemSelected(((NavigationView) activity.findViewById(2131362879)).getMenu()
                        .findItem(2131362839));
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Keeping the instance across configuration changes preserves the controller reference and
        // the parsed arguments.
        setRetainInstance(true);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            keyStatus = arguments.getInt("KeyStatus");
            room = arguments.getString("Room");
            time = arguments.getString("Time");
            containsValidKey = arguments.getBoolean("IsContainValidKey", false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(2131558599, group, false);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        EKeyController controller = this.controller;
        // Dropping the animator makes the next scan build a new one rather than resume one tied to
        // this dialog's button.
        controller.rotationAnimator = null;
        controller.dialogShowing = false;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        headerLayout = (RelativeLayout) view.findViewById(2131363228);
        this.scanningText = (TextView) view.findViewById(2131363747);
        keyButton = (ImageView) view.findViewById(2131362606);
        unlockGifView = (GifImageView) view.findViewById(2131363010);
        roomText = (TextView) view.findViewById(2131363741);
        messageLayout = (RelativeLayout) view.findViewById(2131363232);
        ImageView iconView = (ImageView) view.findViewById(2131362616);
        messageText = (TextView) view.findViewById(2131363761);
        timeLayout = (RelativeLayout) view.findViewById(2131363237);
        timeText = (TextView) view.findViewById(2131363785);
        manageLayout = (RelativeLayout) view.findViewById(2131363242);
        keyButton.setOnClickListener(this);
        unlockGifView.setOnClickListener(this);
        manageLayout.setOnClickListener(this);
        int status = keyStatus;
        updateStatus(room, status, time);
        EKeyController controller = this.controller;
        if (controller != null) {
            GifImageView gifView = unlockGifView;
            controller.unlockGifView = gifView;
            // Opening the dialog with a current key triggers an unlock at once. In scanMode 0, the
            // true flag routes it to the local reader.
            controller.pendingAutoUnlock = true;
            EKeyItem eKey = controller.currentEKey;
            if (eKey != null) {
                controller.handleBluetoothAction(1, gifView, eKey, true);
            }
        }
    }
}
