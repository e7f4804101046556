/*
 * Holds one group row: a title, a subtitle and a horizontal list of member avatars. The avatars
 * come from a MemberAvatarAdapter that starts with an empty list. Clicks anywhere on the row go to
 * a GroupClickListener built with code 5 and this holder. The group field is not set by the
 * constructor.
 */
package app.groupmessage;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.groups.GroupClickListener;

import java.util.ArrayList;

public final class GroupRowViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE;
    public GroupInfo group;
    public final TextView titleView;
    public final TextView subtitleView;
    public final MemberAvatarAdapter memberAdapter;

    static {
        VIEW_TYPE = 0;
    }

    public GroupRowViewHolder(View view) {
        super(view);
        RelativeLayout layout = (RelativeLayout) view.findViewById(2131363198);
        titleView = (TextView) view.findViewById(2131363685);
        subtitleView = (TextView) view.findViewById(2131363519);
        RecyclerView memberList = (RecyclerView) view.findViewById(2131363270);
        ArrayList list = new ArrayList<>();
        memberAdapter = new MemberAvatarAdapter(list, 0);
        view.getContext();
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false keeps items in start-to-end
        // order rather than reversed.
        memberList.setLayoutManager(new LinearLayoutManager(view.getContext(), 0, false));
        memberList.setAdapter(memberAdapter);
        view.setOnClickListener(new GroupClickListener(5, this));
    }
}
