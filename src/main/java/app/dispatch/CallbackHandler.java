/*
 * Routes callbacks from many unrelated sources, including network responses, chat box events, menu
 * clicks, search queries, BLE results, video frames and media loading, through one class that
 * implements all of their listener interfaces. Each instance's behaviour is chosen by the fixed
 * `kind` code, and each method casts the shared `target` field to the type that branch expects, so
 * a handler must be built with the kind and target that match the callback it is registered for.
 * Two static helpers manage the BLE observer list and the single running connection stream on the
 * shared AttendanceRecord. The other constructors create special instances: one holding an HMAC
 * `Mac` and one holding an empty deque.
 */
package app.dispatch;

import androidx.core.content.ContextCompat;
import app.student.AppPermission;
import app.student.AttachmentCallback;
import app.student.BilingualItem;
import app.student.ChatMessage;
import app.student.ClassHwImage;
import app.student.PaymentFlags;
import app.student.StudentInfo;

import app.adapter.SearchFragment;
import app.adapter.HomeListFragment;

import app.stats.LoadErrorAction;
import app.stats.Loadable;
import app.stats.Loader;
import app.stats.LoaderCallback;

import app.sync.LoadGate;

import app.video.FrameListener;
import app.video.FrameRenderedTask;
import app.video.VideoRenderer;

import app.groupmessage.FileSourceDialog;
import app.groupmessage.GroupMessageApi;
import app.groupmessage.GroupMessageFragment3;
import app.groupmessage.ImagePreviewFragment;
import app.groupmessage.ItemSelectionListener;
import app.groupmessage.LoadTask;
import app.groupmessage.MessagingFragment;
import app.groupmessage.MuteDialogFragment;
import app.groupmessage.RecipientListFragment;
import app.groupmessage.ScrollCallback;

import app.ble.DeviceCommand;
import app.ble.ResultCallback;

import app.homework.HomeworkAdapterHolder;
import app.homework.HomeworkFragment;
import app.homework.SearchableTabFragment;

import app.api.ApiClient;
import app.loader.AssetFetcherFactory;
import app.loader.AssetLoader;
import app.loader.LoaderFactory;
import app.loader.LoaderRegistry;
import app.loader.UriLoader;

import app.background.NoticeListFragment;
import app.lantero.RecordListFragment;
import app.torsatro.HealthDeclarationFragment;

import app.dispatch2.TaggedHandler;

import app.sticker.StickerUtils;
import app.ui.announcement.ItemListFragment;
import app.settings.SettingsFetcher;
import app.onboard.MultiTypeCallback;
import app.listeners.ChatBoxListener;
import app.listeners.TaggedCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import widget.QueryTextListener;
import androidx.appcompat.widget.PopupMenu;

import app.handlers.FragmentHolder;
import app.util.FileUtil;
import app.search.Config;
import util.StringBuilderFactory;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.database.StudentDataStore;
import app.events.VideoEventDispatcher;
import app.checks.Checks;
import app.checks.DefaultTransformer;
import app.loading.LoadSession;

