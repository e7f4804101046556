/*
 * Backs several RecyclerView lists with one adapter, choosing layout, view holder and binding by
 * the kind set in the constructor: warning-type icons (0), diary attachment thumbnails (1), group
 * headings with bilingual rows (2), bus routes (3) and, for any other kind, a batch download list.
 * items holds each list's rows and host the owning screen, and both are read through casts that
 * depend on kind. For the download list, addOrUpdateTask and updateProgress match DownloadTask
 * updates to ListItem rows by id and notify the RecyclerView of each insert, change or removal.
 * onBindViewHolder then draws progress, size text and the action button from each task's status.
 * When updateProgress removes the last row, the host activity swaps the list for an empty message.
 */
package app.zenvetia.adapter;

import app.student.BilingualItem;
import app.student.BusStopInfo;
import app.student.DiaryAttachment;


import app.adapter.DiaryClickListener;
import app.adapter.DiaryImageViewHolder;
import app.adapter.DiaryArticleFragment;

import app.download.DownloadTask;
import app.download.state.DownloadStatus;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

import com.bumptech.glide.Glide;

import app.groupmessage.HeaderHolder;
import app.groupmessage.SectionHeaderHolder;

import app.sticker.StickerUtils;

import app.bus.RouteViewHolder;

import app.albumui.ClickHandler;
import app.albumui.ListItem;
import app.albumui.DownloadItemHolder;

import app.payment.PaymentRunnable;

import androidx.core.content.PermissionChecker;

import app.image.ImageUtils;

import app.network.RequestQueueHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import app.util.UrlBuilder;

public final class DownloadAdapter extends RecyclerView.Adapter {
    /**
     * Owning screen, cast per kind: a Context for kind 0, the DiaryArticleFragment for kind 1 and
     * the BatchDownloadActivity for the download list; kinds 2 and 3 never read it.
     */
    public Object host;
    /**
     * Fixed for the adapter's life; 0 to 3 select their own branches and every other value falls
     * to the download-list branch in all three switches.
     */
    public final int kind;
    /**
     * Row data whose element type depends on kind: String (0), DiaryAttachment (1), String or
     * BilingualItem (2), BusStopInfo (3), ListItem (download list).
     */
    public ArrayList items;

    /**
     * Kind 4 starts with an empty list that addOrUpdateTask fills.
     */
    public DownloadAdapter(BatchDownloadActivity batchDownloadActivity) {
        this.kind = 4;
        this.items = new ArrayList();
        this.host = batchDownloadActivity;
    }

    /**
     * host stays null, which kind 3 binding never reads.
     */
    public DownloadAdapter(ArrayList arrayList) { // Bus route adapter constructor
        this.kind = 3;
        this.items = arrayList;
    }

    public DownloadAdapter(DiaryArticleFragment diaryArticleFragment, ArrayList arrayList) { // Diary image adapter constructor
        this.kind = 1;
        this.items = new ArrayList();
        this.host = diaryArticleFragment;
        this.items = arrayList;
    }

    /**
     * Leaves items and host unassigned, so callers must set the public fields before the list is
     * laid out, since getItemCount reads items.
     */
    public DownloadAdapter(int kind) { // Base constructor for other kinds
        this.kind = kind;
    }

