/*
 * Feeds a RecyclerView from one mixed items list of message groups and String headings.
 * getItemViewType maps each item to a view type, and onCreateViewHolder inflates the matching
 * layout; each group row gets a ClickDispatcher built from this adapter, its kind and the holder.
 * onBindViewHolder fills a group row from the group and from its latest message, read from
 * database, then sets the status icon according to kind. The owner sets items, app, database, user
 * and fragment after construction, and database must be set before any group row binds.
 */
package app.groupmessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.sticker.StickerUtils;
import app.student.ChatMessage;
import app.student.MessageGroup;
import app.student.UserInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Rows of message groups. Kind 0 is the group list (a click opens the chat), kind 1 the forward
 * list (a click checks the group). A String item is a section heading.
 */
public final class ChatListAdapter extends RecyclerView.Adapter {
    public final int kind;
    public ArrayList<Object> items = new ArrayList<>();
    public MyApplication app;
    public AppDatabase database;
    public UserInfo user;
    public Fragment fragment; /* GroupMessageFragment3 for kind 0, GroupMessageFragment for kind 1 */

    public ChatListAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any String gives type 1, whatever its text; every other item is cast to MessageGroup
        // when it binds.
        return items.get(position) instanceof String ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The heading layout only needs its label view found.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.messages_section_heading, parent, false);
            LabelViewHolder holder = new LabelViewHolder(view);
            holder.label = (TextView) view.findViewById(R.id.l_1_1);
            return holder;
        }
        View view = inflater.inflate(R.layout.list_item, parent, false);
        MessageViewHolder holder = new MessageViewHolder(view);
        holder.container = view;
        holder.titleText = (TextView) view.findViewById(R.id.nameTextView);
        holder.contentText = (TextView) view.findViewById(R.id.content);
        holder.dateText = (TextView) view.findViewById(R.id.content2);
        holder.statusIcon = view.findViewById(R.id.checkIconImageView);
        view.setOnClickListener(new ClickDispatcher(this, kind, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Object item = items.get(position);
        if (item instanceof String) {
            ((LabelViewHolder) viewHolder).label.setText(viewHolder.itemView.getContext().getString(R.string.groupMessage));
            return;
        }
        MessageGroup group = (MessageGroup) item;
        MessageViewHolder holder = (MessageViewHolder) viewHolder;
        // Only the exact tag "en" picks the English name; any other tag shows the Chinese name.
        holder.titleText.setText(StickerUtils.currentLanguageTag().equals("en") ? group.englishName : group.chineseName);
        // One database lookup per bind, on the thread that binds the row.
        ChatMessage latest = database.findLatestMessage(group.appMessageGroupId);
        if (latest != null) {
            holder.contentText.setText(latest.content);
            // A new SimpleDateFormat in the default locale and time zone each bind; a null
            // dateInput leaves the date blank.
            holder.dateText.setText(latest.dateInput == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(latest.dateInput));
        } else {
            // Both texts are cleared so a recycled holder does not keep an earlier group's
            // message.
            holder.contentText.setText("");
            holder.dateText.setText("");
        }
        if (kind == 1) {
            // The check icon follows the group's checked flag, which ClickDispatcher toggles.
            holder.statusIcon.setVisibility(group.checked == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            // The icon marks a group whose latest message is unread.
            holder.statusIcon.setVisibility(latest != null && latest.readStatus == 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
