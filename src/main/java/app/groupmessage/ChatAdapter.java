/*
 * Binds a group chat's message list to a RecyclerView, choosing one of six row layouts per message
 * and filling it from the message, its sender and any message it replies to. getItemViewType picks
 * the layout from the record type and from whether the item's user is the current user.
 * onCreateViewHolder inflates that layout and caches its child views in holder fields, and
 * onBindViewHolder hands each row to bindItem. bindItem reads the item and the one before it,
 * looks up a replied-to message in a local AppDatabase, works out a day label and whether to
 * repeat the sender header, then sets visibility, text, images and listeners on the views each
 * branch uses so recycled holders keep nothing stale. Row selection comes from the shared
 * selectedPositions map, and reply attachments that are not stored locally are requested through
 * fileDownloader.
 */
package app.groupmessage;

import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.AppConstants;
import app.database.AppDatabase;
import app.imageloader.ImageLoader;
import app.student.ChatMessage;
import app.student.GroupMember;
import app.student.MessageGroup;
import app.student.UserInfo;
import app.sticker.StickerUtils;
import app.util.FileUtil;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.Glide;

import sso.LongClickListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Holders are recycled between messages, so each bind path sets visibility and listeners on the
 * views it owns instead of relying on layout defaults. items, currentUser and selectedPositions
 * are dereferenced without null checks, so they must be set before the adapter is attached.
 */
