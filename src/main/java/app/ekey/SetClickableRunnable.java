/*
 * Makes the given view clickable again when the GIF animation it listens to completes, whatever
 * the loop number. Types 0 and 1 accept any View; any other type casts to GifImageView, so the
 * view must be one.
 */
package app.ekey;

import android.view.View;


import pl.droidsonroids.gif.GifImageView;

import pl.droidsonroids.gif.AnimationListener;

public final class SetClickableRunnable implements AnimationListener {

    public final int type;
    public final View view;

    public SetClickableRunnable(View view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onAnimationCompleted(int loopNumber) {
        View view = this.view;
        int type = this.type;
        if (type == 0) {
            view.setClickable(true);
        } else if (type == 1) {
            view.setClickable(true);
        } else {
            ((GifImageView) view).setClickable(true);
        }
    }
}
