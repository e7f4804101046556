/*
 * A single callback object implements many listener interfaces. The kind field selects the branch
 * in the methods that are shared by several uses: onResponse, onErrorResponse, then,
 * onQueryChanged and onSearchText. Each method casts target to the owner its use expects, such as
 * a fragment, activity, MediaCodec, session tracker or task source. Methods that do not switch on
 * kind assume a single target type. Pairing a kind with the wrong target throws ClassCastException
 * when the callback fires. Many interface methods here are stubs that return fixed values or do
 * nothing.
 */
package app.onboard;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Continuation;

import app.student.Album;
import app.student.Item;
import app.student.Notice;

import app.session.ImageLoadOptions;

import stream.LoadingRequestListener;
import stream.StreamEvent;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gmscommon.Preconditions;
import gmscommon.ServiceClient;

import com.ralravik.eclassstudent.zenvetia2.DC2AlbumActivity;
import com.ralravik.eclassstudent.zenvetia2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.login.SchoolListActivity;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.E2_2;
import com.google.android.gms.internal.measurement.H2_2;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import mediaformat.FormatBuilder;
import mediaformat.MediaConstants;
import mediaformat.MimeTypes;
import mediaformat.TrackFormat;

import widget.QueryTextListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appmetrics.MeasurementFlags;
import appmetrics.MeasurementLog;
import appmetrics.MeasurementPrefs;
import appmetrics.MeasurementRuntime;
import appmetrics.SessionTracker;

import app.adapter.ListFilter;
import app.albumui.ItemCallback;
import app.albumui.PhotoFragment;
import app.albumui.PhotoRequestManager;
import app.bus.BusEtaOptionClickListener;
import app.bus.EtaListener;
import app.bus.EtaRefreshable;
import app.core.MultiTaskHandler;
import app.database.StudentDataStore;
import app.epayment.AccountBalanceFragment;
import app.listeners.TaggedCallback;
import app.valrivo.ValriVoListFragment;
import app.news.NewsListFragment;
import app.news.NewsTabsFragment;
import app.notify.PushMessageFragment;
import app.payment.PaymentRunnable;
import app.payment2.PaymentFragment;
import app.ui.announcement.ItemListFragment;

import com.android.volley.Response;
import network.FailureResultSink;
import com.android.volley.VolleyError;

import manager.AttendanceRecord;

import listener.ImageUrlListener;
import app.database.AccountStore;

import dialogs.ActionCallback;

import callbacks.ResultHandler;

import codec.BufferQueue;

import crashevents.EventReceiver;


import segments.IndexProvider;

import location.LocationClient;
import location.LocationServiceProxy;
import location.ParcelHelper;
import location.SettingsCallbackBinder;

import locationapi.SettingsRequest;

import decoder.CryptoConfig;
import decoder.CryptoData;

import metadata.MetadataSource;

import manifest.SegmentLocation;

import bytes.ByteReader;

import charsets.CharsetHolder;

import results.ActivityOutcome;

import scheduling.Scheduler;

import checks.NullChecks;

import sources.SingleItemSource;

import items.SourceItem;

import analytics.AnalyticsConnector;
import analytics.AnalyticsConnectorImpl;

import installations.TokenResult;

import tokens.TokenStore;

import app.util.UrlBuilder;