public final class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MessageGroup course;
    /**
     * Loads local file paths into ImageViews for image thumbnails and reply previews; it is only
     * called when a looked-up path is non-null.
     */
    public ImageLoader imageLoader;
    /**
     * Raw map from adapter position (an autoboxed Integer) to Boolean. A missing key or false
     * gives the normal row background and true gives the selected one; keys are positions, not
     * message ids.
     */
    public HashMap selectedPositions;
    public GroupMember courseGroup;
    /**
     * Its appStudentId decides which side a message is drawn on, getId marks replies to the user's
     * own messages, and schoolCode scopes message group lookups and the fallback reply user.
     */
    public UserInfo currentUser;
    /**
     * Its messageApi is asked to fetch reply attachments that have no local path, and the fragment
     * is then set as that API's chatCallback.
     */
    public MessagingFragment fileDownloader;
    /**
     * Reset to false at the start of every bindItem call, before the per-type branches read it.
     */
    public Boolean highlighted;
    /**
     * Raw list of UserRequestInfo entries in display order; getItemViewType and bindItem cast each
     * element, so any other element type throws ClassCastException.
     */
    public ArrayList items;
    /**
     * Accepts a string only if java.net.URL can parse it, URLUtil reports it as a valid URL, and
     * the whole string matches Patterns.WEB_URL. A parse failure returns false instead of
     * propagating.
     */
    public static boolean isValidWebUrl(String url) {
        try {
            // Built only so that unparsable input throws MalformedURLException into the catch
            // below; the URL object itself is discarded.
            new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (MalformedURLException ignored) {
            return false;
        }
    }
    /**
     * Fills one recycled holder for the item at adapterPosition. The holder's concrete class and
     * the branch taken both follow getItemViewType, so every cast below relies on
     * onCreateViewHolder having built the matching holder for that view type.
     */
    public final void bindItem(BaseViewHolder holder, int adapterPosition) {
        UserRequestInfo item = (UserRequestInfo) this.items.get(adapterPosition);
        // Messages of a "P" type use an empty holder and are not bound
        if (item.settings.getType().contains("P")) {
            return;
        }
        ChatMessage chatMessage = item.settings;
        // Position 0 has no predecessor, so prevMessage is null there; the day-label and
        // header-grouping logic below always shows both for the first row.
        ChatMessage prevMessage = (adapterPosition > 0) ? ((UserRequestInfo) this.items.get(adapterPosition - 1)).settings : null;
        UserInfo sender = UserRequestInfo.getUser(item);
        // This string is used as a local file path: it goes to the image loader for thumbnails, to
        // the file opener and to the audio duration lookup. Null means no local file, and audio
        // rows then show a progress bar instead of a play button.
        String thumbnailPath = UserRequestInfo.getToken(item);
        Date date = chatMessage.dateInput;
        String content = chatMessage.getContent();
        int status = chatMessage.getStatus();
        int selectMode = chatMessage.getSelectMode();
        int replyId = chatMessage.replyMessageId;
        // 24-hour send time in the device's default time zone; a message sent at 2:05 pm shows as
        // 14:05. A new SimpleDateFormat is created on every bind.
        String timeStr = new SimpleDateFormat("HH:mm").format(date);
        DateFormat simpleDateFormat;
        String senderName;
        // With language tag "en" the day label uses the numeric yyyy/M/d pattern and the sender's
        // English name. Any other tag uses the year-month-day pattern with CJK unit characters and
        // the Chinese name.
        if (StickerUtils.currentLanguageTag().equals("en")) {
            simpleDateFormat = new SimpleDateFormat("yyyy/M/d");
            senderName = sender.getEnglishName();
        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy年M月d日");
            senderName = sender.getChineseName();
        }
        // A new AppDatabase handle is created for this bind and serves every reply, member, user,
        // group and attachment lookup below.
        AppDatabase db = new AppDatabase(holder.itemView.getContext(), 2);
        UserInfo member = currentUser;
        // Fallback sender for a reply whose message or member cannot be found: id 0, fixed
        // removed-user labels in both languages, and the current user's school code.
        UserInfo replyUser = new UserInfo("(已刪除)", "(Removed)", 0, "TEMP", 0, member.schoolCode);
        ChatMessage replyMessage = null;
        // A replyId of 0 means the message is not a reply, so replyMessage stays null and no reply
        // card is shown.
        if (replyId != 0) {
            replyMessage = db.findGroupMessage(chatMessage.getGroupId(), replyId);
            GroupMember replyMember;
            // The member lookup runs only when the reply message exists, and the assignment inside
            // the condition keeps the found member for the user lookup.
            if (replyMessage != null && (replyMember = db.findMemberById(replyMessage.senderMemberId)) != null) {
                replyUser = db.findUserById(replyMember.getUserId());
            }
        }
        // An empty dateText means no day separator for this row. It is also one of the conditions
        // for merging the row under the previous sender's header.
        String dateText = "";
        // The first row always gets a day label: a string resource for today, another for
        // yesterday, and the locale's date pattern for anything older.
        if (adapterPosition == 0) {
            int i = AppConstants.flag;
            if (AppConstants.isSameDay(date, Calendar.getInstance().getTime())) {
                dateText = holder.itemView.getContext().getString(2131952871);
            } else {
                // Yesterday is found by subtracting one calendar day from now, so Calendar handles
                // month and year rollover before isSameDay compares.
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -1);
                if (AppConstants.isSameDay(date, cal.getTime())) {
                    dateText = holder.itemView.getContext().getString(2131952944);
                } else {
                    dateText = simpleDateFormat.format(date);
                }
            }
        } else {
            // Later rows get a label only when the day differs from the previous row's. Two
            // messages sent on the same day leave dateText empty for the second one.
            if (!AppConstants.isSameDay(date, prevMessage.dateInput)) {
                if (AppConstants.isSameDay(date, Calendar.getInstance().getTime())) {
                    dateText = holder.itemView.getContext().getString(2131952871);
                } else {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, -1);
                    if (AppConstants.isSameDay(date, cal.getTime())) {
                        dateText = holder.itemView.getContext().getString(2131952944);
                    } else {
                        dateText = simpleDateFormat.format(date);
                    }
                }
            }
        }
        // Name and divider are hidden when a message continues a run: same senderMemberId as the
        // previous row, no day label in between, and the previous row not an NC or NR notice. For
        // example, three messages in a row from one member on one day show the name only on the
        // first.
        boolean showHeader = true;
        if (prevMessage != null && chatMessage.senderMemberId == prevMessage.senderMemberId && dateText.equals("") && !prevMessage.getType().equals("NC") && !prevMessage.getType().equals("NR")) {
            showHeader = false;
            senderName = "";
        }
        // Recomputed here so the bind branch matches the holder class created for this position.
        int viewType = getItemViewType(adapterPosition);
        // With highlighted false, each per-type branch first applies the unselected drawable. The
        // final background comes from the selectedPositions check at the end of that branch.
        highlighted = false;
        View rowLayout1;
        // Status 1 or 2 replaces the message body with a fixed notice text and hides attachments
        // and the reply card. View types 0 and 2 go through the DetailViewHolder path and every
        // other type through the DetailRowHolder path. Both paths return early, so the per-type
        // code after this block is skipped.
        if (status == 1 || status == 2) {
            if (viewType == 0 || viewType == 2) {
                DetailViewHolder actualHolder = (DetailViewHolder) holder;
                rowLayout1 = actualHolder.headerLayout;
                rowLayout1.setBackgroundResource(2131231192);
                if (showHeader) {
                    actualHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    actualHolder.divider.setVisibility(View.GONE);
                }
                if (senderName.equals("")) {
                    actualHolder.nameView.setVisibility(View.GONE);
                } else {
                    actualHolder.nameView.setVisibility(View.VISIBLE);
                    actualHolder.nameView.setText(senderName);
                }
                // All attachment, progress and reply views are hidden here so nothing from the
                // message this holder showed before can show through.
                actualHolder.thumbnailView.setVisibility(View.GONE);
                actualHolder.attachmentIcon.setVisibility(View.GONE);
                actualHolder.progressBar.setVisibility(View.GONE);
                actualHolder.countView.setVisibility(View.GONE);
                actualHolder.statusView.setVisibility(View.VISIBLE);
                actualHolder.typeView.setVisibility(View.VISIBLE);
                actualHolder.dateView.setVisibility(View.GONE);
                // typeView shows a fixed string resource in a fixed resource color instead of the
                // message content.
                actualHolder.typeView.setText(2131952561);
                actualHolder.typeView.setTextColor(holder.itemView.getContext().getResources().getColor(2131099874));
                actualHolder.contentLayout.setVisibility(View.GONE);
                actualHolder.cardView.setVisibility(View.GONE);
                // statusView and countView both get the time, so whichever of them is visible
                // shows it.
                actualHolder.statusView.setText(timeStr);
                actualHolder.countView.setText(timeStr);
                if (dateText.equals("")) {
                    actualHolder.descriptionView.setVisibility(View.GONE);
                } else {
                    actualHolder.descriptionView.setVisibility(View.VISIBLE);
                    actualHolder.descriptionView.setText(dateText);
                }
                // Long clicks on these notice rows use LongClickListener variant 1 rather than the
                // attachment-aware listener that normal messages use.
                rowLayout1.setOnLongClickListener(new LongClickListener(1));
                // Padding is saved before setBackgroundResource and restored after it, because
                // setting a background drawable can replace a view's padding with the drawable's
                // own.
                int l = rowLayout1.getPaddingLeft();
                int u = rowLayout1.getPaddingTop();
                int r = rowLayout1.getPaddingRight();
                int b = rowLayout1.getPaddingBottom();
                // A position that is absent from selectedPositions counts as unselected; only a
                // stored true switches to the selected drawable.
                if (this.selectedPositions.get(adapterPosition) == null || !((Boolean) this.selectedPositions.get(adapterPosition)).booleanValue()) {
                    rowLayout1.setBackgroundResource(2131231192);
                } else {
                    rowLayout1.setBackgroundResource(2131231193);
                }
                rowLayout1.setPadding(l, u, r, b);
                return;
            }
            // The remaining view types use DetailRowHolder, whose selected and unselected
            // drawables differ from the DetailViewHolder ones.
            DetailRowHolder actualHolder = (DetailRowHolder) holder;
            rowLayout1 = actualHolder.rowLayout;
            rowLayout1.setBackgroundResource(2131231190);
            if (showHeader) {
                actualHolder.rootView.setVisibility(View.VISIBLE);
            } else {
                actualHolder.rootView.setVisibility(View.GONE);
            }
            actualHolder.headerView.setVisibility(View.GONE);
            actualHolder.thumbnailView.setVisibility(View.GONE);
            actualHolder.videoIcon.setVisibility(View.GONE);
            actualHolder.loadingBar.setVisibility(View.GONE);
            actualHolder.shortTimeView.setVisibility(View.GONE);
            actualHolder.timeView.setVisibility(View.VISIBLE);
            actualHolder.subtitleView.setVisibility(View.VISIBLE);
            actualHolder.linkView.setVisibility(View.GONE);
            // Status 2 and status 1 each get their own notice string resource.
            if (status == 2) {
                actualHolder.subtitleView.setText(2131951686);
            } else {
                actualHolder.subtitleView.setText(2131951960);
            }
            actualHolder.subtitleView.setTextColor(holder.itemView.getContext().getResources().getColor(2131099874));
            actualHolder.selectionLayout.setVisibility(View.GONE);
            actualHolder.cardView.setVisibility(View.GONE);
            actualHolder.timeView.setText(timeStr);
            actualHolder.shortTimeView.setText(timeStr);
            if (dateText.equals("")) {
                actualHolder.dayView.setVisibility(View.GONE);
            } else {
                actualHolder.dayView.setVisibility(View.VISIBLE);
                actualHolder.dayView.setText(dateText);
            }
            // Variant 2 of the same listener class serves this layout.
            rowLayout1.setOnLongClickListener(new LongClickListener(2));
            int l = rowLayout1.getPaddingLeft();
            int u = rowLayout1.getPaddingTop();
            int r = rowLayout1.getPaddingRight();
            int b = rowLayout1.getPaddingBottom();
            // Same selection check and padding restore as the DetailViewHolder path, using this
            // layout's pair of drawables.
            if (this.selectedPositions.get(adapterPosition) == null || !((Boolean) this.selectedPositions.get(adapterPosition)).booleanValue()) {
                rowLayout1.setBackgroundResource(2131231190);
            } else {
                rowLayout1.setBackgroundResource(2131231191);
            }
            rowLayout1.setPadding(l, u, r, b);
            return;
        }
        // Remote images loaded through Glide below are cached on disk both as the original data
        // and as the transformed result.
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
        // View type 0: a non-P, non-notice message whose item user is not the current user, drawn
        // with DetailViewHolder.
        if (viewType == 0) {
            DetailViewHolder viewHolder1 = (DetailViewHolder) holder;
            // The last constructor argument picks the holder variant the listener works with. The
            // four layouts pass 2, 3, 0 and 1 for view types 0 to 3.
            AttachmentLongClickListener longClickListener = new AttachmentLongClickListener(this, viewHolder1, chatMessage, adapterPosition, 2);
            rowLayout1 = viewHolder1.headerLayout;
            rowLayout1.setOnLongClickListener(longClickListener);
            if (this.highlighted) {
                rowLayout1.setBackgroundResource(2131231193);
            } else {
                rowLayout1.setBackgroundResource(2131231192);
            }
            // selectMode 1 shows this row's selection layout; any other value hides it.
            if (selectMode == 1) {
                viewHolder1.contentLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.contentLayout.setVisibility(View.GONE);
            }
            // All reply icons are hidden and cleared first because the holder may have shown an
            // earlier reply's image. Each message type below turns on only the views it needs.
            if (replyMessage != null) {
                viewHolder1.cardView.setVisibility(View.VISIBLE);
                viewHolder1.leftIcon.setVisibility(View.GONE);
                viewHolder1.imageView.setVisibility(View.GONE);
                viewHolder1.rightIcon.setVisibility(View.GONE);
                viewHolder1.leftIcon.setImageResource(17170445);
                viewHolder1.imageView.setImageResource(17170445);
                viewHolder1.rightIcon.setImageResource(17170445);
                // A reply to one of the current user's own messages gets a fixed label instead of
                // a name, except P-type replies, which are titled by their message group.
                if (replyUser.getId() == member.getId() && !replyMessage.getType().contains("P")) {
                    viewHolder1.titleView.setText(holder.itemView.getContext().getString(2131952945));
                } else if (replyMessage.getType().contains("P")) {
                    // For a P-type reply, the reply's own replyMessageId is passed as the group id
                    // to find a MessageGroup, whose localized name becomes the title. If no group
                    // is found, the reply sender's localized name is used instead.
                    MessageGroup msgGroup = db.findMessageGroupByGroupId(member.schoolCode, replyMessage.replyMessageId, member.getId());
                    if (msgGroup != null) {
                        if (StickerUtils.currentLanguageTag().equals("en")) {
                            viewHolder1.titleView.setText(msgGroup.englishName);
                        } else {
                            viewHolder1.titleView.setText(msgGroup.chineseName);
                        }
                    } else if (StickerUtils.currentLanguageTag().equals("en")) {
                        viewHolder1.titleView.setText(replyUser.getEnglishName());
                    } else {
                        viewHolder1.titleView.setText(replyUser.getChineseName());
                    }
                } else {
                    viewHolder1.titleView.setText(replyUser.getChineseName());
                }
                if (!replyMessage.getType().equals("A") && !replyMessage.getType().equals("PA")) {
                    if (!replyMessage.getType().equals("I") && !replyMessage.getType().equals("PI")) {
                        if (!replyMessage.getType().equals("S") && !replyMessage.getType().equals("PS")) {
                            viewHolder1.footerView.setText(replyMessage.getContent());
                        } else {
                            viewHolder1.rightIcon.setVisibility(View.VISIBLE);
                            viewHolder1.imageView.setVisibility(View.GONE);
                            viewHolder1.footerView.setText(holder.itemView.getContext().getString(2131952822));
                            viewHolder1.footerView.setVisibility(View.VISIBLE);
                            // The content is appended as a path to a fixed media host. The image
                            // is loaded only when isValidWebUrl accepts the result, so a malformed
                            // path leaves the cleared icon visible.
                            String url = "https://media.school.example" + replyMessage.getContent();
                            if (isValidWebUrl(url)) {
                                Glide.with(holder.itemView.getContext()).load(url).placeholder(17170445).diskCacheStrategy(cacheStrategy).centerCrop()
                                        .error(17170445).into(viewHolder1.rightIcon);
                            }
                        }
                    } else {
                        // Image replies show the left preview icon plus a fixed image-type icon in
                        // the middle slot.
                        viewHolder1.leftIcon.setVisibility(View.VISIBLE);
                        viewHolder1.imageView.setVisibility(View.VISIBLE);
                        viewHolder1.imageView.setImageResource(2131231223);
                        // An image reply with no content shows a fixed string resource as its
                        // caption.
                        if (replyMessage.getContent().isEmpty()) {
                            viewHolder1.footerView.setText(holder.itemView.getContext().getString(2131952244));
                        } else {
                            if (replyMessage.getType().equals("PI")) {
                                // Content of a "PI" reply is "caption,attachmentId"
                                String content1 = replyMessage.getContent();
                                // lastIndexOf lets the caption itself contain commas: for "Trip,
                                // part 2,418" the caption is "Trip, part 2" and the attachment id
                                // is "418". Content with no comma is shown whole, and no
                                // attachment lookup is done.
                                int index = content1.lastIndexOf(",");
                                String caption;
                                if (index != -1) {
                                    caption = content1.substring(0, index);
                                    // An empty caption, as in ",418", falls back to the fixed
                                    // string resource.
                                    if (caption.equals("")) {
                                        caption = holder.itemView.getContext().getString(2131952244);
                                    }
                                    String attachmentId = content1.substring(index + 1);
                                    // As with the title above, the reply's replyMessageId is used
                                    // as the group id, and the group's appMessageGroupId then
                                    // scopes the attachment lookup.
                                    MessageGroup msgGroup = db.findMessageGroupByGroupId(member.schoolCode, replyMessage.replyMessageId, member.getId());
                                    if (msgGroup != null) {
                                        // Integer.valueOf needs a numeric id after the comma. Any
                                        // other text throws NumberFormatException, which bindItem
                                        // does not catch.
                                        ChatMessage attachment = db.findGroupMessage(msgGroup.appMessageGroupId, Integer.valueOf(attachmentId));
                                        if (attachment != null) {
                                            // A stored local path is shown at once. Otherwise the
                                            // single attachment is handed to the fragment's
                                            // messageApi for fetching, and the fragment is set as
                                            // its chatCallback.
                                            String path21 = db.getAttachmentPath(attachment.getId());
                                            if (path21 != null) {
                                                this.imageLoader.load(path21, viewHolder1.leftIcon);
                                            } else {
                                                ArrayList haut1 = new ArrayList();
                                                haut1.add(attachment);
                                                if (haut1.size() > 0) {
                                                    fileDownloader.messageApi.fetchAttachments(msgGroup, haut1);
                                                    fileDownloader.messageApi.chatCallback = fileDownloader;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    caption = replyMessage.getContent();
                                }
                                viewHolder1.footerView.setText(caption);
                            } else {
                                viewHolder1.footerView.setText(replyMessage.getContent());
                                String path4 = db.getAttachmentPath(replyMessage.getId());
                                if (path4 != null) {
                                    this.imageLoader.load(path4, viewHolder1.leftIcon);
                                }
                            }
                        }
                    }
                } else {
                    // A and PA replies show a fixed icon in the middle slot and the reply content
                    // as text.
                    viewHolder1.imageView.setVisibility(View.VISIBLE);
                    viewHolder1.imageView.setImageResource(2131231237);
                    viewHolder1.footerView.setText(replyMessage.getContent());
                }
                // The reply card's click listener gets the replied message id; the last argument
                // again identifies the holder variant, as with the long-click listener.
                MessageItemClickListener clickListener = new MessageItemClickListener(this, replyId, 2);
                viewHolder1.cardView.setOnClickListener(clickListener);
            } else {
                // Messages that are not replies hide the card and drop its listener, so a recycled
                // holder cannot fire a click for a reply it no longer shows.
                viewHolder1.cardView.setVisibility(View.GONE);
                viewHolder1.cardView.setOnClickListener(null);
            }
            // The body text color is set back to a fixed value here because the status-1/2 path
            // recolors typeView on the same recycled holders.
            viewHolder1.typeView.setTextColor(-16777216);
            if (showHeader) {
                viewHolder1.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.divider.setVisibility(View.GONE);
            }
            if (senderName.equals("")) {
                viewHolder1.nameView.setVisibility(View.GONE);
            } else {
                viewHolder1.nameView.setVisibility(View.VISIBLE);
                viewHolder1.nameView.setText(senderName);
            }
            if (chatMessage.getType().equals("T")) {
                viewHolder1.thumbnailView.setVisibility(View.GONE);
                viewHolder1.attachmentIcon.setVisibility(View.GONE);
                viewHolder1.progressBar.setVisibility(View.GONE);
                viewHolder1.countView.setVisibility(View.GONE);
                viewHolder1.statusView.setVisibility(View.VISIBLE);
                viewHolder1.typeView.setVisibility(View.VISIBLE);
                viewHolder1.dateView.setVisibility(View.GONE);
            } else if (chatMessage.getType().equals("S")) {
                viewHolder1.thumbnailView.setVisibility(View.GONE);
                // S messages show a remote image with the progress bar visible; the ItemRef
                // listener receives Glide's load result for this holder.
                viewHolder1.attachmentIcon.setVisibility(View.VISIBLE);
                viewHolder1.progressBar.setVisibility(View.VISIBLE);
                viewHolder1.dateView.setVisibility(View.GONE);
                viewHolder1.typeView.setVisibility(View.GONE);
                viewHolder1.statusView.setVisibility(View.VISIBLE);
                viewHolder1.countView.setVisibility(View.GONE);
                String key = MyApplication.encryptionKey;
                // The message content is appended as a path to the fixed media host, and Glide
                // loads it only if isValidWebUrl accepts the result.
                String url = "https://media.school.example" + chatMessage.getContent();
                if (isValidWebUrl(url)) {
                    Glide.with(holder.itemView.getContext()).load(url).placeholder(17170445).diskCacheStrategy(cacheStrategy).centerCrop()
                            .error(17170445).listener(new ItemRef(viewHolder1, 1)).into(viewHolder1.attachmentIcon);
                }
            } else if (chatMessage.getType().equals("I")) {
                viewHolder1.thumbnailView.setVisibility(View.VISIBLE);
                viewHolder1.attachmentIcon.setVisibility(View.GONE);
                viewHolder1.progressBar.setVisibility(View.VISIBLE);
                viewHolder1.dateView.setVisibility(View.GONE);
                if (chatMessage.getContent().equals("")) {
                    viewHolder1.typeView.setVisibility(View.GONE);
                    viewHolder1.statusView.setVisibility(View.GONE);
                    viewHolder1.countView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder1.typeView.setVisibility(View.VISIBLE);
                    viewHolder1.statusView.setVisibility(View.VISIBLE);
                    viewHolder1.countView.setVisibility(View.GONE);
                }
                // The thumbnail is cleared before loading, so a recycled view does not keep the
                // previous image while the new one loads, or at all when the path is null.
                viewHolder1.thumbnailView.setImageResource(17170445);
                if (thumbnailPath != null) {
                    this.imageLoader.load(thumbnailPath, viewHolder1.thumbnailView);
                }
                // The image shares the row's long-click listener, and taps go to
                // GroupAttachmentClickListener variant 1 with this message.
                viewHolder1.thumbnailView.setOnLongClickListener(longClickListener);
                GroupAttachmentClickListener imageClickListener = new GroupAttachmentClickListener(chatMessage, 1);
                viewHolder1.thumbnailView.setOnClickListener(imageClickListener);
            } else if (chatMessage.getType().equals("F")) {
                viewHolder1.thumbnailView.setVisibility(View.GONE);
                viewHolder1.attachmentIcon.setVisibility(View.GONE);
                viewHolder1.progressBar.setVisibility(View.GONE);
                viewHolder1.countView.setVisibility(View.GONE);
                viewHolder1.statusView.setVisibility(View.VISIBLE);
                viewHolder1.typeView.setVisibility(View.GONE);
                viewHolder1.dateView.setVisibility(View.VISIBLE);
                // Bit 8 is ORed into the paint flags copied from typeView and applied to dateView,
                // which also gets its own resource color because it carries the file entry's text.
                viewHolder1.dateView.setPaintFlags(viewHolder1.typeView.getPaintFlags() | 8);
                viewHolder1.dateView.setTextColor(holder.itemView.getContext().getResources().getColor(2131100368));
                TextView dateView = viewHolder1.dateView;
                // The click listener receives the local path, which may be null, together with the
                // message and its position.
                FileOpenClickListener listener = new FileOpenClickListener(this, thumbnailPath, chatMessage, adapterPosition, 1);
                dateView.setOnClickListener(listener);
            }
            // Both text views get the content and both time views get the time; the visibility
            // chain above decides which of them are seen.
            viewHolder1.typeView.setText(content);
            viewHolder1.dateView.setText(content);
            viewHolder1.statusView.setText(timeStr);
            viewHolder1.countView.setText(timeStr);
            if (dateText.equals("")) {
                viewHolder1.descriptionView.setVisibility(View.GONE);
            } else {
                viewHolder1.descriptionView.setVisibility(View.VISIBLE);
                viewHolder1.descriptionView.setText(dateText);
            }
            // Same padding-preserving background update as in the status path, using the
            // DetailViewHolder drawables.
            int l = rowLayout1.getPaddingLeft();
            int u = rowLayout1.getPaddingTop();
            int r = rowLayout1.getPaddingRight();
            int b = rowLayout1.getPaddingBottom();
            if (this.selectedPositions.get(adapterPosition) == null || !((Boolean) this.selectedPositions.get(adapterPosition)).booleanValue()) {
                rowLayout1.setBackgroundResource(2131231192);
            } else {
                rowLayout1.setBackgroundResource(2131231193);
            }
            rowLayout1.setPadding(l, u, r, b);
        } else if (viewType == 1) {
            // View type 1: a non-P, non-notice message whose item user is the current user, drawn
            // with DetailRowHolder.
            DetailRowHolder viewHolder2 = (DetailRowHolder) holder;
            AttachmentLongClickListener longClickListener2 = new AttachmentLongClickListener(this, viewHolder2, chatMessage, adapterPosition, 3);
            rowLayout1 = viewHolder2.rowLayout;
            rowLayout1.setOnLongClickListener(longClickListener2);
            // highlighted is false at this point, so the unselected drawable is applied until the
            // selection check at the end of this branch.
            if (this.highlighted) {
                rowLayout1.setBackgroundResource(2131231191);
            } else {
                rowLayout1.setBackgroundResource(2131231190);
            }
            if (selectMode == 1) {
                viewHolder2.selectionLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.selectionLayout.setVisibility(View.GONE);
            }
            // The reply slots are hidden and their images cleared before the type checks switch on
            // only what the replied message needs.
            if (replyMessage != null) {
                viewHolder2.cardView.setVisibility(View.VISIBLE);
                viewHolder2.attachmentIcon.setVisibility(View.GONE);
                viewHolder2.iconView.setVisibility(View.GONE);
                viewHolder2.attachmentIcon.setImageResource(17170445);
                viewHolder2.iconView.setImageResource(17170445);
                viewHolder2.contentView.setVisibility(View.VISIBLE);
                viewHolder2.previewView.setVisibility(View.GONE);
                viewHolder2.previewView.setImageResource(17170445);
                // On this layout, any reply to the user's own message gets the fixed label, P
                // types included; otherwise the title follows the language tag.
                boolean b2 = replyUser.getId() == member.getId();
                if (b2) {
                    viewHolder2.titleView.setText(holder.itemView.getContext().getString(2131952945));
                } else if (StickerUtils.currentLanguageTag().equals("en")) {
                    viewHolder2.titleView.setText(replyUser.getEnglishName());
                } else {
                    viewHolder2.titleView.setText(replyUser.getChineseName());
                }
                if (replyMessage.getType().equals("A") || replyMessage.getType().equals("PA")) {
                    viewHolder2.iconView.setVisibility(View.VISIBLE);
                    viewHolder2.iconView.setImageResource(2131231237);
                    viewHolder2.contentView.setText(replyMessage.getContent());
                } else {
                    // Image replies show the preview icon and a fixed image-type icon.
                    if (replyMessage.getType().equals("I") || replyMessage.getType().equals("PI")) {
                        viewHolder2.attachmentIcon.setVisibility(View.VISIBLE);
                        viewHolder2.iconView.setVisibility(View.VISIBLE);
                        viewHolder2.iconView.setImageResource(2131231223);
                        if (replyMessage.getContent().isEmpty()) {
                            viewHolder2.contentView.setText(holder.itemView.getContext().getString(2131952244));
                        } else {
                            String replyText = replyMessage.getContent();
                            // Content of a "PI" reply is "caption,attachmentId", so only the caption is shown
                            if (replyMessage.getType().equals("PI") && replyText.lastIndexOf(",") != -1) {
                                replyText = replyText.substring(0, replyText.lastIndexOf(","));
                            }
                            viewHolder2.contentView.setText(replyText.isEmpty() ? holder.itemView.getContext().getString(2131952244) : replyText);
                        }
                        String path3 = db.getAttachmentPath(replyMessage.getId());
                        if (path3 != null) {
                            this.imageLoader.load(path3, viewHolder2.attachmentIcon);
                        }
                    } else if (replyMessage.getType().equals("S") || replyMessage.getType().equals("PS")) {
                        // S and PS replies show only the remote preview image with the text
                        // hidden. The image is loaded only when the host plus content passes
                        // isValidWebUrl.
                        viewHolder2.attachmentIcon.setVisibility(View.GONE);
                        viewHolder2.contentView.setVisibility(View.GONE);
                        viewHolder2.iconView.setVisibility(View.VISIBLE);
                        viewHolder2.previewView.setVisibility(View.VISIBLE);
                        viewHolder2.contentView.setVisibility(View.GONE);
                        String url = "https://media.school.example" + replyMessage.getContent();
                        if (isValidWebUrl(url)) {
                            Glide.with(holder.itemView.getContext()).load(url).placeholder(17170445).diskCacheStrategy(cacheStrategy).centerCrop()
                                    .error(17170445).into(viewHolder2.previewView);
                        }
                    } else {
                        // Every other reply type shows its content as plain text.
                        viewHolder2.contentView.setText(replyMessage.getContent());
                    }
                }
                // The card click carries the replied message id and holder variant 3.
                MessageItemClickListener listener2 = new MessageItemClickListener(this, replyId, 3);
                viewHolder2.cardView.setOnClickListener(listener2);
            } else {
                viewHolder2.cardView.setVisibility(View.GONE);
                viewHolder2.cardView.setOnClickListener(null);
            }
            // The body color is set back here because the status-1/2 path recolors subtitleView on
            // recycled holders.
            viewHolder2.subtitleView.setTextColor(-16777216);
            if (showHeader) {
                viewHolder2.rootView.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.rootView.setVisibility(View.GONE);
            }
            // headerView is always hidden on this layout, so the sender's own name never appears
            // on the current user's messages.
            viewHolder2.headerView.setVisibility(View.GONE);
            if (chatMessage.getType().equals("T")) {
                viewHolder2.thumbnailView.setVisibility(View.GONE);
                viewHolder2.videoIcon.setVisibility(View.GONE);
                viewHolder2.loadingBar.setVisibility(View.GONE);
                viewHolder2.shortTimeView.setVisibility(View.GONE);
                viewHolder2.timeView.setVisibility(View.VISIBLE);
                viewHolder2.subtitleView.setVisibility(View.VISIBLE);
                viewHolder2.linkView.setVisibility(View.GONE);
            } else if (chatMessage.getType().equals("S")) {
                viewHolder2.thumbnailView.setVisibility(View.GONE);
                viewHolder2.videoIcon.setVisibility(View.VISIBLE);
                viewHolder2.loadingBar.setVisibility(View.VISIBLE);
                viewHolder2.linkView.setVisibility(View.GONE);
                viewHolder2.subtitleView.setVisibility(View.GONE);
                viewHolder2.timeView.setVisibility(View.VISIBLE);
                viewHolder2.shortTimeView.setVisibility(View.GONE);
                String url = "https://media.school.example" + chatMessage.getContent();
                if (isValidWebUrl(url)) {
                    Glide.with(holder.itemView.getContext()).load(url).placeholder(17170445).diskCacheStrategy(cacheStrategy).centerCrop()
                            .error(17170445).listener(new ItemRef(viewHolder2, 0)).into(viewHolder2.videoIcon);
                }
            } else if (chatMessage.getType().equals("I")) {
                viewHolder2.videoIcon.setVisibility(View.GONE);
                viewHolder2.thumbnailView.setVisibility(View.VISIBLE);
                viewHolder2.loadingBar.setVisibility(View.VISIBLE);
                viewHolder2.linkView.setVisibility(View.GONE);
                // A captionless image hides the caption and the normal time view and shows
                // shortTimeView instead.
                if (chatMessage.getContent().equals("")) {
                    viewHolder2.subtitleView.setVisibility(View.GONE);
                    viewHolder2.timeView.setVisibility(View.GONE);
                    viewHolder2.shortTimeView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder2.subtitleView.setVisibility(View.VISIBLE);
                    viewHolder2.timeView.setVisibility(View.VISIBLE);
                    viewHolder2.shortTimeView.setVisibility(View.GONE);
                }
                // Cleared before loading so a recycled row never keeps an older image, including
                // when thumbnailPath is null.
                viewHolder2.thumbnailView.setImageResource(17170445);
                if (thumbnailPath != null) {
                    this.imageLoader.load(thumbnailPath, viewHolder2.thumbnailView);
                }
                viewHolder2.thumbnailView.setOnLongClickListener(longClickListener2);
                // Taps on the image go to GroupAttachmentClickListener variant 0, while long
                // clicks share the row listener.
                GroupAttachmentClickListener imageClickListener2 = new GroupAttachmentClickListener(chatMessage, 0);
                viewHolder2.thumbnailView.setOnClickListener(imageClickListener2);
            } else if (chatMessage.getType().equals("F")) {
                viewHolder2.thumbnailView.setVisibility(View.GONE);
                viewHolder2.videoIcon.setVisibility(View.GONE);
                viewHolder2.loadingBar.setVisibility(View.GONE);
                viewHolder2.shortTimeView.setVisibility(View.GONE);
                viewHolder2.timeView.setVisibility(View.VISIBLE);
                viewHolder2.subtitleView.setVisibility(View.GONE);
                viewHolder2.linkView.setVisibility(View.VISIBLE);
                // Bit 8 is ORed into the paint flags copied from subtitleView and applied to
                // linkView, which gets its own resource color and opens through
                // FileOpenClickListener variant 0.
                viewHolder2.linkView.setPaintFlags(viewHolder2.subtitleView.getPaintFlags() | 8);
                viewHolder2.linkView.setTextColor(holder.itemView.getContext().getResources().getColor(2131100368));
                TextView linkView = viewHolder2.linkView;
                FileOpenClickListener fileListener = new FileOpenClickListener(this, thumbnailPath, chatMessage, adapterPosition, 0);
                linkView.setOnClickListener(fileListener);
            }
            // Both text views get the content and both time views get the time; visibility decides
            // which are shown.
            viewHolder2.subtitleView.setText(content);
            viewHolder2.linkView.setText(content);
            viewHolder2.timeView.setText(timeStr);
            viewHolder2.shortTimeView.setText(timeStr);
            if (dateText.equals("")) {
                viewHolder2.dayView.setVisibility(View.GONE);
            } else {
                viewHolder2.dayView.setVisibility(View.VISIBLE);
                viewHolder2.dayView.setText(dateText);
            }
            // Same padding-preserving selection update, using the DetailRowHolder drawables.
            int l = rowLayout1.getPaddingLeft();
            int u = rowLayout1.getPaddingTop();
            int r = rowLayout1.getPaddingRight();
            int b = rowLayout1.getPaddingBottom();
            if (this.selectedPositions.get(adapterPosition) == null || !((Boolean) this.selectedPositions.get(adapterPosition)).booleanValue()) {
                rowLayout1.setBackgroundResource(2131231190);
            } else {
                rowLayout1.setBackgroundResource(2131231191);
            }
            rowLayout1.setPadding(l, u, r, b);
        } else if (viewType == 2) {
            // View type 2: an A message from another user whose mediaState is neither 1 nor 2,
            // drawn with AudioViewHolder.
            AudioViewHolder viewHolder3 = (AudioViewHolder) holder;
            AttachmentLongClickListener longClickListener3 = new AttachmentLongClickListener(this, viewHolder3, chatMessage, adapterPosition, 0);
            rowLayout1 = viewHolder3.topLayout;
            rowLayout1.setOnLongClickListener(longClickListener3);
            // highlighted is false here, so the unselected drawable is applied first.
            if (this.highlighted) {
                rowLayout1.setBackgroundResource(2131231193);
            } else {
                rowLayout1.setBackgroundResource(2131231192);
            }
            if (selectMode == 1) {
                viewHolder3.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder3.bottomLayout.setVisibility(View.GONE);
            }
            // The reply title and preview follow the same rules as view type 0, written into
            // sizeView, iconView, arrowView and dateView of this holder.
            if (replyMessage != null) {
                viewHolder3.cardView.setVisibility(View.VISIBLE);
                viewHolder3.arrowView.setVisibility(View.GONE);
                viewHolder3.iconView.setVisibility(View.GONE);
                viewHolder3.arrowView.setImageResource(17170445);
                viewHolder3.iconView.setImageResource(17170445);
                if (replyUser.getId() == member.getId() && !replyMessage.getType().contains("P")) {
                    viewHolder3.sizeView.setText(holder.itemView.getContext().getString(2131952945));
                } else if (replyMessage.getType().contains("P")) {
                    MessageGroup msgGroup = db.findMessageGroupByGroupId(member.schoolCode, replyMessage.replyMessageId, member.getId());
                    if (msgGroup != null) {
                        if (StickerUtils.currentLanguageTag().equals("en")) {
                            viewHolder3.sizeView.setText(msgGroup.englishName);
                        } else {
                            viewHolder3.sizeView.setText(msgGroup.chineseName);
                        }
                    } else if (StickerUtils.currentLanguageTag().equals("en")) {
                        viewHolder3.sizeView.setText(replyUser.getEnglishName());
                    } else {
                        viewHolder3.sizeView.setText(replyUser.getChineseName());
                    }
                } else {
                    viewHolder3.sizeView.setText(replyUser.getChineseName());
                }
                if (replyMessage.getType().equals("A") || replyMessage.getType().equals("PA")) {
                    viewHolder3.iconView.setVisibility(View.VISIBLE);
                    viewHolder3.iconView.setImageResource(2131231237);
                    viewHolder3.dateView.setText(replyMessage.getContent());
                } else {
                    if (replyMessage.getType().equals("I") || replyMessage.getType().equals("PI")) {
                        viewHolder3.arrowView.setVisibility(View.VISIBLE);
                        viewHolder3.iconView.setVisibility(View.VISIBLE);
                        viewHolder3.iconView.setImageResource(2131231223);
                        if (replyMessage.getContent().isEmpty()) {
                            viewHolder3.dateView.setText(holder.itemView.getContext().getString(2131952244));
                        } else {
                            // Same "caption,attachmentId" split as for view type 0: a missing
                            // local file starts a fetch through fileDownloader, and a non-numeric
                            // id throws NumberFormatException.
                            if (replyMessage.getType().equals("PI")) {
                                // Content of a "PI" reply is "caption,attachmentId"
                                String content2 = replyMessage.getContent();
                                int index2 = content2.lastIndexOf(",");
                                String caption2;
                                if (index2 != -1) {
                                    caption2 = content2.substring(0, index2);
                                    if (caption2.equals("")) {
                                        caption2 = holder.itemView.getContext().getString(2131952244);
                                    }
                                    String attachmentId8 = content2.substring(index2 + 1);
                                    MessageGroup msgGroup = db.findMessageGroupByGroupId(member.schoolCode, replyMessage.replyMessageId, member.getId());
                                    if (msgGroup != null) {
                                        ChatMessage attachment2 = db.findGroupMessage(msgGroup.appMessageGroupId, Integer.valueOf(attachmentId8));
                                        if (attachment2 != null) {
                                            String path24 = db.getAttachmentPath(attachment2.getId());
                                            if (path24 != null) {
                                                this.imageLoader.load(path24, viewHolder3.arrowView);
                                            } else {
                                                ArrayList haut2 = new ArrayList();
                                                haut2.add(attachment2);
                                                if (haut2.size() > 0) {
                                                    fileDownloader.messageApi.fetchAttachments(msgGroup, haut2);
                                                    fileDownloader.messageApi.chatCallback = fileDownloader;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    caption2 = replyMessage.getContent();
                                }
                                viewHolder3.dateView.setText(caption2);
                            } else {
                                viewHolder3.dateView.setText(replyMessage.getContent());
                                String path5 = db.getAttachmentPath(replyMessage.getId());
                                if (path5 != null) {
                                    this.imageLoader.load(path5, viewHolder3.arrowView);
                                }
                            }
                        }
                    } else {
                        viewHolder3.dateView.setText(replyMessage.getContent());
                    }
                }
                // The card click carries the replied message id and holder variant 0.
                MessageItemClickListener listener3 = new MessageItemClickListener(this, replyId, 0);
                viewHolder3.cardView.setOnClickListener(listener3);
            } else {
                viewHolder3.cardView.setVisibility(View.GONE);
                viewHolder3.cardView.setOnClickListener(null);
            }
            // rootView follows showHeader, and the sender name view is hidden when a run of
            // messages continues.
            if (showHeader) {
                viewHolder3.rootView.setVisibility(View.VISIBLE);
            } else {
                viewHolder3.rootView.setVisibility(View.GONE);
            }
            if (senderName.equals("")) {
                viewHolder3.titleView.setVisibility(View.GONE);
            } else {
                viewHolder3.titleView.setVisibility(View.VISIBLE);
                viewHolder3.titleView.setText(senderName);
            }
            if (dateText.equals("")) {
                viewHolder3.timeView.setVisibility(View.GONE);
            } else {
                viewHolder3.timeView.setVisibility(View.VISIBLE);
                viewHolder3.timeView.setText(dateText);
            }
            // durationView shows the send time and timeView shows the day label on this layout.
            viewHolder3.durationView.setText(timeStr);
            viewHolder3.subtitleView.setText(content);
            // Seek position and play button image are reset on every bind, so a recycled row never
            // shows another clip's progress or button state.
            viewHolder3.seekBar.setProgress(0);
            viewHolder3.playButton.setImageResource(2131231412);
            // With a local file, the progress bar is hidden, the play button is shown, and the
            // seek bar's maximum becomes the duration FileUtil reports for that file. Without one,
            // the progress bar shows and the play button is INVISIBLE, so it still keeps its space
            // in the layout.
            if (thumbnailPath != null) {
                viewHolder3.progressBar.setVisibility(View.GONE);
                viewHolder3.playButton.setVisibility(View.VISIBLE);
                int duration = FileUtil.getAudioDuration(holder.itemView.getContext(), thumbnailPath);
                viewHolder3.seekBar.setMax(duration);
                // Touch listener variant 0 is used when the file exists and variant 1 when it does
                // not.
                TouchListener seekTouchListener = new TouchListener(0);
                viewHolder3.seekBar.setOnTouchListener(seekTouchListener);
                // Seek changes and play clicks both work on the same local path, so the seek bar
                // and button stay tied to one file.
                AudioSeekBarListener seekBarChangeListener = new AudioSeekBarListener(thumbnailPath, 0);
                viewHolder3.seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
                ClickDispatcher playButtonListener = new ClickDispatcher(this, viewHolder3, thumbnailPath, 2);
                viewHolder3.playButton.setOnClickListener(playButtonListener);
            } else {
                viewHolder3.progressBar.setVisibility(View.VISIBLE);
                viewHolder3.playButton.setVisibility(View.INVISIBLE);
                TouchListener seekTouchListener2 = new TouchListener(1);
                viewHolder3.seekBar.setOnTouchListener(seekTouchListener2);
            }
            int l2 = rowLayout1.getPaddingLeft();
            int u2 = rowLayout1.getPaddingTop();
            int r2 = rowLayout1.getPaddingRight();
            int b2 = rowLayout1.getPaddingBottom();
            if (this.selectedPositions.get(adapterPosition) == null || !((Boolean) this.selectedPositions.get(adapterPosition)).booleanValue()) {
                rowLayout1.setBackgroundResource(2131231192);
            } else {
                rowLayout1.setBackgroundResource(2131231193);
            }
            rowLayout1.setPadding(l2, u2, r2, b2);
        } else if (viewType == 3) {
            // View type 3: the current user's own A message with mediaState neither 1 nor 2, drawn
            // with UserRowHolder.
            UserRowHolder viewHolder4 = (UserRowHolder) holder;
            AttachmentLongClickListener longClickListener4 = new AttachmentLongClickListener(this, viewHolder4, chatMessage, adapterPosition, 1);
            rowLayout1 = viewHolder4.topLayout;
            rowLayout1.setOnLongClickListener(longClickListener4);
            // highlighted is false here, so the unselected drawable is applied first.
            if (this.highlighted) {
                rowLayout1.setBackgroundResource(2131231191);
            } else {
                rowLayout1.setBackgroundResource(2131231190);
            }
            if (selectMode == 1) {
                viewHolder4.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder4.bottomLayout.setVisibility(View.GONE);
            }
            if (replyMessage != null) {
                viewHolder4.cardView.setVisibility(View.VISIBLE);
                viewHolder4.arrowView.setVisibility(View.GONE);
                viewHolder4.iconView.setVisibility(View.GONE);
                viewHolder4.arrowView.setImageResource(17170445);
                viewHolder4.iconView.setImageResource(17170445);
                // Like view type 1, any reply to the user's own message gets the fixed label, P
                // types included.
                if (replyUser.getId() == member.getId()) {
                    viewHolder4.senderView.setText(holder.itemView.getContext().getString(2131952945));
                } else if (StickerUtils.currentLanguageTag().equals("en")) {
                    viewHolder4.senderView.setText(replyUser.getEnglishName());
                } else {
                    viewHolder4.senderView.setText(replyUser.getChineseName());
                }
                if (replyMessage.getType().equals("A") || replyMessage.getType().equals("PA")) {
                    viewHolder4.iconView.setVisibility(View.VISIBLE);
                    viewHolder4.iconView.setImageResource(2131231237);
                    viewHolder4.contentView.setText(replyMessage.getContent());
                } else {
                    if (replyMessage.getType().equals("I") || replyMessage.getType().equals("PI")) {
                        viewHolder4.arrowView.setVisibility(View.VISIBLE);
                        viewHolder4.iconView.setVisibility(View.VISIBLE);
                        viewHolder4.iconView.setImageResource(2131231223);
                        if (replyMessage.getContent().isEmpty()) {
                            viewHolder4.contentView.setText(holder.itemView.getContext().getString(2131952244));
                        } else {
                            String replyText = replyMessage.getContent();
                            // Content of a "PI" reply is "caption,attachmentId", so only the caption is shown
                            if (replyMessage.getType().equals("PI") && replyText.lastIndexOf(",") != -1) {
                                replyText = replyText.substring(0, replyText.lastIndexOf(","));
                            }
                            viewHolder4.contentView.setText(replyText.isEmpty() ? holder.itemView.getContext().getString(2131952244) : replyText);
                        }
                        String path6 = db.getAttachmentPath(replyMessage.getId());
                        if (path6 != null) {
                            this.imageLoader.load(path6, viewHolder4.arrowView);
                        }
                    } else {
                        viewHolder4.contentView.setText(replyMessage.getContent());
                    }
                }
                // The card click carries the replied message id and holder variant 1.
                MessageItemClickListener listener4 = new MessageItemClickListener(this, replyId, 1);
                viewHolder4.cardView.setOnClickListener(listener4);
            } else {
                viewHolder4.cardView.setVisibility(View.GONE);
                viewHolder4.cardView.setOnClickListener(null);
            }
            if (showHeader) {
                viewHolder4.rootView.setVisibility(View.VISIBLE);
            } else {
                viewHolder4.rootView.setVisibility(View.GONE);
            }
            // The sender title is always hidden for the user's own audio messages; only rootView
            // follows showHeader.
            viewHolder4.titleView.setVisibility(View.GONE);
            if (dateText.equals("")) {
                viewHolder4.dayView.setVisibility(View.GONE);
            } else {
                viewHolder4.dayView.setVisibility(View.VISIBLE);
                viewHolder4.dayView.setText(dateText);
            }
            // timeView shows the send time and dayView the day label on this layout.
            viewHolder4.timeView.setText(timeStr);
            viewHolder4.subtitleView.setText(content);
            viewHolder4.seekBar.setProgress(0);
            viewHolder4.playButton.setImageResource(2131231412);
            // Same player setup as view type 2, with touch variants 2 and 3, seek variant 1 and
            // click variant 3.
            if (thumbnailPath != null) {
                viewHolder4.progressBar.setVisibility(View.GONE);
                viewHolder4.playButton.setVisibility(View.VISIBLE);
                int duration2 = FileUtil.getAudioDuration(holder.itemView.getContext(), thumbnailPath);
                viewHolder4.seekBar.setMax(duration2);
                TouchListener seekTouchListener3 = new TouchListener(2);
                viewHolder4.seekBar.setOnTouchListener(seekTouchListener3);
                AudioSeekBarListener seekBarChangeListener2 = new AudioSeekBarListener(thumbnailPath, 1);
                viewHolder4.seekBar.setOnSeekBarChangeListener(seekBarChangeListener2);
                ClickDispatcher playButtonListener2 = new ClickDispatcher(this, viewHolder4, thumbnailPath, 3);
                viewHolder4.playButton.setOnClickListener(playButtonListener2);
            } else {
                viewHolder4.progressBar.setVisibility(View.VISIBLE);
                viewHolder4.playButton.setVisibility(View.INVISIBLE);
                TouchListener seekTouchListener4 = new TouchListener(3);
                viewHolder4.seekBar.setOnTouchListener(seekTouchListener4);
            }
            // Same padding-preserving selection update, using the DetailRowHolder drawables.
            int l3 = rowLayout1.getPaddingLeft();
            int u3 = rowLayout1.getPaddingTop();
            int r3 = rowLayout1.getPaddingRight();
            int b3 = rowLayout1.getPaddingBottom();
            if (this.selectedPositions.get(adapterPosition) == null || !((Boolean) this.selectedPositions.get(adapterPosition)).booleanValue()) {
                rowLayout1.setBackgroundResource(2131231190);
            } else {
                rowLayout1.setBackgroundResource(2131231191);
            }
            rowLayout1.setPadding(l3, u3, r3, b3);
        } else if (viewType == 4) {
            // View type 4: an NC or NR notice shown as one line of text plus an optional day
            // label, with no selection, reply or long-click handling.
            RecipientViewHolder viewHolder6 = (RecipientViewHolder) holder;
            String type = chatMessage.getType();
            StringBuilder sb = new StringBuilder();
            if (type.equals("NC")) {
                // "NC" content is "englishName,chineseName"
                StickerUtils.loadAppConfig();
                // The content must contain a comma; with none, parts has a single element and
                // parts[1] is out of range.
                String[] parts = content.split(",");
                // When the English part matches the current user and the Chinese part matches too,
                // or is a single space, a fixed self string replaces the name.
                if (parts[0].equals(member.getEnglishName()) && (parts[1].equals(member.getChineseName()) || parts[1].equals(" "))) {
                    StickerUtils.loadAppConfig();
                    sb.append(viewHolder6.itemView.getContext().getString(2131952211));
                } else if (StickerUtils.currentLanguageTag().equals("en")) {
                    sb.append(parts[0]);
                } else if (member.getChineseName().equals(" ")) {
                    sb.append(parts[0]);
                } else {
                    sb.append(parts[1]);
                }
                // A fixed string resource is appended after whichever name was chosen.
                sb.append(viewHolder6.itemView.getContext().getString(2131951933));
            } else {
                try {
                    // Content is "englishNames;chineseNames", each list comma separated
                    if (content == null || content.isEmpty()) {
                        // Null or empty content shows only the fixed suffix string.
                        sb.append(holder.itemView.getContext().getString(2131951681));
                    } else {
                        String[] split = content.split(";");
                        // String.split drops trailing empty strings, so content such as "X,Y;"
                        // yields one element and lands here, showing the raw content, a space and
                        // the suffix.
                        if (split.length < 2) {
                            sb.append(content);
                            sb.append(" ");
                            sb.append(holder.itemView.getContext().getString(2131951681));
                        } else {
                            // An empty side yields zero names instead of one empty string, so ";x"
                            // has no English names and shows only the suffix.
                            String[] names = split[0].isEmpty() ? new String[0] : split[0].split(",");
                            String[] chineseNames = split[1].isEmpty() ? new String[0] : split[1].split(",");
                            if (names.length == 0) {
                                sb.append(holder.itemView.getContext().getString(2131951681));
                            } else {
                                boolean isEnglish = StickerUtils.currentLanguageTag().equals("en");
                                for (int i4 = 0; i4 < names.length; i4++) {
                                    String fullName2 = StickerUtils.stripHtml(names[i4]);
                                    // Chinese names are matched to English names by index; when
                                    // the Chinese list is shorter, the extra entries stay in
                                    // English.
                                    String chineseName2 = i4 < chineseNames.length ? StickerUtils.stripHtml(chineseNames[i4]) : "";
                                    // For "X,Y;x,y" the line reads "X, Y " plus the suffix in
                                    // English mode and "x, y " plus the suffix otherwise. A
                                    // Chinese entry that is empty or a single space falls back to
                                    // its English name.
                                    if (isEnglish || i4 >= chineseNames.length || chineseName2.equals(" ") || chineseName2.isEmpty()) {
                                        sb.append(fullName2);
                                    } else {
                                        sb.append(chineseName2);
                                    }
                                    // Names are joined with ", ", and the last one is followed by
                                    // a space and the suffix string.
                                    if (i4 == names.length - 1) {
                                        sb.append(" ");
                                        sb.append(holder.itemView.getContext().getString(2131951681));
                                    } else {
                                        sb.append(", ");
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    sb.append(holder.itemView.getContext().getString(2131951681));
                }
            }
            viewHolder6.subtitleView.setText(sb.toString());
            // titleView carries the day label and is hidden when there is none.
            if (dateText.equals("")) {
                viewHolder6.titleView.setVisibility(View.GONE);
            } else {
                viewHolder6.titleView.setVisibility(View.VISIBLE);
                viewHolder6.titleView.setText(dateText);
            }
        }
    }
    /**
     * Replaces the whole list and redraws every row. newItems must be a different list object from
     * items, because clearing items first would otherwise leave nothing to add.
     */
    public final void replaceItems(ArrayList newItems) {
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }
    /**
     * Row count is the size of items, which must not be null.
     */
    @Override
    public final int getItemCount() {
        return this.items.size();
    }
    /**
     * Maps a message to one of six layouts. Record types containing "P" give 5; A with mediaState
     * other than 1 and 2 gives 3 for the current user and 2 otherwise; NC and NR give 4;
     * everything else gives 1 for the current user and 0 otherwise. For example, an A message with
     * mediaState 1 falls through to 0 or 1 and is drawn as a regular message row.
     */
    @Override
    public final int getItemViewType(int position) {
        UserRequestInfo viewHolderType = (UserRequestInfo) this.items.get(position);
        // The side is decided by comparing the item user's appStudentId with the current user's,
        // not by sender member id.
        boolean isCurrentUser = viewHolderType.user.appStudentId == this.currentUser.appStudentId;
        ChatMessage settings = viewHolderType.settings;
        String getType = settings.recordType;
        if (getType.contains("P")) {
            return 5;
        }
        if (getType.equals("A") && settings.mediaState != 1 && settings.mediaState != 2) {
            return isCurrentUser ? 3 : 2;
        }
        if (getType.equals("NC") || getType.equals("NR")) {
            return 4;
        }
        if (getType.contains("P")) {
            return 5;
        }
        return isCurrentUser ? 1 : 0;
    }
    /**
     * Every holder built by onCreateViewHolder is a BaseViewHolder, including the empty one, so
     * the cast holds for all view types.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int adapterPosition) {
        bindItem((BaseViewHolder) rawHolder, adapterPosition);
    }
    /**
     * Inflates the layout for view type i4 and stores its child views in holder fields. Types 0 to
     * 3 share view ids, so the same id lands in differently named fields depending on the holder.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i4) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        BaseViewHolder holder;
        View view;
        DetailViewHolder viewHolder;
        DetailRowHolder row;
        AudioViewHolder audioViewHolder;
        UserRowHolder userHolder;
        RecipientViewHolder recipientHolder;
        // Type 0 fills DetailViewHolder with the name, body, time, image, progress, selection and
        // reply-card views that bindItem uses.
        if (i4 == 0) {
            view = inflater.inflate(2131558672, viewGroup, false);
            DetailViewHolder detailViewHolder = new DetailViewHolder(view);
            holder = detailViewHolder;
            viewHolder = (DetailViewHolder) holder;
            viewHolder.typeView = (TextView) view.findViewById(2131363548);
            viewHolder.nameView = (TextView) view.findViewById(2131363752);
            viewHolder.typeView = (TextView) view.findViewById(2131363548);
            viewHolder.dateView = (TextView) view.findViewById(2131363549);
            viewHolder.statusView = (TextView) view.findViewById(2131363785);
            viewHolder.countView = (TextView) view.findViewById(2131363661);
            viewHolder.descriptionView = (TextView) view.findViewById(2131363553);
            viewHolder.thumbnailView = (ImageView) view.findViewById(2131362555);
            viewHolder.attachmentIcon = (ImageView) view.findViewById(2131362625);
            viewHolder.progressBar = (ProgressBar) view.findViewById(2131362982);
            viewHolder.divider = view.findViewById(2131363859);
            viewHolder.headerLayout = (RelativeLayout) view.findViewById(2131363108);
            viewHolder.contentLayout = (RelativeLayout) view.findViewById(2131363149);
            viewHolder.cardView = (CardView) view.findViewById(2131362161);
            viewHolder.titleView = (TextView) view.findViewById(2131363740);
            viewHolder.imageView = (ImageView) view.findViewById(2131362604);
            viewHolder.footerView = (TextView) view.findViewById(2131363739);
            viewHolder.leftIcon = (ImageView) view.findViewById(2131362602);
            viewHolder.rightIcon = (ImageView) view.findViewById(2131362603);
            return holder;
        }
        // Type 1 fills DetailRowHolder from the same view ids as type 0, under this holder's own
        // field names.
        if (i4 == 1) {
            view = inflater.inflate(2131558670, viewGroup, false);
            DetailRowHolder detailRowHolder = new DetailRowHolder(view);
            holder = detailRowHolder;
            row = (DetailRowHolder) holder;
            row.headerView = (TextView) view.findViewById(2131363752);
            row.subtitleView = (TextView) view.findViewById(2131363548);
            row.linkView = (TextView) view.findViewById(2131363549);
            row.timeView = (TextView) view.findViewById(2131363785);
            row.shortTimeView = (TextView) view.findViewById(2131363661);
            row.dayView = (TextView) view.findViewById(2131363553);
            row.thumbnailView = (ImageView) view.findViewById(2131362555);
            row.videoIcon = (ImageView) view.findViewById(2131362625);
            row.loadingBar = (ProgressBar) view.findViewById(2131362982);
            row.rootView = view.findViewById(2131363859);
            row.rowLayout = (RelativeLayout) view.findViewById(2131363108);
            row.selectionLayout = (RelativeLayout) view.findViewById(2131363149);
            row.cardView = (CardView) view.findViewById(2131362161);
            row.titleView = (TextView) view.findViewById(2131363740);
            row.previewView = (ImageView) view.findViewById(2131362603);
            row.iconView = (ImageView) view.findViewById(2131362604);
            row.contentView = (TextView) view.findViewById(2131363739);
            row.attachmentIcon = (ImageView) view.findViewById(2131362602);
            return holder;
        }
        // Type 2 fills AudioViewHolder with the play button, seek bar and progress bar on top of
        // the shared header and reply-card views.
        if (i4 == 2) {
            view = inflater.inflate(2131558673, viewGroup, false);
            AudioViewHolder audio = new AudioViewHolder(view);
            holder = audio;
            audioViewHolder = (AudioViewHolder) holder;
            audioViewHolder.titleView = (TextView) view.findViewById(2131363752);
            audioViewHolder.subtitleView = (TextView) view.findViewById(2131363569);
            audioViewHolder.durationView = (TextView) view.findViewById(2131363785);
            audioViewHolder.timeView = (TextView) view.findViewById(2131363553);
            audioViewHolder.playButton = (ImageView) view.findViewById(2131362586);
            audioViewHolder.seekBar = (SeekBar) view.findViewById(2131363295);
            audioViewHolder.progressBar = (ProgressBar) view.findViewById(2131362978);
            audioViewHolder.rootView = view.findViewById(2131363859);
            audioViewHolder.topLayout = (RelativeLayout) view.findViewById(2131363108);
            audioViewHolder.bottomLayout = (RelativeLayout) view.findViewById(2131363149);
            audioViewHolder.cardView = (CardView) view.findViewById(2131362161);
            audioViewHolder.sizeView = (TextView) view.findViewById(2131363740);
            audioViewHolder.iconView = (ImageView) view.findViewById(2131362604);
            audioViewHolder.dateView = (TextView) view.findViewById(2131363739);
            audioViewHolder.arrowView = (ImageView) view.findViewById(2131362602);
            // The audio holder is also stored as the root view's tag, so code that holds only the
            // view can get it back with getTag.
            view.setTag(audioViewHolder);
            return holder;
        }
        // Type 3 mirrors the audio holder fields, with the reply sender in senderView and the
        // reply text in contentView.
        if (i4 == 3) {
            view = inflater.inflate(2131558671, viewGroup, false);
            UserRowHolder userRowHolder = new UserRowHolder(view);
            holder = userRowHolder;
            userHolder = (UserRowHolder) holder;
            userHolder.titleView = (TextView) view.findViewById(2131363752);
            userHolder.subtitleView = (TextView) view.findViewById(2131363569);
            userHolder.timeView = (TextView) view.findViewById(2131363785);
            userHolder.dayView = (TextView) view.findViewById(2131363553);
            userHolder.playButton = (ImageView) view.findViewById(2131362586);
            userHolder.seekBar = (SeekBar) view.findViewById(2131363295);
            userHolder.progressBar = (ProgressBar) view.findViewById(2131362978);
            userHolder.rootView = view.findViewById(2131363859);
            userHolder.topLayout = (RelativeLayout) view.findViewById(2131363108);
            userHolder.bottomLayout = (RelativeLayout) view.findViewById(2131363149);
            userHolder.cardView = (CardView) view.findViewById(2131362161);
            userHolder.senderView = (TextView) view.findViewById(2131363740);
            userHolder.iconView = (ImageView) view.findViewById(2131362604);
            userHolder.contentView = (TextView) view.findViewById(2131363739);
            userHolder.arrowView = (ImageView) view.findViewById(2131362602);
            return holder;
        }
        // Type 4 needs only the day label and the notice text views.
        if (i4 == 4) {
            view = inflater.inflate(2131558676, viewGroup, false);
            RecipientViewHolder recipient = new RecipientViewHolder(view);
            holder = recipient;
            recipientHolder = (RecipientViewHolder) holder;
            recipientHolder.titleView = (TextView) view.findViewById(2131363553);
            recipientHolder.subtitleView = (TextView) view.findViewById(2131363754);
            return holder;
        }
        // Any view type outside 0 to 5 is rejected.
        if (i4 != 5) {
            throw new IllegalArgumentException("Invalid view type");
        }
        // Type 5 gets a bare View with no content, which matches bindItem's early return for
        // P-type messages.
        view = new View(viewGroup.getContext());
        holder = new EmptyItemHolder(view);
        return holder;
    }
}
