/*
 * Holds one of many unrelated roles, chosen by the constructor that builds it: a counted opener
 * for one shared encrypted database, a forwarder of media load events, a cache of hex digests, an
 * emoji span collector, a set of network response handlers, a reader of transport-stream program
 * tables, a reflective extractor factory, and a builder for parameter strings. Each constructor
 * sets `kind` and fills the untyped slots `first` and `second`. Each interface method then casts
 * those slots to the types its own role expects, so calling a method on an instance built for
 * another role fails with ClassCastException. Only `onErrorResponse`, `onResponse` and `toString`
 * branch on `kind`; every other method trusts the slot layout.
 */
package app.database;

import app.student.DueItem;
import app.student.EKeyItem;
import app.student.MessageGroup;
import app.student.SchoolInfo;

import media.source.ConstructorSupplier;
import media.source.HandlerTask;
import media.source.LoadData;
import media.source.LoadErrorTask;
import media.source.LoadInfo;
import media.source.MediaEventListener;
import media.source.PeriodId;

import media.extractor.BitReader;
import media.extractor.ContainerExtractor;
import media.extractor.ExtractorSink;

import media.player.MediaSourceRegistry;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Pair;

import androidx.emoji2.text.v_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.s0_2;

import app.focus.DelayedFocusRunnable;

import ble.gatt.BleConnection;
import ble.gatt.GattCallbackHandler;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.TaskCompletionSource;

import logging.TimingLogger;

import app.notice.NoticeFragment;
import app.api.ApiClient;

import app.background.ApiTask;
import app.background.NoticeListFragment;
import app.groupmessage.GroupMessageApi;
import app.groupmessage.ResponseTask;
import app.session.BadgeCounter;
import app.session.ImageLoadOptions;
import app.ui.MultiTypeHolder;
import app.dispatch.CallbackHandler;
import app.payment.PaymentFragment;
import app.payment3.PaymentTopUpFragment;

import home.EKeyController;
import home.EKeyDialogFragment;

import store.DatabaseConfig;
import store.Entry;
import store.EntryKey;
import store.EntryRegistry;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sqlcipher.database.SQLiteDatabase;

import media.common.PacketBuffer;
import media.common.TimeAdjuster;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import media.ts.SectionBuffer;
import media.ts.SectionPayloadHandler;
import media.ts.TrackIds;
import media.ts.TransportStreamParser;

import media.exoplayer.LoadEventTask;
import media.exoplayer.MediaDataTask;
import media.exoplayer.PlaylistIndex;
import media.exoplayer.SourceHolder;

import stream.ChunkInput;
import stream.ChunkReader;

import callback.ValueCallback;
import events.EventSink;

import app.payment.PaymentRequestBuilder;
import app.callback.LoginCallback;
import com.google.android.gms.common.api.ApiException;
import app.media.actions.CompositeCallback;
import cachekey.CacheKey;
import caching.HexUtils;
import caching.KeyCache;
import digest.DigestHolder;
import pools.ExecutorFactory;
import holders.ObjectHolder;
import messaging.MessageData;

public final class MultiTypeHandler implements ChunkReader, Response.Listener, ValueCallback, Response.ErrorListener, OnCompleteListener, androidx.emoji2.text.l_2, SectionPayloadHandler, MediaEventListener, EventSink {
    /**
     * Slot whose type depends on the constructor: a Rect, a KeyCache, the open counter of the
     * singleton, the list that `addParam` fills, a Handler, a BitReader and so on.
     */
    public Object first;
    public Object second;
    /**
     * Set once by `initializeInstance2`; `getInstance` throws until then instead of creating it
     * lazily.
     */
    public static MultiTypeHandler instance; // Singleton instance
    /**
     * Helper that `openDatabase` asks for a writable database when the first user opens it.
     */
    public static EclassDatabaseHelper database;
    /**
     * Read only by `onErrorResponse`, `onResponse` and `toString` to pick a branch; the other
     * methods ignore it.
     */
    public final int kind;


