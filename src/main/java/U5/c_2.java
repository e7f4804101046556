package U5;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * App callback the shrinker placed beside the navigation classes: kind 1 is the main screen's
 * drawer listener, which closes the soft keyboard as soon as the drawer starts to open, so it
 * does not cover the module list.
 */
public final class c_2 extends DrawerLayout.SimpleDrawerListener {
    public final Object owner;
    public final int kind;

    public c_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (kind == 1 && newState != DrawerLayout.STATE_IDLE) {
            Activity activity = (Activity) owner;
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                InputMethodManager manager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
