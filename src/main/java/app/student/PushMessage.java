/*
 * Carries one push message row and shows it in two lists. The home list reads the entry title and
 * date inherited from BaseEntry, and the message list reads a second set of fields copied from the
 * row's columns. Three constructors cover a full row, a stored row known not to be deleted, and a
 * just-received message; the last two fill fixed values and delegate to the first.
 */
package app.student;

import java.sql.Timestamp;
import java.util.Date;

/**
 * A push message of a student (table push_message); kind 0 of the home list. The message list
 * reads some columns under its own names (set from the same values).
 */
public final class PushMessage extends BaseEntry {
    /**
     * Zero until the message has been stored, as the third constructor sets it; recordId repeats
     * it for the message list.
     */
    public int messageId;
    public int appAccountId;
    public int appStudentId;
    public String schoolCode;
    public int intranetReferenceId;
    public String title;
    public String content;
    public Timestamp timeStamp;
    public int isRead;
    public int isReadStatusSent;
    public int isDeleted;
    public String fromModule;
    public String moduleRecordId;
    public String attachmentUrl;
    public int responseNoted;
    public Date responseNotedTime;
    public int isImportant;
    public int isStarred;
    public int isPinned;
    public String meetingUrl;
    public String fileAttachmentUrl;
    public String fileName;
    public int categoryId;
    // the message list's names: the image is the attachment, the link the file with its name,
    // the marker the school's importance, the star button the user's star, the confirm button the
    // response to note
    public int recordId;
    public int readStatus;
    public int deleted;
    public Timestamp sendTime;
    public String subtitle;
    public String imageUrl;
    public String linkUrl;
    public String linkText;
    public int showMarker;
    public int important;
    public int pinned;
    public String albumId;
    public String albumName;
    public int confirmRequired;
    public Date confirmTime;

    public PushMessage(int messageId, int appAccountId, int appStudentId, String schoolCode, int intranetReferenceId,
                       String title, String content, Timestamp timeStamp, int isRead, int isReadStatusSent, int isDeleted,
                       String fromModule, String moduleRecordId, String attachmentUrl, int responseNoted,
                       Date responseNotedTime, int isImportant, int isStarred, int isPinned, String meetingUrl,
                       String fileAttachmentUrl, String fileName, int categoryId) {
        // Kind 0 is passed up before any field is set, as Java runs the superclass constructor
        // first.
        super(0);
        this.messageId = messageId;
        this.appAccountId = appAccountId;
        this.appStudentId = appStudentId;
        this.schoolCode = schoolCode;
        this.intranetReferenceId = intranetReferenceId;
        this.title = title;
        this.content = content;
        this.timeStamp = timeStamp;
        this.isRead = isRead;
        this.isReadStatusSent = isReadStatusSent;
        this.isDeleted = isDeleted;
        this.fromModule = fromModule;
        this.moduleRecordId = moduleRecordId;
        this.attachmentUrl = attachmentUrl;
        this.responseNoted = responseNoted;
        this.responseNotedTime = responseNotedTime;
        this.isImportant = isImportant;
        this.isStarred = isStarred;
        this.isPinned = isPinned;
        this.meetingUrl = meetingUrl;
        this.fileAttachmentUrl = fileAttachmentUrl;
        this.fileName = fileName;
        this.categoryId = categoryId;
        // The list names are copies taken once. Later writes to isRead, isDeleted or the other
        // source fields do not reach readStatus, deleted and the rest, so a status change needs
        // both fields set. Object fields such as timeStamp and sendTime share one instance, so a
        // setTime on either shows in both.
        this.recordId = messageId;
        this.readStatus = isRead;
        this.deleted = isDeleted;
        this.sendTime = timeStamp;
        this.subtitle = content;
        this.imageUrl = attachmentUrl;
        this.linkUrl = fileAttachmentUrl;
        this.linkText = fileName;
        this.showMarker = isImportant;
        this.important = isStarred;
        this.pinned = isPinned;
        this.albumId = moduleRecordId;
        this.albumName = fromModule;
        this.confirmRequired = responseNoted;
        this.confirmTime = responseNotedTime;
        // The home list's title and date follow the same rule: set here from title and timeStamp,
        // and not updated when those change.
        this.entryTitle = title;
        this.entryDate = timeStamp;
    }

    /**
     * A stored message that was not deleted.
     */
    public PushMessage(int messageId, int appAccountId, int appStudentId, String schoolCode, int intranetReferenceId,
                       String title, String content, Timestamp timeStamp, int isRead, int isReadStatusSent,
                       String fromModule, String moduleRecordId, String attachmentUrl, int responseNoted,
                       Date responseNotedTime, int isImportant, int isStarred, int isPinned, String meetingUrl,
                       String fileAttachmentUrl, String fileName, int categoryId) {
        // Delegates with isDeleted fixed at 0, placed between isReadStatusSent and fromModule;
        // every other value keeps its place.
        this(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId, title, content, timeStamp, isRead,
                isReadStatusSent, 0, fromModule, moduleRecordId, attachmentUrl, responseNoted, responseNotedTime,
                isImportant, isStarred, isPinned, meetingUrl, fileAttachmentUrl, fileName, categoryId);
    }

    /**
     * A message just received (from the server's list or a notification), not yet stored or read.
     */
    public PushMessage(int appAccountId, int appStudentId, String schoolCode, int intranetReferenceId, String title,
                       String content, Timestamp timeStamp, String fromModule, String moduleRecordId, String attachmentUrl,
                       int responseNoted, Date responseNotedTime, int isImportant, int isPinned, int isStarred,
                       String meetingUrl, String fileAttachmentUrl, String fileName, int categoryId) {
        // Fixes messageId, isRead, isReadStatusSent and isDeleted at 0 for a message not yet
        // stored or read. Its parameters take isPinned before isStarred, the reverse of the main
        // constructor, and this call swaps them back. Callers must follow this constructor's
        // order, or the pin and star flags get crossed.
        this(0, appAccountId, appStudentId, schoolCode, intranetReferenceId, title, content, timeStamp, 0, 0, 0, fromModule,
                moduleRecordId, attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned,
                meetingUrl, fileAttachmentUrl, fileName, categoryId);
    }
}
