package app.textfield;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The clear-text end icon of a text field: shown only while the field has text.
 */
public final class ClearTextIconDelegate {
    public EditText editText;
    public ImageView endIcon;

    public void refreshIconState() {
        boolean hasText = editText != null && editText.getText() != null && editText.getText().length() > 0;
        endIcon.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }
}
