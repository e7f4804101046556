/*
 * Handles the server reply to a pin toggle for one message. The decrypted isPinned flag is written
 * to IsPinned for that reference id, and an info dialog appears when promptMode is 1 and the
 * message ended up unpinned. The fragment refreshes after every reply, whatever its outcome.
 */
package app.notify;

import app.database.SchoolDatabase;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinMessageCallback implements Response.Listener {
    public final PushMessageFragment fragment;
    public final int messageId;
    public final int promptMode;

    public PinMessageCallback(PushMessageFragment fragment, int messageId, int promptMode) {
        this.fragment = fragment;
        this.messageId = messageId;
        this.promptMode = promptMode;
    }

    @Override
    public final void onResponse(final Object response2) {
        final int messageId = this.messageId;
        final JSONObject response = (JSONObject) response2;
        final PushMessageFragment fragment = this.fragment;
        final JSONObject jsonobj = fragment.cacheManager.decryptResponse(response);

        try {
            if (jsonobj.getString("ReturnResult").equals("Y")) {
                try {
                    // Only the string "1" counts as pinned; any other value gives 0.
                    final int resCode = (jsonobj.getJSONObject("Result").getString("isPinned").equals("1") ? 1 : 0);

                    SchoolDatabase db = fragment.messageDao;
                    // The store is opened with its own key before the raw SQL runs and is released
                    // right after.
                    db.openDatabase(db.encryptionKey);
                    String sql = "UPDATE push_message SET IsPinned = " + resCode + " WHERE IntranetReferenceID = "
                            + messageId;
                    db.database.execSQL(sql);
                    SchoolDatabase.releaseDatabaseNow();

                    if (promptMode == 1 && resCode == 0) {
                        InfoDialogFragment fr = new InfoDialogFragment();

                        FragmentActivity ft = fragment.getActivity();
                        // The dialog is skipped when the fragment is no longer attached to an
                        // activity.
                        if (ft != null) {
                            fr.show(ft.getSupportFragmentManager(), null);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.refresh();
    }
}
