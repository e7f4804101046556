package onboard;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

/**
 * Link in the login screen's agreement line: kind 1 opens the terms of use, kind 0 the privacy
 * policy.
 */
public final class ClickableLinkSpan extends ClickableSpan {

    public final LoginActivity activity;
    public final int kind;

    public ClickableLinkSpan(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View widget) {
        Class<?> page = kind == 1 ? TermsOfUseActivity.class : PrivacyPolicyActivity.class;
        activity.startActivity(new Intent(activity, page));
    }
}
