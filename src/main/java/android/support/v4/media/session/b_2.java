package android.support.v4.media.session;

import androidx.appcompat.widget.Toolbar;

/**
 * App helper the shrinker placed in this package: the toolbar setup each screen runs just before
 * setSupportActionBar.
 */
public final class b_2 {

    /**
     * Draws the toolbar above the content laid out beside it, as the home screen does with its
     * own toolbar.
     */
    public static void n(Toolbar toolbar) {
        toolbar.bringToFront();
    }
}
