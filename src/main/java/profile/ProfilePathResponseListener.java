package profile;

import com.android.volley.Response;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;

/**
 * The profile page's personal photo: kind 0 is the GetUserPersonalPhotoPath reply, kind 1 the
 * reply to a personal upload (SaveUserPhoto "P"), which also ends the upload's wait. Either way
 * the photo named is shown in the personal photo view.
 */
public final class ProfilePathResponseListener implements Response.Listener {

    public final AccountChangeProfilePictureActivity activity;
    public final int kind;

    public ProfilePathResponseListener(AccountChangeProfilePictureActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        if (kind == 1) {
            ProfileImageHolder.endUpload(activity);
        }
        ProfileImageHolder.showPhoto(activity, response, activity.personalPhotoView);
    }
}
