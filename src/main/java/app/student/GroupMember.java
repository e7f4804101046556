package app.student;

/**
 * A member of a group (table group_member): the user appUserInfoId in the group groupId.
 */
public final class GroupMember {
    public int appGroupMemberId;
    public int appUserInfoId;
    public int groupId;
    public String memberType;

    public GroupMember(int appGroupMemberId, int appUserInfoId, int groupId, String memberType) {
        this.appGroupMemberId = appGroupMemberId;
        this.appUserInfoId = appUserInfoId;
        this.groupId = groupId;
        this.memberType = memberType;
    }

    /**
     * A member not yet stored.
     */
    public GroupMember(String memberType, int appUserInfoId, int groupId) {
        this(0, appUserInfoId, groupId, memberType);
    }

    public int getUserId() {
        return this.appUserInfoId;
    }
}
