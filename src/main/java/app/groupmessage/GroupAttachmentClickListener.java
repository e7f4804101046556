/*
 * Opens the image attached to a group message in GroupMessageImageActivity, scaling up from the
 * tapped view. Only messages whose recordType is "I" are looked up. Their FilePath is read from
 * the group_message_attachment table by AppGroupMessageID. Other record types, or a message with
 * no matching row, leave the click with no effect. The database comes from DatabaseManager and is
 * released through AppDatabase.releaseMessageDb once the cursor is closed. Both modes run
 * identical steps.
 */
package app.groupmessage;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import app.init.AppInitializer;
import app.database.AppDatabase;
import app.database.DatabaseManager;
import app.student.ChatMessage;
import com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity;

public final class GroupAttachmentClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatMessage message;

    public GroupAttachmentClickListener(ChatMessage message, int i) {
        this.mode = i;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Context context = view.getContext();
                // Runs on every click, with the view's context passed in both argument positions,
                // before the database is opened.
                AppInitializer.initialize(context, context);
                String filePath;
                if (this.message.recordType.equals("I")) {
                    int messageId = this.message.appGroupMessageId;
                    Cursor cursor = DatabaseManager.getInstance().openDatabase("AESKEY")
                            .rawQuery("SELECT * FROM group_message_attachment WHERE AppGroupMessageID = '" + messageId + "'", null);
                    if (cursor.moveToFirst()) {
                        // With several matching rows the loop overwrites filePath each time, so
                        // the last row in cursor order wins; rows holding paths a then b open b.
                        do {
                            filePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                        } while (cursor.moveToNext());
                    } else {
                        filePath = null;
                    }
                    // The cursor is closed before releaseMessageDb, so no open cursor outlives the
                    // release of the message database.
                    cursor.close();
                    AppDatabase.releaseMessageDb();
                } else {
                    filePath = null;
                }
                if (filePath != null) {
                    Intent intent = new Intent(view.getContext(), GroupMessageImageActivity.class);
                    // The extra keys attachmentPath and appGroupMessageID are plain strings, so
                    // renaming one here without the receiving screen breaks the handoff.
                    intent.putExtra("attachmentPath", filePath);
                    intent.putExtra("appGroupMessageID", this.message.appGroupMessageId);
                    // The animation grows from the view's own bounds: offset 0,0 inside the view
                    // and its full width and height.
                    ActivityOptions makeScaleUpAnimation = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                    Activity activity = null;
                    // The view's context may be a ContextWrapper around the Activity, so the loop
                    // unwraps getBaseContext until it meets an Activity; if the chain ends without
                    // one, nothing opens.
                    for (Context baseContext = view.getContext(); baseContext instanceof ContextWrapper; baseContext = ((ContextWrapper) baseContext).getBaseContext()) {
                        if (baseContext instanceof Activity) {
                            activity = (Activity) baseContext;
                            break;
                        }
                    }
                    if (activity != null) {
                        activity.startActivity(intent, makeScaleUpAnimation.toBundle());
                        return;
                    }
                    return;
                }
                return;
            default:
                Context context2 = view.getContext();
                AppInitializer.initialize(context2, context2);
                String filePath2;
                if (this.message.recordType.equals("I")) {
                    int messageId2 = this.message.appGroupMessageId;
                    Cursor cursor2 = DatabaseManager.getInstance().openDatabase("AESKEY")
                            .rawQuery("SELECT * FROM group_message_attachment WHERE AppGroupMessageID = '" + messageId2 + "'", null);
                    if (cursor2.moveToFirst()) {
                        do {
                            filePath2 = cursor2.getString(cursor2.getColumnIndex("FilePath"));
                        } while (cursor2.moveToNext());
                    } else {
                        filePath2 = null;
                    }
                    cursor2.close();
                    AppDatabase.releaseMessageDb();
                } else {
                    filePath2 = null;
                }
                if (filePath2 != null) {
                    Intent intent2 = new Intent(view.getContext(), GroupMessageImageActivity.class);
                    intent2.putExtra("attachmentPath", filePath2);
                    intent2.putExtra("appGroupMessageID", this.message.appGroupMessageId);
                    ActivityOptions makeScaleUpAnimation2 = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
                    Activity activity2 = null;
                    for (Context baseContext2 = view.getContext(); baseContext2 instanceof ContextWrapper; baseContext2 = ((ContextWrapper) baseContext2).getBaseContext()) {
                        if (baseContext2 instanceof Activity) {
                            activity2 = (Activity) baseContext2;
                            break;
                        }
                    }
                    if (activity2 != null) {
                        activity2.startActivity(intent2, makeScaleUpAnimation2.toBundle());
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
