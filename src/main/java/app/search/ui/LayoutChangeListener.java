/*
 * Keeps a SearchView's suggestion dropdown aligned after layout changes by recomputing the
 * dropdown's horizontal offset and width from the view widths, paddings and the dropdown
 * background's padding.
 */
package app.search.ui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar;

import widget.ViewFlags;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Any value other than 0 treats target as a SearchView.
     */
    public final int kind;

    public LayoutChangeListener(int kind, Object object) {
        this.kind = kind;
        target = object;
    }

    public final Object target;

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        Object target = this.target;

        switch (kind) {

            case 0:

                BottomAppBar.Behavior behavior = (BottomAppBar.Behavior) target;
                throw null;

            default:

                SearchView searchView = (SearchView) target;

                View divider = searchView.M;

                int w = divider.getWidth();

                // Width 1 or less means the view has not been laid out, so nothing is adjusted.
                if (w > 1) {

                    // Line the suggestion dropdown up with the anchor view
                    Resources res = searchView.getContext().getResources();

                    int padLeft = searchView.s.getPaddingLeft();

                    AutoCompleteTextView suggestions = searchView.p;

                    Rect rect = new Rect();

                    boolean layoutFlag = ViewFlags.enabled;

                    // 1 is View.LAYOUT_DIRECTION_RTL.
                    boolean isRtl = searchView.getLayoutDirection() == 1;

                    int iconOffset = 0;

                    // When f0 is set, two dimension resources are added to widen and shift the
                    // dropdown.
                    if (searchView.f0) {
                        int iconWidth = res.getDimensionPixelSize(2131165225);
                        int iconMargin = res.getDimensionPixelSize(2131165226);
                        iconOffset = iconWidth + iconMargin;
                    }

                    Drawable background = suggestions.getDropDownBackground();
                    background.getPadding(rect);

                    // Example, left to right: padLeft 16, background padding 8 each side, no icon
                    // and width 300 give offset 16 - 8 = 8 and width 300 + 8 + 8 - 16 = 300. In
                    // right to left the offset is -8.
                    suggestions.setDropDownHorizontalOffset(isRtl ? -rect.left : padLeft - (rect.left + iconOffset));
                    int width = (divider.getWidth() + rect.left + rect.right + iconOffset) - padLeft;
                    suggestions.setDropDownWidth(width);
                }

        }

    }

}
