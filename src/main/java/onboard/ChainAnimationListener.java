package onboard;

import android.view.animation.Animation;

import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * When the top logo's slide ends, the logo is handed the animation that holds it at the offset.
 */
public final class ChainAnimationListener implements Animation.AnimationListener {

    public final LoginActivity activity;
    public final Animation next;

    public ChainAnimationListener(LoginActivity activity, Animation next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topLogo.startAnimation(next);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
