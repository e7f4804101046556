package app.albumui;

import android.view.View;

import androidx.media3.ui.PlayerView;

/** The bars of a video page follow the player's controls: shown with them, hidden with them. */
public final class ControllerVisibilityListener implements PlayerView.ControllerVisibilityListener {
    public final PhotoFragment fragment;

    public ControllerVisibilityListener(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        if (fragment.getActivity() != null) {
            fragment.setFullscreen(visibility != View.VISIBLE);
        }
    }
}
