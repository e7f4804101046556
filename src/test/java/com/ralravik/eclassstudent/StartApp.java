/*
 * Follows the app from its launcher intent. open() builds and sets up each activity, the polling
 * loop switches to any activity the current one starts, texts() collects the visible text of the
 * final screen and of a showing dialog, and screenshot() draws the decor view into a PNG. The
 * school server runs for the whole walk and is stopped in finally, so a failed step does not leave
 * it running for the next test class.
 */
package com.ralravik.eclassstudent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import schoolserver.SchoolServer;

/**
 * The start command (README): starts the school-server stand-in with its seed data, launches the
 * manifest's launcher activity as a device would, follows the screens it opens for a few seconds,
 * prints what the last screen shows and saves a screenshot as target/start-screen.png.
 * Run with `mvn test -Dtest=StartApp`; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The package manager resolves the launcher activity declared in the manifest, as a
            // device launcher does.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = open(intent);
            // Forty rounds, each sleeping 100 ms of real time for background threads and advancing
            // the main looper by 250 ms: about 4 s of wall time and 10 s of looper time.
            // getNextStartedActivity consumes the intent it returns, so each started screen is
            // taken once.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Intents without a component, such as implicit system requests, are passed over
                // because open() needs a class name.
                if (next != null && next.getComponent() != null) {
                    activity = open(next);
                }
            }
            System.out.println("Screen: " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            for (String text : texts(root, new ArrayList<>())) {
                System.out.println("  " + text);
            }
            // The latest dialog may already have been dismissed, so it is printed only while
            // showing.
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                for (String text : texts(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                    System.out.println("  " + text);
                }
            }
            // The root is the decor view, so the status of the activity's whole window is drawn,
            // but not a dialog's own window.
            screenshot(root, new File("target/start-screen.png"));
        } finally {
            SchoolServer.stop();
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opens: " + type.getName());
        // setup() drives the activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks depth first, appending into out and returning it so callers can pass a fresh list. A
     * view that is not VISIBLE is skipped with its whole subtree, and empty texts are left out;
     * buttons are TextViews, so their labels count too.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    private static void screenshot(View root, File file) throws Exception {
        // The exact 1080 by 1920 measure matches the bitmap size below, so the layout fills the
        // picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates target when it is absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