public final class MultiTypeCallback
implements Response.Listener,
QueryTextListener,
ActionCallback,
Response.ErrorListener,
EtaRefreshable,
ResultHandler,
ImageUrlListener,
BufferQueue,
ItemCallback,
EventReceiver,
io.reactivex.functions.Consumer,
io.reactivex.functions.Function,
IndexProvider,
Continuation {
    /**
     * Only the switching methods read kind. The kinds they handle are 0, 1, 3, 5, 7, 9, 24 and 25;
     * every other value falls to each method's default branch.
     */
    public final int kind;
    /**
     * This is the owner object the callback acts on. It is cast without a type check in every
     * method that uses it.
     */
    public final Object target;

    public MultiTypeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void logMessage(String message) {
    }

    private final void logWarning(String message) {
    }

    /**
     * Returns true only when the package manager reports the measurement receiver component as
     * present and enabled. A null package manager, a missing component, or a null ActivityInfo all
     * give false.
     */
    public static boolean isAnalyticsReceiverEnabled(Context context) {
        Preconditions.checkNotNull(context);
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return false;
            }
            ComponentName componentName = new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementReceiver");
            ActivityInfo activityInfo = packageManager.getReceiverInfo(componentName, 0);
            if (activityInfo != null && activityInfo.enabled) {
                return true;
            }
        }
        catch (PackageManager.NameNotFoundException nameNotFoundException) {}
        return false;
    }

    // Sends the settings request to the connected location service over its binder.
    @Override
    public void runRemoteCall(Object client, Object completer) {
        try {
            ServiceClient serviceClient = (LocationClient) client;
            TaskCompletionSource taskCompleter = (TaskCompletionSource) completer;
            TaggedCallback taggedCallback = new TaggedCallback(11, taskCompleter);
            // The connection is checked before any parcel is obtained, so a disconnected client
            // leaves nothing to recycle.
            if (!serviceClient.isConnected()) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            }
            SettingsRequest settingsRequest = (SettingsRequest) this.target;
            SettingsCallbackBinder callbackBinder = new SettingsCallbackBinder();
            callbackBinder.attachInterface(callbackBinder, "com.google.android.gms.location.internal.ISettingsCallbacks");
            callbackBinder.callback = taggedCallback;
            LocationServiceProxy serviceProxy = (LocationServiceProxy) serviceClient.getService();
            Parcel data = Parcel.obtain();
            // The order of the written fields is interface token, an int 1 marking that a request
            // follows, the request, the callback binder, then a null string. This order forms the
            // binder call's payload and must stay as it is.
            data.writeInterfaceToken(serviceProxy.descriptor);
            int marker = ParcelHelper.marker;
            data.writeInt(1);
            settingsRequest.writeToParcel(data, 0);
            data.writeStrongBinder(callbackBinder);
            data.writeString(null);
            serviceProxy.getClass();
            Parcel reply = Parcel.obtain();
            try {
                // readException rethrows any exception the remote side wrote into the reply. The
                // finally block recycles both parcels whether or not the call succeeds.
                serviceProxy.remote.transact(63, data, reply, 0);
                reply.readException();
            } finally {
                data.recycle();
                reply.recycle();
            }
        }
        catch (Throwable throwable) {
            // Any throwable, including checked ones, leaves unchanged through rethrow.
            throw MultiTypeCallback.rethrow(throwable);
        }
    }

    @Override
    public void refresh() {
        // Refreshes the second saved bus-stop card of the option listener's fragment from the
        // "MyPrefsFile" preferences.
        BusEtaOptionClickListener optionListener = (BusEtaOptionClickListener) this.target;
        Context context = optionListener.fragment.app;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefsFile", 0);
        String firstEta = sharedPreferences.getString("lastStopEtaTwo", "");
        String secondEta = sharedPreferences.getString("lastStopEtaTwo_2", "");
        String thirdEta = sharedPreferences.getString("lastStopEtaTwo_3", "");
        String busCompany = sharedPreferences.getString("busCompanyTwo", "");
        // The spinners and saved values are shown only when a bus company was saved. With an empty
        // company string, only dialogState is reset.
        if (busCompany.length() > 0) {
            // View visibility constants apply here: 8 is GONE and 0 is VISIBLE. The no-ETA text
            // and the ETA texts are hidden while the progress spinners are shown.
            optionListener.fragment.secondNoEta.setVisibility(8);
            optionListener.fragment.secondProgress1.setVisibility(0);
            optionListener.fragment.secondProgress2.setVisibility(0);
            optionListener.fragment.secondProgress3.setVisibility(0);
            optionListener.fragment.secondEta1.setVisibility(8);
            optionListener.fragment.secondEta2.setVisibility(8);
            optionListener.fragment.secondEta3.setVisibility(8);
            optionListener.fragment.secondLoading = Boolean.TRUE;
            String busRoute = sharedPreferences.getString("busRouteTwo", "");
            String direction = sharedPreferences.getString("selectDirectionBusTwo", "");
            String stopName = sharedPreferences.getString("busStopNameTwo", "");
            // Only the stored codes "kmb" and "ctb" are replaced by string resources. Any other
            // code is shown exactly as stored.
            if (busCompany.equals("kmb")) {
                busCompany = optionListener.fragment.getContext().getString(2131951826);
            } else if (busCompany.equals("ctb")) {
                busCompany = optionListener.fragment.getContext().getString(2131951825);
            }
            String routeLabel = UrlBuilder.concat(busCompany, " ", busRoute);
            optionListener.fragment.updateEtaViews();
            optionListener.fragment.secondEta1.setText(firstEta);
            optionListener.fragment.secondEta2.setText(secondEta);
            optionListener.fragment.secondEta3.setText(thirdEta);
            optionListener.fragment.secondRouteLabel.setText(routeLabel);
            optionListener.fragment.secondStopName.setText(stopName);
            optionListener.fragment.secondDirection.setText(direction);
            optionListener.fragment.secondDirection.setVisibility(0);
        }
        // Runs on both paths, so dialogState is always 0 after a refresh.
        optionListener.fragment.dialogState = 0;
    }

    public void handleEvent(StreamEvent streamEvent) {
    }

    // Reads the caption service descriptor (tag 134) into CEA-608/708 track formats.
    public List parseCaptionTracks(LoadingRequestListener loadingRequestListener) {
        // The data is walked as tag-length-value descriptors, each being a tag byte, a length byte
        // and then the body.
        ByteReader reader = new ByteReader(loadingRequestListener.data);
        // The result defaults to the target list. It is returned as is when no descriptor has tag
        // 134.
        List tracks = (ImmutableList) this.target;
        while (reader.bytesLeft() > 0) {
            int tag = reader.readUnsignedByte();
            int length = reader.readUnsignedByte();
            // end marks where this descriptor's body stops. Seeking to it after each descriptor
            // skips any unread or unknown bytes.
            int end = reader.position + length;
            if (tag == 134) {
                ArrayList formats = new ArrayList<>();
                // A later tag-134 descriptor replaces the list built from an earlier one.
                tracks = formats;
                // Only the low 5 bits give the service count, so the count ranges from 0 to 31.
                int serviceCount = reader.readUnsignedByte() & 0x1f;
                for (int index = 0; index < serviceCount; index++) {
                    String language = reader.readString(3, CharsetHolder.charset);
                    int flags = reader.readUnsignedByte();
                    int digital;
                    // The top bit of the flags byte selects a CEA-708 (digital) service instead of
                    // CEA-608.
                    if ((flags & 0x80) != 0) {
                        digital = 1;
                    } else {
                        digital = 0;
                    }
                    int channel;
                    String mimeType;
                    if (digital != 0) {
                        // For example, flags 0x85 sets the top bit, giving cea-708 on channel 0x85
                        // & 0x3f = 5. A 608 service always uses channel 1.
                        channel = flags & 0x3f;
                        mimeType = "application/cea-708";
                    } else {
                        mimeType = "application/cea-608";
                        channel = 1;
                    }
                    byte options = (byte) reader.readUnsignedByte();
                    reader.skipBytes(1);
                    // For 708 services only, bit 0x40 of the options byte becomes a one-byte
                    // initialization value of 1 or 0; 608 services get null. The skipped byte
                    // after the options byte is not used.
                    List initializationData = digital != 0 ? Collections.singletonList((options & 0x40) != 0 ? new byte[]{1} : new byte[]{0})
                            : null;
                    FormatBuilder formatBuilder = new FormatBuilder();
                    formatBuilder.mimeType = MimeTypes.normalize(mimeType);
                    formatBuilder.language = language;
                    formatBuilder.captionChannel = channel;
                    formatBuilder.initializationData = initializationData;
                    formats.add(new TrackFormat(formatBuilder));
                }
            }
            reader.setPosition(end);
        }
        return tracks;
    }

    public CryptoConfig getCryptoInfo() {
        return null;
    }

    public MetadataSource getMetadataSource() {
        return (MetadataSource) this.target;
    }

    public UUID getUuid() {
        return MediaConstants.SCHEME_UUID;
    }

    public int getPriority() {
        return 1;
    }

    public void onPositionChanged(StreamEvent streamEvent) {
    }

    public boolean shouldHandle(String value) {
        return false;
    }

    /**
     * Acts only if the stored session timed out at the current wall-clock time. In that case it
     * marks a session pending, and it starts a session at once only if this process's importance
     * is 100 (IMPORTANCE_FOREGROUND).
     */
    public void checkForegroundSession() {
        SessionTracker tracker = (SessionTracker) this.target;
        tracker.ensureWorkerThread();
        MeasurementPrefs prefs = tracker.prefs();
        MeasurementRuntime runtime = (MeasurementRuntime) tracker.runtime;
        runtime.clock.getClass();
        if (prefs.isSessionTimedOut(System.currentTimeMillis())) {
            tracker.prefs().sessionPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == 100) {
                tracker.log().debug.log("Detected application was in foreground");
                runtime.clock.getClass();
                this.startSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * lastEventTime is updated before pending is checked. A session therefore starts for a pending
     * flag set by this call's timeout or left over from an earlier call.
     */
    public void onSessionEvent(boolean background, long timestamp) {
        SessionTracker tracker = (SessionTracker) this.target;
        tracker.ensureWorkerThread();
        tracker.ensureActive();
        if (tracker.prefs().isSessionTimedOut(timestamp)) {
            tracker.prefs().sessionPending.set(true);
        }
        tracker.prefs().lastEventTime.set(timestamp);
        if (tracker.prefs().sessionPending.get()) {
            this.startSession(background, timestamp);
        }
    }

    public void startSession(boolean background, long timestamp) {
        SessionTracker tracker = (SessionTracker) this.target;
        tracker.ensureWorkerThread();
        MeasurementRuntime runtime = (MeasurementRuntime) tracker.runtime;
        // When the runtime is disabled it returns early and leaves the pending flag and
        // lastEventTime untouched.
        if (!runtime.isEnabled()) {
            return;
        }
        tracker.prefs().lastEventTime.set(timestamp);
        runtime.clock.getClass();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MeasurementLog log = tracker.log();
        Long elapsed = elapsedRealtime;
        log.debug.logValue(elapsed, "Session started, time");
        // The session ID is the timestamp in whole seconds; for example, 12345678 ms gives 12345.
        long sessionId = timestamp / 1000L;
        Long boxedSessionId = sessionId;
        // The same ID is stored as the "_sid" user property and sent in the "_s" event bundle. The
        // pending flag is cleared between these two steps.
        tracker.events().setUserProperty(timestamp, boxedSessionId, "auto", "_sid");
        tracker.prefs().sessionPending.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // "_aib" is added only when both the background-session flag is enabled and the caller
        // passed background true.
        if (runtime.config.isFlagEnabled(null, MeasurementFlags.backgroundSessionFlag) && background) {
            bundle.putLong("_aib", 1L);
        }
        tracker.events().logEvent(timestamp, bundle, "auto", "_s");
        ((H2_2) E2_2.b.a()).getClass();
        // The "_ssr" event is logged only when the referrer flag is enabled and a non-empty
        // referrer is stored.
        if (runtime.config.isFlagEnabled(null, MeasurementFlags.sessionReferrerFlag)) {
            String referrer = tracker.prefs().referrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                tracker.events().logEvent(timestamp, referrerBundle, "auto", "_ssr");
            }
        }
    }

    @Override
    public void accept(Object object) {
        // Passes the outcome to the AttendanceRecord target.
        ActivityOutcome outcome = (ActivityOutcome) object;
        ((AttendanceRecord) this.target).handleOutcome(outcome);
    }

    @Override
    public Object apply(Object object) {
        // A null item is rejected with "item is null"; otherwise the item is wrapped as a one-item
        // source.
        SourceItem item = (SourceItem) object;
        ((Scheduler) ((ImageLoadOptions) this.target).scheduler).getClass();
        NullChecks.requireNonNull(item, "item is null");
        return new SingleItemSource(item);
    }

    @Override
    public long startOf(long index) {
        return 0L;
    }

    @Override
    public void setParameters(Bundle bundle) {
        ((MediaCodec) this.target).setParameters(bundle);
    }

    @Override
    public long firstAvailable(long duration, long now) {
        return 0L;
    }

    @Override
    public void queueSecureInputBuffer(int index, CryptoData cryptoData, long presentationTime, int flags) {
        // The framework CryptoInfo is taken from cryptoData. Both queue methods always pass offset
        // 0.
        MediaCodec.CryptoInfo cryptoInfo = cryptoData.frameworkInfo;
        ((MediaCodec) this.target).queueSecureInputBuffer(index, 0, cryptoInfo, presentationTime, flags);
    }

    @Override
    public void queueInputBuffer(int index, int size, long presentationTime, int flags) {
        ((MediaCodec) this.target).queueInputBuffer(index, 0, size, presentationTime, flags);
    }

    @Override
    public void flush() {
    }

    @Override
    public void onConfirm(int which) {
        // Resets the signed-in account before returning to login: sortOrder 6, empty detail and
        // status 0 are stored first.
        MainActivity mainActivity = (MainActivity) this.target;
        Item item = mainActivity.account;
        item.sortOrder = 6;
        item.detail = "";
        item.status = 0;
        mainActivity.dataStore.updateAccount(item);
        try {
            // If resetSession throws JSONException, the account changes are already saved but no
            // navigation happens and MainActivity stays open.
            sync.AccountSyncTask.resetSession(mainActivity.account, mainActivity.app);
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("DoAnimation", false);
            // LoginActivity receives the account's count field as "AppAccountID" and DoAnimation
            // false.
            bundle.putInt("AppAccountID", mainActivity.account.count);
            intent.putExtras(bundle);
            mainActivity.startActivity(intent);
            mainActivity.overridePendingTransition(2130772003, 2130772004);
            mainActivity.finish();
            return;
        }
        catch (JSONException jsonException) {
            jsonException.printStackTrace();
            return;
        }
    }

    @Override
    public long durationOf(long index, long duration) {
        return duration;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Object owner = this.target;
        // Kind 7 shows an empty route list on the EtaListener for any error. Kind 5 calls
        // fetchBalance again on the balance fragment. Every other kind only prints the stack
        // trace.
        switch (this.kind) {
            default: {
                error.printStackTrace();
                PhotoRequestManager photoRequestManager = (PhotoRequestManager) owner;
                PhotoFragment photoFragment = photoRequestManager.fragment;
                return;
            }
            case 7: {
                error.toString();
                boolean failure = error instanceof FailureResultSink;
                MultiTaskHandler multiTaskHandler = (MultiTaskHandler) owner;
                if (failure) {
                    ArrayList routes = new ArrayList<>();
                    ((EtaListener) multiTaskHandler.owner).showRouteList(routes);
                } else {
                    ArrayList routes = new ArrayList<>();
                    ((EtaListener) multiTaskHandler.owner).showRouteList(routes);
                }
                return;
            }
            case 5: 
        }
        error.toString();
        AccountBalanceFragment accountBalanceFragment = (AccountBalanceFragment) owner;
        accountBalanceFragment.fetchBalance();
    }

    @Override
    public void onResponse(Object object) {
        Object owner = this.target;
        switch (this.kind) {
            default: {
                JSONObject response = (JSONObject) object;
                ItemListFragment itemListFragment = (ItemListFragment) owner;
                try {
                    JSONObject decoded = itemListFragment.apiClient.decryptResponse(response);
                    decoded.toString();
                    JSONObject result = decoded.getJSONObject("Result");
                    // "DailyGrades" is tried first, then "DailyGradesList". A reply with neither
                    // uses an empty array, which stores nothing and clears the list.
                    JSONArray grades = result.optJSONArray("DailyGrades");
                    if (grades == null) {
                        grades = result.optJSONArray("DailyGradesList");
                    }
                    if (grades == null) {
                        grades = new JSONArray();
                    }
                    try {
                        // The full array is saved before filtering, so stored reports include
                        // entries that are skipped below.
                        new StudentDataStore(itemListFragment.app, 3).saveProgressReports(itemListFragment.studentId, grades);
                    }
                    catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    ArrayList<Notice> notices = new ArrayList<Notice>();
                    int index = 0;
                    while (index < grades.length()) {
                        String trimmed;
                        JSONObject entry = grades.getJSONObject(index);
                        String dateStart = entry.optString("DateStart", "");
                        // Entries whose DateStart is blank or the word null in any case are
                        // skipped; for example, " NULL " trims to "NULL" and is dropped.
                        if (dateStart != null && (trimmed = dateStart.trim()).length() > 0 && !"null".equalsIgnoreCase(trimmed)) {
                            notices.add(new Notice(entry));
                        }
                        ++index;
                    }
                    // allItems and the adapter's items are both replaced with the new notices
                    // before applyFilter runs over them.
                    itemListFragment.allItems.clear();
                    itemListFragment.allItems.addAll(notices);
                    itemListFragment.adapter.items.clear();
                    itemListFragment.adapter.items.addAll(itemListFragment.allItems);
                    itemListFragment.applyFilter();
                    ItemListFragment.broadcastProgress(itemListFragment, notices);
                }
                catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    itemListFragment.adapter.notifyDataSetChanged();
                }
                // Runs after both the success path and the error path, so the refresh spinner
                // always stops.
                itemListFragment.refreshLayout.setRefreshing(false);
                itemListFragment.updateFooter();
                return;
            }
            case 9: {
                JSONObject response = (JSONObject) object;
                PaymentFragment paymentFragment = (PaymentFragment) owner;
                // decryptResponse runs outside the try, so a JSONException is caught only from the
                // reads that follow it.
                JSONObject decoded = paymentFragment.requestQueue.decryptResponse(response);
                decoded.toString();
                try {
                    // A top-level string ErrorCode goes to showPaymentStatus. Otherwise a
                    // non-empty Result.Error.ErrorCode is shown in a formatted message, and an
                    // empty one lets launchPayment proceed with Result.
                    if (decoded.has("ErrorCode") && decoded.get("ErrorCode") instanceof String) {
                        PaymentFragment.showPaymentStatus(paymentFragment, decoded.getString("ErrorCode"));
                    } else {
                        JSONObject result = decoded.getJSONObject("Result");
                        String errorCode = result.getJSONObject("Error").getString("ErrorCode");
                        if (!errorCode.isEmpty()) {
                            paymentFragment.showMessage(paymentFragment.app.getString(2131952601, new Object[]{errorCode}));
                        } else {
                            paymentFragment.launchPayment(result);
                        }
                    }
                }
                catch (JSONException jsonException) {
                    // Any missing key along either path shows the generic failure message.
                    paymentFragment.showMessage(paymentFragment.app.getString(2131952600));
                    jsonException.printStackTrace();
                }
                return;
            }
            case 0: 
        }
        JSONObject response = (JSONObject) object;
        SchoolInfoDialogFragment schoolInfoDialogFragment = (SchoolInfoDialogFragment) owner;
        response.toString();
        try {
            // Any value other than "Y" returns via dismiss().
            if (response.getString("ReturnResult").equals("Y")) {
                // Visibility 4 is INVISIBLE, so the form keeps its space while the loading layout
                // is shown.
                schoolInfoDialogFragment.contentLayout.setVisibility(4);
                schoolInfoDialogFragment.loadingLayout.setVisibility(0);
                JSONObject result = response.getJSONObject("Result");
                // Read only so that a missing EmailDomain throws, which sends control to the
                // dismiss() path.
                result.getString("EmailDomain");
                int sendEmailSuccess = result.getInt("SendEmailSuccess");
                // SendEmailSuccess values 0, 1 and 3 each pick their own string. Any other value,
                // such as 2, picks the fourth string.
                String message = sendEmailSuccess == 0 ? schoolInfoDialogFragment.getString(2131951690) : (sendEmailSuccess == 1 ? schoolInfoDialogFragment.getString(2131951691) : (sendEmailSuccess == 3 ? schoolInfoDialogFragment.getString(2131951695) : schoolInfoDialogFragment.getString(2131951694)));
                // Only the value 1 also swaps the logo drawable and sets the subtitle.
                if (sendEmailSuccess == 1) {
                    schoolInfoDialogFragment.logoImage.setImageDrawable(schoolInfoDialogFragment.app.getResources().getDrawable(2131231379));
                    schoolInfoDialogFragment.subtitleText.setText(2131951697);
                }
                schoolInfoDialogFragment.titleText.setText(message);
            } else {
                schoolInfoDialogFragment.dismiss();
            }
        }
        catch (JSONException jsonException) {
            schoolInfoDialogFragment.dismiss();
            jsonException.printStackTrace();
        }
    }

    @Override
    public long indexOf(long time, long duration) {
        return 0L;
    }

    @Override
    public void sync() {
    }

    @Override
    public long nextAvailableTime(long duration, long now) {
        return -9223372036854775807L;
    }

    @Override
    public SegmentLocation locationOf(long index) {
        return (SegmentLocation) this.target;
    }

    @Override
    public Object then(Task task) throws Exception {
        switch (this.kind) {
            default: {
                // The default kind copies the task's outcome to the PaymentRunnable's completer: a
                // result on success and the exception on failure.
                boolean successful = task.isSuccessful();
                PaymentRunnable paymentRunnable = (PaymentRunnable) this.target;
                if (successful) {
                    ((TaskCompletionSource) paymentRunnable.completer).setResult(task.getResult());
                } else {
                    ((TaskCompletionSource) paymentRunnable.completer).setException(task.getException());
                }
                return null;
            }
            case 25: {
                ImageLoadOptions imageLoadOptions = (ImageLoadOptions) this.target;
                imageLoadOptions.getClass();
                boolean stored;
                // Kind 25 stores the token only on success and returns the outcome as a boxed
                // Boolean.
                if (task.isSuccessful()) {
                    String token = ((TokenResult) task.getResult()).token;
                    ((TokenStore) imageLoadOptions.tokenStore).storeToken(token);
                    stored = true;
                } else {
                    task.getException();
                    stored = false;
                }
                return stored;
            }
            case 24: 
        }
        // Kind 24 runs the target Callable, and anything it throws propagates out of then.
        return ((Callable) this.target).call();
    }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public boolean onQueryChanged(String query) {
        Object owner = this.target;
        switch (this.kind) {
            default: {
                // The default kind filters the list of the news tab that is currently shown.
                // instantiateItem is used to get the fragment at the pager's current index.
                NewsTabsFragment newsTabsFragment = (NewsTabsFragment) owner;
                FragmentPagerAdapter pagerAdapter = newsTabsFragment.pagerAdapter;
                ViewPager viewPager = newsTabsFragment.viewPager;
                int currentItem = viewPager.getCurrentItem();
                ((ListFilter) ((NewsListFragment) pagerAdapter.instantiateItem(viewPager, currentItem)).adapter.filter).filter(query);
                return false;
            }
            case 3: {
                ValriVoListFragment valriVoListFragment = (ValriVoListFragment) owner;
                ((ListFilter) valriVoListFragment.adapter.filter).filter(query);
                // Only kind 3 returns true; the other kinds return false after filtering.
                return true;
            }
            case 1: 
        }
        SchoolListAdapter schoolListAdapter = ((SchoolListActivity) owner).schoolListAdapter;
        schoolListAdapter.getClass();
        // Kind 1 filters the school list through a new ListFilter of kind 10 on each change.
        new ListFilter(schoolListAdapter, 10).filter(query);
        return false;
    }

    @Override
    public long firstIndex() {
        return 0L;
    }

    @Override
    public void onStatusChanged(int code, String message, boolean flag) {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void start() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onItemChosen(Album album) {
        DC2AlbumListFragment albumListFragment = (DC2AlbumListFragment) this.target;
        // Opens the album screen with the fragment's account and student IDs and the chosen
        // album's ID. Request code 1 routes the result back to this fragment.
        Intent intent = new Intent(albumListFragment.getActivity(), DC2AlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", albumListFragment.accountID);
        bundle.putInt("AppStudentID", albumListFragment.studentID);
        bundle.putInt("AppAlbumID", album.appAlbumId);
        intent.putExtras(bundle);
        albumListFragment.startActivityForResult(intent, 1);
    }

    @Override
    public long countOf(long duration) {
        return 1L;
    }

    @Override
    public void onEvent(Bundle bundle) {
        ((AnalyticsConnectorImpl) (AnalyticsConnector) this.target).logEvent("clx", "_ae", bundle);
    }

    @Override
    public void onSearchText(String query) {
        // Only kind 1 reacts to search text; every other kind returns without doing anything.
        switch (this.kind) {
            default: {
                return;
            }
            case 1: 
        }
        SchoolListAdapter schoolListAdapter = ((SchoolListActivity) this.target).schoolListAdapter;
        schoolListAdapter.getClass();
        new ListFilter(schoolListAdapter, 10).filter(query);
    }

    @Override
    public long availableCount(long duration, long now) {
        return 1L;
    }

    @Override
    public void onImageUrlsLoaded(String url, String coverUrl) {
        PushMessageFragment pushMessageFragment = (PushMessageFragment) this.target;
        // Only url is loaded into the avatar view, through the fragment's volleyHelper.
        pushMessageFragment.avatarImage.setImageUrl(url, pushMessageFragment.volleyHelper);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
