/*
 * Handles the keyboard action key for two kinds of field: a temperature entry box and a
 * SearchView.
 */
package app.torsatro;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

public final class HolderRef implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public HolderRef(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0:
                // 6 is EditorInfo.IME_ACTION_DONE. Any other action returns false so the system
                // handles it as usual.
                if (actionId == 6) {
                    if (!textView.getText().toString().equals("")) {
                        ((TemperatureRecordFragment) target).formatTemperatureInput();
                    }
                    // Returns true even for empty text, which consumes Done without formatting.
                    return true;
                }
                return false;
            default:
                ((SearchView) target).setQuery(((SearchView) target).getQuery(), true);
                return true;
        }
    }
}
