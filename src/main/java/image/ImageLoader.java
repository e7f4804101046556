package image;

import android.widget.Toast;

import app.onboard.SchoolInfoDialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.LoadingActivity;
import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * Error listener of the start and login screens' requests, by kind: 28 is the start screen's
 * school list check, after which start-up goes on to the saved account; 29 is a forgot-password
 * request of the login screen or of its reset dialog, which then takes taps again; 17 is the home
 * eKey list request.
 */
public final class ImageLoader implements Response.ErrorListener {

    public final int kind;
    public final Object target;

    public ImageLoader(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (kind == 28) {
            ((LoadingActivity) target).checkSavedAccount();
        } else if (kind == 29 && target instanceof SchoolInfoDialogFragment) {
            SchoolInfoDialogFragment dialog = (SchoolInfoDialogFragment) target;
            dialog.confirmButton.setEnabled(true);
            Toast.makeText(dialog.app, R.string.net_error, Toast.LENGTH_LONG).show();
        } else if (kind == 25) {
            // The lessons of the lesson attendance screen could not be fetched.
            app.lessons.AttendanceFragment fragment = (app.lessons.AttendanceFragment) target;
            fragment.swipeRefresh.setRefreshing(false);
            Toast.makeText(fragment.app, R.string.net_error, Toast.LENGTH_LONG).show();
        } else if (kind == 17) {
            // The home eKey list could not be fetched: the key button takes taps again.
            ((android.view.View) target).setClickable(true);
        } else if (kind == 29) {
            LoginActivity activity = (LoginActivity) target;
            activity.forgotPasswordText.setEnabled(true);
            Toast.makeText(activity, R.string.net_error, Toast.LENGTH_LONG).show();
        }
    }
}
