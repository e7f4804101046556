package app.listener;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.LoadingActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to the start screen's getSchoolListVersion (kind 15): the school list is rewritten when
 * the server's SchoolListVersion is newer than the stored one, then start-up goes on.
 */
public final class LoadingRequestListener implements Response.Listener {

    public final LoadingActivity context;
    public final LoadingActivity activity;
    public final int currentVersion;
    public final int kind;

    public LoadingRequestListener(LoadingActivity context, LoadingActivity activity, int currentVersion, int kind) {
        this.context = context;
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.kind = kind;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject reply = (JSONObject) response;
        int newVersion;
        try {
            newVersion = reply.getInt("SchoolListVersion");
        } catch (JSONException e) {
            // Without a version nothing is replaced; start-up still goes on.
            e.printStackTrace();
            newVersion = currentVersion;
        }
        LoadingActivity.updateSchoolList(activity, currentVersion, newVersion, reply);
    }
}
