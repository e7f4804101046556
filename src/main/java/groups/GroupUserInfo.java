package groups;

/**
 * Value between two numbers at a fraction of an animation.
 */
public interface GroupUserInfo {
    Object evaluate(float fraction, Number startValue, Number endValue);
}
