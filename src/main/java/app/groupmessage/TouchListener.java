package app.groupmessage;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets touches through or holds them back. Kinds 1 and 3 sit on the seek bar of an audio message
 * whose file is not downloaded yet, kind 5 on the album tabs while the albums load: those touches
 * are used up. Kinds 0 and 2 (a playable audio message) and 6 (albums loaded) let them through.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int kind;

    public TouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return this.kind == 1 || this.kind == 3 || this.kind == 5;
    }
}
