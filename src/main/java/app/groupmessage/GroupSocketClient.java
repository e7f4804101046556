/*
 * Keeps one WebSocket client per student. It holds a SocketState with the URI, a frame encoder and
 * a handler on its own HandlerThread. A GroupMessageApi handles parsed responses and reports back
 * here. sendMessage encodes text and posts it to the socket thread only while connected is true.
 * handleResponse sends incoming JSON to the api by RequestMethod. Events go to the Fragment in
 * listener, cast to MuteCallback, and are dropped when listener is null. The Context constructor
 * tracks connectivity instead. notifyListeners runs each registered ref on its executor, and
 * release undoes the registration.
 */
package app.groupmessage;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.M_2;

import app.background.ApiTask;
import app.background.BackgroundDataTask;
import app.ble.AnalyticsTracker;
import app.database.AppDatabase;
import app.database.UserCustFlagDao;
import app.listeners.ListenerEntry;
import app.listeners.ListenerRef;
import app.network.NetworkCallback;
import app.payment.PaymentRequestBuilder;
import app.session.SocketState;
import app.student.ChatMessage;
import app.student.MessageGroup;
import app.student.UserInfo;
import task.UiUpdateRunnable;
import app.websocket.FrameEncoder;
import app.websocket.SocketRunnable;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// Holds the group-message WebSocket session; the Context constructor instead watches
// network connectivity. Both uses share the same fields.
public final class GroupSocketClient implements RefreshCallback, ActionListener, VisibilityCallback, SelectionCallback {
    /**
     * Holds one client at a time. getInstance replaces it when a different student asks for it.
     */
    public static GroupSocketClient instance;

    public final Object lock; /* lock object, or the UserInfo */
    public boolean connected; /* receiver registered, or socket open */
    public final Object connectivityManager; /* ConnectivityManager, or PaymentRequestBuilder */
    public final Object listeners; /* HashSet of ListenerEntry, or AppDatabase */
    public final Object context; /* Context, or SocketState */
    public Object listener; /* MultiActionReceiver, or the listening Fragment */
    public Object delegate; /* NetworkCallback, or GroupMessageApi */

