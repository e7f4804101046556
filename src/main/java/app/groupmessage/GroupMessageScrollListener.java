/*
 * Pages chat history into a MessagingFragment as the user scrolls. Reaching the top loads older
 * messages through the database and prepends them; an empty result sets noMoreHistory, which stops
 * further top loads while it stays set. Reaching the bottom queries up to 20 newer rows straight
 * from group_message and appends them; an empty result sets isInitialLoad. Both paths start
 * attachment downloads for the messages they added, and all flags live on the fragment, so the two
 * classes share that state.
 */
package app.groupmessage;

import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.student.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Listen to RecyclerView.OnScrollListener
 */

public class GroupMessageScrollListener extends RecyclerView.OnScrollListener {
    public final MessagingFragment chat;
    /**
     * The last bottom position seen, so that the hint check below runs once for each new bottom
     * position.
     */
    public int lastVisiblePosition;

    public GroupMessageScrollListener(MessagingFragment chat) {

        this.chat = chat;
        lastVisiblePosition = 0;
    }

    @Override
    public void onScrolled(RecyclerView chatRecycler, int dx, int dy) {
        LinearLayoutManager chatLayout = (LinearLayoutManager) chatRecycler.getLayoutManager();

        int visibleCount = chatLayout.getChildCount();
        int totalCount = chatLayout.getItemCount();
        int firstVisible = chatLayout.findFirstVisibleItemPosition();
        int lastVisible = chatLayout.findLastVisibleItemPosition();

        // Older history is loaded only when it is enabled, not exhausted and not already loading,
        // and position 0 is visible.
        if (chat.historyLoadEnabled && firstVisible == 0 && !chat.noMoreHistory && !chat.isLoading) {
            int targetGroupId = chat.messageGroup.appMessageGroupId;
            // The first item's message ID is the upper bound handed to listMessages; an empty list
            // passes 0. Items are cast to UserRequestInfo.
            int oldestLoadedMessageId = chat.messageItems.size() > 0 ? ((UserRequestInfo) chat.messageItems.get(0)).settings.messageId : 0;

            ArrayList<ChatMessage> olderMessages = chat.database.listMessages(targetGroupId, oldestLoadedMessageId);
            if(olderMessages.size() > 0) {
                chat.prependMessages(olderMessages);
                chat.downloadMissingAttachments(olderMessages);
            }
            else {
                chat.noMoreHistory = true;
            }
        }

        // This runs on every scroll callback while the last adapter item is visible.
        if (lastVisible == totalCount - 1) {
            if (!chat.isInitialLoad) {
                int targetGroupId = chat.messageGroup.appMessageGroupId;
                // The item at lastVisible, which here is the last item, gives the ID that newer
                // rows must exceed.
                int newestLoadedMessageId = chat.messageItems.size() > 0 ? ((UserRequestInfo) chat.messageItems.get(lastVisible)).settings.messageId : 0;

                // Load up to 20 newer messages of the group from the local database
                AppDatabase database = chat.database;
                // The query and cursor must stay between opening with the key and releasing; the
                // cursor is closed before the release.
                database.openDatabase(database.dbKey);
                ArrayList<ChatMessage> newerMessages = new ArrayList<>();
                // Selects rows with a higher MessageID in ascending order, capped at 20; for
                // example, newest ID 100 with 30 newer rows loads 101 to 120.
                String query = "SELECT * FROM group_message WHERE AppMessageGroupID = '" + targetGroupId + "' AND MessageID > '" + newestLoadedMessageId
                        + "' ORDER BY MessageID limit 20";
                Cursor cursor = database.database.rawQuery(query, null);
                if (cursor.moveToFirst()) {
                    do {
                        int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                        int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                        String messageContent = cursor.getString(cursor.getColumnIndex("MessageContent"));
                        int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                        String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                        Date dateInput = AppDatabase.parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                        int senderAppMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                        int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                        int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                        int replyMessageId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));
                        // Each row is inserted at index 0, giving newest-first order; the reverse
                        // below restores ascending order before appending.
                        newerMessages.add(0, new ChatMessage(appGroupMessageId, messageId, messageContent, readStatus, recordType, dateInput,
                                senderAppMemberId, targetGroupId, deleteStatus, forwardStatus, replyMessageId));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                AppDatabase.releaseMessageDb();

                if (newerMessages.size() > 0) {
                    Collections.reverse(newerMessages);
                    chat.appendMessages(newerMessages, false);
                    chat.downloadMissingAttachments(newerMessages);
                }
                else {
                    // With no newer rows, isInitialLoad is set, which skips this bottom query
                    // until it is cleared.
                    chat.isInitialLoad = true;
                }
            }
            if (lastVisiblePosition != lastVisible) {
                // Once the bottom position has changed while both flags are set, hides the
                // new-message hint and clears hasLoadedHistory.
                if (chat.hasLoadedHistory && chat.isInitialLoad) {
                    chat.newMessageHint.setVisibility(View.GONE);
                    chat.hasLoadedHistory = false;
                }
                lastVisiblePosition = lastVisible;
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }
}
