/*
 * Handles the buttons of the onboarding authorization page, reading and changing the owning
 * activity's public fields directly. Action 0 opens AuthorizationMessageDialogFragment. For an
 * authorized school, any other action saves the first-entry flag and moves on to LoginActivity
 * with that school. For an unauthorized school, each click puts the page into its step-5 state
 * until stepCount passes 5, and after that clicks open a web page.
 */
package app.onboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.OnboardPageAuthorizationMessageActivity;

public final class OnboardButtonListener implements View.OnClickListener {
    public final OnboardPageAuthorizationMessageActivity activity;
    /**
     * 0 shows the authorization message dialog; every other value runs the continue branch.
     */
    public final int action;

    public OnboardButtonListener(OnboardPageAuthorizationMessageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Button interaction.
     *
     * @param view View
     */
    @Override
    public final void onClick(View view) {
        OnboardPageAuthorizationMessageActivity activity = this.activity;
        switch (this.action) {
            case 0:
                AuthorizationMessageDialogFragment dialogFragment = new AuthorizationMessageDialogFragment();
                // Because the tag is null, the dialog cannot later be found by tag.
                dialogFragment.show(activity.getSupportFragmentManager(), null);
                break;
            default:
                // For an authorized school, the first-entry flag is saved and this activity is
                // replaced by LoginActivity, which receives the authorized school.
                if (activity.isAuthorized) {
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    editor.putBoolean("StudentAppFirstEnterCount", true);
                    // apply stores the flag in the background, and the activity switch below does
                    // not wait for it.
                    editor.apply();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    Bundle bundle = new Bundle();
                    // DoAnimation set to false and the school name are passed to LoginActivity as
                    // extras.
                    bundle.putBoolean("DoAnimation", false);
                    bundle.putString("OnboardPageAuthorizationSchool", activity.schoolName);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Finishing removes this page from the task, so Back from login does not
                    // return to it.
                    activity.finish();
                } else {
                    // With stepCount at 5 a click still raises it to 6; only the next click, at 6,
                    // opens the web page.
                    if (activity.stepCount <= 5) {
                        // For example, from stepCount 4 the next two clicks set it to 5 and then
                        // 6, and the third click opens the page.
                        ++activity.stepCount;
                        activity.titleTextView.setText(activity.getResources().getString(R.string.StartUpPage_Title5));
                        activity.messagetextView.setText(activity.getResources().getString(R.string.StartUpPage_Subtitle5));
                        // The same texts and visibilities are set on every such click, so repeated
                        // clicks change only stepCount; the arrow is placed at the end of the
                        // message.
                        activity.messagetextView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getDrawable(R.drawable.arrow_forward), null);
                        activity.authorizationHelpButton.setVisibility(View.VISIBLE);
                        activity.deauthorizationButton.setVisibility(View.VISIBLE);
                        activity.authorizationButton.setVisibility(View.GONE);
                        activity.unauthorizationImageView.setVisibility(View.GONE);
                    } else {
                        String url = "https://www.vendor.example/product/mobile-app";
                        // If no app can handle the VIEW intent, startActivity throws
                        // ActivityNotFoundException.
                        activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    }
                }
        }
    }
}
