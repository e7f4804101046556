package app.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps a view clear of the system bars when the screen is drawn edge to edge. Kind 20, a list:
 * its bottom padding grows by the navigation bar. Kind 22, a floating button: its bottom margin
 * does.
 */
public final class EdgeToEdge implements OnApplyWindowInsetsListener {
    public final int kind;
    private int base = -1;

    public EdgeToEdge(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        if (this.kind == 22) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            if (base < 0) {
                base = params.bottomMargin;
            }
            params.bottomMargin = base + bars.bottom;
            view.setLayoutParams(params);
        } else {
            if (base < 0) {
                base = view.getPaddingBottom();
            }
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), base + bars.bottom);
        }
        return insets;
    }
}
