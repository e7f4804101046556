/*
 * Handles the results of actions on a single message for a PushMessageFragment. The network
 * replies cover a star toggle (type 0) or a noted mark (any other type); each reply is decrypted
 * by the fragment's cache manager and written to the local message store only when ReturnResult is
 * "Y", and the fragment refreshes after every reply. onFileFetched handles a completed file fetch
 * by opening the sign page for the stored notice.
 */
package app.notify;

import app.database.SchoolDatabase;
import app.database.StudentDataStore;
import app.student.Notice;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralravik.eclassstudent.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageActionCallback implements Response.Listener {

    public final PushMessageFragment fragment;
    public final int actionType;
    public final int messageId;

    public MessageActionCallback(PushMessageFragment fragment, int messageId, int type) {
        this.actionType = type;
        this.fragment = fragment;
        this.messageId = messageId;
    }

    /**
     * Returns silently if the fragment is detached. A failed fetch, a missing notice or a notice
     * with a null or empty URL each show the get-file-failed toast instead of opening the page.
     */
    public void onFileFetched(boolean resultOk) {
        final int messageId = this.messageId;
        final PushMessageFragment fragment = this.fragment;
        final FragmentActivity activity = fragment.getActivity();

        if (activity == null) {
            return;
        }
        if (!resultOk) {
            Toast.makeText(activity, fragment.app.getString(R.string.get_file_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        StudentDataStore studentDao = new StudentDataStore(fragment.app, 3);
        Notice notice = studentDao.getProgressReport(fragment.studentId, messageId);

        if (notice == null || notice.url == null || notice.url.length() <= 0) {
            Toast.makeText(activity, fragment.app.getString(R.string.get_file_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        fragment.openSignPage(notice);
    }

    @Override
    public void onResponse(final Object response2) {
        final PushMessageFragment fragment = this.fragment;
        final int messageId = this.messageId;
        final JSONObject response = (JSONObject) response2;

        // Only type 0 means a star toggle; every other type is handled as a noted mark.
        switch (actionType) {
            case 0:
                JSONObject star = fragment.cacheManager.decryptResponse(response);

                try {
                    if (star.getString("ReturnResult").equals("Y")) {
                        int resCode = 0;

                        try {
                            // Only the string "1" maps to starred (1); any other value gives 0.
                            // The result is written to the row whose IntranetReferenceID equals
                            // the message id.
                            resCode = (star.getJSONObject("Result").getString("isStarred").equals("1") ? 1 : 0);
                            SchoolDatabase db = fragment.messageDao;
                            // The store is opened with its own key before the raw SQL runs and is
                            // released right after.
                            db.openDatabase(db.encryptionKey);
                            String sql = "UPDATE push_message SET IsStarred = " + resCode
                                    + " WHERE IntranetReferenceID = " + messageId;
                            db.database.execSQL(sql);
                            SchoolDatabase.releaseDatabaseNow();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This refresh runs after success, rejection or a parse error alike.
                fragment.refresh();
                break;

            default:
                JSONObject mark = fragment.cacheManager.decryptResponse(response);

                try {
                    if (mark.getString("ReturnResult").equals("Y")) {
                        // The server's NotedDateTime text is stored unchanged against the message
                        // id.
                        String noteNow = mark.getJSONObject("Result").getString("NotedDateTime");
                        fragment.messageDao.updateResponseNoted(messageId, noteNow);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                fragment.refresh();
                break;
        }
    }
}
