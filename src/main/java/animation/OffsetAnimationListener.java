package animation;

import android.view.animation.Animation;

import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * When the bottom logo's slide ends (kind 2), the logo is handed bounceUp, which holds it at the
 * offset.
 */
public final class OffsetAnimationListener implements Animation.AnimationListener {

    public final LoginActivity activity;
    public final int kind;

    public OffsetAnimationListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomLogo.startAnimation(activity.bounceUp);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
