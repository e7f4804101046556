package anim;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import app.ui3.MainTabFragment;

/**
 * Animation step of the enrolment tabs (kind 4): the tab bar takes each animated height, so it
 * slides open or shut while a page scrolls.
 */
public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final MainTabFragment fragment;

    public ValueUpdateListener(int kind, MainTabFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams params = fragment.tabLayout.getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        fragment.tabLayout.setLayoutParams(params);
    }
}
