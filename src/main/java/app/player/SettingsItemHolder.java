package app.player;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a player control view's settings list.
 */
public final class SettingsItemHolder extends RecyclerView.ViewHolder {
    public final PlayerControls controls;

    public SettingsItemHolder(View itemView, PlayerControls controls) {
        super(itemView);
        this.controls = controls;
    }
}
