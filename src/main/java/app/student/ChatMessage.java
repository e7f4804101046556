package app.student;

import java.util.Date;

/**
 * A message of a group (table group_message). recordType is the kind of content: "T" text,
 * "I" image, "A" audio, "F" file, "S" sticker, "P" poll...
 */
public final class ChatMessage {
    public int appGroupMessageId;
    /** The message's id on the school server; 0 until it is sent. */
    public int messageId;
    public String content;
    public int readStatus;
    public String recordType;
    public Date dateInput;
    public int senderMemberId;
    public int groupId;
    /** 1 or 2 when the message was deleted or withdrawn. */
    public int deleteStatus;
    public int forwardStatus;
    public int replyMessageId;
    /** Playback state of an audio message in the chat list. */
    public int mediaState;
    public int unreadCount;

    public ChatMessage(int appGroupMessageId, int messageId, String content, int readStatus, String recordType, Date dateInput,
                       int senderMemberId, int groupId, int deleteStatus, int forwardStatus, int replyMessageId) {
        this.appGroupMessageId = appGroupMessageId;
        this.messageId = messageId;
        this.content = content;
        this.readStatus = readStatus;
        this.recordType = recordType;
        this.dateInput = dateInput;
        this.senderMemberId = senderMemberId;
        this.groupId = groupId;
        this.deleteStatus = deleteStatus;
        this.forwardStatus = forwardStatus;
        this.replyMessageId = replyMessageId;
    }

    /**
     * A message the user is sending, not yet stored or sent.
     */
    public ChatMessage(String content, String recordType, Date dateInput, int senderMemberId, int groupId, int replyMessageId) {
        this(0, 0, content, 0, recordType, dateInput, senderMemberId, groupId, 0, 0, replyMessageId);
    }

    public int getId() {
        return this.appGroupMessageId;
    }

    public String getContent() {
        return this.content;
    }

    public String getType() {
        return this.recordType;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int getStatus() {
        return this.deleteStatus;
    }

    /**
     * 1 when the message is picked for forwarding.
     */
    public int getSelectMode() {
        return this.forwardStatus;
    }
}