    /**
     * Uses the same class lock as `initializeInstance2`, so a caller never sees a half-built
     * singleton. It throws rather than build one, so initialization must happen first.
     */
    public static synchronized MultiTypeHandler getInstance() {
        MultiTypeHandler current = instance;
        if (current == null) {
            throw new IllegalStateException(MultiTypeHandler.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        } else {
            return current;
        }
    }
    /**
     * Kind 10 gives the layout `computeDigestHex` reads: a KeyCache built with 1000L and a pooled
     * source of digest holders. Kind 15 gets an empty AtomicReference and an ObjectHolder. Any
     * other kind gets two empty Rects.
     */
    public MultiTypeHandler(int i) {
        this.kind = i;
        switch (i) {
            case 10:
                this.first = new KeyCache(1000L);
                this.second = ExecutorFactory.create(10, new PaymentRequestBuilder(12));
                break;
            case 15:
                this.first = new AtomicReference();
                this.second = new ObjectHolder();
                break;
            default:
                this.first = new Rect();
                this.second = new Rect();
                break;
        }
    }

    /**
     * Leaves both slots null; `initializeInstance2` uses this with kind 0 and then fills `first`
     * itself.
     */
    public MultiTypeHandler(int i, boolean z) {
        this.kind = i;
    }

    /**
     * The parameter names shadow the static fields but only set the slots: the first argument goes
     * to `first` and the last to `second`.
     */
    public MultiTypeHandler(Object instance, int i, Object database) {
        this.kind = i;
        this.first = instance;
        this.second = database;
    }

    /**
     * The argument order differs from the three-argument constructor: the first argument goes to
     * `second`, the second to `first`, and `z` is ignored.
     */
    public MultiTypeHandler(Object database, Object instance, int i, boolean z) {
        this.kind = i;
        this.second = database;
        this.first = instance;
    }

    /* MultiTypeHandler(Object)
        Constructor for: case 18:
    */
    public MultiTypeHandler(Object holder) {
        // `toString` prints the simple class name of `holder` ahead of the entries in the list.
        this.kind = 18;
        this.second = holder;
        this.first = new ArrayList();
    }
    /* MultiTypeHandler(Activity)
        Constructor for: case 19:
    */
    public MultiTypeHandler(Activity activity) {
        // `signInWithGoogle` reads this activity for its context and as the lifecycle owner of the
        // listener.
        this.kind = 19;
        this.first = activity;
    }

    /* MultiTypeHandler(RecyclerView.LayoutManager)
        Constructor for: case 23:
    */
    public MultiTypeHandler(RecyclerView.LayoutManager layoutManager) {
        this.kind = 23;
        // The class must match exactly, so subclasses are rejected. GridLayoutManager extends
        // LinearLayoutManager, and an instanceof test would wrongly take a grid for a linear one.
        // Exactly one slot ends up non-null, and that tells which kind was given.
        Class<?> cls = layoutManager.getClass();
        if (cls == LinearLayoutManager.class) {
            this.first = (LinearLayoutManager) layoutManager;
            this.second = null;
            return;
        }
        if (cls == GridLayoutManager.class) {
            this.first = null;
            this.second = (GridLayoutManager) layoutManager;
            return;
        }
        throw new IllegalArgumentException("Currently RecyclerViewHeader supports only LinearLayoutManager and GridLayoutManager.");
    }

    /* MultiTypeHandler(TransportStreamParser)
        Constructor for: case 26:
    */
    public MultiTypeHandler(TransportStreamParser parser) {
        this.kind = 26;
        this.second = parser;
        // Four-byte scratch buffer, sized to the four-byte entries that `onTransportPacket` copies
        // into it.
        this.first = new BitReader(new byte[4], 4);
    }

    /* MultiTypeHandler(ConstructorSupplier)
        Constructor for: case 7:
    */
    public MultiTypeHandler(ConstructorSupplier factoryLike) {
        this.kind = 7;
        this.first = factoryLike;
        // Set once the class is missing, after which `createExtractor` returns null without trying
        // again.
        this.second = new AtomicBoolean(false);
    }

    /* MultiTypeHandler(PaymentFragment, String, String)
        Constructor for: case 27:
    */
    public MultiTypeHandler(PaymentFragment paymentFragment, String str, String str2) {
        // `str` is kept for `onResponse` case 27, which passes it to `startTapAndGo`.
        this.kind = 27;
        this.second = paymentFragment;
        this.first = str;
    }

    /* MultiTypeHandler(EntryRegistry, EntryKey)
        Constructor for: case 12:
    */
    public MultiTypeHandler(EntryRegistry registry, EntryKey key) {
        this.kind = 12;
        this.second = registry;
        // Get-or-create: a key already registered reuses its Entry, so many handlers built with
        // one key share state. A new Entry is added to both the map and the list so the two stay
        // in step.
        this.first = registry.entriesByKey.get(key);
        if (this.first == null) {
            Entry entry = new Entry(key);
            this.first = entry;
            registry.entriesByKey.put(key, entry);
            registry.entries.add(entry);
        }
    }

    /**
     * Only the first call does anything; later calls, even with another helper, are ignored. The
     * counter starts at zero so that the first `openDatabase` opens the database.
     */
    public static synchronized void initializeInstance2(EclassDatabaseHelper db) {
        synchronized (MultiTypeHandler.class) {
            if (instance == null) {
                instance = new MultiTypeHandler(0, false);
                instance.first = new AtomicInteger();
                database = db;
                // Open once to apply the KDF fix, then mark it as done.
                if (!MyApplication.instance.getSharedPreferences("SQLCipher_fix", Context.MODE_PRIVATE).getBoolean("KDF_fix", false)) {
                    SQLiteDatabase sqLiteDatabase = database.getWritableDatabase("AESKEY");
                    sqLiteDatabase.close();
                    EclassDatabaseHelper.applyKdfFix();
                }
            }
        }
    }

    /**
     * Appends "key=value" by string concatenation, so a null value appears as "null"; for example
     * addParam(5, "id") adds "id=5". Only instances built with the holder constructor have a list
     * in `first`.
     */
    public void addParam(Object value, String key) {
        ((ArrayList<String>) this.first).add(key + "=" + value);
    }

    /**
     * Each load callback maps its indices with `buildEventPair`, drops the event when that gives
     * null, and otherwise posts a LoadEventTask to the registry's handler. The last argument tells
     * the cases apart: 0 started, 1 completed, 2 canceled.
     */
    @Override
    public void onLoadCanceled(int i, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair paramPair = buildEventPair(i, periodId);
        if (paramPair != null) {
            ((MediaSourceRegistry) this.second).eventHandler.post(new LoadEventTask(this, paramPair, loadInfo, loadData, 2));
        }
    }

    @Override
    public void onLoadCompleted(int i, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair paramPair = buildEventPair(i, periodId);
        if (paramPair != null) {
            ((MediaSourceRegistry) this.second).eventHandler.post(new LoadEventTask(this, paramPair, loadInfo, loadData, 1));
        }
    }

    @Override
    public void onLoadStarted(int i, PeriodId periodId, LoadInfo loadInfo, LoadData loadData) {
        Pair paramPair = buildEventPair(i, periodId);
        if (paramPair != null) {
            ((MediaSourceRegistry) this.second).eventHandler.post(new LoadEventTask(this, paramPair, loadInfo, loadData, 0));
        }
    }

    /**
     * A null period id passes through unchanged. Otherwise the id must match an active period by
     * `windowSequence`, and the match is rewritten with a period uid paired with the holder's uid.
     * When nothing matches the result is null and the caller drops the event. The window index is
     * shifted by `firstWindowIndex`; for example i=2 with firstWindowIndex=5 gives 7.
     */
    public Pair buildEventPair(int i, PeriodId periodId) {
        SourceHolder holder = (SourceHolder) this.first;
        int i2 = 0;
        if (periodId != null) {
            while (true) {
                if (i2 < holder.activePeriodIds.size()) {
                    if (((PeriodId) holder.activePeriodIds.get(i2)).windowSequence == periodId.windowSequence) {
                        Object uid = holder.uid;
                        int indexOffset = PlaylistIndex.offset;
                        periodId = periodId.withPeriodUid(Pair.create(uid, periodId.periodUid));
                        break;
                    }
                    i2++;
                } else {
                    periodId = null;
                    break;
                }
            }
            if (periodId == null) {
                return null;
            }
        }
        return Pair.create(i + holder.firstWindowIndex, periodId);
    }

    /**
     * Same mapping as the other load events; the IOException and the flag `z` are passed on to the
     * posted LoadErrorTask.
     */
    @Override
    public void onLoadError(int i, PeriodId periodId, LoadInfo loadInfo, LoadData loadData, IOException error, boolean z) {
        Pair paramPair = buildEventPair(i, periodId);
        if (paramPair != null) {
            ((MediaSourceRegistry) this.second).eventHandler.post(new LoadErrorTask(this, paramPair, loadInfo, loadData, error, z, 1));
        }
    }

    /**
     * Posts a MediaDataTask with code 1; `onDownstreamFormatChanged` posts code 0 through the same
     * path.
     */
    @Override
    public void onUpstreamDiscarded(int i, PeriodId periodId, LoadData loadData) {
        Pair paramPair = buildEventPair(i, periodId);
        if (paramPair != null) {
            ((MediaSourceRegistry) this.second).eventHandler.post(new MediaDataTask(this, paramPair, loadData, 1));
        }
    }

    @Override
    public void onDownstreamFormatChanged(int i, PeriodId periodId, LoadData loadData) {
        Pair paramPair = buildEventPair(i, periodId);
        if (paramPair != null) {
            ((MediaSourceRegistry) this.second).eventHandler.post(new MediaDataTask(this, paramPair, loadData, 0));
        }
    }

    /**
     * Must balance `openDatabase` calls one for one: only the decrement that reaches zero closes
     * the shared database. The timestamp and the first `get` results are discarded.
     */
    public synchronized void releaseDatabase() {
        System.currentTimeMillis();
        ((AtomicInteger) this.first).get();
        if (((AtomicInteger) this.first).decrementAndGet() == 0) {
            ((SQLiteDatabase) this.second).close();
        }
    }

    /**
     * Only the caller that moves the count from 0 to 1 opens the database with `str`. Later
     * callers get the same object and their password is not used. For example open, open, release
     * leaves the count at 1 with the database open; a second release closes it.
     */
    public synchronized SQLiteDatabase openDatabase(String str) {
        if (((AtomicInteger) this.first).incrementAndGet() == 1) {
            this.second = database.getWritableDatabase(str);
            System.currentTimeMillis();
            ((AtomicInteger) this.first).get();
        }
        return (SQLiteDatabase) this.second;
    }

    /**
     * Looks up the key under the cache's lock. On a miss it borrows a DigestHolder, feeds the key
     * into its digest and hex-encodes the bytes. The holder goes back to the pool in `finally`
     * even if digesting throws. The result is stored back on hits and misses alike.
     */
    public String computeDigestHex(CacheKey key) {
        String clone;
        synchronized ((KeyCache) this.first) {
            clone = (String) ((KeyCache) this.first).get(key);
        }
        if (clone == null) {
            DigestHolder holder = (DigestHolder) ((MultiTypeHolder) this.second).acquire();
            try {
                key.updateDigest(holder.messageDigest);
                byte[] digest = holder.messageDigest.digest();
                char[] cArr = HexUtils.hexBuffer;
                // The hex buffer is static and shared, so it stays locked while it is filled and
                // copied. The string is built from the whole buffer, so its length must be exactly
                // twice the digest length.
                synchronized (cArr) {
                    for (int i = 0; i < digest.length; i++) {
                        byte value = digest[i];
                        int i2 = i * 2;
                        char[] cArr2 = HexUtils.hexDigits;
                        // Each byte gives two characters, high nibble first. For byte 0xA7: (0xA7
                        // & 255) >>> 4 = 10 and 0xA7 & 15 = 7, which select hexDigits[10] and
                        // hexDigits[7]. The & 255 stops sign extension of negative bytes.
                        cArr[i2] = cArr2[(value & 255) >>> 4];
                        cArr[i2 + 1] = cArr2[value & 15];
                    }
                    clone = new String(cArr);
                }
            } finally {
                ((MultiTypeHolder) this.second).release(holder);
            }
        }
        synchronized ((KeyCache) this.first) {
            ((KeyCache) this.first).put(key, clone);
        }
        return clone;
    }

    /**
     * When bit value 4 is set in the emoji's `c` field, it returns at once without adding a span.
     * Otherwise the text is wrapped on the first match only, reusing it if it is already Spannable
     * and copying it if not, and later matches add spans to that same wrapper. Flag 33 is
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. Both paths return true.
     */
    @Override
    public boolean h(CharSequence charSequence, int start, int end, androidx.emoji2.text.s_2 emoji) {
        if ((emoji.c & 4) > 0) {
            return true;
        }
        if (this.first == null) {
            this.first = new v_2((charSequence instanceof Spannable) ? (Spannable) charSequence : new SpannableString(charSequence));
        }
        ((PaymentRequestBuilder) this.second).getClass();
        androidx.emoji2.text.t_2 span = new androidx.emoji2.text.t_2(emoji);
        ((v_2) this.first).setSpan(span, start, end, 33);
        return true;
    }

    /**
     * Returns the wrapper built by `h`, or null when no span was ever added.
     */
    @Override
    public Object e() {
        return (v_2) this.first;
    }


    /**
     * Does nothing when no Handler is set; otherwise posts a HandlerTask with code 2 that carries
     * the message.
     */
    public void postMessage(MessageData message) {
        Handler messageHandler = (Handler) this.first;
        if (messageHandler != null) {
            messageHandler.post(new HandlerTask(this, 2, message));
        }
    }

    /**
     * `getResult(ApiException.class)` throws that exception when the task failed. Success passes
     * code 0 with the ID token; failure passes the status code with an empty token. With no
     * callback set both paths do nothing, and other runtime exceptions propagate.
     */
    public void handleSignInResult(Task task) {
        try {
            String token = ((GoogleSignInAccount) ((Task<?>) task).getResult(ApiException.class)).getIdToken();
            LoginCallback callback = (LoginCallback) this.second;
            if (callback != null) {
                callback.onSignInResult(0, token, true);
            }
        } catch (ApiException e) {
            Status status = e.getStatus();
            int statusCode = status.getStatusCode();
            e.getMessage();
            LoginCallback signInCallback = (LoginCallback) this.second;
            if (signInCallback != null) {
                signInCallback.onSignInResult(status.getStatusCode(), "", false);
            }
        }
    }

    /**
     * Once connected (state 2) it tries service discovery, and on success it reports through
     * `notifyClosed(true)` and stops. A failed discovery, or any other state, falls through to one
     * reconnect attempt.
     */
    @Override
    public void onValue(Object value) {
        Long tick = (Long) value;
        GattCallbackHandler connection = (GattCallbackHandler) this.second;
        int state = connection.connectionState;
        AtomicInteger retryFlag = connection.writeState;
        BleConnection callbackHandler = connection.connection;
        BluetoothGatt gatt = (BluetoothGatt) this.first;
        StringBuilder builder;
        if (state == 2) {
            boolean discoverServices;
            if (gatt != null) {
                discoverServices = gatt.discoverServices();
            } else {
                discoverServices = false;
            }
            TimingLogger.logElapsed(System.currentTimeMillis() - connection.lastWriteTime, "\u8fde\u63a5\u65f6\u95f4\u4f7f\u7528\u65f6\u95f4");
            TimingLogger.log("Attempting to start service discovery:" + discoverServices);
            if (discoverServices) {
                callbackHandler.notifyClosed(true);
                return;
            }
            // compareAndSet from 1 to 0 lets only one caller per armed flag reconnect and report
            // failure; any caller that finds the flag not at 1 returns quietly.
            if (!retryFlag.compareAndSet(1, 0)) {
                return;
            }
            builder = new StringBuilder("Attempting to start service discovery: STATE_DISCONNECTED retry connect: ");
        } else {
            if (!retryFlag.compareAndSet(1, 0)) {
                return;
            }
            builder = new StringBuilder("Attempting to start service discovery: STATE_DISCONNECTED retry connect: ");
        }
        TimingLogger.log(builder.append(gatt.connect()).toString());
        callbackHandler.onFailure(200002);
    }

    /**
     * Kinds 11 and 14 zero the unread-mail count with `commit`, which writes synchronously so the
     * reload that follows sees the new value. Any other kind treats the slots as a school and its
     * list screen, hides the progress bar (8 is View.GONE) and returns that school.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            case 11: {
                SharedPreferences.Editor editor = (SharedPreferences.Editor) this.first;
                editor.putInt("unreadIMailCount", 0);
                editor.commit();
                NoticeFragment.reload((NoticeFragment) this.second);
                break;
            }
            case 14: {
                SharedPreferences.Editor editor2 = (SharedPreferences.Editor) this.first;
                editor2.putInt("unreadIMailCount", 0);
                editor2.commit();
                ((BadgeCounter) this.second).sendBadgeReload();
                break;
            }
            default: {
                SchoolListActivity activity = (SchoolListActivity) this.second;
                activity.progressBar.setVisibility(8);
                SchoolListActivity.setResultSchool(activity, (SchoolInfo) this.first);
                break;
            }
        }
    }

    /**
     * Each case first decrypts the JSON with its own client and then acts on "ReturnResult" or
     * "ErrorCode". The casts to the slots must match the kind that was set when the handler was
     * built.
     */
    @Override
    public void onResponse(Object result) {
        switch (this.kind) {
            case 2: {
                JSONObject jsonObject = (JSONObject) result;
                NoticeListFragment noticeListFragment = (NoticeListFragment) this.second;
                // Any exception, including a failed decrypt or missing key, falls back to
                // refreshing the parent pager, the same as a result other than "Y".
                try {
                    JSONObject response = ((ApiClient) this.first).decryptResponse(jsonObject);
                    response.toString();
                    if (response.getString("ReturnResult").equals("Y")) {
                        JSONArray jsonArray = response.getJSONObject("Result").getJSONArray("eSurvey");
                        ArrayList arrayList = new ArrayList();
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject itemJson = jsonArray.getJSONObject(i2);
                            int listType = noticeListFragment.pageStatus;
                            arrayList.add(new DueItem(itemJson));
                        }
                        // An empty survey list stops the refresh spinner here; a non-empty one is
                        // handed to ApiTask.
                        if (arrayList.size() > 0) {
                            new ApiTask(this, 0, arrayList).execute(new Void[0]);
                        } else {
                            noticeListFragment.refreshLayout.setRefreshing(false);
                        }
                    } else {
                        NoticeListFragment.refreshParentPager(noticeListFragment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NoticeListFragment.refreshParentPager(noticeListFragment);
                }
                break;
            }
            case 6: {
                GroupMessageApi groupMessageApi = (GroupMessageApi) this.second;
                groupMessageApi.getClass();
                (new ResponseTask(groupMessageApi, (JSONObject) result, (MessageGroup) this.first)).execute(new Void[0]);
                break;
            }
            case 8: {
                JSONObject jsonObject2 = (JSONObject) result;
                GifImageView gifImageView = (GifImageView) this.first;
                EKeyController controller = (EKeyController) this.second;
                // Decryption happens outside the try, so its exceptions are not caught here. A
                // "ReturnResult" other than "Y" does nothing at all.
                JSONObject response2 = controller.requestHelper.decryptResponse(jsonObject2);
                response2.toString();
                try {
                    if (response2.getString("ReturnResult").equals("Y")) {
                        if (response2.getJSONObject("Result").getInt("Result") == 1) {
                            // Scan mode 0 unlocks directly; any other mode shows the unlocking
                            // animation and sends an unlock request to the key's device address
                            // over the connection handler.
                            if (controller.scanMode == 0) {
                                controller.unlockDoor(gifImageView, controller.currentEKey);
                            } else {
                                EKeyItem item = controller.currentEKey;
                                controller.showUnlockingGif(controller.unlockGifView);
                                PaymentRequestBuilder.initSession();
                                String request = PaymentRequestBuilder.buildUnlockRequest(item.devMacAddress, item.eKey);
                                CallbackHandler.getInstance().getClass();
                                CallbackHandler.connectDevice(item.devMacAddress, request, controller.controllerCallback);
                            }
                        } else {
                            EKeyDialogFragment eKeyDialog = controller.eKeyDialog;
                            EKeyItem item2 = controller.currentEKey;
                            eKeyDialog.updateStatus(item2.room, 0, item2.time);
                        }
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    // Makes the view clickable again so the user can retry after a malformed
                    // reply.
                    gifImageView.setClickable(true);
                }
                break;
            }
            case 27: {
                JSONObject jsonObject3 = (JSONObject) result;
                PaymentFragment paymentFragment = (PaymentFragment) this.second;
                JSONObject response3 = paymentFragment.jsonClient.decryptResponse(jsonObject3);
                response3.toString();
                try {
                    // A string "ErrorCode" means a top-level failure. Otherwise a non-empty
                    // `errorCode` inside "MethodResult" is shown as a payment error, and only an
                    // empty one proceeds.
                    if (response3.get("ErrorCode") instanceof String) {
                        PaymentFragment.showStatusMessage(paymentFragment, response3.getString("ErrorCode"), false);
                    } else {
                        JSONObject methodResult = response3.getJSONObject("MethodResult");
                        String errorCode = methodResult.getString("errorCode");
                        if (!errorCode.isEmpty()) {
                            paymentFragment.showAlert(paymentFragment.app.getString(R.string.paymentError, errorCode));
                        } else {
                            // A missing "need_refresh" counts as false. The flag is committed
                            // under a key built from the school code, and when it is true the
                            // unique code is kept for a later check.
                            boolean needRefresh = methodResult.has("need_refresh") ? methodResult.getBoolean("need_refresh") : false;
                            String str = "need_refresh" + paymentFragment.userInfo.schoolCode + "_" + paymentFragment.userInfo.schoolCode;
                            SharedPreferences.Editor editor3 = paymentFragment.prefs.edit();
                            editor3.putBoolean(str, needRefresh);
                            editor3.commit();
                            if (needRefresh) {
                                paymentFragment.pendingUniqueCode = methodResult.getString("uniqueCode");
                            }
                            paymentFragment.progressBar.setVisibility(8);
                            paymentFragment.startTapAndGo((String) this.first, methodResult);
                        }
                    }
                } catch (JSONException e3) {
                    paymentFragment.showAlert(paymentFragment.app.getString(R.string.paymentTopUpJsonException));
                    e3.printStackTrace();
                }
                break;
            }
            default: {
                JSONObject jsonObject5 = (JSONObject) result;
                PaymentTopUpFragment paymentTopUpFragment = (PaymentTopUpFragment) this.second;
                JSONObject response4 = paymentTopUpFragment.apiClient.decryptResponse(jsonObject5);
                response4.toString();

                try {
                    // Same decision order as case 27, but `pendingQueryCode` is always set, and
                    // success opens the returned payment URL.
                    if (response4.get("ErrorCode") instanceof String) {
                        PaymentTopUpFragment.showPaymentStatusMessage(paymentTopUpFragment, response4.getString("ErrorCode"), false);
                    } else {
                        JSONObject methodResult2 = response4.getJSONObject("MethodResult");
                        String errorCode2 = methodResult2.getString("errorCode");
                        if (!errorCode2.isEmpty()) {
                            paymentTopUpFragment.showAlertDialog(paymentTopUpFragment.app.getString(R.string.paymentError, errorCode2));
                        } else {
                            paymentTopUpFragment.pendingQueryCode = methodResult2.getString("uniqueCode");
                            boolean needRefresh2 = methodResult2.has("need_refresh") ? methodResult2.getBoolean("need_refresh") : false;
                            // For example appAccountId "A1" and school code "S9" give the key
                            // "need_refreshA1_S9".
                            String str2 = "need_refresh" + paymentTopUpFragment.appAccountId + "_" + paymentTopUpFragment.studentInfo.schoolCode;
                            SharedPreferences.Editor editor4 = paymentTopUpFragment.preferences.edit();
                            editor4.putBoolean(str2, needRefresh2);
                            editor4.commit();
                            if (needRefresh2) {
                                paymentTopUpFragment.pendingUniqueCode = methodResult2.getString("uniqueCode");
                            }
                            paymentTopUpFragment.openPaymentUrl(methodResult2.getString("paymentUrl"));
                        }
                    }
                } catch (JSONException e4) {
                    paymentTopUpFragment.showAlertDialog(paymentTopUpFragment.app.getString(R.string.paymentTopUpJsonException));
                    e4.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * `first` is the destination array and `second` is a one-element int array used as a running
     * write offset. For example offset 0 plus a 10-byte read gives 10, and the next chunk lands at
     * index 10. The input is closed even when the read throws, and the offset is then left
     * unchanged.
     */
    @Override
    public void readBytes(ChunkInput input, int length) throws IOException {
        int[] bytesRead = (int[]) this.second;
        try {
            input.read((byte[]) this.first, bytesRead[0], length);
            bytesRead[0] = bytesRead[0] + length;
        } finally {
            input.close();
        }
    }

    /**
     * Drops the completion source in `first` from the map held by `second` once its task ends,
     * whatever the outcome.
     */
    @Override
    public void onComplete(Task task) {
        ((Map) ((s0_2) this.second).c).remove((TaskCompletionSource) this.first);
    }

    /**
     * For kind 18 it joins the collected entries, so a holder of class Foo with "a=1" and "b=2"
     * gives "Foo{a=1, b=2}" and an empty list gives "Foo{}". Other kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 18:
                ArrayList arrayList = (ArrayList) this.first;
                StringBuilder sb = new StringBuilder(100);
                sb.append(this.second.getClass().getSimpleName());
                sb.append('{');
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    sb.append((String) arrayList.get(i));
                    if (i < size - 1) {
                        sb.append(", ");
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    @Override
    public void onTransportPacket(PacketBuffer packet) {
        // The section is ignored unless its first byte is 0 and the top bit of the next byte is
        // set; the remaining six header bytes are then skipped.
        if (packet.readUnsignedByte() != 0) {
            return;
        }
        if ((packet.readUnsignedByte() & 128) == 0) {
            return;
        }
        packet.skipBytes(6);
        // The rest is read as four-byte entries, so 12 bytes left gives three entries; each entry
        // holds a 16-bit number, 3 skipped bits and a 13-bit identifier.
        int programCount = packet.bytesLeft() / 4;
        for (int i = 0; i < programCount; i++) {
            packet.readBytes(((BitReader) this.first).data, 0, 4);
            ((BitReader) this.first).setPosition(0);
            int i2 = ((BitReader) this.first).readBits(16);
            ((BitReader) this.first).skipBits(3);
            // Number 0 is skipped. For any other number, an identifier with no reader yet gets a
            // new SectionBuffer, and `pendingPmtCount` grows once per new identifier, so
            // duplicates are counted only once.
            if (i2 == 0) {
                ((BitReader) this.first).skipBits(13);
            } else {
                int i3 = ((BitReader) this.first).readBits(13);
                if (((TransportStreamParser) this.second).payloadReaders.get(i3) == null) {
                    ((TransportStreamParser) this.second).payloadReaders.put(i3, new SectionBuffer(new DatabaseConfig((TransportStreamParser) this.second, i3)));
                    ((TransportStreamParser) this.second).pendingPmtCount++;
                }
            }
        }
        ((TransportStreamParser) this.second).getClass();
        ((TransportStreamParser) this.second).payloadReaders.remove(0);
    }

    /**
     * The lookup and the flag share one lock, so a missing class is recorded once and every later
     * call returns null without retrying. Other lookup failures become RuntimeException. The
     * constructor is called outside the lock, and its failures become IllegalStateException.
     */
    public ContainerExtractor createExtractor(Object... args) {
        Constructor constructor;
        synchronized (((AtomicBoolean) this.second)) {
            if (((AtomicBoolean) this.second).get()) {
                constructor = null;
            } else {
                try {
                    constructor = ((ConstructorSupplier) this.first).getConstructor();
                } catch (ClassNotFoundException missing) {
                    ((AtomicBoolean) this.second).set(true);
                    constructor = null;
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }
        if (constructor == null) {
            return null;
        }
        try {
            return (ContainerExtractor) constructor.newInstance(args);
        } catch (Exception e2) {
            throw new IllegalStateException("Unexpected error creating extractor", e2);
        }
    }


    /**
     * Sign-in options are built from the defaults with the email scope added. The client signs out, and
     * CompositeCallback receives requestId when that completes.
     */
    public void signInWithGoogle(int requestId) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        Activity activity = (Activity) this.first;
        // Tying the listener to the activity means the Tasks API removes it when the activity
        // stops, so the callback may never run in that case.
        GoogleSignIn.getClient(activity.getApplicationContext(), options).signOut().addOnCompleteListener(activity, new CompositeCallback(requestId, this));
    }

    /**
     * Does nothing, so the arguments given at setup are ignored.
     */
    @Override
    public void onTrackSelected(TimeAdjuster trackGroup, ExtractorSink selectionResult, TrackIds format) {
    }

}
