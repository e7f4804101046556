/*
 * Stand-in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable, whose GIF decoding is
 * native code (libpl_droidsonroids_gif.so) that can't load on a JVM. This one shows the GIF's
 * first frame, decoded by Android's BitmapFactory, and counts showing it as playing one loop.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private final CopyOnWriteArrayList<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("Cannot decode GIF resource " + id);
        }
        return frame;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** The single frame has played its loop once it is shown: each listener is told so. */
    @Override
    public void start() {
        running = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                running = false;
                for (AnimationListener listener : listeners) {
                    listener.onAnimationCompleted(0);
                }
            }
        });
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
