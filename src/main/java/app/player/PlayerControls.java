package app.player;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.media.PlaybackController;

/**
 * A player's control view: its player, the settings button and popup with their lists.
 */
public final class PlayerControls extends FrameLayout {
    public PlaybackController player;
    public View settingsButton;
    public PopupWindow settingsPopup;
    public RecyclerView settingsView;
    public SettingsAdapter settingsAdapter;
    public RecyclerView.Adapter primaryOptionsAdapter;
    public RecyclerView.Adapter secondaryOptionsAdapter;

    public PlayerControls(Context context) {
        super(context);
    }

    /**
     * A click on the controls shows them when hidden and hides them when shown.
     */
    public static void onControlClick(PlayerControls controls) {
        controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    public void displaySettingsWindow(RecyclerView.Adapter adapter, View anchor) {
        settingsView.setAdapter(adapter);
        settingsPopup.showAsDropDown(anchor);
    }
}
