/*
 * One RecyclerView adapter whose kind, fixed at construction, decides what the items list holds,
 * which row layouts are built and how each row is bound. Kind 0 shows labels for group items.
 * Kinds 1 and 2 each have two row shapes: getItemViewType returns 0 or 1, and onCreateViewHolder
 * and onBindViewHolder must agree on it because bind casts the holder to the matching class. Rows
 * of kind 2 and of any kind above 3 contain their own RecyclerView, and each bind gives it a child
 * MixedListAdapter. A slot (kind 2) gets a kind 1 adapter over its periods, and a record day (any
 * other kind) gets a kind 3 adapter over its records. Constructors keep the caller's list by
 * reference, and the int-only constructor leaves items null, so the caller must assign it before
 * the adapter is attached.
 */
package app.groupmessage;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import app.ekey.ExpandableDayHolder;
import app.ekey.InfoViewHolder;
import app.ekey.InsetDividerDecoration;
import app.ekey.NestedListHolder;
import app.ekey.PairViewHolder;
import app.ekey.RecordViewHolder;
import app.ekey.SectionViewHolder;
import androidx.core.content.res.ResourcesCompat;
import app.resources.TypedValueStore;
import app.student.EkeyPeriod;
import app.student.EkeyPeriodSlot;
import app.student.EkeyRecord;
import app.student.EkeyRecordDay;
import app.student.GroupItem;
import app.sticker.StickerUtils;
import app.util.UrlBuilder;

public final class MixedListAdapter extends RecyclerView.Adapter {

    /**
     * Element type depends on kind: GroupItem for 0, EkeyPeriod for 1, EkeyPeriodSlot for 2,
     * EkeyRecord for 3 and EkeyRecordDay for any other kind. Elements are cast on each read, so a
     * wrong element type only fails when that row is bound.
     */
    public ArrayList items;
    /**
     * Every override switches on this value, so the data type, view types and layouts are all
     * chosen together and cannot change for the adapter's life.
     */
    public final int kind;

