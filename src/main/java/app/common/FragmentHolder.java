package app.common;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.Response;

import app.adapter.DiaryArticleFragment;
import app.database.UserCustFlagDao;
import app.groupmessage.MuteDialogFragment;
import app.lantero.RecordListFragment;
import common.Attachment;
import app.student.ImageCallback;
import app.student.NoticeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Holds a screen (target) for whoever calls back later; the kind says what the call does.
 * Kinds 0, 1, 5 and 13 only carry the target (a group list page to open a forwarded group in, a
 * survey list to reload, a diary homework list to reload, the chat's attach callback). 4 adds a picked photo to a diary
 * entry, 7 stores a notice list reply and reloads the notice tabs, 12 closes the mute dialog
 * once the mute is saved and has its list page read the new mute time.
 */
public final class FragmentHolder implements Response.Listener<JSONObject>, ImageCallback {
    public final int kind;
    public final Object target;

    public FragmentHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResponse(JSONObject response) {
        switch (this.kind) {
            case 7: {
                RecordListFragment fragment = (RecordListFragment) this.target;
                try {
                    JSONObject decoded = fragment.api.decryptResponse(response);
                    if (decoded.getString("ReturnResult").equals("Y")) {
                        JSONArray notices = decoded.getJSONObject("Result").getJSONArray("Notice");
                        String bilingualDisplay = new UserCustFlagDao(fragment.app).findUrl(fragment.studentId, "NoticeBilingualDisplay");
                        ArrayList noticeList = new ArrayList();
                        for (int i = 0; i < notices.length(); i++) {
                            noticeList.add(new NoticeItem(fragment.studentId, notices.getJSONObject(i), bilingualDisplay));
                        }
                        fragment.dataStore.saveNotices(noticeList, fragment.studentId);
                        RecordListFragment.refreshParent(fragment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.refreshLayout.setRefreshing(false);
                return;
            }
            case 12: {
                MuteDialogFragment dialog = (MuteDialogFragment) this.target;
                if (dialog.callback != null) {
                    dialog.callback.requestMuteTime();
                }
                dialog.dismissAllowingStateLoss();
                return;
            }
        }
    }

    @Override
    public void onImageReady(Bitmap bitmap, String encodedImage, String filePath) {
        if (this.kind != 4 || filePath == null || filePath.isEmpty()) {
            return;
        }
        DiaryArticleFragment fragment = (DiaryArticleFragment) this.target;
        // As for a camera photo: the first real photo becomes the cover, and the photo goes in
        // before the trailing placeholder item.
        int size = fragment.attachments.size();
        Attachment attachment = new Attachment(fragment.studentId, -1, -1, fragment.homeworkId, 1, "", "", "", filePath, filePath, "", "", size == 1 ? 1 : 0, 1);
        fragment.attachments.add(size - 1, attachment);
        fragment.adapter.notifyDataSetChanged();
    }
}