    @Override
    public final int getItemCount() {
        // Every branch returns the same size; the switch only mirrors the kind layout of the other
        // methods.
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

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int i2;
        switch (this.kind) {
            case 0:
                WarningViewHolder warningViewHolder = (WarningViewHolder) viewHolder;
                String str = (String) this.items.get(i);
                Context context = (Context) this.host;
                // getIdentifier returns 0 when no drawable has the name built by UrlBuilder.build
                // from "w_" and the item, and the icon is then cleared instead of keeping a
                // recycled image.
                int identifier = context.getResources().getIdentifier(UrlBuilder.build("w_", str), "drawable", context.getPackageName());
                warningViewHolder.icon.setImageDrawable(identifier != 0 ? context.getResources().getDrawable(identifier) : null);
                break;
            case 1:
                DiaryImageViewHolder diaryImageViewHolder = (DiaryImageViewHolder) viewHolder;
                ArrayList arrayList = this.items;
                DiaryAttachment diaryAttachment = (DiaryAttachment) arrayList.get(i);
                // Badge is hidden first and re-shown only for a saved link (type 2) with an image.
                diaryImageViewHolder.itemView.setOnClickListener(new DiaryClickListener(this, diaryAttachment, i, 0));
                diaryImageViewHolder.badgeView.setVisibility(8);
                // Attachment id -2 (the add item) shows the default image without the icon; id -1 (not yet
                // sent) and a saved article show the icon only for the cover (showInList 1).
                if (((DiaryAttachment) arrayList.get(i)).attachmentId == -2) {
                    diaryImageViewHolder.photoView.setDefaultImageResId(R.drawable.img);
                    diaryImageViewHolder.photoView.setBackgroundColor(((DiaryArticleFragment) this.host).getResources().getColor(R.color.gray));
                    diaryImageViewHolder.photoView.setImageUrl(((DiaryArticleFragment) this.host).apiConfig.url + ((DiaryAttachment) arrayList.get(i)).imageSmall, RequestQueueHolder.getInstance(((DiaryArticleFragment) this.host).app).imageLoader);
                    diaryImageViewHolder.iconView.setVisibility(8);
                } else if (((DiaryAttachment) arrayList.get(i)).attachmentId == -1) {
                    // Type 1 is a local file: its path is decoded to a bitmap scaled to 1000 by
                    // 1000 rather than fetched over the network.
                    if (((DiaryAttachment) arrayList.get(i)).type == 1) {
                        ImageUtils imageUtils = ((DiaryArticleFragment) this.host).imageUtils;
                        String str2 = ((DiaryAttachment) arrayList.get(i)).image;
                        imageUtils.getClass();
                        diaryImageViewHolder.photoView.setLocalImageBitmap(ImageUtils.loadScaledBitmap(str2, 1000, 1000));
                    } else if (((DiaryAttachment) arrayList.get(i)).type == 2) {
                        diaryImageViewHolder.photoView.setDefaultImageResId(R.drawable.img_blue);
                        diaryImageViewHolder.photoView.setBackgroundColor(((DiaryArticleFragment) this.host).getResources().getColor(R.color.lightlightBlue));
                        diaryImageViewHolder.photoView.setImageUrl(((DiaryArticleFragment) this.host).apiConfig.url + ((DiaryAttachment) arrayList.get(i)).imageSmall, RequestQueueHolder.getInstance(((DiaryArticleFragment) this.host).app).imageLoader);
                    }
                    if (((DiaryAttachment) arrayList.get(i)).showInList == 1) {
                        diaryImageViewHolder.iconView.setVisibility(0);
                    } else {
                        diaryImageViewHolder.iconView.setVisibility(8);
                    }
                } else if (((DiaryAttachment) arrayList.get(i)).articleId > 0) {
                    if (((DiaryAttachment) arrayList.get(i)).type == 1) {
                        // Server images are addressed as the API base url followed by the relative
                        // imageSmall path.
                        diaryImageViewHolder.photoView.setImageUrl(((DiaryArticleFragment) this.host).apiConfig.url + ((DiaryAttachment) arrayList.get(i)).imageSmall, RequestQueueHolder.getInstance(((DiaryArticleFragment) this.host).app).imageLoader);
                    } else if (((DiaryAttachment) arrayList.get(i)).type == 2) {
                        if (((DiaryAttachment) arrayList.get(i)).image.isEmpty()) {
                            diaryImageViewHolder.photoView.setDefaultImageResId(R.drawable.img_blue);
                            diaryImageViewHolder.photoView.setBackgroundColor(((DiaryArticleFragment) this.host).getResources().getColor(R.color.lightlightBlue));
                            diaryImageViewHolder.photoView.setImageUrl(((DiaryArticleFragment) this.host).apiConfig.url + ((DiaryAttachment) arrayList.get(i)).imageSmall, RequestQueueHolder.getInstance(((DiaryArticleFragment) this.host).app).imageLoader);
                        } else {
                            // A non-empty image is used as a full URL on its own, without the API
                            // base prefix.
                            diaryImageViewHolder.photoView.setImageUrl(((DiaryAttachment) arrayList.get(i)).image, RequestQueueHolder.getInstance(((DiaryArticleFragment) this.host).app).imageLoader);
                            diaryImageViewHolder.badgeView.setVisibility(0);
                        }
                    }
                    if (((DiaryAttachment) arrayList.get(i)).showInList == 1) {
                        diaryImageViewHolder.iconView.setVisibility(0);
                    } else {
                        diaryImageViewHolder.iconView.setVisibility(8);
                    }
                }
                break;
            case 2:
                ArrayList arrayList2 = this.items;
                // The view type from getItemViewType decides the row: 1 for a String heading, 0
                // for a BilingualItem row.
                if (getItemViewType(i) != 0) {
                    if (getItemViewType(i) == 1) {
                        HeaderHolder headerHolder = (HeaderHolder) viewHolder;
                        String str3 = (String) arrayList2.get(i);
                        str3.getClass();
                        // Known tags are replaced by localized strings; any other heading string
                        // is shown unchanged.
                        switch (str3) {
                            case "subject":
                                str3 = headerHolder.rootView.getContext().getString(R.string.tag_subject);
                                break;
                            case "activity":
                                str3 = headerHolder.rootView.getContext().getString(R.string.tag_act);
                                break;
                            case "club":
                                str3 = headerHolder.rootView.getContext().getString(R.string.tag_club);
                                break;
                            case "class":
                                str3 = headerHolder.rootView.getContext().getString(R.string.tag_class);
                                break;
                        }
                        headerHolder.titleText.setText(str3);
                        break;
                    }
                } else {
                    BilingualItem bilingualItem = (BilingualItem) arrayList2.get(i);
                    SectionHeaderHolder sectionHeaderHolder = (SectionHeaderHolder) viewHolder;
                    // Only the exact tag "en" picks the English name and relation; every other
                    // language gets the Chinese fields.
                    if (StickerUtils.currentLanguageTag().equals("en")) {
                        sectionHeaderHolder.titleText.setText(bilingualItem.usernameEn);
                        sectionHeaderHolder.countText.setText(bilingualItem.relationEn);
                    } else {
                        sectionHeaderHolder.titleText.setText(bilingualItem.usernameCh);
                        sectionHeaderHolder.countText.setText(bilingualItem.relationCh);
                    }
                    sectionHeaderHolder.rootView.setOnClickListener(new DiaryClickListener(this, sectionHeaderHolder, i, 1));
                }
                break;
            case 3: // Bus route item
                RouteViewHolder busRouteViewHolder = (RouteViewHolder) viewHolder;
                BusStopInfo busStopInfo = (BusStopInfo) this.items.get(i);
                // The Chinese name shows for the Chinese tag "zh_TW"; any other language shows the
                // English name.
                String str4 = StickerUtils.currentLanguageTag().equals("zh_TW") ? busStopInfo.nameZh : busStopInfo.nameEn;
                busRouteViewHolder.label.setText(str4);
                // The listener carries the stop itself, so a click needs no second lookup in
                // items.
                busRouteViewHolder.itemView.setOnClickListener(new DiaryClickListener(this, viewHolder, i, busStopInfo));
                break;
            default:
                final DownloadItemHolder downloadItemHolder = (DownloadItemHolder) viewHolder;
                // Holders are reused, so the listener from a previous row is dropped and the
                // button re-enabled before this row's status decides them again.
                downloadItemHolder.actionButton.setOnClickListener((View.OnClickListener) null);
                Button button = downloadItemHolder.actionButton;
                button.setEnabled(true);
                final ListItem listItem = (ListItem) this.items.get(i);
                // A null content gives an empty URL, so no image load starts and the title comes
                // from an empty path.
                String string = listItem.content != null ? listItem.content.url : "";
                final DownloadStatus downloadStatus = listItem.content.status;
                final Context context2 = downloadItemHolder.itemView.getContext();
                final Uri parse = Uri.parse(string);
                if (!string.isEmpty()) {
                    Glide.with(downloadItemHolder.itemView.getContext()).load(string).into(downloadItemHolder.iconView);
                }
                // The title is the last path segment of the URL, e.g. ".../files/report.pdf" shows
                // "report.pdf".
                downloadItemHolder.titleView.setText(parse.getLastPathSegment());
                DownloadTask downloadTask = listItem.content;
                long j = downloadTask.downloadedBytes;
                long j2 = downloadTask.totalBytes;
                // A total below 1 means the size is unknown and gives -1, later shown as 0.
                // Otherwise 250 of 1000 bytes gives 25, nothing downloaded gives 0 and a count at
                // or past the total caps at 100.
                if (j2 < 1) {
                    i2 = -1;
                } else {
                    i2 = j < 1 ? 0 : j >= j2 ? 100 : (int) ((double) j / j2 * 100);
                }
                if (i2 == -1) {
                    i2 = 0;
                }
                downloadItemHolder.progressBar.setProgress(i2);
                downloadItemHolder.subtitleView.setText(context2.getString(R.string.download_item_progress_template, new Object[]{Integer.valueOf(i2)}));
                Long valueOf = Long.valueOf(listItem.updatedAt);
                TextView textView = downloadItemHolder.statusView;
                // updatedAt is 0 for rows just added by addOrUpdateTask, so the text stays blank
                // until updateProgress stores a value.
                if (valueOf.longValue() == 0) {
                    textView.setText("");
                } else {
                    // Uses decimal units: below 1000 prints bytes, below 1,000,000 kilobytes and
                    // above that megabytes, with at most two decimals, e.g. 1536 gives "1.54" in
                    // the KB string and 2,500,000 gives "2.5" in the MB string; negative values
                    // print nothing.
                    String string2 = valueOf.longValue() < 0 ? "" : valueOf.longValue() < 1000 ? context2.getString(R.string.file_size_b, new Object[]{valueOf}) : valueOf.doubleValue() / 1000.0d / 1000.0d < 1.0d ? context2.getString(R.string.file_size_kb, new Object[]{new DecimalFormat(".##").format(valueOf.doubleValue() / 1000.0d)}) : context2.getString(R.string.file_size_mb, new Object[]{new DecimalFormat(".##").format((valueOf.doubleValue() / 1000.0d) / 1000.0d)});
                    textView.setText(string2);
                }
                // Ordinals 0 and 5, and any ordinal not listed, leave the button as reset above:
                // enabled, with no listener and its earlier text and visibility.
                switch (downloadStatus.ordinal()) {
                    case 0:
                        break;
                    case 1:
                    // Ordinals 1 and 2 hide the button; ordinals 3, 4, 6 and 9 make it visible again.
                    case 2:
                        button.setVisibility(8);
                        button.setText(R.string.download_btn_start);
                        // The last ClickHandler argument tells the handler which action to take: 2
                        // here, 1 for pause, 0 for resume and 3 for queue.
                        button.setOnClickListener(new ClickHandler(this, downloadItemHolder, listItem, 2));
                        break;
                    case 3:
                        button.setText(R.string.download_btn_pause);
                        button.setVisibility(0);
                        button.setOnClickListener(new ClickHandler(this, downloadItemHolder, listItem, 1));
                        break;
                    case 4:
                        button.setText(R.string.download_btn_open);
                        button.setVisibility(0);
                        final DownloadTask downloadTask2 = listItem.content;
                        final BatchDownloadActivity batchDownloadActivity = (BatchDownloadActivity) this.host;
                        // This work runs on every bind of an ordinal-4 row, not once per download,
                        // because bind repeats on each notifyItemChanged and on scrolling.
                        batchDownloadActivity.recyclerView.post(new PaymentRunnable(batchDownloadActivity, 6, downloadTask2));
                        // From API 33 the file is saved without a storage permission check; below
                        // that READ_EXTERNAL_STORAGE must be granted (PermissionChecker returns 0
                        // for granted) or a dialog is shown, variant 1 from API 26 and variant 2
                        // before.
                        if (Build.VERSION.SDK_INT >= 33) {
                            batchDownloadActivity.saveDownloadedFile(downloadTask2);
                            break;
                        } else if (PermissionChecker.checkSelfPermission(batchDownloadActivity, "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            if (Build.VERSION.SDK_INT >= 26) {
                                batchDownloadActivity.showPermissionDialog(1);
                                break;
                            } else {
                                batchDownloadActivity.showPermissionDialog(2);
                                break;
                            }
                        } else {
                            batchDownloadActivity.saveDownloadedFile(downloadTask2);
                            break;
                        }
                    case 5:
                        break;
                    case 6:
                        button.setText(R.string.download_btn_resume);
                        button.setVisibility(0);
                        button.setOnClickListener(new ClickHandler(this, downloadItemHolder, listItem, 0));
                        break;
                    case 9:
                        button.setText(R.string.download_btn_queue);
                        button.setVisibility(0);
                        button.setOnClickListener(new ClickHandler(this, downloadItemHolder, listItem, 3));
                        break;
                }
        }
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        switch (this.kind) {
            case 0:
                View inflate = UrlBuilder.inflate(viewGroup, R.layout.inbox_warning_type_item, viewGroup, false);
                WarningViewHolder warningViewHolder = new WarningViewHolder(inflate);
                warningViewHolder.icon = (ImageView) inflate.findViewById(R.id.warning_type);
                return warningViewHolder;
            case 1:
                // Inflated without a parent, so the root's layout params are not taken from the
                // RecyclerView.
                View inflate2 = View.inflate(viewGroup.getContext(), R.layout.diary_image_item, (ViewGroup) null);
                DiaryImageViewHolder diaryImageViewHolder = new DiaryImageViewHolder(inflate2);
                RelativeLayout root = (RelativeLayout) inflate2;
                diaryImageViewHolder.photoView = (FadeInNetworkImageView) inflate2.findViewById(R.id.thumb);
                diaryImageViewHolder.iconView = (ImageView) inflate2.findViewById(R.id.downloadBtn);
                diaryImageViewHolder.badgeView = (ImageView) inflate2.findViewById(R.id.badgeView);
                return diaryImageViewHolder;
            case 2:
                RecyclerView.ViewHolder holder;
                // View type 0 gets the divider layout with SectionHeaderHolder, 1 the heading
                // layout with HeaderHolder; any other type yields null.
                if (i != 0) {
                    if (i != 1) {
                        return null;
                    }
                    view = UrlBuilder.inflate(viewGroup, R.layout.messages_section_heading, viewGroup, false);
                    holder = new HeaderHolder(view);
                    return holder;
                }
                view = UrlBuilder.inflate(viewGroup, R.layout.messages_section_divider, viewGroup, false);
                holder = new SectionHeaderHolder(view);
                return holder;
            case 3: // Bus route item
                View inflate4 = UrlBuilder.inflate(viewGroup, R.layout.bus_route_item, viewGroup, false);
                RouteViewHolder busRouteViewHolder = new RouteViewHolder(inflate4);
                busRouteViewHolder.label = (TextView) inflate4.findViewById(R.id.bus_route_label);
                return busRouteViewHolder;
            default:
                // Only the view is passed in here; the download holder's child views are not set
                // up in this method.
                View inflate5 = UrlBuilder.inflate(viewGroup, R.layout.layout_download_item, viewGroup, false);
                return new DownloadItemHolder(inflate5);
        }
    }

