package app.textfield;

import android.text.method.PasswordTransformationMethod;
import android.widget.ImageView;
import android.widget.EditText;

/**
 * The show-password end icon of a text field: activated while the password is shown.
 */
public final class PasswordToggleIconDelegate {
    public EditText editText;
    public ImageView endIcon;

    public void refreshIconState() {
        boolean masked = editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        endIcon.setActivated(!masked);
    }
}
