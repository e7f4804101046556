/*
 * Supplies school rows to a filterable list from filteredSchools, a list of SchoolInfo kept in
 * this class's own public fields rather than in the ArrayAdapter's storage. The constructor leaves
 * context, itemLayoutId, textViewId and the lists unset, so they must be assigned before the
 * adapter is queried. getCount and getItem read filteredSchools, getView shows both names of a
 * school, and getFilter hands filtering to a ListFilter bound to this adapter.
 */
package app.onboard;

import app.adapter.ListFilter;
import app.sticker.StickerUtils;
import app.student.SchoolInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public final class SchoolArrayAdapter extends ArrayAdapter implements Filterable {
    public ArrayList allSchools;
    public ArrayList filteredSchools;
    public String[] schoolNames;
    public Context context;
    public int itemLayoutId;
    public int textViewId;

    public SchoolArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    @Override
    public final int getCount() {
        return filteredSchools.size();
    }

    @Override
    public final Object getItem(int i) {
        // Only the exact "en" tag gives the English name; any other tag gives the Chinese name.
        return StickerUtils.currentLanguageTag().equals("en") ? ((SchoolInfo) filteredSchools.get(i)).englishName : ((SchoolInfo)filteredSchools.get(i)).chineseName;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call because convertView is ignored, and with a null
        // parent the layout's own layout params are not applied.
        RelativeLayout item = (RelativeLayout) inflater.inflate(itemLayoutId, null);
        TextView tv = item.findViewById(textViewId);
        // This float overload of setTextSize measures in sp.
        tv.setTextSize(15.0F);
        tv.setText(((SchoolInfo) filteredSchools.get(position)).englishName + "\n" + ((SchoolInfo) filteredSchools.get(position)).chineseName);
        return item;
    }

    /**
     * Search result filtering.
     *
     * @return ListFilter
     */
    @Override
    public final Filter getFilter() {
        return new ListFilter(this, 9);
    }
}
