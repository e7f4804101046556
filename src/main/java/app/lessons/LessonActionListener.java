/*
 * Handles row clicks for four list types, with kind choosing how owner, viewHolder and data are
 * cast. Kind 0 opens a lesson detail dialog from an attendance row, kind 1 passes a photo and its
 * adapter position to the grid fragment, and kind 2 acts on an e-key item. Any other kind moves
 * the highlighted room label and loads that room's periods. Each branch casts its Objects to fixed
 * types, so the constructor arguments must match the kind.
 */
package app.lessons;

import app.student.EKeyItem;
import app.student.EkeyRoom;
import app.student.LessonAttendance;
import app.student.Photo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.adapters.SectionAdapter;
import app.albumui.PhotoAdapter;
import app.albumui.PhotoGridFragment;
import app.albumui.PhotoHolder;
import app.ekey.EKeyFragment;
import app.ekey.EKeyPeriodFragment;
import app.ekey.KeyItemViewHolder;
import app.ekey.KeyListAdapter;
import app.ekey.LabelViewHolder;
import app.sticker.StickerUtils;


import org.threeten.bp.DayOfWeek;

// Shared click handler; kind selects which kind of list item was clicked.
public final class LessonActionListener implements View.OnClickListener {
    public final int kind;
    /**
     * The meaning of owner, viewHolder and data depends on kind, as each branch of onClick shows.
     */
    public final Object owner;
    public final Object viewHolder;
    public final Object data;

    public LessonActionListener(Object owner, Object viewHolder, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.viewHolder = viewHolder;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Object data = this.data;
        Object viewHolder = this.viewHolder;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                // In this branch data carries the row holder and viewHolder carries the lesson,
                // the reverse of what the field names suggest.
                LessonViewHolder tag = (LessonViewHolder) data;
                LessonAttendance model = (LessonAttendance) viewHolder;
                SectionAdapter adapter = (SectionAdapter) owner;
                // Subject and location use the En fields only when the language tag is exactly en;
                // any other tag gets the Zh fields.
                String subject = StickerUtils.currentLanguageTag().equals("en") ? model.subjectEn : model.subjectZh;
                LessonDetailDialog dialog = new LessonDetailDialog();
                Bundle args = new Bundle();
                // adapter.host must be a Context here. adapter.position must already hold the DayOfWeek
                // key of the shown date, which AttendanceFragment sets.
                Context context = (Context) adapter.host;
                // The label in brackets is picked by matching adapter.position against six DayOfWeek
                // keys. Any other value falls through to the last string.
                args.putString("Date", model.date + " (" + (adapter.position == DayOfWeek.SUNDAY.getValue() ? context.getString(2131952839) : adapter.position == DayOfWeek.MONDAY.getValue() ? context.getString(2131952416) : adapter.position == DayOfWeek.TUESDAY.getValue() ? context.getString(2131952898) : adapter.position == DayOfWeek.WEDNESDAY.getValue() ? context.getString(2131952938) : adapter.position == DayOfWeek.THURSDAY.getValue() ? context.getString(2131952861) : adapter.position == DayOfWeek.FRIDAY.getValue() ? context.getString(2131952189) : context.getString(2131952744)) + ")");
                args.putString("LessonNum", Integer.toString(model.lessonNum));
                args.putString("Subject", subject);
                args.putString("Time", model.time);
                args.putString("Location", StickerUtils.currentLanguageTag().equals("en") ? model.locationEn : model.locationZh);
                // Status is passed raw, and LessonDetailDialog adds 1 before choosing the label.
                args.putInt("Status", model.status);
                args.putString("StatusName", model.statusName);
                args.putString("Reason", model.reason);
                dialog.setArguments(args);
                // The row's context must be an FragmentActivity, because the dialog is shown through that
                // activity's support fragment manager.
                dialog.show(((FragmentActivity) tag.itemView.getContext()).getSupportFragmentManager(), null);
                return;
            case 1:
                PhotoHolder holderx = (PhotoHolder) viewHolder;
                // getAdapterPosition is read at click time, so it reflects moves since binding. It
                // can be RecyclerView.NO_POSITION (-1) during layout changes.
                int position = holderx.getAdapterPosition();
                PhotoAdapter adapterx = (PhotoAdapter) owner;
                PhotoGridFragment photoFragment = adapterx.fragment;
                if (photoFragment != null) {
                    photoFragment.onItemClick((Photo) data, position);
                }
                return;
            case 2:
                KeyListAdapter adapterxx = (KeyListAdapter) owner;
                if (adapterxx.fragment != null) {
                    EKeyFragment fragmentx = adapterxx.fragment;
                    KeyItemViewHolder viewHolderx = (KeyItemViewHolder) viewHolder;
                    View itemView = viewHolderx.itemView;
                    EKeyItem item = (EKeyItem) data;
                    // Device types 1 and 0 open a key only while no key is chosen yet. keyChosen
                    // is set before handleKeyAction, so a later tap on such a key does nothing
                    // while it stays true. Type 2 opens the settings dialog whatever keyChosen
                    // holds, and other types do nothing.
                    if ((item.devType == 1 || item.devType == 0) && !fragmentx.keyChosen) {
                        fragmentx.keyChosen = true;
                        fragmentx.selectedKey = item;
                        fragmentx.selectedView = itemView;
                        fragmentx.handleKeyAction(1, itemView, item);
                    } else if (item.devType == 2) {
                        fragmentx.showSettingsDialog();
                    }
                }
                return;
            default:
                SectionAdapter adapterxxx = (SectionAdapter) owner;
                // The old highlighted position is refreshed before position moves and the new one
                // after, so both rows redraw.
                adapterxxx.notifyItemChanged(adapterxxx.position);
                adapterxxx.position = ((LabelViewHolder) viewHolder).getLayoutPosition();
                adapterxxx.notifyItemChanged(adapterxxx.position);
                // Here host is the period fragment, unlike kind 0, where it is a Context.
                EKeyPeriodFragment fragment = (EKeyPeriodFragment) adapterxxx.host;
                if (fragment != null) {
                    EkeyRoom room = (EkeyRoom) data;
                    String roomName = room.roomName;

                    fragment.roomText.setText(roomName);
                    fragment.locationText.setText(room.location);

                    // The period list is cleared and refilled in place, and the item adapter is
                    // then told to redraw.
                    fragment.periodItems.clear();
                    fragment.periodItems.addAll(room.slots);
                    fragment.itemAdapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * Builds a listener for the room-label case. kind is set to 3, which falls into the default
     * branch of onClick.
     */
    public LessonActionListener(SectionAdapter owner, LabelViewHolder viewHolder, int kind, EkeyRoom data) {
        this.kind = 3;
        this.owner = owner;
        this.viewHolder = viewHolder;
        this.data = data;
    }
}
