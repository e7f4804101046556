package settingsui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralravik.eclassstudent.settings.AboutUsActivity;

/**
 * Rows of the about-us page: 0 dials the phone number shown in the first row, 1 writes to the
 * e-mail address shown in the second.
 */
public final class AboutUsClickListener implements View.OnClickListener {

    public final AboutUsActivity activity;
    public final int row;

    public AboutUsClickListener(AboutUsActivity activity, int row) {
        this.activity = activity;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        Intent intent = row == 0
                ? new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.firstValue))
                : new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.secondValue));
        activity.startActivity(intent);
    }
}
