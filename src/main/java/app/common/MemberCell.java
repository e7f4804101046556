package app.common;

import app.groupmessage.MemberSelectAdapter;
import app.groupmessage.SectionClickListener;
import app.student.GroupItem;

/**
 * The tap of one member row of the member picker: hands that row's member to the picker's
 * fragment. Kind 5 (the member picker) is the only one built.
 */
public final class MemberCell implements SectionClickListener {

    public final MemberSelectAdapter adapter;
    public final GroupItem member;
    public final int kind;

    public MemberCell(MemberSelectAdapter adapter, GroupItem member, int kind, boolean flag) {
        this.adapter = adapter;
        this.member = member;
        this.kind = kind;
    }

    @Override
    public void onItemClick(int position) {
        adapter.fragment.submitSelection(member);
    }
}
