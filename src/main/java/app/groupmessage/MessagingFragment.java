/*
 * Runs one group chat screen. onCreate loads the user, the user's membership and the group from
 * the local AppDatabase, builds the ChatAdapter over messageItems and asks the service for the
 * sticker list; onViewCreated binds the views, starts a BackgroundDataTask, attaches to the shared
 * GroupSocketClient and checks the non-office notice. New rows come in through onComplete, which
 * reads messages newer than the shown ones from the database and hands them to appendMessages,
 * while older pages go through prependMessages. Outgoing text, photos and files go out as JSON
 * over the socket through sendMessage, and refreshOfficeHourState decides, and rechecks on a
 * timer, whether the chat box is shown. onResume and onPause enter and leave the chatroom on the
 * server.
 */
package app.groupmessage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity;
import com.ralravik.eclassstudent.groupmessage.MessageGroupInfoActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.C1_2;
import com.google.android.gms.internal.measurement.s0_2;

import app.media.actions.CompositeCallback;
import app.base.BaseActivity;
import app.background.BackgroundDataTask;
import background.LayoutToggleListener;
import app.background.MultiTypeAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dispatch.CallbackHandler;
import app.database.AccountStore;
import app.database.AppDatabase;
import app.database.StudentDatabase;
import app.dialog.DialogState;
import app.errors.ErrorListener;
import app.util.FileUtil;
import app.dispatch2.TaggedHandler;
import app.image.ImageUtils;
import app.imageloader.ImageLoader;
import app.sticker.StickerUtils;
import app.handlers.FragmentHolder;
import app.network.RequestQueueHolder;
import app.payment.PaymentRequestBuilder;
import app.network.RetryPolicy;
import com.google.android.material.snackbar.Snackbar;
import stickerdialog.DialogButtonListener;
import stickerdialog.StickerPackDialog;
import app.student.ChatMessage;
import app.student.GroupMember;
import app.student.PaymentFlags;
import app.student.MessageGroup;
import app.student.SchoolInfo;
import app.student.UserInfo;
import app.ui.MultiTypeHolder;
import app.request.JsonRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback for several collaborators: onCreate makes it messageApi's
 * attachmentHandler, chatView and pendingChatView, onViewCreated makes it chatSession's listener,
 * and downloadMissingAttachments makes it messageApi's chatCallback.
 */
@TargetApi(11)
public class MessagingFragment extends Fragment implements ChatCallback, MuteCallback, ScrollCallback
{
    /**
     * Static, and replaced by an empty map in every onCreate, so opening another chat drops
     * whatever the previous one cached.
     */
    public static LinkedHashMap cacheMap;

    public String attachmentPath; // for passing path between activities, or deleting the cached file
    public FragmentHolder forwardCallback;
    public MultiActionReceiver groupInfoReceiver;
    /**
     * When non-zero, onRefresh sends it as UpdatedGroupInfo in an UpdateSuccessGroupInfo
     * broadcast.
     */
    public int pendingGroupUpdate;
    public LinearLayout optionsPanel;
    /**
     * 1 makes the next onRefresh with a pending group update send updateGroupInfoForGroupMembers
     * once over the socket and set this back to 0.
     */
    public int needsMemberSync;
    public RecyclerView stickerList;
    /**
     * Set from the school's GroupMessage_CreateGroup flag in onCreate; 1 also makes onRefresh
     * recompute the office-hour state and the toolbar title.
     */
    public int groupSyncFlag; // whether chat room creation is enabled
    public RecyclerView secondaryList;
    public int keyboardHeight;
    public ImageGalleryAdapter stickerPicker;
    public ArrayList tempList;
    public MultiTypeAdapter stickerCategoryAdapter;
    public GridLayoutManager gridLayout;
    public ImageView stickerButton;
    public TextView inputField;
    public TextView stickerNameLabel;
    public TextView newMessageHint;
    public DialogState stickerDialogHelper;
    public RelativeLayout headerLayout;
    public LinearLayout sendLayout;
    public ImageView headerIcon;
    public ImageView sendToolsButton;
    public boolean headerExpanded;
    public RelativeLayout replyActionLayout;
    public MultiTypeHolder pickerLauncher;
    public RelativeLayout downloadActionLayout;
    /**
     * delayHandler and refreshRunnable together hold the one pending office-hour recheck;
     * cancelRefresh removes it and nulls both.
     */
    public Handler delayHandler;
    public RelativeLayout copyActionLayout;
    public DelayedAction refreshRunnable;
    public RelativeLayout forwardActionLayout;
    public RelativeLayout closeActionLayout;
    public RelativeLayout readOnlyActionLayout;
    public RelativeLayout replyLayout;
    /**
     * userInfoId, messageGroupId and accountId come from the arguments in onCreate.
     */
    public int userInfoId;
    public TextView replySenderText;
    public int messageGroupId;
    public ImageView replyImageView;
    public int accountId;
    public TextView replyContentText;
    public Toolbar toolbar;
    public ImageView replyIconView;
    public View rootView;
    public ImageView replyExtraIconView;
    public RelativeLayout photoLayout;
    public RelativeLayout nonOfficeLayout; //show admin reply or the non-office hours
    public ChatAdapter messageAdapter; // the adapter for recycler view
    public TextView nonOfficeText;
    public ArrayList messageItems;
    public UserInfo currentUser; // current user info
    public MyApplication app;
    public GroupMember currentMember;
    public AppDatabase database;
    public MessageGroup messageGroup; // current selected group
    public GroupMessageApi messageApi;
    public SchoolInfo schoolInfo;
    public ImageUtils imageUtils;
    public GroupSocketClient chatSession;
    public String photoExtension; //file extension, such as '.jpg'
    public FileUtil settingsHelper;
    // The voice-recording state CallbackHandler's ChatBoxListener methods read: the file being
    // recorded (settingsHelper.startRecording's path) and whether the user cancelled it; the
    // attachment panel under the chat box and whether it is shown.
    public String recordingPath;
    public boolean recordCancelled;
    public View panelView;
    public Boolean isPanelShown = Boolean.FALSE;
    public Bitmap pendingBitmap; //the bitmap that's attaching to sendMessage()
    public CoordinatorLayout coordinatorLayout;
    public boolean isDestroyed;
    public RecyclerView messageList;
    public boolean isPaused; // false when it's active; true when it's still/gone
    public ProgressBar loadingBar;
    /**
     * Set when scrollToMessage runs out of older rows; cleared when onComplete rebuilds the list
     * after the user's own message.
     */
    public boolean noMoreHistory;
    /**
     * True from onCreate until scrollToMessage first loads older rows; onComplete uses it to
     * choose between appending new rows and only showing the new-message hint.
     */
    public boolean isInitialLoad;
    public ChatBoxView chatBox;
    public String snackbarText;
    public Snackbar snackbar;
    public boolean snackbarShown; // for indicating the Snackbar shows up or not
    /**
     * Counts onError calls since onCreate; from the second on, the offline snackbar is shown.
     */
    public int errorCount;
    public String pendingText;
    public MessagingFragment instance;
    public ChatMessage selectedMessage;
    public Boolean isEditing;
    /**
     * isEditing and hasPhoto both start as Boolean.FALSE through the chained assignment; hasPhoto
     * is unboxed in sendText, and the code only ever sets it to TRUE or FALSE.
     */
    public Boolean hasPhoto = isEditing = Boolean.FALSE;
    public boolean isLoading = false;
    /**
     * 0 means no reply; sendMessage sends it as ReplyMessageID and then sets it back to 0 whether
     * or not the send went out.
     */
    public int replyMessageId = 0;
    /**
     * scrollToMessage sets this false while it searches and sets it back only when history runs
     * out or a step throws; a found message leaves it false.
     */
    public boolean historyLoadEnabled = true;
    public boolean hasLoadedHistory = false;
    public boolean historySynced; // true once onComplete has run after the chat opened
    /**
     * The three sticker tables share the keys sticker_1 to sticker_10; STICKERS_NameArray gives
     * their order, which updateStickerName maps picker positions onto.
     */
    public final HashMap<String, String> STICKERS_Url = new HashMap<>(); // sticker pack urls
    public final HashMap<String, String> STICKERS_NameArrayHashMap = new HashMap<>(); // sticker pack display names
    public final ArrayList<String> STICKERS_NameArray = new ArrayList<>();

    /**
     * 10,485,760 bytes (10 × 1024 × 1024); a picked file above it is not encoded or sent.
     */
    private static final int MAX_MESSAGE_FILE_SIZE = 10485760;

