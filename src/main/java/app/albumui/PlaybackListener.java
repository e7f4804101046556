package app.albumui;

import android.view.View;

import androidx.media3.common.Player;

/** When a video of a photo page has played to its end, the play button comes back. */
public final class PlaybackListener implements Player.Listener {
    public final PhotoFragment fragment;

    public PlaybackListener(PhotoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            fragment.playButton.setVisibility(View.VISIBLE);
        }
    }
}
