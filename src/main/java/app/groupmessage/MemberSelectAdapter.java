/*
 * Flattens three ordered maps of member groups into one RecyclerView list, drawing each section as
 * a header row followed by one row per map key. getItemViewType and onBindViewHolder share the
 * same position arithmetic over sectionMaps, so both must change together. Header visibility and
 * look come from allSections and checkStates instead. getItemCount reports nothing until submitted
 * is set, and each member row shows the first item of its key's list as the title and hands the
 * whole list to a nested adapter.
 */
package app.groupmessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ListFilter;
import app.common.MemberCell;
import app.core.MultiTaskHandler;
import app.sticker.StickerUtils;
import app.student.GroupItem;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.s0_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Shows three sections as one flat list: a header row, then that section's rows, repeated for
 * sectionMaps 0, 1 and 2. sectionMaps, allSections and checkStates must each hold three
 * entries before the list is laid out.
 */
public final class MemberSelectAdapter extends RecyclerView.Adapter implements Filterable {

    public ListFilter filter;
    public MemberSelectFragment fragment;
    /**
     * The fragment's own sections list, so clearing a map there empties the matching rows here;
     * indexes 0, 1 and 2 are the three sections in display order.
     */
    public ArrayList sectionMaps;
    /**
     * One flag per section; true draws that header with the checked colour and icon.
     */
    public Boolean[] checkStates;
    /**
     * Copies of the three maps, used only to decide whether each header is shown.
     */
    public ArrayList allSections;
    public ArrayList filteredSections;
    /**
     * getItemCount returns 0 while submitted is false.
     */
    public boolean loading, ready, submitted;
    /**
     * Rebuilt in onCreateViewHolder, which runs before any holder is bound, so bindHeaderRow can
     * index it.
     */
    public String[] sectionTitles;

    public MemberSelectAdapter() {}

    @Override public final int getItemViewType(int position) {

        // Worked example with section sizes 2, 3 and 1: position 0 is type 0, positions 1 to 2 are
        // type 1, 3 is type 2, 4 to 6 are type 3, 7 is type 4 and 8 is type 5. Any position past
        // the third header falls to type 5, so valid positions rely on getItemCount.
        int result = 0;
        ((LinkedHashMap)sectionMaps.get(0)).size();
        ((LinkedHashMap)sectionMaps.get(1)).size();
        ((LinkedHashMap)sectionMaps.get(2)).size();
        String key = MyApplication.encryptionKey;

        // headers are types 0, 2 and 4; the rows of each section follow their header
        if(position == 0) result = 0;
        else if(position > 0 && position <= ((LinkedHashMap)sectionMaps.get(0)).size()) result = 1;
        else if(position == ((LinkedHashMap)sectionMaps.get(0)).size() + 1) result = 2;
        else if(position > ((LinkedHashMap)sectionMaps.get(0)).size() + 1 && position <= ((LinkedHashMap)sectionMaps.get(0)).size() + 1 + ((LinkedHashMap)sectionMaps.get(1)).size()) result = 3;
        else if(position == ((LinkedHashMap)sectionMaps.get(0)).size() + 1 + ((LinkedHashMap)sectionMaps.get(1)).size() + 1) result = 4;
        else result = 5;

        return result;
    }

    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        // Recomputed for every new holder; when allowedSources contains "TW" the first and third
        // titles use different string resources, while the second stays the same.
        if(MyApplication.allowedSources.contains("TW")) sectionTitles = new String[]{ parent.getContext().getString(R.string.umcert), parent.getContext().getString(R.string.accepted), parent.getContext().getString(R.string.pending) };
        else sectionTitles = new String[]{ parent.getContext().getString(R.string.umicce), parent.getContext().getString(R.string.accepted), parent.getContext().getString(R.string.rejected) };