import manager.AttendanceRecord;
import ble.gatt.BleConnection;
import ble.gatt.GattCallbackHandler;
import logging.BleLog;
import request.BleRequest;
import ble.scan.ScanSource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.groupmessage.GroupMessageImageActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.vians.ble.connect.inter.CommunicationObserver;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallbackHandler
        implements PopupMenu.OnMenuItemClickListener, Response.ErrorListener, LoaderCallback, FrameListener, Response.Listener, ChatBoxListener,
        ResultCallback, Consumer, QueryTextListener, LoaderFactory, AssetFetcherFactory {

    /**
     * Lazily created by getInstance with kind 0 and no target; any callback that reads `target` on
     * this instance fails until the public field is set.
     */
    public static CallbackHandler instance;
    /**
     * Chooses the branch inside each switching callback and never changes after construction; a
     * kind that has no case of its own falls into that method's default branch.
     */
    public final int kind;
    /**
     * Object the callbacks act on; its runtime type must match the cast in the branch for this
     * kind, otherwise the callback throws ClassCastException.
     */
    public Object target;

    /**
     * Leaves target null, so the caller must assign the public field before any callback that
     * dereferences it runs.
     */
    public CallbackHandler(int i) {
        kind = i;
    }

    private void trace(String msg) {
    }

    private void debug(String msg) {
    }

    private void reset() {
    }

    private void clearState() {
    }

    private void stopTimers() {
    }

    private void cancelPending() {
    }

    private void release() {
    }

    private void setStatus(String s) {
    }

    /**
     * Scans the manager's list of weak references and removes the first entry whose referent is
     * this exact observer; entries whose referent has been collected are skipped, not pruned, and
     * later duplicates of the same observer stay registered.
     */
    public static void unregisterObserver(CommunicationObserver observer) {
        AttendanceRecord manager = AttendanceRecord.getInstance();

        // Locks on the class object, so this removal only excludes other code that mutates the
        // observer list while holding the same monitor.
        synchronized (AttendanceRecord.class) {
            int n = 0;
            while (n < ((ArrayList) manager.observers).size()) {
                CommunicationObserver current = (CommunicationObserver) ((WeakReference) ((ArrayList) manager.observers).get(n)).get();
                // Compares by identity, so a distinct observer that is merely equal to the
                // argument is not removed.
                if (current == null || observer != current) {
                    ++n;
                    continue;
                }
                ((ArrayList) manager.observers).remove(n);
                break;
            }
        }
    }

    /**
     * Registers the observer, cancels any earlier connection stream, then builds a new one:
     * ScanSource emits for the request, DefaultTransformer and TaggedCallback(20) reshape the
     * stream, work runs on the io scheduler and results arrive on the main thread.
     */
    public static void connectDevice(String mac, String token, CommunicationObserver communicationObserver) {
        final BleRequest request = new BleRequest(mac, 16, 144);
        request.token = token;
        final AttendanceRecord manager = AttendanceRecord.getInstance();
        // The observer is added before the stream starts, so it can receive events from the very
        // first emission.
        manager.addObserver(communicationObserver);
        LambdaObserver previous = (LambdaObserver) manager.connectDisposable;
        // drop a still running connection attempt before starting a new one
        if (previous != null && !previous.isDisposed()) {
            // Disposing stops the previous attempt's callbacks, so two connection streams never
            // report into the same manager at once.
            DisposableHelper.dispose((LambdaObserver) manager.connectDisposable);
            manager.connectDisposable = null;
        }
        Observable source = Observable.create(new ScanSource(2, request)).compose(new DefaultTransformer());
        Observable stream = ((Observable) new TaggedCallback(20, request).apply(source))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // In RxJava's LambdaObserver the arguments are onNext, onError, onComplete and
        // onSubscribe; items go to MultiTypeCallback(21) and errors go to SettingsFetcher together
        // with the request, while completion and subscription are ignored.
        LambdaObserver observer = new LambdaObserver(new MultiTypeCallback(21, manager), new SettingsFetcher(manager, request), Functions.EMPTY_ACTION, Functions.emptyConsumer());
        stream.subscribe(observer);
        // Keeping the subscriber lets the next connectDevice call find and dispose it through the
        // check above.
        manager.connectDisposable = observer;
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each creating one.
     */
    public static CallbackHandler getInstance() {
        if (CallbackHandler.instance == null) {
            synchronized (CallbackHandler.class) {
                if (CallbackHandler.instance == null) {
                    CallbackHandler.instance = new CallbackHandler(0);
                }
            }
        }
        return CallbackHandler.instance;
    }

    /**
     * Expects a Long; a null value makes the comparison below throw when it unboxes. For kind 22
     * every value is logged, and only 0 acts: a stream emitting 3, 2, 1, 0 clears the retry task
     * and reports failure 25 only on the fourth value. Any other kind ignores the value and
     * reports failure 200006 on the GattCallbackHandler's connection.
     */
    @Override
    public void accept(Object o) {
        Long l = (Long) o;
        switch (kind) {
            case 22: {
                BleLog.debug("startCheckTimeout == " + l);
                if (l == 0L) {
                    ((BleConnection) target).clearRetryTask();
                    ((BleConnection) target).onFailure(25);
                }
                break;
            }
            default: {
                ((GattCallbackHandler) target).connection.onFailure(200006);
                break;
            }
        }
    }

    /**
     * Kind 14 ignores the event. Otherwise the file source dialog is shown on the messaging
     * fragment's activity, so the fragment must be attached; its host wraps this handler in
     * FragmentHolder(13), which routes the choice back here.
     */
    @Override
    public void onAttachClicked() {
        switch (kind) {
            case 14:
                break;
            default: {
                FileSourceDialog dialog = new FileSourceDialog();
                dialog.host = new FragmentHolder(13, this);
                dialog.show(((MessagingFragment) target).getActivity().getSupportFragmentManager(), null);
                break;
            }
        }
    }

    /**
     * For any kind except 14 this asks for the audio permission through PaymentFlags; the outcome
     * is delivered to an AttachmentCallback(6) that wraps this handler.
     */
    @Override
    public void onClose() {
        switch (kind) {
            case 14:
                break;
            default: {
                String key = MyApplication.encryptionKey;
                PaymentFlags.requestPermissions(((MessagingFragment) target).getContext(),
                        new AppPermission[]{AppPermission.AUDIO}, null, new AttachmentCallback(6, this));
                break;
            }
        }
    }

    /**
     * Toggles the attachment panel. Closing returns focus to the input field and shows the
     * keyboard, while opening hides the keyboard first, so the panel and the keyboard are never
     * shown together. `isPanelShown` is a Boolean, so it must not be null when it is tested.
     */
    @Override
    public void onPanelToggled() {
        switch (kind) {
            case 14:
                break;
            default: {
                MessagingFragment fragment = (MessagingFragment) target;
                if (fragment.isPanelShown) {
                    fragment.isPanelShown = Boolean.FALSE;
                    ChatBoxView chatBox = fragment.chatBox;
                    chatBox.panelOpen = false;
                    chatBox.inputField.requestFocus();
                    View currentFocus = fragment.getActivity().getCurrentFocus();
                    PaymentFlags.showKeyboard(fragment.getActivity(), currentFocus);
                    fragment.panelView.animate().alpha(0.0F);
                    // 8 is View.GONE, so the hidden panel takes no layout space.
                    fragment.panelView.setVisibility(8);
                    break;
                }
                fragment.isPanelShown = Boolean.TRUE;
                fragment.chatBox.panelOpen = true;
                PaymentFlags.hideKeyboard(fragment.getActivity(), fragment.getActivity().getCurrentFocus());
                // 0 is View.VISIBLE.
                fragment.panelView.setVisibility(0);
                fragment.panelView.animate().alpha(1.0F);
                break;
            }
        }
    }

    /**
     * Ends a voice recording, but only when RECORD_AUDIO is granted (0 is PERMISSION_GRANTED). A
     * missing path or missing file gives a toast. A failed stop gives a different toast and
     * deletes the file. A cancelled recording is deleted silently. A recording longer than one
     * second is sent as an audio message, and a shorter one shows the same toast as a failed stop.
     */
    @Override
    public void onDismiss() {
        switch (kind) {
            case 14:
                break;
            default: {
                String key = MyApplication.encryptionKey;
                MessagingFragment fragment = (MessagingFragment) target;
                if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.RECORD_AUDIO") == 0) {
                    // `stop()` returns whether the recorder finished cleanly; this flag, not the
                    // file's existence, decides whether the audio can be used.
                    boolean stopped = fragment.settingsHelper.stop();
                    if (fragment.recordingPath != null) {
                        File file = new File(fragment.recordingPath);
                        if (file.exists()) {
                            if (stopped) {
                                // The file is probed with MediaPlayer and released at once, so
                                // reading its length never holds a player open.
                                if (!fragment.recordCancelled && file.exists()) {
                                    MediaPlayer player = MediaPlayer.create(fragment.app, Uri.parse(file.getAbsolutePath()));
                                    int duration = player.getDuration();
                                    player.release();
                                    // recordings of one second or less are not sent
                                    if (duration > 1000) {
                                        // The duration is added to the epoch and formatted in UTC,
                                        // so the local time-zone offset cannot shift the result:
                                        // 75400 ms becomes epoch plus 75.4 s and formats as
                                        // "01:15".
                                        DateFormat format = new SimpleDateFormat("mm:ss");
                                        format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(new Date(0L));
                                        calendar.add(Calendar.MILLISECOND, duration);
                                        String length = format.format(calendar.getTime());
                                        // The file's content is encoded by FileUtil and sent as an
                                        // ".m4a" attachment in a message of type "A" from the
                                        // current member to the current group, keeping any reply
                                        // id.
                                        String content = FileUtil.encode(file);
                                        fragment.sendMessage(new ChatMessage(length, "A", new Date(), fragment.currentMember.appGroupMemberId,
                                                fragment.messageGroup.appMessageGroupId, fragment.replyMessageId), content, ".m4a");
                                    } else {
                                        Toast.makeText(fragment.app, 2131951766, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(fragment.app, 2131951766, Toast.LENGTH_SHORT).show();
                            }
                            // Reached whenever the file exists, whether it was sent, too short or
                            // stop failed, so no recording file is left behind on these paths.
                            file.delete();
                            break;
                        }
                        Toast.makeText(fragment.app, 2131952720, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Toast.makeText(fragment.app, 2131952720, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Discards an in-progress recording. The recorder is stopped and any file at the recording
     * path is deleted without sending, and only while the audio permission is granted.
     */
    @Override
    public void onRefresh() {
        switch (kind) {
            case 14:
                break;
            default: {
                String key = MyApplication.encryptionKey;
                MessagingFragment fragment = (MessagingFragment) target;
                if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.RECORD_AUDIO") == 0) {
                    fragment.settingsHelper.stop();
                    if (fragment.recordingPath != null) {
                        File file = new File(fragment.recordingPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public UriLoader createLoader(LoaderRegistry registry) {
        // Target must be the AssetManager; passing this handler as the fetcher factory means the
        // loader obtains its fetchers from createDataFetcher below.
        return new AssetLoader((AssetManager) target, 0, this);
    }

    /**
     * Target must be a VideoRenderer with a non-null surface. The notice goes through the
     * dispatcher's handler with the time taken now, so listeners get the moment the frame was seen
     * and not the moment the task runs. The first-frame flag is set even when no handler exists to
     * notify.
     */
    @Override
    public void onFrameAvailable() {
        VideoRenderer renderer = (VideoRenderer) target;
        Checks.notNull(renderer.surface);
        Surface surface = renderer.surface;
        VideoEventDispatcher dispatcher = renderer.eventDispatcher;
        Handler handler = dispatcher.handler;
        if (handler != null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            handler.post(new FrameRenderedTask(dispatcher, surface, elapsedRealtime));
        }
        renderer.renderedFirstFrame = true;
    }

    /**
     * Each kind clears the waiting state of a different screen after a failed request: kinds 2 and
     * 7 stop a refresh spinner, kind 10 also resets `requestSent` and shows a long toast, kind 13
     * scrolls the attachment handler to the top if one is set, and any other kind dismisses the
     * mute dialog. The error's details are not passed on.
     */
    @Override
    public void onErrorResponse(VolleyError n_) {
        switch (kind) {
            case 2: {
                n_.getMessage();
                String key = MyApplication.encryptionKey;
                ((NoticeListFragment) target).refreshLayout.setRefreshing(false);
                return;
            }
            case 7:
                ((RecordListFragment) target).refreshLayout.setRefreshing(false);
                return;
            case 10: {
                Boolean loading = Boolean.FALSE;
                HealthDeclarationFragment fragment = (HealthDeclarationFragment) target;
                // Resetting `requestSent` lets the health declaration screen send its request
                // again after the failure.
                fragment.requestSent = loading;
                n_.toString();
                String key = MyApplication.encryptionKey;
                fragment.listView.onRefreshComplete();
                Context context = fragment.app;
                Toast.makeText(context, context.getString(2131952255), Toast.LENGTH_LONG).show();
                return;
            }
            case 13: {
                n_.printStackTrace();
                String key = MyApplication.encryptionKey;
                ScrollCallback callback = ((GroupMessageApi) target).attachmentHandler;
                if (callback != null) {
                    callback.onScrollTop();
                }
                return;
            }
            default: {
                n_.toString();
                String key = MyApplication.encryptionKey;
                ((MuteDialogFragment) target).dismiss();
                return;
            }
        }
    }

    /**
     * Kind 12 reads the group's mute-until time. The "MethodResult" value is parsed as "yyyy-MM-dd
     * HH:mm:ss" in the device's default zone and compared with now. A time still ahead, for
     * example one hour from now, stores the time, shows the muted icon and broadcasts "1". A time
     * now or in the past removes the stored time, shows the unmuted icon and broadcasts "0".
     */
    @Override
    public void onResponse(Object o) {
        switch (kind) {
            case 12: {
                JSONObject object = (JSONObject) o;
                GroupMessageFragment3 fragment = (GroupMessageFragment3) target;
                object.toString();
                String key = MyApplication.encryptionKey;
                try {
                    SharedPreferences.Editor editor = fragment.context.getSharedPreferences("MyPrefsFile", 0).edit();
                    Date now = new Date();
                    String mutedUntil = object.getString("MethodResult");
                    Date mutedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mutedUntil);
                    Menu menu = fragment.menu;
                    // Preferences change and the "ReloadBadge" broadcast goes out only when the
                    // options menu exists; without a menu the editor is committed with no edits.
                    if (menu != null) {
                        MenuItem item = menu.findItem(2131362411);
                        Intent intent = new Intent("ReloadBadge");
                        if (now.compareTo(mutedDate) > 0) {
                            item.setIcon(ContextCompat.getDrawable(fragment.context, 2131231194));
                            intent.putExtra("GroupMessageMuted", "0");
                            editor.remove("groupMessageMutedTime");
                        } else if (now.compareTo(mutedDate) < 0) {
                            item.setIcon(ContextCompat.getDrawable(fragment.context, 2131231195));
                            intent.putExtra("GroupMessageMuted", "1");
                            editor.putString("groupMessageMutedTime", mutedUntil);
                        } else if (now.compareTo(mutedDate) == 0) {
                            item.setIcon(ContextCompat.getDrawable(fragment.context, 2131231194));
                            intent.putExtra("GroupMessageMuted", "0");
                            editor.remove("groupMessageMutedTime");
                        }
                        LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(intent);
                    }
                    // commit writes synchronously, so the stored mute time is current before this
                    // callback returns. A JSON or parse failure skips this line and leaves the
                    // preferences unchanged.
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Any other kind decrypts the homework response and stores each image URL with its
            // date under the current student. Each element is read in its own try, so an array of
            // three where the second lacks "date" still yields two images.
            default: {
                JSONObject object = (JSONObject) o;
                HomeworkAdapterHolder holder = (HomeworkAdapterHolder) target;
                ApiClient client = (ApiClient) holder.apiClient;
                StudentInfo student = (StudentInfo) holder.account;
                JSONObject decoded = client.decryptResponse(object);
                try {
                    JSONArray jsonArray = decoded.getJSONObject("Result").getJSONArray("ClassHwImagePath");
                    int studentId = student.appStudentId;
                    ArrayList<ClassHwImage> images = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            String url = jsonArray.getJSONObject(i).getString("url");
                            String date = jsonArray.getJSONObject(i).getString("date");
                            images.add(new ClassHwImage(url, studentId, date));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // An empty result skips the save, so the data store is not touched when the
                    // server returns no images.
                    if (!images.isEmpty()) {
                        ((StudentDataStore) holder.dataStore).saveClassHwImages(images, student.appStudentId);
                    }
                    // The parent list is refreshed and the spinner stopped both here and in the
                    // failure branch, so a malformed response never leaves the screen refreshing.
                    HomeworkFragment fragment = (HomeworkFragment) holder.fragment;
                    if (fragment != null) {
                        fragment.refreshParentList();
                        fragment.refreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    HomeworkFragment fragment = (HomeworkFragment) holder.fragment;
                    if (fragment != null) {
                        fragment.refreshParentList();
                        fragment.refreshLayout.setRefreshing(false);
                    }
                }
                return;
            }
        }
    }

    @Override
    public void loadMore() {
        ((VideoRenderer) target).updateDroppedFrames(0, 1);
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher createDataFetcher(AssetManager assetManager, String s) {
        return new com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher(assetManager, s);
    }

    /**
     * The LoadGate flag is read under its lock. When the gate is closed, the finished load is
     * reported to the session listener as an IOException wrapping a
     * ConcurrentModificationException instead of completing the session.
     */
    @Override
    public void onBytesTransferred(Loadable loadable, long l, long l2) {
        LoadSession session = (LoadSession) target;
        boolean open;
        synchronized (LoadGate.LOCK) {
            open = LoadGate.open;
        }
        if (!open) {
            IOException ex = new IOException(new ConcurrentModificationException());
            session.listener.onError(ex);
        } else {
            session.complete();
        }
    }

    /**
     * Every failure goes straight to the session listener, and NO_RETRY stops the loader from
     * trying again; the retry count argument is not consulted.
     */
    @Override
    public LoadErrorAction onLoadFailed(Loadable loadable, IOException ex, int i) {
        LoadSession v = (LoadSession) target;
        v.listener.onError(ex);
        return Loader.NO_RETRY;
    }

    /**
     * Cancellations are not reported to the session listener, unlike failures.
     */
    @Override
    public void onLoadCanceled(Loadable loadable, long l, long l2, boolean released) {
    }

    /**
     * Kind 14 hides the keyboard if any view has focus, then returns the previewed photo path and
     * the typed caption to the image activity as RESULT_OK and finishes it; the listener must be
     * that activity. Other kinds send the trimmed text, so "  hi \n" is sent as "hi" and a null
     * string throws.
     */
    @Override
    public void sendMessage(String s) {
        switch (kind) {
            case 14: {
                String key = MyApplication.encryptionKey;
                ImagePreviewFragment fragment = (ImagePreviewFragment) target;
                View currentFocus = fragment.getActivity().getCurrentFocus();
                if (currentFocus != null) {
                    ((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
                            .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
                ItemSelectionListener listener = fragment.listener;
                String photoPath = fragment.attachmentPath;
                Activity activity = (GroupMessageImageActivity) listener;
                Intent intent = new Intent();
                intent.putExtra("photoPath", photoPath);
                intent.putExtra("photoText", s);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return;
            }
            default: {
                String key = MyApplication.encryptionKey;
                String text = s.trim();
                ((MessagingFragment) target).sendText(text);
                return;
            }
        }
    }

    /**
     * Each of the three menu ids sets the tab index (0, 1 or 2) and starts a LoadTask for that
     * index on the homework page the pager currently shows. It returns false on every path, so the
     * click is not reported as consumed. Kind is not consulted.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_settings) {
            SearchableTabFragment fragment = (SearchableTabFragment) target;
            fragment.currentTab = 0;
            // instantiateItem for the current position hands back the page fragment the pager is
            // showing, so the load runs against the visible list.
            HomeworkFragment homeworkFragment = (HomeworkFragment) fragment.pagerAdapter.instantiateItem(fragment.viewPager, fragment.viewPager.getCurrentItem());
            new LoadTask(0, 1, homeworkFragment).execute(new Void[0]);
        } else if (menuItem.getItemId() == R.id.menu_member) {
            SearchableTabFragment fragment2 = (SearchableTabFragment) target;
            fragment2.currentTab = 1;
            HomeworkFragment homeworkFragment2 = (HomeworkFragment) fragment2.pagerAdapter.instantiateItem(fragment2.viewPager, fragment2.viewPager.getCurrentItem());
            new LoadTask(1, 1, homeworkFragment2).execute(new Void[0]);
        } else {
            if (menuItem.getItemId() == R.id.menu_other) {
                SearchableTabFragment fragment3 = (SearchableTabFragment) target;
                fragment3.currentTab = 2;
                HomeworkFragment homeworkFragment3 = (HomeworkFragment) fragment3.pagerAdapter.instantiateItem(fragment3.viewPager, fragment3.viewPager.getCurrentItem());
                new LoadTask(2, 1, homeworkFragment3).execute(new Void[0]);
            }
        }
        return false;
    }

    /**
     * Kind 1 turns a null query into "" and reapplies the list fragment's filter. Kind 3 passes
     * the query to the adapter filter of the current search page. Other kinds rebuild the
     * recipient list in place. Only that last branch returns true.
     */
    @Override
    public boolean onQueryChanged(String s) {
        switch (kind) {
            case 1: {

                ItemListFragment listFragment = (ItemListFragment) ((Config) target).listFragment;
                if (s == null) {
                    s = "";
                }
                listFragment.searchQuery = s;
                listFragment.applyFilter();
                break;
            }
            case 3: {
                SearchFragment searchFragment = (SearchFragment) target;
                ((HomeListFragment) searchFragment.pagerAdapter.instantiateItem(searchFragment.viewPager,
                        searchFragment.viewPager.getCurrentItem())).adapter.filter.filter(s);
                break;
            }
            default: {
                RecipientListFragment l = (RecipientListFragment) target;
                // The visible list is cleared and refilled from `displayedItems`, which stays
                // unfiltered, so a shorter query can bring back items that an earlier query
                // removed.
                l.items.clear();

                for (Object a1 : l.displayedItems) {
                    if (a1 instanceof BilingualItem) {
                        // Matching is case-insensitive against the name for the current language:
                        // a tag containing "en" uses `usernameEn`, any other tag uses
                        // `usernameCh`, so the query "AN" matches "Anna". This branch needs a
                        // non-null query.
                        if (StickerUtils.currentLanguageTag().contains("en")) {
                            if (!((BilingualItem) a1).usernameEn.toLowerCase().contains(s.toLowerCase())) {
                                continue;
                            }

                            l.items.add(a1);
                        } else if (((BilingualItem) a1).usernameCh.toLowerCase().contains(s.toLowerCase())) {
                            l.items.add(a1);
                        }
                    } else if (a1 instanceof String) {
                        l.items.add(a1);
                    }
                }

                l.adapter.notifyDataSetChanged();
                return true;
            }
        }

        return false;
    }

    /**
     * A null bundle is reported as -106 with the original result code discarded. Otherwise up to
     * four integer values are copied under this app's own key names, and keys that are absent are
     * left out: a bundle holding only an open delay of 5 becomes one holding
     * CONFIGURE_DEVICE_OPENTIMESECOND = 5, delivered with the original code.
     */
    @Override
    public void onResult(int i, Bundle bundle) {
        DeviceCommand h = (DeviceCommand) target;
        if (bundle == null) {
            h.deliverResult(-106, bundle);
            return;
        }

        Bundle bundle2 = new Bundle();
        Set<String> keySet = bundle.keySet();
        if (keySet.contains("com.intelligoo.sdk.ConstantsUtils.WIEGAND")) {
            int i2 = bundle.getInt("com.intelligoo.sdk.ConstantsUtils.WIEGAND");
            bundle2.putInt("CONFIGURE_DEVICE_WIEGAND", i2);
        }

        if (keySet.contains("com.intelligoo.sdk.ConstantsUtils.OPEN_DELAY")) {
            int i2 = bundle.getInt("com.intelligoo.sdk.ConstantsUtils.OPEN_DELAY");
            bundle2.putInt("CONFIGURE_DEVICE_OPENTIMESECOND", i2);
        }

        if (keySet.contains("com.intelligoo.sdk.ConstantsUtils.CONTROL")) {
            int i2 = bundle.getInt("com.intelligoo.sdk.ConstantsUtils.CONTROL");
            bundle2.putInt("CONFIGURE_DEVICE_RELAYSWITCH", i2);
        }

        if (keySet.contains("com.intelligoo.sdk.DEVICE_ELECTRICITY")) {
            int i2 = bundle.getInt("com.intelligoo.sdk.DEVICE_ELECTRICITY");
            bundle2.putInt("CONFIGURE_DEVICE_ELECTRICITY", i2);
        }

        h.deliverResult(i, bundle2);
    }

    /**
     * Target must be a TaggedHandler whose payload is the MyApplication instance; a null target
     * fails here with a descriptive NullPointerException, before any cast of the payload.
     */
    public Context getAppContext() {
        if (((TaggedHandler) target) == null) {
            throw new NullPointerException("AppContextInter is null please set it in Application ");
        }
        return ((MyApplication) ((TaggedHandler) target).payload).getApplicationContext();
    }

    @Override
    public void onTextChanged(String s) {
        return;
    }

    /**
     * Pairs a kind with the object its branches will cast `target` to; the two must agree.
     */
    public CallbackHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds an HMAC instance with kind 8, and the same algorithm name is used for both the key
     * and the Mac so they match. Target is assigned before init, so an InvalidKeyException leaves
     * an uninitialised Mac in target, and an unavailable algorithm leaves target null. All three
     * checked exceptions are swallowed, while a null secret still throws.
     */
    public CallbackHandler(String secret) {
        kind = 8;
        try {
            String alg;
            if (StringBuilderFactory.ordinal(1) != 0) {
                alg = "";
            } else {
                alg = "HmacSHA512";
            }

            SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), alg);
            Mac mac = Mac.getInstance(alg);
            target = mac;
            mac.init(key);
        } catch (NoSuchAlgorithmException e) {
        } catch (InvalidKeyException ke) {
        } catch (UnsupportedEncodingException ue) {
        }
    }

    /**
     * Kind 26 gives each such instance its own empty deque in target.
     */
    public CallbackHandler() {
        kind = 26;
        target = new ArrayDeque<>();
    }
}
