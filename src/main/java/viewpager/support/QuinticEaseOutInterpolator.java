/*
 * Interpolator computing (x - 1)^5 + 1, which rises quickly and flattens out toward 1.
 */
package viewpager.support;

import android.view.animation.Interpolator;

public final class QuinticEaseOutInterpolator implements Interpolator {
    public final int mode;

    public QuinticEaseOutInterpolator(int type) {
        mode = type;
    }

    @Override
    public final float getInterpolation(float input) {
        // Every mode computes the same curve: input 0 gives 0, 0.5 gives 1 - 0.03125 = 0.96875,
        // and 1 gives 1.
        switch (mode){
            case 1:
                input -= 1.0f;
                return (input * input * input * input * input) + 1.0f;
            case 0:
                input -= 1.0f;
                return (input * input * input * input * input) + 1.0f;
            default:
                input -= 1.0f;
                return (input * input * input * input * input) + 1.0f;
        }
    }

}
