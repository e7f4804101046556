package dialogs;

import android.content.Intent;
import android.net.Uri;

import com.ralravik.eclassstudent.main.MainActivity;

/**
 * Receives the button chosen in a dialog. Kind 1 is the journey dialog of the main screen:
 * result 1 opens the other student app, or its store page when it is not installed, and result 2
 * leaves the app.
 */
public final class DialogResultListener {

    public static final String OTHER_APP_PACKAGE = "hk.eclass.ipx.student";

    public final int kind;
    public final Object target;

    public DialogResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onResult(int which) {
        MainActivity activity = (MainActivity) target;
        if (which == 2) {
            activity.finish();
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(OTHER_APP_PACKAGE);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + OTHER_APP_PACKAGE));
        }
        activity.startActivity(intent);
    }
}
