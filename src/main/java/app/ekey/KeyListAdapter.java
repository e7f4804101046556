/*
 * Binds EKeyItem objects to rows that show the room, the validity time and a status icon, and
 * gives each row a type 2 LessonActionListener. selectMode changes how keyStatus maps to the icon.
 * Outside select mode, binding also rewrites each item's status.
 */
package app.ekey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import app.student.EKeyItem;
import app.lessons.LessonActionListener;
import app.util.UrlBuilder;

public final class KeyListAdapter extends RecyclerView.Adapter {

    /**
     * Holds EKeyItem objects. It is not set in this class, so it must be assigned before
     * RecyclerView asks for the item count.
     */
    public ArrayList items;
    public EKeyFragment fragment;
    public boolean selectMode;

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder adapter_holder, int position) {
        KeyItemViewHolder viewHolder = (KeyItemViewHolder)adapter_holder;
        EKeyItem item = (EKeyItem)items.get(position);

        viewHolder.titleView.setText(item.room);

        String time = item.time;
        // Check if the string contains "all"
        if (time.contains("all")) {
            viewHolder.detailView.setText(viewHolder.detailView.getContext().getString(R.string.all));
        } else {
            viewHolder.detailView.setText(time);
        }

        // In select mode, status 2 shows the selected icon, 0 the not-selected icon, and any other
        // value, such as 1, the outdated icon.
        if (selectMode) {
            if (item.keyStatus == 2) {
                viewHolder.iconView.setImageResource(R.drawable.ic_ekey_selected_large);
            }
            else if (item.keyStatus == 0) {
                viewHolder.iconView.setImageResource(R.drawable.ic_ekey_notselected_large);
            }
            else {
                viewHolder.iconView.setImageResource(R.drawable.ic_ekey_notselected_large_outdated);
            }
        }
        else {
            // Outside select mode the item itself changes: 1 and 2 become 2, and every other value
            // becomes 0. An item bound this way therefore never shows the outdated icon after
            // switching into select mode.
            if (item.keyStatus == 1 || item.keyStatus == 2) {
                item.keyStatus = 2;
                viewHolder.iconView.setImageResource(R.drawable.ic_ekey_selected_large);
            }
            else {
                item.keyStatus = 0;
                viewHolder.iconView.setImageResource(R.drawable.ic_ekey_notselected_large);
            }
        }

        // A new listener is created on each bind, so clicks carry the item now bound at this
        // position.
        viewHolder.itemView.setOnClickListener(new LessonActionListener(this, viewHolder, item, 2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        KeyItemViewHolder viewHolder;

        itemView = UrlBuilder.inflateView(parent, R.layout.ekey_item, parent, false);
        viewHolder = new KeyItemViewHolder(itemView);

        viewHolder.iconView = (ImageView)itemView.findViewById(R.id.keyIcon);
        // The connecting GIF view is looked up but not stored. ConfigureResultCallback finds it
        // again by id on the selected view.
        GifImageView connectingView = (GifImageView) itemView.findViewById(R.id.keyIconConnecting);
        viewHolder.titleView = (TextView)itemView.findViewById(R.id.keyName);
        viewHolder.detailView = (TextView)itemView.findViewById(R.id.keyValid);

        return viewHolder;
    }
}
