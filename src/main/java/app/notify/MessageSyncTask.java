/*
 * Merges a downloaded notice array into the local push-message store for the fragment's student,
 * on a background thread. For the first count records it builds a PushMessage and sorts it into an
 * insert batch when no stored row has that reference id for the student, and into an update batch
 * otherwise. It then writes both batches, stamps the sync time in the fragment's prefs under
 * lastSyncKey and calls syncMessages on the fragment. A JSONException that reaches the outer catch
 * ends the run before any write and triggers a refresh instead.
 */
package app.notify;

import app.student.PushMessage;

import app.sticker.StickerUtils;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageSyncTask extends AsyncTask<String, Void, String> {

    public final PushMessageFragment fragment;
    public final JSONArray notices;
    public final int count;
    public final String lastSyncKey;

    public MessageSyncTask(PushMessageFragment fragment, int count, JSONArray notices, String lastSyncKey) {
        this.fragment = fragment;
        this.count = count;
        this.notices = notices;
        this.lastSyncKey = lastSyncKey;
    }

    @Override
    public final String doInBackground(String... params) {
        final PushMessageFragment fragment = this.fragment;

        try {
            final JSONArray notices = this.notices;
            final String lastSyncKey = this.lastSyncKey;

            ArrayList<PushMessage> insertRec = new ArrayList<>();
            ArrayList<PushMessage> updateRec = new ArrayList<>();

            // count must not exceed notices.length(). An index past the end throws JSONException
            // and aborts the whole batch.
            for (int i = 0; i < count; i++) {
                JSONObject record = notices.getJSONObject(i);

                String content = record.getString("content");
                String title = record.getString("title");
                // A missing CategoryID becomes -1 instead of failing the record.
                int categoryId = record.optInt("CategoryID", -1);
                int irid = record.getInt("referenceId");
                Timestamp sendTime = StickerUtils.parseTimestampOrDefault(record.getString("notifyDateTime"));

                // These three fields are read in one try. If fromModule is missing, all three stay
                // empty; if a later key is missing, the earlier fields keep the values already
                // read.
                String moduleRecordID = "", fromModule = "", attachmentUrl = "";
                try {
                    fromModule = record.getString("fromModule");
                    moduleRecordID = record.getString("moduleRecordID");
                    attachmentUrl = record.getString("attachmentUrl");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                boolean responseNoted;
                try {
                    // Each flag counts as true only for the exact string "1". A missing key is
                    // logged and gives false.
                    responseNoted = record.getString("responseNoted").equals("1");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    responseNoted = false;
                }

                Date NotedDate = null;
                try {
                    // A missing responseNotedTime throws JSONException, which escapes to the outer
                    // catch and ends the run. Only an unparseable value is tolerated, and it
                    // leaves NotedDate null.
                    String NotedTime = record.getString("responseNotedTime");
                    // This format has no explicit Locale, so parsing uses the device's default
                    // locale and time zone.
                    NotedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(NotedTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boolean isImportantMsg;
                try {
                    isImportantMsg = record.getString("ImportantMessage").equals("1");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    isImportantMsg = false;
                }

                boolean starred;
                try {
                    starred = record.getString("Starred").equals("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                    starred = false;
                }

                boolean pinned;
                try {
                    pinned = record.getString("Pinned").equals("1");
                } catch (JSONException e) {
                    e.printStackTrace();
                    pinned = false;
                }

                String meetingUrl = "", fileAttachUrl = "", notFileName = "";

                try {
                    meetingUrl = record.getString("MeetingUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    fileAttachUrl = record.getString("FileAttachmentUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    notFileName = record.getString("FileName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The account count, the account code and the student id come from the fragment's
                // account and student fields. Each boolean is stored as 1 or 0.
                PushMessage push = new PushMessage(
                        fragment.account.count,
                        fragment.student.appStudentId,
                        fragment.account.code,
                        irid,
                        title,
                        content,
                        sendTime,
                        fromModule,
                        moduleRecordID,
                        attachmentUrl,
                        (responseNoted ? 1 : 0),
                        NotedDate,
                        (isImportantMsg ? 1 : 0),
                        (pinned ? 1 : 0),
                        (starred ? 1 : 0),
                        meetingUrl,
                        fileAttachUrl,
                        notFileName,
                        categoryId
                );

                // Rows are counted before any batch is written. Two records with the same
                // referenceId in one array therefore both land in the insert batch when neither is
                // stored yet.
                long status = fragment.messageDao.countPushMessages(irid, fragment.student.appStudentId);

                if (status == 0) {
                    insertRec.add(push);
                } else {
                    updateRec.add(push);
                }
            }

            if (!insertRec.isEmpty()) {
                fragment.messageDao.insertPushMessages(insertRec);
            }

            if (!updateRec.isEmpty()) {
                fragment.messageDao.updatePushMessages(updateRec);
            }

            long newMsgSyncTime = System.currentTimeMillis();
            // Locale.US fixes the text form of the stamp regardless of the device locale.
            String _syncTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(newMsgSyncTime));
            SharedPreferences.Editor editor = fragment.prefs.edit();
            editor.putString(lastSyncKey, _syncTime).commit();

            // syncMessages is called here on the background thread, not on the main thread.
            fragment.syncMessages();

        } catch (JSONException ex) {
            ex.printStackTrace();
            // On a JSON failure nothing is inserted, updated or stamped, and refresh is also
            // called from the background thread.
            fragment.refresh();
        }
        return null;
    }

    @Override
    public final void onPostExecute(String str) {
        super.onPostExecute(str);
    }
}
