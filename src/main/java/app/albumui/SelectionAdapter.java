/*
 * Shows a list of strings as rows, with an icon and a different text colour on the row at
 * selectedIndex. Each row's click goes to an ActionClickListener that carries its position and
 * this adapter, and rows are reused through a ViewHolder stored as the view's tag.
 */
package app.albumui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.torsatro.ActionClickListener;
import androidx.core.content.ContextCompat;
import app.util.UrlBuilder;
import app.dialog.DialogState;

/**
 * items must contain Strings, because getView casts every entry.
 */
public final class SelectionAdapter extends BaseAdapter {
    public DialogState listener;
    public ArrayList items;
    public int selectedIndex;

    @Override // android.widget.Adapter
    public final int getCount() {
        return items.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        // Row ids are simply positions.
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once; recycled rows get their holder
        // back from the tag.
        if (view == null) {
            view = UrlBuilder.inflate(viewGroup, 2131558579, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(2131363787);
            viewHolder.icon = (ImageView) view.findViewById(2131362500);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        String str = (String) items.get(i);
        viewHolder.title.setText(str);
        // Visibility 0 shows the icon, and 4 makes it invisible rather than gone on other rows, so
        // every row keeps the same layout.
        if (i == selectedIndex) {
            viewHolder.icon.setVisibility(0);
            viewHolder.title.setTextColor(ContextCompat.getColor(viewGroup.getContext(), 2131100671));
        } else {
            viewHolder.icon.setVisibility(4);
            viewHolder.title.setTextColor(ContextCompat.getColor(viewGroup.getContext(), 2131099721));
        }
        // A new listener is attached on each bind so the position it carries matches the current
        // row, recycled rows included.
        view.setOnClickListener(new ActionClickListener(i, 4, this));
        return view;
    }
}
