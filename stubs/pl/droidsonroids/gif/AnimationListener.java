/*
 * Stand-in for pl.droidsonroids.gif.AnimationListener of android-gif-drawable, whose GIF decoding
 * is native code (libpl_droidsonroids_gif.so) that can't load on a JVM.
 */
package pl.droidsonroids.gif;

/**
 * Told each time the GIF animation has played one loop.
 */
public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}
