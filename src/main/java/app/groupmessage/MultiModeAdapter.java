/*
 * Builds one row per entry of users, each read as a UserInfo, and the caller must set users and
 * userMap before the list binds. Each row shows the user's English or Chinese name, chosen by
 * whether the current language tag is "en", plus the class and relation from the first GroupItem
 * stored for that user.
 */
package app.groupmessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sticker.StickerUtils;
import app.student.GroupItem;
import app.student.UserInfo;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The members of a group on its info page: each user's name in the app language, and below it the
 * class or relation the school lists for that user (userMap, keyed by intranet user id).
 */
public final class MultiModeAdapter extends RecyclerView.Adapter<MessageViewHolder> {
    public ArrayList members;
    public ArrayList users;
    public LinkedHashMap userMap;
    public int currentUserId;

    @Override
    public int getItemCount() {
        // A null users list gives zero rows, so the adapter can be attached before its data is
        // set.
        return users == null ? 0 : users.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        holder.titleText = (TextView) view.findViewById(R.id.nameTextView);
        holder.contentText = (TextView) view.findViewById(R.id.content);
        // The check icon of the shared row layout is hidden in every row this adapter creates.
        view.findViewById(R.id.checkIconImageView).setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        UserInfo user = (UserInfo) users.get(position);
        // Only the exact tag "en" selects the English fields; any other tag shows the Chinese
        // ones.
        boolean english = StickerUtils.currentLanguageTag().equals("en");
        holder.titleText.setText(english ? user.englishName : user.chineseName);
        // The int id is boxed to an Integer for the lookup, so the map's keys must be Integers for
        // any entry to be found.
        ArrayList items = userMap == null ? null : (ArrayList) userMap.get(user.intranetUserId);
        if (items != null && !items.isEmpty()) {
            GroupItem item = (GroupItem) items.get(0);
            String detail = english ? item.classNameAndNumberEn + " " + item.relationEn : item.classNameAndNumberCh + " " + item.relationCh;
            // Trimming drops the joining space when one part is empty, so "3A 12" with an empty
            // relation shows as "3A 12".
            holder.contentText.setText(detail.trim());
        } else {
            // Recycled holders keep their old text, so the detail is cleared for users with no
            // entries.
            holder.contentText.setText("");
        }
    }
}
