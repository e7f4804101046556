/*
 * After each layout pass, tints the first view that findViewsWithText returns for text under
 * parent with color, then unregisters; without a match it stays registered and tries again on the
 * next pass.
 */
package app.voicerecord;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import android.widget.ImageView;

public final class TintOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewGroup parent;
    public final String text;
    public final int color;

    public TintOnLayoutListener(ViewGroup group, String text, int color) {
        this.parent = group;
        this.text = text;
        this.color = color;
    }

    public final void onGlobalLayout() {
        ArrayList<View> results = new ArrayList<>();
        String text = this.text;
        ViewGroup parent = this.parent;
        parent.findViewsWithText(results, text, 2);
        if (results.isEmpty())
            return;
        // The first match must be an ImageView (the overflow button), or the cast throws.
        ImageView targetView = (ImageView) results.get(0);
        targetView.setColorFilter(color);
        // Removal happens only after a tint, so each listener tints once.
        parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
