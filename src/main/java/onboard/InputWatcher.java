package onboard;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * Shows a login field's clear button only while the field holds text: kind 0 is the username
 * field, kind 1 the password field.
 */
public final class InputWatcher implements TextWatcher {

    public final LoginActivity activity;
    public final int kind;

    public InputWatcher(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        View clearButton = kind == 0 ? activity.clearUsernameButton : activity.clearPasswordButton;
        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
