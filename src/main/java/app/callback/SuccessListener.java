package app.callback;

import android.webkit.WebChromeClient;

import app.api.ApiClient;
import app.notify.MessageSyncTask;
import app.notify.PushMessageFragment;
import app.student.PermissionCallback;
import app.student.ZenrodexLink;
import app.zenrodex.ZenroDexSubjectFragment;

import com.android.volley.Response;
import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener of several requests, picked by kind. Kind 11: the ZenroDex subject list
 * (GetZenroDexSubjectList); its Result is a list of {Language, URL} that replaces the
 * fragment's subjects. Kind 14: the push inbox's latest messages; MessageSyncTask stores them and
 * the retrieve time under the preference key given as extra, or the inbox refreshes when the
 * reply has no messages.
 */
public final class SuccessListener implements Response.Listener, PermissionCallback {
    public final Object owner;
    public final int kind;
    public final Object extra;

    public SuccessListener(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 11: {
                ZenroDexSubjectFragment fragment = (ZenroDexSubjectFragment) owner;
                JSONObject decrypted = ((ApiClient) extra).decryptResponse((JSONObject) response);
                try {
                    JSONArray result = decrypted.getJSONArray("Result");
                    fragment.subjects.clear();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject subject = result.getJSONObject(i);
                        fragment.subjects.add(new ZenrodexLink(subject.getString("Language"), subject.getString("URL")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 14: {
                PushMessageFragment fragment = (PushMessageFragment) owner;
                JSONObject decrypted = fragment.cacheManager.decryptResponse((JSONObject) response);
                try {
                    if (decrypted.getString("ReturnResult").equals("Y")) {
                        JSONArray messages = decrypted.getJSONObject("Result").getJSONArray("pushNotificationAry");
                        new MessageSyncTask(fragment, messages.length(), messages, (String) extra).execute();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.refresh();
                return;
            }
            default:
                throw new IllegalStateException("no response handling for kind " + kind);
        }
    }

    /**
     * Kind 10: storage is allowed for the file chooser of the ZenroDex page (owner; extra holds
     * the page's chooser parameters); the chooser opens, and its answer comes back to the
     * activity under request code 1.
     */
    @Override
    public void onPermissionGranted() {
        if (kind != 10) {
            throw new IllegalStateException("no permission handling for kind " + kind);
        }
        ZenrodexActivity activity = (ZenrodexActivity) owner;
        activity.startActivityForResult(((WebChromeClient.FileChooserParams) extra).createIntent(), 1);
    }
}
