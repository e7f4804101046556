package profile;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;

/**
 * The profile page's official photo: the GetUserOfficialPhotoPath reply is shown in the official
 * photo view, and a failed official upload ends here.
 */
public final class ProfileCallback implements Response.Listener, Response.ErrorListener {

    public final AccountChangeProfilePictureActivity activity;

    public ProfileCallback(AccountChangeProfilePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        ProfileImageHolder.showPhoto(activity, response, activity.officialPhotoView);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        ProfileImageHolder.endUpload(activity);
        Toast.makeText(activity, R.string.generic_server_error_msg, Toast.LENGTH_LONG).show();
    }
}