    // reads the stream to its end; returns null once more than limit bytes were read
    private static byte[] readUpTo(InputStream inputStream, int limit) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // The size check comes after each 8192-byte chunk, so up to limit plus one chunk is
        // buffered before null is returned; a stream of exactly limit bytes still comes back
        // whole.
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            if (out.size() > limit) {
                return null;
            }
        }
        return out.toByteArray();
    }

    //dialog for adding sticker
    public static void showStickerDialog(MessagingFragment chatFragment, String url, String stickerName) {
        // While stickerDialogHelper is set, calls do nothing, so at most one sticker dialog is up
        // until the field goes back to null.
        if (chatFragment.stickerDialogHelper == null) {
            FragmentActivity activity = chatFragment.getActivity();
            DialogState helper = new DialogState(15);
            View layout = LayoutInflater.from(activity).inflate(2131558522, null);
            helper.layout = layout;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setView(layout);
            View cancelButton = (RelativeLayout) layout.findViewById(2131361899);
            View confirmButton = (RelativeLayout) layout.findViewById(2131361898);
            View closeButton = (ImageView) layout.findViewById(2131362027);
            chatFragment.stickerDialogHelper = helper;
            // The helper carries the sticker url and name to MultiTypeHolder kind 10; the confirm,
            // cancel and close buttons report to the same helper as DialogButtonListener 0, 1 and
            // 2.
            helper.listener = new MultiTypeHolder(10, chatFragment, url, stickerName, false);
            confirmButton.setOnClickListener(new DialogButtonListener(helper, 0));
            cancelButton.setOnClickListener(new DialogButtonListener(helper, 1));
            closeButton.setOnClickListener(new DialogButtonListener(helper, 2));
            Dialog dialog = builder.setCancelable(true).create();
            helper.dialog = dialog;
            dialog.setOnDismissListener(new DismissListener(1, helper));
            ((AlertDialog) helper.dialog).show();
            ((AlertDialog) chatFragment.stickerDialogHelper.dialog).setOnDismissListener(new DismissListener(0, chatFragment));
        }
    }

    /**
     * Removes the office-hour recheck posted by refreshOfficeHourState and forgets it; with
     * nothing pending both fields are already null and the call does nothing, so it can run from
     * onPause, onDestroy and before each new schedule.
     */
    public final void cancelRefresh() {
        Handler handler = delayHandler;
        if (handler != null) {
            DelayedAction runnable = refreshRunnable;
            if (runnable != null) {
                handler.removeCallbacks(runnable);
                delayHandler = null;
                refreshRunnable = null;
            }
        }
    }

    // shows the non-office hour notice if the last fetch was today, otherwise fetches it again
    public final void checkNonOfficeHours() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.app);
        String keyPrefix = currentUser.intranetUserId + "_" + schoolInfo.schoolCode;
        long currentTimeMillis = System.currentTimeMillis();
        String lastFetchKey = keyPrefix + "_non_office_hour_last_fetch_timestamp";
        long latestEnd = 0L;
        // 0 when no fetch was ever stored, which lies in 1970 and so never matches the current
        // year; the first call therefore always goes to requestChatroomSync.
        long lastFetch = preferences.getLong(lastFetchKey, 0L);
        Calendar now = Calendar.getInstance();
        Calendar lastFetchTime = Calendar.getInstance();
        now.setTimeInMillis(currentTimeMillis);
        lastFetchTime.setTimeInMillis(lastFetch);
        // Same calendar day in the device's time zone means year and day-of-year both match; a
        // fetch at 23:50 seen again at 00:10 the next day fails this test and syncs again.
        if (now.get(Calendar.YEAR) == lastFetchTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == lastFetchTime.get(Calendar.DAY_OF_YEAR)) {
            // Only the first two stored windows are read, however large the stored count.
            int count = preferences.getInt(keyPrefix + "_non_office_hour_count", 0);
            String message = StickerUtils.currentLanguageTag().equals("en") ? preferences.getString("nonOffice_MessageEng", "")
                    : preferences.getString("nonOffice_MessageChi", "");
            int index = 0;
            while (index < count && index < 2) {
                String startKey = keyPrefix + "_non_office_hour_start_timestamp_" + index;
                String endKey = keyPrefix + "_non_office_hour_end_timestamp_" + index;
                String startValue = preferences.getString(startKey, "0");
                String endValue = preferences.getString(endKey, "0");
                // Stored as strings of seconds; a start of "600" becomes 600000 ms here.
                long start = Long.parseLong(startValue) * 1000L;
                long end = Long.parseLong(endValue) * 1000L;
                if (index == 0 || end > latestEnd) {
                    latestEnd = end;
                }
                long time = System.currentTimeMillis();
                // A window not containing the current time moves on to the next index; the first
                // window that does contain it ends the loop, whether or not the notice could be
                // shown.
                if (time < start || time > end) {
                    index++;
                    continue;
                }
                Context context = getContext();
                // The notice is shown only while the fragment is added, visible and has a context.
                if (isVisible() && isAdded() && context != null) {
                    Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // Not cancelable, so Back and outside taps leave it up; only the close view's
                    // DialogCloseListener dismisses it.
                    dialog.setCancelable(false);
                    dialog.setContentView(2131558769);
                    View closeView = (ImageView) dialog.findViewById(2131362501);
                    TextView messageView = (TextView) dialog.findViewById(2131363689);
                    closeView.setOnClickListener(new DialogCloseListener(1, dialog));
                    messageView.setText(message);
                    dialog.show();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        // 80% of the screen width wide and -2 (WRAP_CONTENT) high; a 1080 px wide
                        // screen gives 864 px.
                        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.8), -2);
                    }
                }
                break;
            }
            // A fetch from today never resyncs here, even when no stored window contains the
            // current time.
            return;
        }
        requestChatroomSync();
    }

    // returns the local attachment path of each message (null if missing)
    public final ArrayList fetchAttachmentPaths(ArrayList messages) {
        // Entry i belongs to message i. A stored path whose file no longer exists is cleared in
        // the database as well and comes back null; all lookups share one transaction, opened with
        // dbKey and ended with releaseMessageDb.
        ArrayList paths = new ArrayList<>();
        AppDatabase database = this.database;
        database.openDatabase(database.dbKey);
        this.database.beginTransaction();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = (ChatMessage) messages.get(i);
            String path = this.database.getAttachmentPath(message.appGroupMessageId);
            if (path != null && !new File(path).exists()) {
                this.database.updateAttachmentPath(message.appGroupMessageId, null);
                path = null;
            }
            paths.add(path);
        }
        this.database.markTransactionSuccessful();
        this.database.endTransaction();
        AppDatabase.releaseMessageDb();
        return paths;
    }

    public final void downloadMissingAttachments(ArrayList messages) {
        ArrayList attachmentPaths = fetchAttachmentPaths(messages);
        ArrayList missingAttachmentList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = (ChatMessage) messages.get(i);
            String recordType = message.recordType;
            // Index i of attachmentPaths belongs to message i, which is what lets the path be read
            // by position.
            if ((recordType.equals("I") || recordType.equals("A")) && attachmentPaths.get(i) == null && message.deleteStatus == 0) {
                missingAttachmentList.add(message);
            }
            int replyId = message.replyMessageId;
            if (replyId != 0) {
                // A reply whose original is not in the local database adds nothing; a stale path
                // of the original is cleared just as in fetchAttachmentPaths.
                ChatMessage repliedMessage = database.findGroupMessage(message.groupId, replyId);
                if (repliedMessage != null) {
                    String path = database.getAttachmentPath(repliedMessage.appGroupMessageId);
                    if (path != null && !new File(path).exists()) {
                        database.updateAttachmentPath(repliedMessage.appGroupMessageId, null);
                        path = null;
                    }
                    if ((repliedMessage.recordType.equals("I") || repliedMessage.recordType.equals("A")) && path == null && message.deleteStatus == 0) {
                        missingAttachmentList.add(repliedMessage);
                    }
                }
            }
        }
        if (missingAttachmentList.size() > 0) {
            messageApi.fetchAttachments(messageGroup, missingAttachmentList);
            messageApi.chatCallback = this;
        }
    }

    /**
     * Group type 1 gets the other members' names in the UI language, joined by ", " (members A and
     * B give "A, B"); type 0 gets the group's own name; any other type gives an empty title.
     */
    public final String buildChatTitle() {
        MessageGroup messageGroup = this.messageGroup;
        int type = messageGroup.groupType;
        String title = "";
        if (type == 1) {
            // all the members in this group except the current user
            ArrayList courseGroupMemberList = database.listMembersExcept(messageGroup.appMessageGroupId, currentUser.appUserInfoId);
            for (int i = 0; i < courseGroupMemberList.size(); i++) {
                GroupMember courseGroupMember = (GroupMember) courseGroupMemberList.get(i);
                // Each member's user row is dereferenced, so every listed member needs a local
                // user record.
                UserInfo userInfo = database.findUserById(courseGroupMember.appUserInfoId);
                if (StickerUtils.currentLanguageTag().equals("en")) {
                    title = title + (userInfo.englishName);
                } else {
                    title = title + (userInfo.chineseName);
                }

                if (i < (courseGroupMemberList.size()) - 1) {
                    title += ", "; //separate the member names
                }
            }
        } else if (type == 0) {
            if (StickerUtils.currentLanguageTag().equals("en")) {
                title = this.messageGroup.englishName;
            } else {
                title = this.messageGroup.chineseName;
            }
        }
        return title;
    }

    /**
     * The key is the same intranetUserId_schoolCode prefix that checkNonOfficeHours reads its
     * stored notice windows under.
     */
    public final void requestChatroomSync() {
        String sessionId = MyApplication.getSessionId(app, this.accountId);
        String groupSyncKey = currentUser.intranetUserId + "_" + schoolInfo.schoolCode;
        messageApi.fetchReminderMessage(groupSyncKey, true, schoolInfo, sessionId);
    }

    // returns the sender of each message, or a placeholder for removed members
    public final ArrayList resolveSenders(ArrayList messages) {
        // Entry i is message i's sender; a sender member no longer in the database gets a
        // placeholder UserInfo named (Removed) with the current user's school code. Lookups share
        // one transaction as in fetchAttachmentPaths.
        ArrayList senders = new ArrayList<>();
        AppDatabase database = this.database;
        database.openDatabase(database.dbKey);
        this.database.beginTransaction();
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = (ChatMessage) messages.get(i);
            GroupMember member = this.database.findMemberById(message.senderMemberId);
            senders.add(member != null ? this.database.findUserById(member.appUserInfoId)
                    : new UserInfo("(\u5df2\u522a\u9664)", "(Removed)", 0, "TEMP", 0, currentUser.schoolCode));
        }
        this.database.markTransactionSuccessful();
        this.database.endTransaction();
        AppDatabase.releaseMessageDb();
        return senders;
    }

    /**
     * Posts DelayedAction 6 to the UI thread; a fragment with no activity posts nothing, and
     * callers on background threads can use it since runOnUiThread hands the work over.
     */
    public final void postUiUpdate() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DelayedAction(this, 6));
        }
    }

    /**
     * The download, forward and reply actions capture the message as it is now
     * (MessageActionListener 0, 1 and 2); copy gets MenuClickListener 1 without the message.
     */
    public final void bindMessageClicks(ChatMessage message) {
        downloadActionLayout.setOnClickListener(new MessageActionListener(this, message, 0));
        copyActionLayout.setOnClickListener(new MenuClickListener(this, 1));
        forwardActionLayout.setOnClickListener(new MessageActionListener(this, message, 1));
        replyActionLayout.setOnClickListener(new MessageActionListener(this, message, 2));
    }

    public final void openImageViewer(String path, String source) {
        // Kept so a cancelled preview (request 3, RESULT_CANCELED) can delete a cached copy of the
        // picture.
        attachmentPath = path;
        Intent intent = new Intent(getContext(), GroupMessageImageActivity.class);
        intent.putExtra("attachmentPath", path);
        intent.putExtra("attachmentSource", source);
        intent.putExtra("appGroupMessageID", -1);
        // The scale-up starts from the whole fragment view; getView must be non-null here.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(getView(), 0, 0, getView().getWidth(),
                getView().getHeight());
        Context context = getContext();
        // The loop below unwraps ContextWrapper layers until one is an Activity; a context that is
        // not a wrapper ends the walk with null, and then no viewer starts.
        Activity activity;
        // walk up the context wrappers to find the hosting activity
        while (true) {
            if (!(context instanceof ContextWrapper)) {
                activity = null;
                break;
            }
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity != null) {
            // Request 3 comes back in onActivityResult, which sends the picture with the text the
            // viewer returns.
            startActivityForResult(intent, 3, options.toBundle());
        }
    }

    // scrolls to the given message, loading older messages until it is found
    public final void scrollToMessage(int messageId) {
        if (messageId != 0) {
            try {
                // Both heights need the list laid out with at least one child; with none,
                // getChildAt(0) is null and the catch enables history loading again. The offset
                // centres the row: a 1000 px list and a 100 px row give 450 px from the top.
                int listHeight = messageList.getHeight();
                int itemHeight = messageList.getChildAt(0).getHeight();
                historyLoadEnabled = false;
                for (int i = 0; i < messageItems.size(); i++) {
                    if (((UserRequestInfo) messageItems.get(i)).settings.messageId == messageId) {
                        ChatAdapter adapter = messageAdapter;
                        // The matched row is marked selected, and setting the same adapter again
                        // rebinds the rows so the mark shows.
                        adapter.selectedPositions.put(i, Boolean.TRUE);
                        messageList.setAdapter(messageAdapter);
                        ((LinearLayoutManager) messageList.getLayoutManager())
                                .scrollToPositionWithOffset(i, listHeight / 2 - itemHeight / 2);
                        new Handler().postDelayed(new DelayedAction(this, 7), 1000L);
                        ArrayList list = new ArrayList<>();
                        for (Object item : messageItems) {
                            list.add(((UserRequestInfo) item).settings);
                        }
                        // Fetches missing files for every message now shown, not only the target.
                        downloadMissingAttachments(list);
                        return;
                    }
                }
                int groupId = messageGroup.appMessageGroupId;
                // The messageId of the first shown item, or 0 on an empty list, is what
                // listMessages is asked with.
                int firstId = messageItems.size() > 0 ? ((UserRequestInfo) messageItems.get(0)).settings.messageId : 0;
                ArrayList olderMessages = database.listMessages(groupId, firstId);
                if (olderMessages.size() > 0) {
                    ArrayList keptItems = new ArrayList<>();
                    // Only the first ten shown items survive before the rows are prepended; with
                    // 35 items shown, 25 are dropped. The method then calls itself, repeating
                    // until the message is found or listMessages returns nothing.
                    for (int i = 0; i < 10 && i < messageItems.size(); i++) {
                        keptItems.add(messageItems.get(i));
                    }
                    messageItems.clear();
                    messageItems.addAll(keptItems);
                    messageAdapter.replaceItems(messageItems);
                    prependMessages(olderMessages);
                    // isInitialLoad turns false here, so from now on onComplete shows the hint for
                    // others' messages instead of appending them.
                    isInitialLoad = false;
                    scrollToMessage(messageId);
                    return;
                }
                // The message was not found and no further rows came back.
                noMoreHistory = true;
                historyLoadEnabled = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                historyLoadEnabled = true;
            }
        }
    }

    public final void showMessageOptions(ChatMessage message) {
        // Read-only groups (readOnlyMode 1) get only the read-only action; others get the send
        // tools and, except for record types S, A and F, the copy action.
        if (messageGroup.readOnlyMode == 1) {
            readOnlyActionLayout.setVisibility(View.VISIBLE);
            readOnlyActionLayout.setOnClickListener(new MenuClickListener(this, 3));
        } else {
            sendToolsButton.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
            if (!message.recordType.equals("S") && !message.recordType.equals("A") && !message.recordType.equals("F")) {
                copyActionLayout.setVisibility(View.VISIBLE);
            } else {
                copyActionLayout.setVisibility(View.GONE);
            }
        }
        closeActionLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the chat box's space in the layout while the actions show.
        chatBox.setVisibility(View.INVISIBLE);
        this.selectedMessage = message;
        optionsPanel.setVisibility(View.GONE);
        isEditing = Boolean.FALSE;
        bindMessageClicks(message);
    }

    // same as showMessageOptions, but only for messages that are not deleted
    public final void showMessageOptionsIfNotDeleted(ChatMessage message) {
        // Statuses 1 and 2 are the values onActivityResult request 4 sends for a delete by a
        // member and by a type A member; such messages get no options at all.
        int deleteStatus = message.deleteStatus;
        if (deleteStatus != 1 && deleteStatus != 2) {
            this.selectedMessage = message;
            if (messageGroup.readOnlyMode == 1) {
                readOnlyActionLayout.setVisibility(View.VISIBLE);
                // Uses MenuClickListener 2 where showMessageOptions uses 3, and further down also
                // shows the download action.
                readOnlyActionLayout.setOnClickListener(new MenuClickListener(this, 2));
            } else {
                sendToolsButton.setVisibility(View.VISIBLE);
                sendLayout.setVisibility(View.VISIBLE);
                if (!message.recordType.equals("S") && !message.recordType.equals("A") && !message.recordType.equals("F")) {
                    copyActionLayout.setVisibility(View.VISIBLE);
                } else {
                    copyActionLayout.setVisibility(View.GONE);
                }
            }
            closeActionLayout.setVisibility(View.VISIBLE);
            downloadActionLayout.setVisibility(View.VISIBLE);
            chatBox.setVisibility(View.INVISIBLE);
            optionsPanel.setVisibility(View.GONE);
            isEditing = Boolean.FALSE;
            bindMessageClicks(message);
        }
    }

    /**
     * DelayedAction 5 is posted to the UI thread before the attachment lookup runs.
     */
    public final void prepareForward(ChatMessage message, int requestCode) {

        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new DelayedAction(this, 5));
        }

        ArrayList fetchList = new ArrayList<>();
        fetchList.add(message);
        ArrayList attachmentPaths = fetchAttachmentPaths(fetchList);
        ArrayList missingAttachmentList = new ArrayList<>();
        for (int i = 0; i < fetchList.size(); i++) {
            ChatMessage fetchMessage = (ChatMessage) fetchList.get(i);
            // Only file records "F" need a local copy before they open. If it is missing, it is
            // fetched first and the row position (requestCode) is passed on through
            // CompositeCallback, which opens it. Otherwise the UI update runs at once.
            if (fetchMessage.recordType.equals("F") && attachmentPaths.get(i) == null) {
                missingAttachmentList.add(fetchMessage);
            }
        }
        if (missingAttachmentList.size() > 0) {
            messageApi.fetchAttachments(messageGroup, missingAttachmentList);
            // From here messageApi reports to CompositeCallback, not to this fragment, until
            // downloadMissingAttachments sets chatCallback back.
            messageApi.chatCallback = new CompositeCallback(requestCode, this);
        } else {
            postUiUpdate();
        }
    }

    /**
     * Sends the message as one saveGroupMessageWithAttachmentByWebSocket JSON request over
     * chatSession. The input, photo preview and pending bitmap are cleared only when
     * client.sendMessage returns true; the reply state is cleared and a chatroom sync requested
     * either way.
     */
    public final void sendMessage(ChatMessage message, String attachment, String extension) {
        // LastMsgID is the messageId of the item C1_2.h returns for messageItems, or 0 when
        // nothing is shown.
        int lastId = messageItems.size() > 0 ? ((UserRequestInfo) C1_2.h(messageItems, 1)).settings.messageId : 0;
        GroupSocketClient client = this.chatSession;
        MessageGroup messageGroup = this.messageGroup;
        int replyId = replyMessageId;
        // client.lock is cast to the UserInfo whose school code and intranet user id go into the
        // request.
        UserInfo user = (UserInfo) client.lock;
        JSONObject request = new JSONObject();
        String content;
        int base64Encoded;
        try {
            // Every Java platform supports UTF-8, so the plain fallback with Base64Encoded 0 only
            // answers the checked exception.
            content = Base64.encodeToString(message.content.getBytes("UTF-8"), Base64.DEFAULT);
            base64Encoded = 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = message.content;
            base64Encoded = 0;
        }
        try {
            request.put("RequestMethod", "saveGroupMessageWithAttachmentByWebSocket");
            request.put("APIKey", MyApplication.apiKey);
            request.put("SchoolCode", user.schoolCode);
            request.put("GroupID", messageGroup.groupId);
            request.put("IntranetUserID", user.intranetUserId);
            request.put("RecordType", message.recordType);
            request.put("Content", content);
            request.put("Base64Encoded", base64Encoded);
            request.put("LastMsgID", lastId);
            // Text messages send an empty attachment and extension; files and pictures send Base64
            // data and an extension such as .jpg.
            request.put("AttachmentData", attachment);
            request.put("AttachmentDataExt", extension);
            request.put("ReplyMessageID", replyId);
            request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (client.sendMessage(request.toString())) {
            inputField.setText("");
            photoLayout.removeAllViews();
            pendingBitmap = null;
            hasPhoto = Boolean.FALSE;

            if (inputField.getText().toString().isEmpty()) {
                chatBox.setButtonType(1);
            } else {
                chatBox.setButtonType(2);
            }
        }

        //reset the reply message
        replyMessageId = 0;
        // The reply preview hides together with the cleared reply id.
        replyLayout.setVisibility(View.GONE);

        requestChatroomSync();
    }

    public final void sendText(String text) {
        if (!text.equals("") || hasPhoto) {
            ChatMessage message;
            String attachment;
            String extension;

            if (hasPhoto) {
                if (this.pendingBitmap != null) //if you have selected an image
                {
                    // The message takes the current replyMessageId, which sendMessage clears after
                    // sending.
                    message = new ChatMessage(text, "I", new Date(), currentMember.appGroupMemberId,
                            messageGroup.appMessageGroupId, replyMessageId);
                    attachment = ImageUtils.encodeBitmap(this.pendingBitmap);
                    extension = this.photoExtension;
                } else
                {
                    message = new ChatMessage(text, "T", new Date(), currentMember.appGroupMemberId, messageGroup.appMessageGroupId, replyMessageId);
                    attachment = "";
                    extension = "";
                }

            } else {
                message = new ChatMessage(text, "T", new Date(), currentMember.appGroupMemberId, messageGroup.appMessageGroupId, replyMessageId);
                attachment = "";
                extension = "";
            }

            sendMessage(message, attachment, extension);
        }
    }

    // shows either the chat box or the notice why the user cannot send
    public final void updateInputState(boolean locked) {
        // disabledFlag 1 wins over everything else and shows its own notice.
        MessageGroup messageGroup = this.messageGroup;
        int officeHourMode = messageGroup.officeHourMode;
        String memberType = currentMember.memberType;
        int disabledFlag = messageGroup.disabledFlag;
        if (disabledFlag == 1) {
            chatBox.setVisibility(View.INVISIBLE);
            nonOfficeLayout.setVisibility(View.VISIBLE);
            nonOfficeText.setText(this.app.getString(2131952203));
        } else if (!locked && (officeHourMode != 0 || memberType.equals("A"))) {
            nonOfficeLayout.setVisibility(View.GONE);
            chatBox.setVisibility(View.VISIBLE);
        } else {
            chatBox.setVisibility(View.INVISIBLE);
            nonOfficeLayout.setVisibility(View.VISIBLE);
            // Mode 0 with a member type other than A picks one notice text; every other locked
            // case gets the second.
            int textId = this.messageGroup.officeHourMode == 0 && !currentMember.memberType.equals("A") ? 2131952229 : 2131952733;
            nonOfficeText.setText(this.app.getString(textId));
        }
    }

    /**
     * Wraps each message with its sender and stored path from the two parallel lists, adds them
     * after the shown items and hands the whole list to the adapter.
     */
    public final void appendMessages(ArrayList messages, Boolean toBottom) {
        //get the users of the messages
        ArrayList userInfos = resolveSenders(messages);
        //get the attachment path of the messages
        ArrayList attachmentPaths = fetchAttachmentPaths(messages);
        ArrayList addedList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            addedList.add(new UserRequestInfo(
                    (ChatMessage) messages.get(i), (UserInfo) userInfos.get(i), (String) attachmentPaths.get(i)));
        }

        messageItems.addAll(addedList);
        messageAdapter.replaceItems(messageItems);
        messageAdapter.notifyDataSetChanged();

        // The scroll to the bottom is posted at 0 ms so it runs after the adapter change; without
        // toBottom, the new-message hint appears once hasLoadedHistory is set.
        if (toBottom) {
            new Handler().postDelayed(new DelayedAction(this, 0), 0L);
        } else if (hasLoadedHistory) {
            newMessageHint.setVisibility(View.VISIBLE);
        }
    }

    public final void prependMessages(ArrayList messages) {
        //get the users of the messages
        ArrayList userInfos = resolveSenders(messages);
        //get the attachment path of the messages
        ArrayList attachmentPaths = fetchAttachmentPaths(messages);
        ArrayList addedList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            addedList.add(new UserRequestInfo(
                    (ChatMessage) messages.get(i), (UserInfo) userInfos.get(i), (String) attachmentPaths.get(i)));
        }

        // The rows go in front; adding 20 rows to 15 shown makes 35.
        messageItems.addAll(0, addedList);
        messageAdapter.replaceItems(messageItems);
        messageAdapter.notifyDataSetChanged();

        // The list first jumps to its end and then to index messages.size(), the row that was
        // first before the insert, index 20 in the example, so the reading position stays on it.
        messageList.scrollToPosition(messageAdapter.items.size() - 1);

        if (messages.size() > 0) {
            messageList.scrollToPosition(messages.size());
        }
    }

    // decides whether the user may send now and schedules a re-check when the reply window ends
    public final void refreshOfficeHourState() {
        boolean canSend;
        // Members of type A may always send. For others, mode 0 never allows it, officeHourMinutes
        // 0 allows it only in mode 1, and any other value allows it for that many minutes after
        // the latest admin message.
        if (!currentMember.memberType.equals("A")) {
            MessageGroup messageGroup = this.messageGroup;
            int officeHourMode = messageGroup.officeHourMode;
            canSend = false;
            if (officeHourMode != 0) {
                if (messageGroup.officeHourMinutes == 0) {
                    if (officeHourMode == 1) {
                        canSend = true;
                    }
                } else {
                    Date createDate = database.getLatestAdminMessageDate(messageGroup.appMessageGroupId);
                    if (createDate != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        long time = createDate.getTime();
                        // 60000L makes the product a long, so large minute counts do not wrap in
                        // int arithmetic. With 30 minutes and an admin message 20 minutes old the
                        // member may send.
                        if (currentTimeMillis <= this.messageGroup.officeHourMinutes * 60000L + time) {
                            canSend = true;
                        }
                    }
                }
            }
        } else {
            canSend = true;
        }
        updateInputState(!canSend);

        //update flag after delay
        cancelRefresh();
        // The delay until the reply window closes; in the 30 minute example 10 minutes remain,
        // 600000 ms. -1 (type A members or no time limit) and 0 (no admin message, or the window
        // already over) schedule nothing.
        long offSet;
        if (this.messageGroup.officeHourMinutes != 0 && !currentMember.memberType.equals("A")) {
            Date createDate = database.getLatestAdminMessageDate(this.messageGroup.appMessageGroupId);
            if (createDate == null) {
                offSet = 0L;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                long time = createDate.getTime();
                offSet = Math.max(0L, this.messageGroup.officeHourMinutes * 60000L + time - currentTimeMillis);
            }
        } else {
            offSet = -1L;
        }
        // Only one recheck is pending at a time, since cancelRefresh ran above; DelayedAction 8
        // runs when the window closes.
        if (offSet > 0L) {
            (delayHandler = new Handler()).postDelayed(refreshRunnable = new DelayedAction(this, 8), offSet);
        }
    }

    // updates the TextView with the selected sticker name
    public final void updateStickerName() {
        Integer firstSelectedIndex = null;
        if (stickerPicker != null) {
            // selectedItems is read as a HashMap of position to Boolean; the first true entry in
            // the map's iteration order wins and is made 1-based, so position 4 gives 5.
            firstSelectedIndex = ((HashMap<Integer, Boolean>) stickerPicker.selectedItems).entrySet().stream()
                    .filter(entry -> entry.getValue())
                    .map(entry -> entry.getKey() + 1)
                    .findFirst()
                    .orElse(null);
        }
        if (firstSelectedIndex != null) {
            // With one picker item per name, selected key k maps straight to name k - 1;
            // KeyClickListener gets kind 1 here and kind 0 in the offset case.
            if (stickerPicker.items.size() == STICKERS_NameArray.size()) {
                System.out.println("The true key (" + firstSelectedIndex + ") is within the index range of stickersNameArrayList.");
                stickerButton.setVisibility(View.VISIBLE);
                String stickerKey = STICKERS_NameArray.get(firstSelectedIndex - 1);
                stickerNameLabel.setText(STICKERS_NameArrayHashMap.get(stickerKey));
                stickerButton.setOnClickListener(new KeyClickListener(this, stickerKey, 1));
            } else {
                // Otherwise the picker is treated as having indexDifference extra entries in front
                // of the named packs. With 12 items, 10 names and selected key 5,
                // firstSelectedIndex is 6 and the name index is 6 - 1 - 2 = 3, which is "sticker_4".
                int indexDifference = stickerPicker.items.size() - STICKERS_NameArray.size();
                int nameIndex = firstSelectedIndex - 1 - indexDifference;

                // Indexes outside the name list clear the label and hide the add button.
                if (nameIndex < 0 || nameIndex > STICKERS_NameArray.size() - 1) {
                    System.out.println("The selected key (" + firstSelectedIndex
                            + ") is smaller than the lowest index in stickersNameArrayList.");
                    stickerNameLabel.setText("");
                    stickerButton.setVisibility(View.GONE);
                } else {
                    String stickerKey = STICKERS_NameArray.get(nameIndex);
                    stickerNameLabel.setText(STICKERS_NameArrayHashMap.get(stickerKey));
                    stickerButton.setVisibility(View.VISIBLE);
                    stickerButton.setOnClickListener(new KeyClickListener(this, stickerKey, 0));
                }
            }
        }
    }

    //activate the chat room
    @Override
    public final void onResult(int type, String result) {

        // Resyncs the groups over the socket unless onDestroy already ran.
        if (!isDestroyed) {
            chatSession.syncGroups();
        }
    }

    @Override
    public final void onDismiss() {
        // Runs DelayedAction 3 on the UI thread; needs the fragment attached, since getActivity is
        // dereferenced.
        getActivity().runOnUiThread(new DelayedAction(this, 3));
    }

    @Override
    public final void onCancel() {

        // Reloads with the same BackgroundDataTask 9 that onViewCreated and onRefresh start, on
        // the shared thread pool so it runs beside other AsyncTasks.
        new BackgroundDataTask(9, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public final void onScrollTop() {

    }

    @Override
    public final void onRefresh() {
        // The group is read again from the database, and the adapter gets the new object so its
        // rows see the changed settings.
        MessageGroup updatedGroup = messageGroup = database.findMessageGroup(messageGroupId);
        messageAdapter.course = updatedGroup;
        new BackgroundDataTask(9, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        if (pendingGroupUpdate != 0) {
            Intent intent = new Intent("UpdateSuccessGroupInfo");
            intent.putExtra("UpdatedGroupInfo", pendingGroupUpdate);
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
            if (needsMemberSync == 1) {
                GroupSocketClient client = this.chatSession;
                int intranetUserId = currentUser.intranetUserId;
                int groupId = messageGroup.groupId;
                UserInfo user = (UserInfo) client.lock;
                // The request is built by C1_2.q from the client's connectivityManager field, as
                // are the chatroom requests in onPause and onResume.
                JSONObject request = C1_2.q((PaymentRequestBuilder) client.connectivityManager);
                try {
                    request.put("RequestMethod", "updateGroupInfoForGroupMembers");
                    request.put("SchoolCode", user.schoolCode);
                    request.put("GroupID", groupId);
                    request.put("IntranetUserID", intranetUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                client.sendMessage(request.toString());
                needsMemberSync = 0;
            }
        }
        if (groupSyncFlag == 1) {
            refreshOfficeHourState();
            String title = buildChatTitle();
            toolbar.setTitle(title);
        }
    }

    //check file exist again, since files may be deleted meanwhile
    @Override
    public final void onAttachmentsDownloaded() {
        ArrayList list = new ArrayList<>();
        int i = 0;
        for (int j = 0; j < messageItems.size(); j++) {
            list.add(((UserRequestInfo) messageItems.get(j)).settings);
        }
        ArrayList fileExistList = fetchAttachmentPaths(list);
        // fetchAttachmentPaths returns one entry per shown item in the same order, so entry i's
        // path goes into item i's token.
        for (; i < messageItems.size(); i++) {
            ((UserRequestInfo) messageItems.get(i)).token = (String) fileExistList.get(i);
        }
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onError(Exception exception) {
        // The first error only logs and resyncs; from the second, DelayedAction 4 shows the
        // offline snackbar as well.
        errorCount++;
        exception.toString();

        if (!isDestroyed) {
            if (errorCount > 1) {
                // show the no internet snackbar
                getActivity().runOnUiThread(new DelayedAction(this, 4));
            }

            // Each error is reported through a new GroupMessageApi for the current user before the
            // resync.
            new GroupMessageApi(currentUser, app).logDeviceError(exception.toString());
            // resync with server
            chatSession.syncGroups();
        }
    }

    @Override
    public final void onOptionSelected(int index) {
        // Only index 5 does anything: it fetches the shared socket client again and connects it,
        // or, if already connected, asks for the group list.
        switch (index) {
            case 5: //sync
                chatSession = GroupSocketClient.getInstance(currentUser, app);

                //Connect to server
                if (!chatSession.connected) {
                    chatSession.connect();
                } else {
                    chatSession.requestGroupList();
                }
        }
    }

    /**
     * The request code blocks below are checked one after another: 3 is the image preview, 0 the
     * camera, 200 a sticker pack result, 1 the gallery, 2 a file, 4 a delete and 5 a forward.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The saved language is applied again before any strings are read from resources.
        StickerUtils.applySavedLanguage(this.app);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String source = data.getStringExtra("photoPath");
            String message = data.getStringExtra("photoText");
            // The decoded bitmap, bounded by 1000 by 1000, is stored before the orientation fix,
            // so if that fix throws the uncorrected picture is still sent.
            Bitmap bitmap = pendingBitmap = ImageUtils.decodeSampled(source, 1000, 1000);

            try {
                pendingBitmap = ImageUtils.correctOrientation(source, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The extension is taken from the last dot, so /x/IMG_1.jpg gives .jpg.
            photoExtension = source.substring(source.lastIndexOf(".")); //get the file extension
            hasPhoto = Boolean.TRUE;
            sendText(message);
            // From Android 10 (Q) on, a picture whose path contains cache is deleted once it has
            // been sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && source.contains("cache")) {
                new File(source).delete();
            }
            attachmentPath = null;
        } else if (requestCode == 3 && resultCode == Activity.RESULT_CANCELED) {
            // A cancelled preview deletes the cached copy whose path openImageViewer kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String path = attachmentPath;
                if (path != null && path.contains("cache")) {
                    new File(path).delete();
                }
            }
            attachmentPath = null;
        }

        String photoPath = "";
        Bitmap bitmap;
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Context context = this.app;
            // The path comes from MessagingFragment_PhotoPath, written by ImageSourceHandler just
            // before it started request 0.
            photoPath = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getString("MessagingFragment_PhotoPath", "");
            bitmap = ImageUtils.decodeSampled(photoPath, 1000, 1000);
            try {
                bitmap = ImageUtils.correctOrientation(photoPath, bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            photoPath.substring(photoPath.lastIndexOf("."));
        } else {
            bitmap = null;
        }

        if (requestCode == 200) {
            // Result code 0 (RESULT_CANCELED) without data shows StickerPackDialog; with data only
            // the validation error is read.
            if (resultCode == 0) {
                if (data != null) {
                    data.getStringExtra("validation_error");
                } else {
                    new StickerPackDialog().show(getFragmentManager(), "sticker_pack_not_added");
                }
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            Uri file_path = data.getData();
            // A gallery pick goes the same way as ImageSourceHandler's onMediaPicked: a thumbnail
            // through MultiTypeHolder with TaggedHandler 16.
            MultiTypeHolder.loadThumbnail(getContext(), file_path, imageUtils, new TaggedHandler(16, this));
        }

        // bitmap is non-null only after a camera result, so the photo goes to the preview first
        // and is sent when request 3 returns.
        if (bitmap != null) {
            openImageViewer(photoPath, "Camera");
        }

        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    // DelayedAction 5 is posted first and postUiUpdate runs after the block even
                    // when reading failed, so each file pick posts both UI updates.
                    activity.runOnUiThread(new DelayedAction(this, 5));
                }
                Uri selected = data.getData();
                String scheme = selected.getScheme();
                File file = new File(selected.getPath());
                String ext;
                String encodedData;
                String fileName;
                readFile: {
                    // A content Uri is named by its DISPLAY_NAME column, and the extension comes
                    // from that name.
                    if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                        String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
                        Cursor cursor = getActivity().getContentResolver().query(selected, projection, null, null, null);
                        cursor.moveToFirst();
                        fileName = cursor.getString(cursor.getColumnIndex(projection[0]));
                        cursor.close();
                        ext = fileName.substring(fileName.lastIndexOf("."));
                        ContentResolver contentResolver = getActivity().getContentResolver();
                        // Virtual documents cannot be opened as a plain stream, so they are read
                        // through a typed asset descriptor of the first stream type offered for
                        // the extension's MIME type; with none offered, FileNotFoundException ends
                        // in the catch.
                        if (DocumentsContract.isDocumentUri(getActivity(), selected)) {
                            Cursor flagCursor = getActivity().getContentResolver()
                                    .query(selected, new String[]{DocumentsContract.Document.COLUMN_FLAGS}, null, null, null);
                            // A flag query with no row counts as flags 0, a plain document.
                            int flags = flagCursor.moveToFirst() ? flagCursor.getInt(0) : 0;
                            flagCursor.close();
                            if ((flags & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0) {
                                String[] mimeTypes = contentResolver.getStreamTypes(selected,
                                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
                                if (mimeTypes == null || mimeTypes.length < 1) {
                                    throw new FileNotFoundException();
                                }
                                String mimeType = mimeTypes[0];
                                encodedData = null;
                                FileInputStream inputStream = contentResolver.openTypedAssetFileDescriptor(selected, mimeType, null)
                                        .createInputStream();
                                // Content streams are read to their end. A stream above the cap
                                // leaves encodedData null, which shows the toast below.
                                byte[] bytes = readUpTo(inputStream, MAX_MESSAGE_FILE_SIZE);
                                if (bytes != null) {
                                    encodedData = Base64.encodeToString(bytes, Base64.DEFAULT);
                                }
                                inputStream.close();
                                // Leaves the block so the plain stream read below is skipped.
                                break readFile;
                            }
                        }
                        encodedData = null;
                        // Other content is read through openInputStream up to the cap.
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(selected);
                        byte[] bytes = readUpTo(inputStream, MAX_MESSAGE_FILE_SIZE);
                        if (bytes != null) {
                            encodedData = Base64.encodeToString(bytes, Base64.DEFAULT);
                        }
                        inputStream.close();
                    } else {
                        FileInputStream inputStream = new FileInputStream(file);
                        int size = (int) file.length();
                        // A file Uri's size is known in advance, so a file above the cap is not
                        // read at all and encodedData stays null.
                        if (size <= MAX_MESSAGE_FILE_SIZE) {
                            byte[] bytes = new byte[Math.min(size, MAX_MESSAGE_FILE_SIZE)];
                            inputStream.read(bytes);
                            encodedData = Base64.encodeToString(bytes, Base64.DEFAULT);
                        } else {
                            encodedData = null;
                        }
                        inputStream.close();
                        // The name is the Uri's last path segment; its extension comes from the
                        // last dot.
                        fileName = selected.getLastPathSegment();
                        ext = fileName.substring(fileName.lastIndexOf("."));
                    }
                }
                // A file message is record type F, with the file name as its content and the
                // Base64 data and extension as its attachment.
                if (encodedData != null) {
                    sendMessage(new ChatMessage(fileName, "F", new Date(), currentMember.appGroupMemberId, this.messageGroup.appMessageGroupId, replyMessageId), encodedData, ext);
                } else {
                    Toast.makeText(getActivity(), getActivity().getString(2131952288), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            postUiUpdate();
        }

        if (requestCode == 4) {
            // Runs whatever the result code: the shared client is fetched again and the selected
            // message is deleted with status 2 for members of type A and 1 for everyone else.
            this.chatSession = GroupSocketClient.getInstance(currentUser, this.app);
            int deleteStatus;
            if (currentMember.memberType.equals("A")) {
                deleteStatus = 2;
            } else {
                deleteStatus = 1;
            }

            GroupSocketClient client = this.chatSession;
            ChatMessage selectedMessage1 = this.selectedMessage;
            MessageGroup messageGroup1 = this.messageGroup;
            UserInfo user = (UserInfo) client.lock;

            JSONObject request = new JSONObject();

            // DateInput is formatted in the device's default time zone as yyyy-MM-dd HH:mm:ss.
            String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(selectedMessage1.dateInput).toString();

            try {
                request.put("RequestMethod", "deleteGroupMessageByWebSocket");
                request.put("SchoolCode", user.schoolCode);
                request.put("IntranetUserID", user.intranetUserId);
                request.put("GroupID", messageGroup1.groupId);
                request.put("MessageID", selectedMessage1.messageId);
                request.put("DeleteStatus", deleteStatus);
                request.put("DateInput", formattedDate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            client.sendMessage(request.toString());
        }

        if (requestCode == 5 && resultCode == Activity.RESULT_OK && data != null) {
            int numberOfForwardGroup = data.getIntExtra("numberOfForwardGroup", -1);
            Handler handler = new Handler();

            // Forwarding to more than one group keeps this chat open. A single forward to another
            // group schedules TaskRunnable 0 (open that group) after 1300 ms.
            if (numberOfForwardGroup > 1) {
                handler.postDelayed(new DelayedAction(this, 1), 700L);
            } else {
                int selectGroupId = data.getIntExtra("selectGroupID", -1);

                // A forward into this very group schedules nothing.
                if (selectGroupId != this.messageGroup.groupId) {
                    Intent intentLF = new Intent(this.app, MessagingFragment.class);
                    intentLF.putExtra("numberOfForwardGroup", numberOfForwardGroup);
                    intentLF.putExtra("selectedGroupID", selectGroupId);
                    FragmentHolder callback = forwardCallback;
                    if (numberOfForwardGroup == 1) {
                        new Handler().postDelayed(new TaskRunnable(selectGroupId, 0, callback), 1300L);
                    }

                    // DelayedAction 2 follows after 500 ms for any forward into a different group,
                    // also when numberOfForwardGroup is 0 or missing (-1).
                    handler.postDelayed(new DelayedAction(this, 2), 500L);
                }
            }

            // New rows are loaded after any successful forward result, whichever branch ran.
            onComplete();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isEditing = Boolean.FALSE;

        setHasOptionsMenu(true);
        cacheMap = new LinkedHashMap<>(); //initialize HashMap for caching
        instance = this;

        MyApplication application = this.app = (MyApplication) getActivity().getApplicationContext();
        database = new AppDatabase(application, 2);
        imageUtils = new ImageUtils(25);
        Bundle arguments = getArguments();
        // Arguments are required, as getArguments is dereferenced; openMessaging in
        // GroupMessageFragment3 sets all three ids.
        userInfoId = arguments.getInt("AppUserInfoID");
        messageGroupId = arguments.getInt("AppMessageGroupID");
        accountId = arguments.getInt("AppAccountID");

        // --- Sticker Stuff --- //
        STICKERS_Url.put("sticker_1", "https://signal.art/addstickers/#pack_id=53ddf20e70777607c8848246f50d8b32&pack_key=5f3098eb7d4db43e9d61b1be3d6f87eadd71281b9d4f299d75db600086ff57be");
        STICKERS_Url.put("sticker_2", "https://signal.art/addstickers/#pack_id=f30a4e12f57dad12207f4d82c1eef9fa&pack_key=47f777ba87c463615c421aa94dc6d59e4b38b648ddda1ffb99477785c8eab782");
        STICKERS_Url.put("sticker_3", "https://signal.art/addstickers/#pack_id=a3719f280da3e7ef0c66ff0ab0396ca2&pack_key=7b78846715af10895752f3038357f4f0d40c4f3b6515d85a89e78d7ddf81e4d9");
        STICKERS_Url.put("sticker_4", "https://signal.art/addstickers/#pack_id=4372ed8ac61a2a4e9b6ddc3ad3d690de&pack_key=92e55df6b5abdaf333e869b68851ac4389ea7acd8d10639ca5f6d287f57508f7");
        STICKERS_Url.put("sticker_5", "https://signal.art/addstickers/#pack_id=4308bcb45f1f9325c6e419e2e78a987b&pack_key=94190248c4c393d03a8d346fbe4ef6bc0991dc83df418daaa07e7f8bbcd7b413");
        STICKERS_Url.put("sticker_6", "https://signal.art/addstickers/#pack_id=12fe13b649b6a1d4e92cee54b0ae84d0&pack_key=9ce280e50bb48fdd0da23f97e33a44f11a1d30e65c187fe5767d5f579cbeb3bc");
        STICKERS_Url.put("sticker_7", "https://signal.art/addstickers/#pack_id=b7bd721aeaeabf27018ad9ccdfa1e929&pack_key=adac3f91a93369620f50f1584633958624dccb3d0dfd18e44308e54c4caee9e4");
        STICKERS_Url.put("sticker_8", "https://signal.art/addstickers/#pack_id=96e49ac7fed196f3bd9d90c6f0c0fe89&pack_key=0b5836d5e32bd8b4c5ff4d6a8bc95cfd800cf2e2b14935dca7cd491008d29889");
        STICKERS_Url.put("sticker_9", "https://signal.art/addstickers/#pack_id=20dd8d728725b29694e4f7e5e5b438bc&pack_key=845809d0bacabed3c8c35410ff95b70ca2a564d2bea3e499310376f61e0651e6");
        STICKERS_Url.put("sticker_10", "https://signal.art/addstickers/#pack_id=c9e345c4209803e6b6159f8b9fac6918&pack_key=0466f2aff7e044c5c85dd43bd8954b48fd56da25178169ff19801a89c23c270f");

        // Display names by key, shown by updateStickerName for the selected pack.
        STICKERS_NameArrayHashMap.put("sticker_1", "SchoolApp Happy New Year 2023");
        STICKERS_NameArrayHashMap.put("sticker_2", "SchoolApp 祝你兔年大吉");
        STICKERS_NameArrayHashMap.put("sticker_3", "同你一齊放暑假");
        STICKERS_NameArrayHashMap.put("sticker_4", "SchoolApp 陪你開學～");
        STICKERS_NameArrayHashMap.put("sticker_5", "SchoolApp 又到聖誕又到聖誕貼圖包");
        STICKERS_NameArrayHashMap.put("sticker_6", "SchoolApp「龍」重登場新春貼圖包");
        STICKERS_NameArrayHashMap.put("sticker_7", "SchoolApp 校園日常貼圖包");
        STICKERS_NameArrayHashMap.put("sticker_8", "SchoolApp 開心放暑假");
        STICKERS_NameArrayHashMap.put("sticker_9", "SchoolApp 祝你聖誕快樂");
        STICKERS_NameArrayHashMap.put("sticker_10", "SchoolApp 陪你一齊過蛇年");

        // The list order defines which picker position maps to which key.
        STICKERS_NameArray.add("sticker_1");
        STICKERS_NameArray.add("sticker_2");
        STICKERS_NameArray.add("sticker_3");
        STICKERS_NameArray.add("sticker_4");
        STICKERS_NameArray.add("sticker_5");
        STICKERS_NameArray.add("sticker_6");
        STICKERS_NameArray.add("sticker_7");
        STICKERS_NameArray.add("sticker_8");
        STICKERS_NameArray.add("sticker_9");
        STICKERS_NameArray.add("sticker_10");
        // --- Sticker Stuff --- //

        currentUser = database.findUserById(userInfoId); //get user info of current UserInfoID
        // currentMember is the user's membership in this group; sendText, updateInputState and
        // refreshOfficeHourState dereference it.
        currentMember = database.findMemberByGroupAndUser(messageGroupId, userInfoId);
        messageGroup = database.findMessageGroup(messageGroupId); //get the current messageGroup
        schoolInfo = new AccountStore(this.app).getSchoolInfo(this.currentUser.schoolCode);

        UserInfo user = this.currentUser;
        GroupMessageApi api = new GroupMessageApi(user, this.app);
        messageApi = api;
        // attachmentHandler and chatView point back at this fragment, and pendingChatView does too
        // once the sticker request below is queued.
        api.attachmentHandler = this;
        api.chatView = this;

        // request the sticker list of the group message service
        UserInfo apiUser = api.currentUser;
        JSONObject request = new JSONObject();
        try {
            request.put("RequestMethod", "getGroupMessageStickerList");
            request.put("SchoolCode", apiUser.schoolCode);
            request.put("IntranetUserID", apiUser.intranetUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StickerListListener listener = new StickerListListener(api);
        ErrorListener errorListener = new ErrorListener(7);
        JsonRequest stickerRequest = new JsonRequest("https://apps5.school-portal.example/webserviceapi/", request, listener, errorListener, 0);
        stickerRequest.tag = "group sticker";
        stickerRequest.retryPolicy = new RetryPolicy(60000, 1.0F, 1);
        RequestQueueHolder.getInstance(api.app).add(stickerRequest);
        messageApi.pendingChatView = this;

        String groupSyncFlagString = new StudentDatabase(this.app, 4).getSchoolFlag(this.currentUser.schoolCode, "GroupMessage_CreateGroup");
        // A value other than "1" gives 0; no stored flag leaves groupSyncFlag at 0, its initial
        // value.
        if (groupSyncFlagString != null) {
            if (groupSyncFlagString.equals("1")) {
                groupSyncFlag = 1;
            } else {
                groupSyncFlag = 0;
            }
        }

        ArrayList items = messageItems = new ArrayList<>();
        ChatAdapter adapter = new ChatAdapter();
        adapter.items = new ArrayList<>();
        // The adapter starts with no selected or highlighted rows; scrollToMessage fills
        // selectedPositions later.
        adapter.selectedPositions = new HashMap<>();
        adapter.highlighted = Boolean.FALSE;
        adapter.replaceItems(items);
        adapter.currentUser = this.currentUser;
        adapter.course = this.messageGroup;
        adapter.courseGroup = this.currentMember;
        adapter.imageLoader = new ImageLoader(16);
        messageAdapter = adapter;
        adapter.fileDownloader = this;
        setHasOptionsMenu(true);
        isDestroyed = false;
        noMoreHistory = false;
        isInitialLoad = true;

        // The offline snackbar's text is read once here, in the language active at creation.
        snackbarText = getActivity().getString(R.string.string_toast_offline_available);

        errorCount = 0;

        // Registered here and unregistered in onDestroy; the two must stay paired so the receiver
        // does not outlive the fragment.
        groupInfoReceiver = new MultiActionReceiver(1, this);
        IntentFilter groupInfoFilter = new IntentFilter("UpdateGroupInfo");
        LocalBroadcastManager.getInstance(this.app).registerReceiver(groupInfoReceiver, groupInfoFilter);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_toolbar_cs_profile, menu);

        // Group type 1, titled by member names in buildChatTitle, hides action_next, which
        // otherwise opens MessageGroupInfoActivity.
        if (messageGroup.groupType == 1) menu.findItem(R.id.action_next).setVisible(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After inflating, the picker launcher is set up with ImageSourceHandler kind 0, which
        // loads a thumbnail of the picked media.
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);

        (pickerLauncher = new MultiTypeHolder(this, new ImageSourceHandler(this, 0))).initialize();

        Toolbar bar = (Toolbar) rootView.findViewById(R.id.menu_cs_toolbar);
        toolbar = bar;
        // messageGroup and database come from onCreate, which runs before this.
        bar.setTitle(buildChatTitle()); // set toolbar title
        C1_2.z((BaseActivity) getActivity(), bar, R.drawable.default_user_icon_nor_xs, true);
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // isDestroyed stops onResult and onError from resyncing from this point on.
        isDestroyed = true;
        database.markMessagesRead(messageGroup.appMessageGroupId); //update the unread flag

        LocalBroadcastManager.getInstance(app).unregisterReceiver(groupInfoReceiver);

        cancelRefresh();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home opens the activity's drawer, which needs a MainActivity host; action_next opens the
        // group info. Both hide the keyboard and close the options panel.
        if (itemId != android.R.id.home) {
            if (itemId != R.id.action_next) {
                return super.onOptionsItemSelected(item);
            }
            Intent intent = new Intent(getActivity(), MessageGroupInfoActivity.class);
            intent.putExtra("AppUserInfoID", currentUser.appUserInfoId);
            intent.putExtra("AppMessageGroupID", messageGroup.appMessageGroupId);
            intent.putExtra("AppAccountID", accountId);
            startActivity(intent);

            PaymentFlags.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
            optionsPanel.setVisibility(View.GONE); //set the <options panel> gone
            isEditing = Boolean.FALSE; //since the options panel is close, set flag to false
            return true;
        }

        ((MainActivity) getActivity()).openDrawer();

        PaymentFlags.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        optionsPanel.setVisibility(View.GONE); //set the <options panel> gone
        isEditing = Boolean.FALSE; //since the options panel is close, set flag to false
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        isPaused = true;

        GroupSocketClient client = this.chatSession;
        MessageGroup messageGroup = this.messageGroup;
        // chatSession is set in onViewCreated, which runs before the fragment can pause.
        JSONObject request = C1_2.q((PaymentRequestBuilder) client.connectivityManager);
        try {
            // leaveChatroom here pairs with enterChatroom in onResume.
            request.put("RequestMethod", "leaveChatroom");
            request.put("APIKey", MyApplication.apiKey);
            request.put("GroupID", messageGroup.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.sendMessage(request.toString());

        Context context = getActivity();
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean("is messaging fragment active", false);
        editor.apply();

        // stop any playing audio message
        s0_2 mediaHolder = s0_2.l();
        MediaPlayer mediaPlayer = (MediaPlayer) mediaHolder.b;
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaHolder.c = null;
        // The recheck timer is dropped while paused; onResume posts a new one through
        // refreshOfficeHourState.
        cancelRefresh();
    }

    @Override
    public final void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).checkMenuItem(17);

        // isPaused goes back to false here; onPause sets it true.
        isPaused = false;

        SharedPreferences.Editor editor = getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        // Stores schoolCode_groupId, for example ABC_12 for school code ABC and group 12.
        editor.putString("group message current school and group",
                String.format("%s_%d", currentUser.schoolCode, Integer.valueOf(this.messageGroup.groupId)));
        editor.putBoolean("is messaging fragment active", true);
        editor.apply();

        // The group is read again so refreshOfficeHourState works on current settings.
        this.messageGroup = database.findMessageGroup(messageGroupId);

        //update Office Hour flag due to time passes
        refreshOfficeHourState();

        GroupSocketClient client = this.chatSession;
        MessageGroup messageGroup = this.messageGroup;
        JSONObject request = C1_2.q((PaymentRequestBuilder) client.connectivityManager);
        try {
            request.put("RequestMethod", "enterChatroom");
            request.put("APIKey", MyApplication.apiKey);
            request.put("GroupID", messageGroup.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.sendMessage(request.toString());

        final String title = buildChatTitle();
        toolbar.setTitle(title); // set toolbar title
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        headerLayout = (RelativeLayout) view.findViewById(2131363212);
        headerIcon = (ImageView) view.findViewById(2131362532);
        TextView headerText = (TextView) view.findViewById(2131363703);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(2131362409);
        this.messageList = (RecyclerView) view.findViewById(2131362773);
        inputField = (TextView) (chatBox = (ChatBoxView) view.findViewById(2131362102)).findViewById(2131362236);
        (optionsPanel = (LinearLayout) view.findViewById(2131363215)).setVisibility(View.GONE);
        stickerList = (RecyclerView) view.findViewById(2131363289);
        secondaryList = (RecyclerView) view.findViewById(2131363276);
        tempList = new ArrayList<>();
        photoLayout = (RelativeLayout) view.findViewById(2131363097);
        loadingBar = (ProgressBar) view.findViewById(2131362989);
        newMessageHint = (TextView) view.findViewById(2131362468);
        sendLayout = (LinearLayout) view.findViewById(2131363172);
        sendToolsButton = (ImageView) view.findViewById(2131362557);
        replyActionLayout = (RelativeLayout) view.findViewById(2131363224);
        copyActionLayout = (RelativeLayout) view.findViewById(2131363117);
        downloadActionLayout = (RelativeLayout) view.findViewById(2131363121);
        forwardActionLayout = (RelativeLayout) view.findViewById(2131363148);
        closeActionLayout = (RelativeLayout) view.findViewById(2131363111);
        readOnlyActionLayout = (RelativeLayout) view.findViewById(2131363118);
        this.messageList.setAdapter(messageAdapter);
        this.messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        stickerButton = (ImageView) view.findViewById(2131362048);
        stickerNameLabel = (TextView) view.findViewById(2131363756);
        chatBox.setAppType("TW");
        ((ImageView) chatBox.findViewById(2131363344)).setVisibility(View.GONE);
        View buttonView = chatBox.findViewById(2131363870);
        ViewGroup.LayoutParams buttonParams = buttonView.getLayoutParams();
        // 45 dp to px, rounded by adding 0.5: density 2.0 gives 90.5, cast to 90 px.
        buttonParams.width = (int) (this.app.getResources().getDisplayMetrics().density * 45.0F + 0.5F);
        buttonView.setLayoutParams(buttonParams);
        ViewGroup.LayoutParams headerParams = headerLayout.getLayoutParams();
        headerExpanded = false;
        // The header starts collapsed at 50 dp with headerExpanded false; LayoutToggleListener
        // changes the same layout params on click.
        headerParams.height = StickerUtils.dpToPx(this.app, 50);
        headerLayout.setLayoutParams(headerParams);
        headerIcon.setImageResource(2131231205);
        headerLayout.setOnClickListener(new LayoutToggleListener(this, 1, headerParams));
        closeActionLayout.setOnClickListener(new MenuClickListener(this, 0));
        replyLayout = (RelativeLayout) view.findViewById(2131363225);
        replySenderText = (TextView) view.findViewById(2131363740);
        replyImageView = (ImageView) view.findViewById(2131362604);
        replyContentText = (TextView) view.findViewById(2131363739);
        replyIconView = (ImageView) view.findViewById(2131362602);
        replyExtraIconView = (ImageView) view.findViewById(2131362603);
        ((ImageView) view.findViewById(2131362601)).setOnClickListener(new MenuClickListener(this, 4));
        // KeyboardLayoutListener gets every global layout pass of the coordinator layout.
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this, view));
        chatBox.applyPadding(StickerUtils.dpToPx(this.app, 11));
        nonOfficeLayout = (RelativeLayout) view.findViewById(2131363204);
        nonOfficeText = (TextView) view.findViewById(2131363732);
        // The chat box starts unlocked here; onResume's refreshOfficeHourState sets the real state
        // right after.
        updateInputState(false);
        chatBox.setButtonType(1);
        chatBox.setChatBoxViewListener(new CallbackHandler(16, this));
        inputField.addTextChangedListener(new SearchTextWatcher(0, this));
        // GroupMessageScrollListener gets every scroll of the message list.
        this.messageList.addOnScrollListener(new GroupMessageScrollListener(this));
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        this.messageList.setRecycledViewPool(viewPool);
        this.messageList.setAdapter(messageAdapter);
        this.messageList.setLayoutManager(new LinearLayoutManager(getContext()));
        // -2 is Snackbar.LENGTH_INDEFINITE, so the offline snackbar stays until dismissed; the -1
        // below is white text.
        Snackbar offlineSnackbar = Snackbar.make(coordinatorLayout, snackbarText, -2);
        offlineSnackbar.setAction("Action", null);
        snackbar = offlineSnackbar;
        ((TextView) offlineSnackbar.getView().findViewById(2131363366)).setTextColor(-1);
        snackbarShown = false;
        newMessageHint.setVisibility(View.GONE);
        newMessageHint.setBackgroundResource(2131099683);
        newMessageHint.setOnClickListener(new MenuClickListener(this, 5));
        // The first load starts here, on the thread pool.
        new BackgroundDataTask(9, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        MyApplication application = this.app;
        // The socket client is shared through getInstance and this fragment becomes its listener;
        // it connects only if not already connected.
        GroupSocketClient client = GroupSocketClient.getInstance(currentUser, application);
        chatSession = client;
        client.listener = this;
        if (!client.connected) {
            client.connect();
        }
        chatBox.setButtonEnabled(false);
        PaymentFlags.hideKeyboard(getActivity(), getActivity().getCurrentFocus());
        // With the views bound, shows today's notice or requests a sync.
        checkNonOfficeHours();
    }

    // loads the new messages of this group from the local database
    @Override
    public final void onComplete() {
        // Rows are loaded after the messageId of the item C1_2.h returns for messageItems, or from
        // 0 when nothing is shown.
        int lastId = messageItems.size() > 0 ? ((UserRequestInfo) C1_2.h(messageItems, 1)).settings.messageId : 0;
        AppDatabase database = this.database;
        int groupId = messageGroup.appMessageGroupId;
        database.openDatabase(database.dbKey);
        ArrayList synchedList = new ArrayList<>();
        // Rows of this group with a larger MessageID, in ascending MessageID order.
        String query = "SELECT * FROM group_message WHERE AppMessageGroupID = '" + groupId + "' AND MessageID > '" + lastId
                + "' ORDER BY MessageID ASC";
        Cursor cursor = database.database.rawQuery(query, null);
        // An empty result leaves synchedList empty; the flags and office-hour state below are
        // still updated.
        if (cursor.moveToFirst()) {
            do {
                int appGroupMessageId = cursor.getInt(cursor.getColumnIndex("AppGroupMessageID"));
                int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                String content = cursor.getString(cursor.getColumnIndex("MessageContent"));
                int readStatus = cursor.getInt(cursor.getColumnIndex("ReadStatus"));
                String recordType = cursor.getString(cursor.getColumnIndex("RecordType"));
                Date date = AppDatabase.parseDate(cursor.getString(cursor.getColumnIndex("dateInput")));
                int senderMemberId = cursor.getInt(cursor.getColumnIndex("SenderAppMemberID"));
                int deleteStatus = cursor.getInt(cursor.getColumnIndex("DeleteStatus"));
                int forwardStatus = cursor.getInt(cursor.getColumnIndex("ForwardStatus"));
                int replyId = cursor.getInt(cursor.getColumnIndex("ReplyMessageID"));
                synchedList.add(new ChatMessage(appGroupMessageId, messageId, content, readStatus, recordType, date,
                        senderMemberId, groupId, deleteStatus, forwardStatus, replyId));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database is released before appendMessages, whose lookups open it again.
        AppDatabase.releaseMessageDb();
        // From here on appendMessages may show the new-message hint for items that are not
        // scrolled to; the first sync after the chat opens shows none.
        if (historySynced) {
            hasLoadedHistory = true;
        }
        if (synchedList.size() > 0) {
            // The sender of the row C1_2.h picks from synchedList decides how the batch is shown.
            int senderMemberId = ((ChatMessage) C1_2.h(synchedList, 1)).senderMemberId;
            GroupMember sender = this.database.findMemberById(senderMemberId);
            if (sender != null && sender.appUserInfoId == currentUser.appUserInfoId) {
                // After rows were loaded by scrollToMessage, the user's own message clears the
                // shown list, rebuilds it from listMessages with one past the synced last id and
                // scrolls to the bottom; during the initial load the rows are just appended.
                if (!isInitialLoad) {
                    //swap the whole list
                    messageItems.clear();
                    int newSynchedLastId = ((ChatMessage) synchedList.get(synchedList.size() - 1)).messageId;
                    appendMessages(this.database.listMessages(messageGroup.appMessageGroupId, newSynchedLastId + 1), Boolean.TRUE);
                    noMoreHistory = false;
                } else {
                    appendMessages(synchedList, Boolean.TRUE);
                }
            } else if (!isInitialLoad) {
                newMessageHint.setVisibility(View.VISIBLE);
            } else {
                appendMessages(synchedList, Boolean.FALSE);
            }
            // Each non-empty batch then fetches its missing files and marks the group read.
            downloadMissingAttachments(synchedList);
            this.database.markMessagesRead(messageGroup.appMessageGroupId);
        }
        historySynced = true;
        // hasLoadedHistory is set true after every call, so the hint check in appendMessages
        // applies from here on; the office-hour state is rebuilt, since a new admin message can
        // reopen the reply window.
        hasLoadedHistory = true;
        refreshOfficeHourState();
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onScrollBottom() {
        // Sends UpdateSuccessGroupInfo with UpdatedGroupInfo 7, the same broadcast onRefresh sends
        // with pendingGroupUpdate.
        Intent intent = new Intent("UpdateSuccessGroupInfo");
        intent.putExtra("UpdatedGroupInfo", 7);
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }
}
