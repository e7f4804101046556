package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zenvetia.adapter.ClickActionListener;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

/**
 * A member row of MemberSelectAdapter: the member's name, a second line, and below them the
 * member's relations (one GroupItem each, MixedListAdapter kind 0). A tap on the row goes to
 * adapter with the row's position (ClickActionListener kind 5).
 */
public final class SectionViewHolder extends RecyclerView.ViewHolder {

    // the row layout mode; the picker only reads it
    public static int mode;

    public final TextView titleView;
    public final TextView subtitleView;
    public final RecyclerView relationList;
    public final MixedListAdapter innerAdapter;
    public SectionClickListener adapter;

    public SectionViewHolder(View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.nameTextView);
        subtitleView = (TextView) view.findViewById(R.id.content);
        relationList = (RecyclerView) view.findViewById(R.id.recyclerView);
        innerAdapter = new MixedListAdapter(new ArrayList(), 0);
        relationList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        relationList.setAdapter(innerAdapter);
        view.setOnClickListener(new ClickActionListener(5, this));
    }
}
