/*
 * Handles the server's reply to a weekly diary submission and also serves as the attachment-edit
 * callback of WeeklyDiaryTextDialogFragment. onResponse decrypts the reply through the host
 * fragment's helper and then always shows a WeeklyDiaryConfirmDialogFragment. On success the
 * dialog gets the saved article's details; otherwise it gets only the account and NewEdit 1.
 * applyAttachmentChange adds, edits, hides or removes entries in the host's attachment list and
 * then refreshes the host's adapter.
 */
package app.adapter;

import app.background.BackgroundDataTask;
import app.student.DiaryAttachment;

import android.os.Build;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

public final class WeeklyDiarySubmitListener implements Response.Listener {

    /**
     * Supplies the account, homework, student and edit mode sent to the dialog, and owns the list
     * and adapter that applyAttachmentChange changes.
     */
    public final DiaryArticleFragment host;

    public WeeklyDiarySubmitListener(final DiaryArticleFragment host) {
        this.host = host;
    }

    @Override
    public void onResponse(Object object) {
        JSONObject response = (JSONObject) object;
        // A missing ReturnResult, Result or field throws JSONException. That case shows the dialog
        // with the account and NewEdit 1, the same as a non-"Y" reply.
        JSONObject parsed = host.jsonHelper.decryptResponse(response);
        try {
            String returnResult = parsed.getString("ReturnResult");
            // Only the exact string Y counts as success; anything else, lowercase y included,
            // takes the refusal branch.
            if (returnResult.equals("Y")) {
                JSONObject result = parsed.getJSONObject("Result");
                int articleId = result.getInt("ArticleID");
                int attachmentUpdateSuccess = result.getInt("AttachmentUpdateSuccess");

                WeeklyDiaryConfirmDialogFragment confirmDialog = new WeeklyDiaryConfirmDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ReturnResult", returnResult);
                bundle.putInt("ArticleID", articleId);
                bundle.putInt("AppAccountID", host.accountId);
                bundle.putInt("AttachmentUpdateSuccess", attachmentUpdateSuccess);
                bundle.putInt("HomeworkID", host.homeworkId);
                bundle.putInt("AppStudentID", host.studentId);
                bundle.putInt("NewEdit", host.editMode);
                // API 29 is Android 10; on older versions the BackgroundDataTask is not started
                // here.
                if (Build.VERSION.SDK_INT >= 29) {
                    new BackgroundDataTask(2, host).execute(new Void[0]);
                }
                confirmDialog.setArguments(bundle);
                // The host must still be attached, because its activity supplies the fragment
                // manager.
                confirmDialog.show(host.getActivity().getSupportFragmentManager(), null);
            } else {
                WeeklyDiaryConfirmDialogFragment confirmDialog = new WeeklyDiaryConfirmDialogFragment();
                // The dialog looks up the account's school, so a refusal passes the account too;
                // NewEdit 1 keeps the no-argument behaviour (the activity finishes).
                Bundle bundle = new Bundle();
                bundle.putString("ReturnResult", returnResult);
                bundle.putInt("AppAccountID", host.accountId);
                bundle.putInt("NewEdit", 1);
                confirmDialog.setArguments(bundle);
                confirmDialog.show(host.getActivity().getSupportFragmentManager(), null);
            }
        } catch (JSONException e) {
            WeeklyDiaryConfirmDialogFragment confirmDialog = new WeeklyDiaryConfirmDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ReturnResult", "N");
            bundle.putInt("AppAccountID", host.accountId);
            bundle.putInt("NewEdit", 1);
            confirmDialog.setArguments(bundle);
            confirmDialog.show(host.getActivity().getSupportFragmentManager(), null);
            e.printStackTrace();
        }
    }

    /**
     * primary is the text dialog's type (1 add, 2 edit), position is the edited item, value is the
     * typed URL, update is the show flag, and update1 is 1 for removal. Any other primary value
     * only refreshes the adapter.
     */
    public void applyAttachmentChange(int primary, int position, String value, int update, int update1) {
        int currentSize = host.attachments.size();
        if (primary == 1) {
            DiaryAttachment article;
            // The two constructions differ only in the thirteenth argument, which is 1 when the
            // list holds exactly one entry and 0 otherwise.
            if (currentSize == 1) {
                article = new DiaryAttachment(host.studentId, -1, -1, host.homeworkId, 2, "", value, "", "", "", "", "", 1, 1);
            } else {
                article = new DiaryAttachment(host.studentId, -1, -1, host.homeworkId, 2, "", value, "", "", "", "", "", 0, 1);
            }
            // The new entry is inserted just before the last entry, so the list must hold at least
            // one entry. With three entries the new one goes to index 2 and the old last entry
            // moves to index 3.
            host.attachments.add(currentSize - 1, article);
        } else if (primary == 2) {
            DiaryAttachment existing = host.attachments.get(position);
            if (update1 == 1) {
                int savedStatus = existing.showInList;
                host.attachments.remove(position);
                // When the removed entry was the shown one, the flag passes to the new first
                // entry, unless that entry's attachmentId is -2.
                if (savedStatus == 1) {
                    DiaryAttachment first = host.attachments.get(0);
                    if (first.attachmentId != -2) {
                        host.attachments.get(0).showInList = 1;
                    }
                }
            } else {
                if (update == 1) {
                    // Clearing every flag first leaves exactly one shown entry: flags [1,0,0] with
                    // position 2 become [0,0,1].
                    for (int i = 0; i < host.attachments.size(); i++) {
                        host.attachments.get(i).showInList = 0;
                    }
                    existing.showInList = update;
                    existing.url = value;
                    host.attachments.set(position, existing);
                } else if (update == 0) {
                    existing.showInList = update;
                    existing.url = value;
                    host.attachments.set(position, existing);
                    // Hiding must not leave nothing shown: with [1,0,0], hiding position 0 counts
                    // zero shown entries and sets entry 0 back to 1.
                    int included = 0;
                    for (int j = 0; j < host.attachments.size(); j++) {
                        if (host.attachments.get(j).showInList == 1) {
                            included = included + 1;
                        }
                    }
                    if (included == 0) {
                        host.attachments.get(0).showInList = 1;
                    }
                }
            }
        }
        host.adapter.notifyDataSetChanged();
    }

}
