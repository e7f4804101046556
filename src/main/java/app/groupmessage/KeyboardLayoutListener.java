/*
 * Global layout listener that estimates the soft keyboard's height from how far the coordinator
 * layout's bottom sits above the usable screen height, then sizes the options panel to that
 * height.
 */
package app.groupmessage;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public KeyboardLayoutListener(MessagingFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    public final MessagingFragment fragment;
    public final View rootView;

    @Override
    public final void onGlobalLayout() {
        View view = this.rootView;
        // The status bar height comes from the platform dimen resource; if the lookup fails it
        // stays 0 and the full display height is used.
        int resourceId = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = view.getResources().getDimensionPixelSize(resourceId);
        }
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels - statusBarHeight;
        MessagingFragment fragment = this.fragment;
        if (fragment.coordinatorLayout.getBottom() != screenHeight) {
            fragment.coordinatorLayout.getBottom();
            // 350dp in pixels, rounded, is the floor: at density 2.0 it is 700px, so on a 2000px
            // screen a bottom at 1100 gives 900, while a bottom at 1700 gives 300 and falls back
            // to 700.
            int defaultHeight = (int) (350.0f * fragment.getResources().getDisplayMetrics().density + 0.5f);
            int keyboardHeight = screenHeight - fragment.coordinatorLayout.getBottom();
            if (keyboardHeight > defaultHeight) {
                fragment.keyboardHeight = keyboardHeight;
            } else {
                fragment.keyboardHeight = defaultHeight;
            }
            // -1 is MATCH_PARENT for the width.
            LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(-1, fragment.keyboardHeight);
            fragment.optionsPanel.setLayoutParams(optionParams);
            // The height is never below the 350dp floor, so the listener unregisters after the
            // first layout where the bottom differs; layouts where the bottom equals the screen
            // height change nothing.
            if (fragment.keyboardHeight > 0) {
                fragment.coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }
}