        // inflate list item
        if(viewType == 0 || viewType == 4 || viewType == 2) {

            // Types 0, 2 and 4 share the section header layout; every other type gets a member row
            // with its own click handler.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_section, parent, false);
            vh = new SectionHeaderViewHolder(v);
            ((SectionHeaderViewHolder)vh).clickState = new s0_2(this, (SectionHeaderViewHolder)vh, 5, false);
        }
        else {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_row, parent, false);
            vh = new SectionViewHolder(v);
            ((SectionViewHolder)vh).adapter = new MultiTaskHandler(this, 5, (SectionViewHolder)vh);
        }

        return vh;
    }

    @Override public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if(viewHolder.getItemViewType() == 0 || viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 4) {

            SectionHeaderViewHolder vh = (SectionHeaderViewHolder)viewHolder;
            LinkedHashMap lhm;
            if(viewHolder.getItemViewType() == 0) {

                vh.background.setVisibility(View.GONE);
                lhm = (LinkedHashMap)sectionMaps.get(0);
                bindHeaderRow(vh, 0);
            }
            else if(viewHolder.getItemViewType() == 2) {

                lhm = (LinkedHashMap)sectionMaps.get(1);
                bindHeaderRow(vh, 1);
            }
            else {

                lhm = (LinkedHashMap)sectionMaps.get(2);
                bindHeaderRow(vh, 2);
            }
        }
        else {

            SectionViewHolder vh = (SectionViewHolder) viewHolder;

            // get section contents, skipping the header rows before them

            LinkedHashMap lhm;
            // position2 becomes the index among this section's keys: subtract each earlier
            // section's rows plus its header, then this section's own header. With sizes 2, 3 and
            // 1, position 8 gives 8 - 3 - 4 - 1 = 0, the first key of section 2.
            int position2 = position;
            if(viewHolder.getItemViewType() == 1) {

                lhm = (LinkedHashMap)sectionMaps.get(0);
            }
            else if(viewHolder.getItemViewType() == 3) {

                lhm = (LinkedHashMap)sectionMaps.get(1);
                position2 -= ((LinkedHashMap)sectionMaps.get(0)).size() + 1;
            }
            else {

                lhm = (LinkedHashMap)sectionMaps.get(2);
                position2 -= ((LinkedHashMap)sectionMaps.get(0)).size() + 1;
                position2 -= ((LinkedHashMap)sectionMaps.get(1)).size() + 1;
            }
            position2--;
            // LinkedHashMap keeps insertion order, so rows follow the order in which the maps were
            // filled.
            ArrayList<Integer> key = new ArrayList<>(lhm.keySet());
            ArrayList<GroupItem> lis = (ArrayList<GroupItem>)lhm.get(key.get(position2));
            // Only the first item of the key's list supplies the row title.
            GroupItem mag = lis.get(0);

            String text;
            // English uses userNameEn; any other language uses userNameCh unless it is empty, and
            // then falls back to userNameEn.
            if(StickerUtils.currentLanguageTag().equals("en")) text = mag.userNameEn;
            else {

                if(mag.userNameCh.equals("")) text = mag.userNameEn;
                else text = mag.userNameCh;
            }
            text = StickerUtils.stripHtml(text);
            vh.titleView.setText(text);

            int mode = SectionViewHolder.mode;

            vh.subtitleView.setVisibility(View.GONE);

            // set the item list

            vh.innerAdapter.items = lis;
            // Gives the nested adapter every item under this key and redraws it.
            vh.innerAdapter.notifyDataSetChanged();

            // Replaces the handler created in onCreateViewHolder with one built from this row's
            // first item.
            vh.adapter = new MemberCell(this, mag, 5, false);
        }
    }

    @Override public final int getItemCount() {

        // count all items

        int count = 0;
        ((LinkedHashMap)sectionMaps.get(0)).size();
        ((LinkedHashMap)sectionMaps.get(1)).size();
        ((LinkedHashMap)sectionMaps.get(2)).size();
        String key = MyApplication.encryptionKey;

        // three section headers plus the rows of each section

        if(submitted) {

            // All three headers are counted even when a section is empty; bindHeaderRow hides such
            // a header, but it keeps its position. Sizes 2, 3 and 1 give 9 rows.
            count = 3 + ((LinkedHashMap)sectionMaps.get(0)).size();
            count += ((LinkedHashMap)sectionMaps.get(1)).size();
            count += ((LinkedHashMap)sectionMaps.get(2)).size();
        }

        return count;
    }

    @Override public final Filter getFilter() {
        return filter;
    }

    public final void bindHeaderRow(SectionHeaderViewHolder vh, int section) {

        vh.background.setVisibility(View.GONE);

        String text = sectionTitles[section];
        vh.titleText.setText(text);

        // Visibility comes from the allSections snapshot, not from sectionMaps, which
        // onScrollBottom may have cleared. The hidden header still takes its adapter position.
        if (((LinkedHashMap)allSections.get(section)).size() == 0) vh.rootView.setVisibility(View.GONE);
        else vh.rootView.setVisibility(View.VISIBLE);

        String key = MyApplication.encryptionKey;

        if (checkStates[section]) {

            vh.rootView.setBackgroundColor(vh.itemView.getResources().getColor(R.color.blueForest, vh.itemView.getContext().getTheme()));
            vh.checkCheckbox.setImageResource(R.drawable.check_circle);
        } else {

            vh.rootView.setBackgroundColor(vh.itemView.getResources().getColor(R.color.greyBG1, vh.itemView.getContext().getTheme()));
            vh.checkCheckbox.setImageResource(R.drawable.mark_circle);
        }
    }
}
