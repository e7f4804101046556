package app.student;

import java.util.Date;

/**
 * A group of group messaging (table message_group), seen by the user userInfoId.
 */
public final class MessageGroup {
    public int appMessageGroupId;
    public String chineseName;
    public String englishName;
    /** The group's id on the school server. */
    public int groupId;
    public Date latestMessageDate;
    public int userInfoId;
    public String schoolCode;
    public int communicationMode;
    public int groupType;
    public int groupApiVersion;
    public int groupUserType;
    public int isAllowMemberReply;
    public int isArchive;
    public int allowReplyTime;
    /**
     * The same settings under the names the chat and group info screens read: members may reply
     * (officeHourMode, allowInvite), archived (readOnlyMode, allowSpeak, groupStatus) and the reply
     * window (officeHourMinutes); disabledFlag is the office-hours lock.
     */
    public int officeHourMode;
    public int officeHourMinutes;
    public int readOnlyMode;
    public int allowSpeak;
    public int allowInvite;
    public int groupStatus;
    public int disabledFlag;
    /** 1 while the group is ticked in a selection list. */
    public int checked;

    public MessageGroup(int appMessageGroupId, String chineseName, String englishName, int groupId, Date latestMessageDate,
                        int userInfoId, String schoolCode, int communicationMode, int groupType, int groupApiVersion,
                        int groupUserType, int isAllowMemberReply, int isArchive, int allowReplyTime) {
        this.appMessageGroupId = appMessageGroupId;
        this.chineseName = chineseName;
        this.englishName = englishName;
        this.groupId = groupId;
        this.latestMessageDate = latestMessageDate;
        this.userInfoId = userInfoId;
        this.schoolCode = schoolCode;
        this.communicationMode = communicationMode;
        this.groupType = groupType;
        this.groupApiVersion = groupApiVersion;
        this.groupUserType = groupUserType;
        this.isAllowMemberReply = isAllowMemberReply;
        this.isArchive = isArchive;
        this.allowReplyTime = allowReplyTime;
        this.officeHourMode = isAllowMemberReply;
        this.allowInvite = isAllowMemberReply;
        this.readOnlyMode = isArchive;
        this.allowSpeak = isArchive;
        this.groupStatus = isArchive;
        this.officeHourMinutes = allowReplyTime;
    }
}