    @Override
    public final int getItemViewType(int i) {
        switch (this.kind) {
            case 2:
                Object item = this.items.get(i);
                // A String row is a heading (1); BilingualItem rows and anything else get 0.
                return !(item instanceof BilingualItem) && item instanceof String ? 1 : 0;
            default:
                // Other kinds use a single view type, the RecyclerView default.
                return super.getItemViewType(i);
        }
    }

    /**
     * Linear search by id: a match replaces the stored task in place, a miss appends a new row.
     * For example, with rows holding ids 5 and 7, a task with id 7 stops the loop at index 1 and
     * only that row is redrawn.
     */
    public void addOrUpdateTask(DownloadTask downloadTask) {
        Iterator it = this.items.iterator();
        boolean z = false;
        int i2 = 0;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ListItem listItem = (ListItem) it.next();
            // Ids are compared with ==, so the first row holding the same id wins and later
            // duplicates are never touched.
            if (listItem.id == downloadTask.id) {
                z = true;
                break;
            } else {
                i2++;
            }
        }
        if (!z) {
            ListItem listItem2 = new ListItem();
            // 0 keeps the size text blank until a progress update stores a real value.
            listItem2.updatedAt = 0;
            listItem2.id = downloadTask.id;
            listItem2.content = downloadTask;
            this.items.add(listItem2);
            // The new row is always last, so its index is size minus one after the add.
            notifyItemInserted(this.items.size() - 1);
        } else {
            ((ListItem) this.items.get(i2)).content = downloadTask;
            notifyItemChanged(i2);
        }
    }

    /**
     * j is stored as the row's updatedAt, which onBindViewHolder formats as a byte count. Ordinals
     * 7 and 8 remove the row instead of updating it, and a task with no matching row is ignored.
     */
    public void updateProgress(DownloadTask downloadTask, long j) {
        Iterator it = this.items.iterator();
        int i = 0;
        while (true) {
            if (it.hasNext()) {
                ListItem listItem = (ListItem) it.next();
                if (listItem.id == downloadTask.id) {
                    int ordinal = downloadTask.status.ordinal();
                    if (ordinal != 7 && ordinal != 8) {
                        listItem.content = downloadTask;
                        listItem.updatedAt = j;
                        notifyItemChanged(i);
                        // Stopping right after the first match means the loop never reads its
                        // iterator again after the list is changed.
                        break;
                    } else {
                        // The removal uses the index counted during the loop, which still equals
                        // the row's position because nothing was removed before it.
                        this.items.remove(i);
                        notifyItemRemoved(i);
                        String.valueOf(this.items.size());
                        // After the last row goes, the empty list is hidden and the activity's
                        // content layout shows the empty-download message.
                        if (this.items.size() == 0) {
                            BatchDownloadActivity batchDownloadActivity = (BatchDownloadActivity) this.host;
                            batchDownloadActivity.recyclerView.setVisibility(8);
                            batchDownloadActivity.contentLayout.setVisibility(0);
                            String.valueOf(batchDownloadActivity.initState);
                            batchDownloadActivity.getString(R.string.view_load_error_server);
                            batchDownloadActivity.messageView.setText(batchDownloadActivity.getString(R.string.empty_download_list));
                        }
                        break;
                    }
                } else {
                    i++;
                }
            } else {
                break;
            }
        }
    }
}
