/*
 * Feeds a RecyclerView with the schools in filteredSchools, each row showing the English name
 * above the Chinese name. onCreateViewHolder inflates list_item into a SchoolViewHolder.
 * onBindViewHolder fills the holder and attaches a ClickDispatcher that holds the adapter, the
 * holder and the position. getFilter returns a ListFilter bound to this adapter, and the list
 * fields and activity are public and assigned from outside.
 */
package app.onboard;

import app.adapter.ListFilter;
import app.groupmessage.ClickDispatcher;
import app.student.SchoolInfo;
import app.util.UrlBuilder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.login.SchoolListActivity;

import java.util.ArrayList;

public final class SchoolListAdapter extends RecyclerView.Adapter implements Filterable {

    public ArrayList allSchools;
    /**
     * Must be set before the RecyclerView asks for the item count, since getItemCount reads it
     * directly.
     */
    public ArrayList filteredSchools;
    public String[] schoolNames;
    public SchoolListActivity activity;

    /**
     * Search results return count.
     *
     * @return Int
     */
    @Override
    public final int getItemCount() {
        return filteredSchools.size();
    }

    /**
     * Inflates the row layout.
     *
     * @param parent   ViewGroup
     * @param viewType Int
     * @return ViewHolder
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = UrlBuilder.inflate(parent, R.layout.list_item, parent, false);
        // SchoolViewHolder looks up the content and content2 views of this row layout.
        return new SchoolViewHolder(view);
    }

    /**
     * Set titles to views.
     *
     * @param holder   ViewHolder
     * @param position Int
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolInfo info = (SchoolInfo) filteredSchools.get(position);
        SchoolViewHolder viewHolder = (SchoolViewHolder) holder;
        viewHolder.titleText.setText(info.englishName);
        viewHolder.subtitleText.setText(info.chineseName);
        // A new listener is created on every bind and keeps the position as it was at bind time.
        View.OnClickListener listener = new ClickDispatcher(this, viewHolder, position);
        viewHolder.rowView.setOnClickListener(listener);
    }

    /**
     * Search results filtering.
     *
     * @return ListFilter
     */
    @Override
    public final Filter getFilter() {
        // Each call builds a new ListFilter over this adapter.
        return new ListFilter(this, 10);
    }
}
