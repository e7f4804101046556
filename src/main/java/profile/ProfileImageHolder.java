package profile;

import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile page as the holder of a photo on its way: the crop step (API 29 and above) reads
 * activity from it, an official photo upload (SaveUserPhoto "O") answers to it, and a failed
 * personal upload ends here.
 */
public final class ProfileImageHolder implements Response.Listener, Response.ErrorListener {

    public final AccountChangeProfilePictureActivity activity;

    public ProfileImageHolder(AccountChangeProfilePictureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        endUpload(activity);
        showPhoto(activity, response, activity.officialPhotoView);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        endUpload(activity);
        Toast.makeText(activity, R.string.generic_server_error_msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Hides the progress bar and lets touches through again after an upload.
     */
    public static void endUpload(AccountChangeProfilePictureActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Shows the photo a reply names (Result.PhotoPath, on the school's server); a reply without
     * one leaves the view as it is.
     */
    public static void showPhoto(AccountChangeProfilePictureActivity activity, Object response,
                                 com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView view) {
        JSONObject reply = activity.requestEncryptor.decryptResponse((JSONObject) response);
        try {
            if (reply.getString("ReturnResult").equals("Y")) {
                String path = reply.getJSONObject("Result").getString("PhotoPath");
                view.setImageUrl(activity.appConfig.url + path, activity.userSession);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