    /**
     * Sets only the kind, so items stays null until the caller assigns it; getItemCount throws
     * NullPointerException if the list is laid out before that. The day-section bind below uses
     * this constructor with 3 and then fills items.
     */
    public MixedListAdapter(int i) {
        this.kind = i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        // Every kind reports the current size of items, so the row count follows the shared list
        // whenever RecyclerView asks for it.
        switch (this.kind) {
            case 0:
                return this.items.size();
            case 1:
                return this.items.size();
            case 2:
                return this.items.size();
            case 3:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Only kinds 1 and 2 have two row shapes; all other kinds fall back to the base type,
        // which onCreateViewHolder ignores for them.
        switch (this.kind) {
            case 1:
                // A period whose dateType is 1 gets type 1, the two-text pair row. Any other
                // dateType, including 0 and 2, gets the three-column record row.
                return ((EkeyPeriod) this.items.get(i)).dateType == 1 ? 1 : 0;
            case 2:
                ArrayList periods = ((EkeyPeriodSlot) this.items.get(i)).dates;
                // A slot takes its type from its first period only: dates of [dateType 1, dateType
                // 0] give 1. An empty slot gives 0, and the size check keeps index 0 from being
                // read.
                return periods.size() > 0 && ((EkeyPeriod) periods.get(0)).dateType == 1 ? 1 : 0;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Starts at 4 because the "4" case below assigns nothing, so that code still selects index
        // 4.
        int statusIndex = 4;
        switch (this.kind) {
            case 0:
                LabelViewHolder labelViewHolder = (LabelViewHolder) holder;
                GroupItem groupItem = (GroupItem) this.items.get(i);
                // An empty relationEn means the row is labelled with the user's name; otherwise it
                // is labelled with the relation. In both cases the tag "en" picks the En field and
                // every other tag picks the Ch field.
                if (groupItem.relationEn.equals("")) {
                    if (StickerUtils.currentLanguageTag().equals("en")) {
                        labelViewHolder.label.setText(groupItem.userNameEn);
                    } else {
                        labelViewHolder.label.setText(groupItem.userNameCh);
                    }
                } else if (StickerUtils.currentLanguageTag().equals("en")) {
                    labelViewHolder.label.setText(groupItem.relationEn);
                } else {
                    labelViewHolder.label.setText(groupItem.relationCh);
                }
                // An empty label is set to GONE so it takes no space. Otherwise it is made visible
                // again, because a recycled holder may still be GONE from an earlier row.
                if (labelViewHolder.label.getText().equals("")) {
                    labelViewHolder.label.setVisibility(8);
                    return;
                }
                labelViewHolder.label.setVisibility(0);
                return;
            case 1:
                EkeyPeriod ekeyPeriod = (EkeyPeriod) this.items.get(i);
                // The type is recomputed from the data rather than read from the holder, so it
                // matches what onCreateViewHolder used for this position. Type 1 shows only the
                // start and end times.
                int itemViewType = getItemViewType(i);
                if (itemViewType != 0) {
                    if (itemViewType == 1) {
                        PairViewHolder pairViewHolder = (PairViewHolder) holder;
                        pairViewHolder.firstText.setText(ekeyPeriod.startTime);
                        pairViewHolder.secondText.setText(ekeyPeriod.endTime);
                    }
                } else {
                    RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
                    int periodType = ekeyPeriod.dateType;
                    String periodStatus = ekeyPeriod.startDate;
                    if (periodType == 0) {
                        // Makes a null startDate throw NullPointerException before the string
                        // switch runs.
                        periodStatus.getClass();
                        // For dateType 0, startDate holds a status code rather than text to show.
                        // "0" to "6" map to indexes 0 to 6; for example, "3" selects the case 3
                        // string. Any other text gives -1, for which no case sets the first
                        // column.
                        switch (periodStatus) {
                            case "0":
                                statusIndex = 0;
                                break;
                            case "1":
                                statusIndex = 1;
                                break;
                            case "2":
                                statusIndex = 2;
                                break;
                            case "3":
                                statusIndex = 3;
                                break;
                            case "4":
                                break;
                            case "5":
                                statusIndex = 5;
                                break;
                            case "6":
                                statusIndex = 6;
                                break;
                            default:
                                statusIndex = -1;
                                break;
                        }
                        switch (statusIndex) {
                            case 0: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952025));
                                break;
                            }
                            case 1: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952022));
                                break;
                            }
                            case 2: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952027));
                                break;
                            }
                            case 3: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952028));
                                break;
                            }
                            case 4: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952026));
                                break;
                            }
                            case 5: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952021));
                                break;
                            }
                            case 6: {
                                TextView firstText = recordViewHolder.firstText;
                                firstText.setText(firstText.getContext().getString(2131952023));
                                break;
                            }
                        }
                    } else if (periodStatus.equals("")) {
                        recordViewHolder.firstText.setText("     -     ");
                    } else {
                        recordViewHolder.firstText.setText(periodStatus);
                    }
                    // Start and end times are filled for every record row, whichever branch set
                    // the first column.
                    recordViewHolder.secondText.setText(ekeyPeriod.startTime);
                    recordViewHolder.thirdText.setText(ekeyPeriod.endTime);
                    return;
                }
                return;
            case 2:
                EkeyPeriodSlot ekeyPeriodSlot = (EkeyPeriodSlot) this.items.get(i);
                int slotViewType = getItemViewType(i);
                if (slotViewType != 0) {
                    if (slotViewType == 1) {
                        NestedListHolder nestedListHolder = (NestedListHolder) holder;
                        // The title is built from the slot's bounds: a localized string, the
                        // start, a second localized string and the end, joined by single spaces.
                        String title = nestedListHolder.titleText.getContext().getString(2131952190) + " " + ekeyPeriodSlot.periodStart + " " + nestedListHolder.titleText.getContext().getString(2131952868) + " " + ekeyPeriodSlot.periodEnd;
                        // Only the first row shows the icon. Other rows use INVISIBLE rather than
                        // GONE, so the icon keeps its space.
                        if (i == 0) {
                            nestedListHolder.iconView.setVisibility(0);
                        } else {
                            nestedListHolder.iconView.setVisibility(4);
                        }
                        nestedListHolder.titleText.setText(title);
                        RecyclerView nestedList = nestedListHolder.itemList;
                        nestedList.setHasFixedSize(true);
                        nestedList.getContext();
                        // A new layout manager and a new kind 1 adapter over the slot's dates are
                        // made on every bind, so a recycled holder shows the current slot's
                        // periods. setHasFixedSize tells RecyclerView that adapter changes do not
                        // resize the nested list.
                        nestedList.setLayoutManager(new LinearLayoutManager(nestedList.getContext(), RecyclerView.VERTICAL, false));
                        nestedList.setAdapter(new MixedListAdapter(ekeyPeriodSlot.dates));
                        return;
                    }
                    return;
                }
                ExpandableDayHolder expandableDayHolder = (ExpandableDayHolder) holder;
                int slotStatus = ekeyPeriodSlot.periodType;
                // Every branch sets all three visibilities, because holders are recycled.
                // periodType 1 shows only a fixed title and hides the detail layout and list. A
                // slot with both bounds empty hides the title and shows the list. Any other slot
                // shows all three with the range as its title.
                if (slotStatus == 1) {
                    expandableDayHolder.titleText.setVisibility(0);
                    TextView titleText = expandableDayHolder.titleText;
                    titleText.setText(titleText.getContext().getString(2131952020));
                    expandableDayHolder.detailLayout.setVisibility(8);
                    expandableDayHolder.itemList.setVisibility(8);
                } else if (ekeyPeriodSlot.periodStart.equals("") && ekeyPeriodSlot.periodEnd.equals("")) {
                    expandableDayHolder.titleText.setVisibility(8);
                    expandableDayHolder.detailLayout.setVisibility(0);
                    expandableDayHolder.itemList.setVisibility(0);
                } else {
                    expandableDayHolder.titleText.setVisibility(0);
                    expandableDayHolder.detailLayout.setVisibility(0);
                    expandableDayHolder.itemList.setVisibility(0);
                    expandableDayHolder.titleText.setText(expandableDayHolder.titleText.getContext().getString(2131952190) + " " + ekeyPeriodSlot.periodStart + " " + expandableDayHolder.titleText.getContext().getString(2131952868) + " " + ekeyPeriodSlot.periodEnd);
                }
                if (i == 0) {
                    expandableDayHolder.iconView.setVisibility(0);
                } else {
                    expandableDayHolder.iconView.setVisibility(4);
                }
                // The nested adapter is set for every slot, including periodType 1 slots whose
                // list was just hidden.
                RecyclerView dayList = expandableDayHolder.itemList;
                dayList.setHasFixedSize(true);
                dayList.getContext();
                dayList.setLayoutManager(new LinearLayoutManager(dayList.getContext(), RecyclerView.VERTICAL, false));
                dayList.setAdapter(new MixedListAdapter(ekeyPeriodSlot.dates));
                return;
            case 3:
                InfoViewHolder infoViewHolder = (InfoViewHolder) holder;
                EkeyRecord ekeyRecord = (EkeyRecord) this.items.get(i);
                // Keeps the first five characters, so "08:15:30" shows "08:15". A time shorter
                // than five characters throws StringIndexOutOfBoundsException.
                infoViewHolder.firstText.setText(ekeyRecord.time.substring(0, 5));
                infoViewHolder.secondText.setText(ekeyRecord.room);
                TextView statusText = infoViewHolder.thirdText;
                int recordStatus = ekeyRecord.unlockStatus;
                // unlockStatus picks a text and colour pair. Values 0, 1 and 2 each have their own
                // pair, and any other value, such as 3 or -1, falls into the branch tested with !=
                // 2. getColor with a null theme resolves the colour without theme attributes.
                if (recordStatus == 0) {
                    statusText.setText(2131952029);
                    statusText.setTextColor(statusText.getResources().getColor(2131099838, null));
                    return;
                } else if (recordStatus == 1) {
                    statusText.setText(2131952031);
                    statusText.setTextColor(statusText.getResources().getColor(2131099840, null));
                    return;
                } else if (recordStatus != 2) {
                    statusText.setText(2131952030);
                    statusText.setTextColor(statusText.getResources().getColor(2131099839, null));
                    return;
                } else {
                    statusText.setText(2131952032);
                    statusText.setTextColor(statusText.getResources().getColor(2131099841, null));
                    return;
                }
            default:
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // The day number is zero-padded to two digits, so 7 becomes "07". Locale.ENGLISH
                // keeps the digits ASCII whatever the device locale is.
                String format = String.format(Locale.ENGLISH, "%02d", ((EkeyRecordDay) this.items.get(i)).date);
                sectionViewHolder.titleText.setText(format);
                RecyclerView recordList = sectionViewHolder.itemList;
                recordList.setHasFixedSize(true);
                recordList.getContext();
                recordList.setLayoutManager(new LinearLayoutManager(recordList.getContext(), RecyclerView.VERTICAL, false));
                // Each day row gets a fresh kind 3 adapter that shares the day's records list by
                // reference.
                MixedListAdapter mixedListAdapter = new MixedListAdapter(3);
                mixedListAdapter.items = ((EkeyRecordDay) this.items.get(i)).records;
                recordList.setAdapter(mixedListAdapter);
                Context context = recordList.getContext();
                InsetDividerDecoration insetDividerDecoration = new InsetDividerDecoration();
                // Converts 10 dp to pixels with rounding: density 2.75 gives 27.5 + 0.5 = 28.
                insetDividerDecoration.insetStart = (int) ((context.getResources().getDisplayMetrics().density * 10) + 0.5f);
                // One theme attribute is read into fallbackDivider. The TypedArray is recycled
                // straight after, because it is a pooled object that must be returned once read.
                TypedArray obtainStyledAttributes = context.obtainStyledAttributes(new int[]{16843284});
                insetDividerDecoration.fallbackDivider = obtainStyledAttributes.getDrawable(0);
                obtainStyledAttributes.recycle();
                ThreadLocal threadLocal = TypedValueStore.threadValue;
                insetDividerDecoration.divider = ResourcesCompat.getDrawable(recordList.getResources(), 2131099834, null);
                // Holders are rebound many times, so adding on every bind would stack another
                // divider each time. The decoration is added only to a list that has none, and the
                // one built for a later bind is dropped.
                if (recordList.getItemDecorationCount() == 0) {
                    recordList.addItemDecoration(insetDividerDecoration);
                }
                return;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        switch (this.kind) {
            // Kind 0 ignores the view type and always builds the single-label row.
            case 0:
                View labelView = UrlBuilder.inflate(viewGroup, 2131558667, viewGroup, false);
                LabelViewHolder labelViewHolder = new LabelViewHolder(labelView);
                labelViewHolder.label = (TextView) labelView.findViewById(2131363547);
                return labelViewHolder;
            case 1:
                // Holder choice must match getItemViewType: 0 gets the three-column record row and
                // 1 gets the pair row. Any other type returns null, but getItemViewType produces
                // only 0 or 1 for this kind.
                if (i == 0) {
                    View recordView = UrlBuilder.inflate(viewGroup, 2131558542, viewGroup, false);
                    RecordViewHolder recordViewHolder = new RecordViewHolder(recordView);
                    recordViewHolder.firstText = (TextView) recordView.findViewById(2131363718);
                    recordViewHolder.secondText = (TextView) recordView.findViewById(2131363760);
                    recordViewHolder.thirdText = (TextView) recordView.findViewById(2131363608);
                    return recordViewHolder;
                } else if (i != 1) {
                    return null;
                } else {
                    View pairView = UrlBuilder.inflate(viewGroup, 2131558543, viewGroup, false);
                    PairViewHolder pairViewHolder = new PairViewHolder(pairView);
                    // The pair row reuses the record row's second and third column ids for its
                    // start and end texts.
                    pairViewHolder.firstText = (TextView) pairView.findViewById(2131363760);
                    pairViewHolder.secondText = (TextView) pairView.findViewById(2131363608);
                    return pairViewHolder;
                }
            case 2:
                // For type 0, the detail layout is kept in the holder so bind can show or hide it.
                // Type 1 looks it up but never stores it.
                if (i == 0) {
                    View dayView = UrlBuilder.inflate(viewGroup, 2131558540, viewGroup, false);
                    ExpandableDayHolder expandableDayHolder = new ExpandableDayHolder(dayView);
                    expandableDayHolder.iconView = (ImageView) dayView.findViewById(2131362581);
                    expandableDayHolder.titleText = (TextView) dayView.findViewById(2131363719);
                    expandableDayHolder.itemList = (RecyclerView) dayView.findViewById(2131363265);
                    expandableDayHolder.detailLayout = (LinearLayout) dayView.findViewById(2131362696);
                    return expandableDayHolder;
                } else if (i != 1) {
                    return null;
                } else {
                    View nestedView = UrlBuilder.inflate(viewGroup, 2131558544, viewGroup, false);
                    NestedListHolder nestedListHolder = new NestedListHolder(nestedView);
                    nestedListHolder.iconView = (ImageView) nestedView.findViewById(2131362581);
                    nestedListHolder.titleText = (TextView) nestedView.findViewById(2131363719);
                    LinearLayout linearLayout = (LinearLayout) nestedView.findViewById(2131362696);
                    nestedListHolder.itemList = (RecyclerView) nestedView.findViewById(2131363265);
                    return nestedListHolder;
                }
            case 3:
                // Bind fills the three texts in order with the time, the room and the unlock
                // status.
                View infoView = UrlBuilder.inflate(viewGroup, 2131558545, viewGroup, false);
                InfoViewHolder infoViewHolder = new InfoViewHolder(infoView);
                infoViewHolder.firstText = (TextView) infoView.findViewById(2131363785);
                infoViewHolder.secondText = (TextView) infoView.findViewById(2131363741);
                infoViewHolder.thirdText = (TextView) infoView.findViewById(2131363665);
                return infoViewHolder;
            default:
                // Any kind not listed above builds the day-section row; bind fills its nested list
                // with a kind 3 adapter.
                View sectionView = UrlBuilder.inflate(viewGroup, 2131558546, viewGroup, false);
                SectionViewHolder sectionViewHolder = new SectionViewHolder(sectionView);
                sectionViewHolder.titleText = (TextView) sectionView.findViewById(2131363553);
                sectionViewHolder.itemList = (RecyclerView) sectionView.findViewById(2131363268);
                return sectionViewHolder;
        }
    }

    /**
     * The int argument is ignored; this constructor always makes a kind 0 label adapter over the
     * given list.
     */
    public MixedListAdapter(ArrayList arrayList, int i) {
        this.kind = 0;
        this.items = arrayList;
    }

    /**
     * The list-only constructor always makes kind 1; kind 2 binds use it for their nested period
     * lists.
     */
    public MixedListAdapter(ArrayList arrayList) {
        this.kind = 1;
        this.items = arrayList;
    }
}
