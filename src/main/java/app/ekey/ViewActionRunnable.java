/*
 * Acts when a GIF animation completes, chosen by type. Types 0 and 1 have EKeyFragment.setKeyIcon
 * set the view's icon to state 0 or 4. Any other type starts the connecting GIF on the view for
 * EKeyController. That new GIF gets a SetClickableRunnable, so the view becomes clickable once the
 * connecting animation completes.
 */
package app.ekey;

import android.view.View;

import com.ralravik.eclassstudent.R;

import home.EKeyController;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import pl.droidsonroids.gif.AnimationListener;

public final class ViewActionRunnable implements AnimationListener {
    public final int type;
    public final Object target;
    public final View view;

    public ViewActionRunnable(Object obj, int actionType, View targetView) {
        this.type = actionType;
        this.target = obj;
        this.view = targetView;
    }

    @Override
    public final void onAnimationCompleted(int loopNumber) {
        switch (this.type) {
            case 0:
                EKeyFragment.setKeyIcon((EKeyFragment) this.target, this.view, 0);
                return;
            case 1:
                EKeyFragment.setKeyIcon((EKeyFragment) this.target, this.view, 4);
                return;
            default:
                GifImageView gifImageView = (GifImageView) this.view;
                EKeyController eKeyController = (EKeyController) this.target;
                eKeyController.getClass();
                // Loading the GIF resource can throw. The error is printed and the view keeps its
                // current drawable.
                try {
                    GifDrawable gifDrawable = new GifDrawable(eKeyController.activity.getResources(), R.drawable.ekey_connecting);
                    gifDrawable.addAnimationListener(new SetClickableRunnable(gifImageView, 2));
                    gifImageView.setImageDrawable(gifDrawable);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
