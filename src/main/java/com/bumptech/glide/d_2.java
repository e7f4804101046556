package com.bumptech.glide;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Static helpers of the app (edge-to-edge screens, text checks); only the package is Glide's.
 */
public final class d_2 {

    private d_2() {
    }

    /**
     * Draws the activity behind the system bars; the helpers below pad the views that must stay
     * clear of them.
     */
    public static void k(ComponentActivity activity) {
        EdgeToEdge.enable(activity);
    }

    /**
     * Pads the top of the app bar by the status bar height.
     */
    public static void A(Activity activity, View appBar) {
        padWithInsets(appBar, true, false);
    }

    /**
     * Pads the sides and bottom of the content below the app bar by the navigation bar.
     */
    public static void z(Activity activity, View content) {
        padWithInsets(content, false, true);
    }

    /**
     * Pads the whole screen content (a window action bar above it) by the system bars.
     */
    public static void d(Activity activity) {
        padWithInsets(activity.findViewById(android.R.id.content), true, true);
    }

    /**
     * Pads a full-screen layout by the system bars on every side.
     */
    public static void e(Activity activity, View root) {
        padWithInsets(root, true, true);
    }

    /**
     * Light status bar icons, for the coloured app bars.
     */
    public static void B(Activity activity) {
        controller(activity).setAppearanceLightStatusBars(false);
    }

    /**
     * Light icons on both bars, for the dark photo screens.
     */
    public static void C(Activity activity) {
        WindowInsetsControllerCompat controller = controller(activity);
        controller.setAppearanceLightStatusBars(false);
        controller.setAppearanceLightNavigationBars(false);
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean b(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean f(String text) {
        return !b(text);
    }

    private static WindowInsetsControllerCompat controller(Activity activity) {
        Window window = activity.getWindow();
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    private static void padWithInsets(View view, boolean top, boolean bottom) {
        if (view == null) {
            return;
        }
        final int left = view.getPaddingLeft();
        final int right = view.getPaddingRight();
        final int topPadding = view.getPaddingTop();
        final int bottomPadding = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(left + bars.left, topPadding + (top ? bars.top : 0), right + bars.right,
                    bottomPadding + (bottom ? bars.bottom : 0));
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }
}
