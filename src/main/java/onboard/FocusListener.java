package onboard;

import android.view.View;
import android.widget.EditText;

import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * A login field's clear button shows only while that field has focus and text: kind 0 is the
 * username field, kind 1 the password field.
 */
public final class FocusListener implements View.OnFocusChangeListener {

    public final LoginActivity activity;
    public final int kind;

    public FocusListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        View clearButton = kind == 0 ? activity.clearUsernameButton : activity.clearPasswordButton;
        boolean hasText = ((EditText) view).getText().length() > 0;
        clearButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.GONE);
    }
}