    /**
     * When a ConnectivityManager is available, registers a NetworkCallback for cellular, Wi-Fi and
     * Ethernet transports (0, 1 and 3).
     */
    public GroupSocketClient(final Context context) {
        this.context = context;
        this.lock = new Object();
        this.listeners = new HashSet<>();
        // The instanceof test also turns a null service into a null manager, which sends control
        // to the broadcast-receiver branch.
        final Object systemService = context.getSystemService("connectivity");
        final ConnectivityManager manager;
        if (systemService instanceof ConnectivityManager) {
            manager = (ConnectivityManager) systemService;
        } else {
            manager = null;
        }
        this.connectivityManager = manager;
        final MultiActionReceiver receiver = new MultiActionReceiver(8, this);
        this.listener = receiver;
        if (manager != null) {
            final NetworkRequest build = new NetworkRequest.Builder().addTransportType(0).addTransportType(1).addTransportType(3).build();
            final NetworkCallback callback = new NetworkCallback(this);
            this.delegate = callback;
            manager.registerNetworkCallback(build, callback);
        }
        else {
            // Without a ConnectivityManager fall back to the broadcast receiver.
            try {
                ContextCompat.registerReceiver(context, receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"), ContextCompat.RECEIVER_NOT_EXPORTED);
                // Set only after the receiver registers successfully. release relies on it to
                // decide whether to unregister, so a failed registration leaves it false.
                this.connected = true;
            }
            catch (Exception ex) {}
        }
    }

    public static final void notifyListeners(GroupSocketClient client) {
        // Locking on lock keeps this loop from running while release clears the set.
        synchronized (client.lock) {
            for (Iterator<ListenerEntry> it = ((HashSet) client.listeners).iterator(); it.hasNext(); ) {
                final ListenerRef ref = it.next().ref;
                // Each ref's work goes to that ref's own executor instead of running on the
                // caller's thread.
                ref.executor.execute(new M_2(3, ref));
            }
        }
    }

    /**
     * Example: if the instance belongs to student 7 and student 9 asks, the old socket thread's
     * looper quits safely and a new client is built. A second call for student 7 returns the
     * existing client. The cast of lock to UserInfo holds only for clients built with the UserInfo
     * constructor.
     */
    public static synchronized GroupSocketClient getInstance(UserInfo userInfo, MyApplication application) {
        if (GroupSocketClient.instance == null || ((UserInfo) GroupSocketClient.instance.lock).appStudentId != userInfo.appStudentId) {
            if (GroupSocketClient.instance != null) {
                ((Handler) ((SocketState) GroupSocketClient.instance.context).handler).getLooper().quitSafely();
            }
            GroupSocketClient.instance = new GroupSocketClient(userInfo, application);
        }
        return GroupSocketClient.instance;
    }

    /**
     * GroupMessageApi holds this object as its listener and handlers, so its events pass through
     * these methods to the listener. onOpen and onClose both become onComplete.
     */
    @Override
    public final void onOpen() {
        String tag = MyApplication.TAG;
        // listener must be a Fragment that implements MuteCallback, or these casts throw.
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onComplete();
    }

    @Override
    public final void onClose() {
        String tag = MyApplication.TAG;
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onComplete();
    }

    @Override
    public final void onDeleteRequested() {
        String tag = MyApplication.TAG;
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onCancel();
    }

    /**
     * Starts SocketRunnable mode 0 on a new thread only when no socket thread is alive. A repeated
     * call during a live connection does nothing.
     */
    public final void connect() {
        SocketState context = (SocketState) this.context;
        Thread thread = (Thread) context.thread;
        if (thread == null || !thread.isAlive()) {
            Thread socketThread = new Thread(new SocketRunnable(context, 0));
            context.thread = socketThread;
            socketThread.start();
        }
    }

    /**
     * onLoaded and onError both become onRefresh on the listener.
     */
    @Override
    public final void onLoaded() {
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onRefresh();
    }

    @Override
    public final void onHide() {
        String tag = MyApplication.TAG;
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onCancel();
    }

    /**
     * Casts context to Context, so only the Context-constructed client can use this.
     */
    public final boolean isOnline() {
        return AnalyticsTracker.isNetworkAvailable((Context) this.context);
    }

    /**
     * onItemAdded and onItemRemoved both pass their number on as onOptionSelected.
     */
    @Override
    public final void onItemAdded(int i) {
        String tag = MyApplication.TAG;
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onOptionSelected(i);
    }

    /**
     * connected must be set before requestGroupList, because sendMessage drops text while it is
     * false. The listener then gets onDismiss.
     */
    public final void onSocketOpened() {
        String tag = MyApplication.TAG;
        this.connected = true;
        this.requestGroupList();
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onDismiss();
    }

    /**
     * After this, sendMessage returns false and drops text until the socket reopens.
     */
    public final void onSocketClosed(final int code, final String reason) {
        String.format("Disconnected! Code: %d Reason: %s", new Object[] { code, reason });
        String tag = MyApplication.TAG;
        this.connected = false;
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onResult(code, reason);
    }

    @Override
    public final void onError() {
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onRefresh();
    }

    @Override
    public final void onItemRemoved(int i) {
        String tag = MyApplication.TAG;
        final Fragment l = (Fragment) this.listener;
        if (l != null)
            ((MuteCallback) l).onOptionSelected(i);
    }

    /**
     * Marks the client disconnected, then runs ApiTask mode 9 with the exception as an async task.
     */
    public final void onSocketError(final Exception ex) {
        ex.toString();
        String tag = MyApplication.TAG;
        this.connected = false;
        new ApiTask(this, 9, ex).execute(new Void[0]);
    }

    /**
     * Example: {"MethodResult":{"RequestMethod":"getAppGroupListViewData"}} starts ResponseTask
     * mode 2. Sticker-list replies are ignored. sendMessageToDevice uses mode 0 and
     * deleteMessageToDevice uses mode 1. Other methods are ignored. Malformed JSON, or JSON
     * without MethodResult, is only printed.
     */
    public final void handleResponse(String path) {
        String tag = MyApplication.TAG;
        final GroupMessageApi delegate = (GroupMessageApi) this.delegate;
        delegate.getClass();
        try {
            final JSONObject jsonObject = new JSONObject(path);
            path = jsonObject.getJSONObject("MethodResult").getString("RequestMethod");
            if (path.equals("getAppGroupListViewData")) {
                new ResponseTask(delegate, jsonObject, 2).execute(new Void[0]);
            }
            else if (!path.equals("getGroupMessageStickerList")) {
                if (path.equals("sendMessageToDevice")) {
                    new ResponseTask(delegate, jsonObject, 0).execute(new Void[0]);
                }
                else if (path.equals("deleteMessageToDevice")) {
                    new ResponseTask(delegate, jsonObject, 1).execute(new Void[0]);
                }
                else if (path.equals("updateGroupInfoForGroupMembers")) {
                    // This reaches onItemAdded(5) on this object and then onOptionSelected(5) on
                    // the listener, which makes GroupMessageFragment2 request the group list
                    // again.
                    delegate.messageHandler.onItemAdded(5);
                }
            }
        }
        catch (JSONException ex) {
            ex.printStackTrace();
        }
        tag = MyApplication.TAG;
    }

    public final void syncGroups() {
        new BackgroundDataTask(8, this).execute(new Integer[] { 3 });
    }

    /**
     * Returns whether the text was handed to the socket thread. Nothing is queued while
     * disconnected. Opcode 1 marks a WebSocket text frame, and frames are written on the socket
     * handler thread in the order posted.
     */
    public final boolean sendMessage(final String s) {
        boolean connected;
        if (connected = this.connected) {
            final SocketState context = (SocketState) this.context;
            ((FrameEncoder) context.frameEncoder).getClass();
            final byte[] encodeFrame = FrameEncoder.encodeFrame(1, s);
            ((Handler) context.handler).post(new UiUpdateRunnable(context, 9, encodeFrame));
        }
        return connected;
    }

    /**
     * GroupLastMsgIDAry maps each stored group's id to its newest stored message id, or 0 when it
     * has none. For example, group 12 with message 340 and group 15 with no messages give
     * {"12":340,"15":0}.
     */
    public final void requestGroupList() {
        final UserInfo lock = (UserInfo) this.lock;
        final String schoolCode = lock.schoolCode;
        final ArrayList<MessageGroup> listMessageGroupsBySchool = ((AppDatabase) this.listeners).listMessageGroupsBySchool(lock.appStudentId, schoolCode, false);
        final JSONObject jsonObject = new JSONObject();
        for (final MessageGroup messageGroup : listMessageGroupsBySchool) {
            final ChatMessage latestMessage = ((AppDatabase) this.listeners).findLatestMessage(messageGroup.appMessageGroupId);
            int lastMessageId;
            if (latestMessage != null) {
                lastMessageId = latestMessage.messageId;
            }
            else {
                lastMessageId = 0;
            }
            try {
                jsonObject.put(String.valueOf(messageGroup.groupId), lastMessageId);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // connectivityManager holds the PaymentRequestBuilder in this kind of client, and it
        // supplies the base request object.
        final JSONObject request = C1_2.q((PaymentRequestBuilder) this.connectivityManager);
        try {
            request.put("RequestMethod", "getAppGroupListViewData");
            request.put("SchoolCode", lock.schoolCode);
            request.put("APIKey", MyApplication.apiKey);
            request.put("IntranetUserID", lock.intranetUserId);
            request.put("GroupLastMsgIDAry", jsonObject);
        }
        catch (JSONException ex2) {
            ex2.printStackTrace();
        }
        request.toString();
        String tag = MyApplication.TAG;
        // The return value is ignored, so if the socket is closed the request is lost without
        // notice.
        this.sendMessage(request.toString());
    }

    /**
     * Undoes the Context constructor's setup under lock: clears the listeners and unregisters
     * whichever of receiver or network callback was registered.
     */
    public final void release() {
        synchronized (this.lock) {
            ((HashSet) this.listeners).clear();
            if (this.connected) {
                try {
                    ((Context) this.context).unregisterReceiver((MultiActionReceiver) this.listener);
                }
                catch (Exception ex) {}
            }
            final ConnectivityManager manager = (ConnectivityManager) this.connectivityManager;
            if (manager != null) {
                final NetworkCallback callback = (NetworkCallback) this.delegate;
                if (callback != null) {
                    manager.unregisterNetworkCallback(callback);
                }
            }
        }
    }

    /**
     * Starts a dedicated websocket-thread before anything else can post to it, so the handler is
     * ready when connect runs. Each new client owns one such thread, and getInstance quits it when
     * the client is replaced.
     */
    public GroupSocketClient(final UserInfo lock, final MyApplication myApplication) {
        final List headers = Arrays.asList(new BasicNameValuePair[0]);
        this.lock = lock;
        new UserCustFlagDao(myApplication);
        lock.getClass();
        String tag = MyApplication.TAG;
        final URI create = URI.create("ws://chat-gateway.example:8080");
        final SocketState state = new SocketState();
        state.lock = new Object();
        state.uri = create;
        state.owner = this;
        state.headers = headers;
        final FrameEncoder frameEncoder = new FrameEncoder();
        frameEncoder.buffer = new byte[0];
        frameEncoder.output = new ByteArrayOutputStream();
        frameEncoder.state = state;
        state.frameEncoder = frameEncoder;
        final HandlerThread handlerThread = new HandlerThread("websocket-thread");
        handlerThread.start();
        final Looper looper = handlerThread.getLooper();
        state.handler = new Handler(looper);
        this.context = state;
        this.listeners = new AppDatabase(myApplication, 2);
        this.connectivityManager = new PaymentRequestBuilder(25);
        final GroupMessageApi api = new GroupMessageApi(lock, myApplication);
        this.delegate = api;
        // Each GroupMessageApi callback role points back at this client, which passes events on to
        // the current listener.
        api.listener = this;
        api.sendHandler = this;
        api.syncHandler = this;
        api.messageHandler = this;
        // The client stays disconnected until onSocketOpened runs.
        this.connected = false;
    }
}
