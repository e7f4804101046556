package app.core;

import com.google.android.gms.tasks.Task;

import A6.c_2;

import C0.l0_2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;

import K0.h;
import K0.k_2;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import X4.n_2;

import sync.AccountSyncTask;
import app.background.BackgroundDataTask;
import app.bus.EtaHandler;
import app.ekey.ModeSelectListener;
import app.groupmessage.GroupSelectionListener;
import app.groupmessage.MemberSelectAdapter;
import app.groupmessage.SectionViewHolder;
import app.valrivo.ValriVoListFragment;
import app.network.RequestQueueHolder;
import app.onboard.MultiTypeCallback;
import app.share.ShareIntentFactory;
import app.student.GroupItem;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.image.ImageUtils;
import app.util.SystemHelper;
import app.util.UrlBuilder;

import home.EKeyController;

import g.D_2;
import androidx.appcompat.app.AppCompatCallback;
import g.v_2;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import androidx.viewpager.widget.ViewPager;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alipay.android.phone.mrpc.core.aa;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import androidx.appcompat.view.ActionMode;

import com.android.volley.Response;

import o0.f_2;
import o0.o_2;
import o0.t_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q1.y_2;

/**
 * Each instance serves one role chosen by kind, and that role's methods cast owner and target to
 * its own types. Calling a method meant for another role throws ClassCastException when those
 * fields hold other types.
 */
public final class MultiTaskHandler
    implements Response.Listener, GroupSelectionListener, OnApplyWindowInsetsListener, ModeSelectListener, N6.a_2, ResourceEncoder, com.google.android.gms.tasks.Continuation, androidx.appcompat.view.ActionMode.Callback, h {
    public static DataReportResult lastReport;
    public Object owner;
    public Object target;
    public static MultiTaskHandler sInstance;
    public final int kind;

    public MultiTaskHandler(int kind, Object target) {
        this.kind = kind;
        this.owner = null;
        this.target = target;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return ((androidx.appcompat.view.ActionMode.Callback) this.target).onActionItemClicked(mode, item);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        ViewGroup subDecor = ((D_2) this.owner).P;
        ViewCompat.requestApplyInsets(subDecor);
        return ((androidx.appcompat.view.ActionMode.Callback) this.target).onCreateActionMode(mode, menu);
    }

    /**
     * Each of the three sections is one header row followed by one row per key of its map. With 3
     * keys in section 0, position 6 in section 1 gives index (6-1-3)-1 = 1.
     */
    @Override
    public void selectChildItem(int position) {
        ViewHolder holder = (SectionViewHolder) this.target;
        MemberSelectAdapter adapter = (MemberSelectAdapter) this.owner;
        int section;
        int index;
        if (holder.getItemViewType() == 1) {
            section = 0;
            index = position - 1;
        } else if (holder.getItemViewType() == 3) {
            section = 1;
            index = ((position - 1) - ((LinkedHashMap) adapter.sectionMaps.get(0)).size()) - 1;
        } else {
            section = 2;
            index = ((((position - 1) - ((LinkedHashMap) adapter.sectionMaps.get(0)).size()) - 1) - ((LinkedHashMap) adapter.sectionMaps.get(1)).size()) - 1;
        }
        adapter.getClass();
        ArrayList sectionMaps = adapter.sectionMaps;
        // Takes the first GroupItem listed under the index-th key, in insertion order.
        GroupItem groupItem = (GroupItem) ((ArrayList) ((LinkedHashMap) sectionMaps.get(section)).get(new ArrayList(((LinkedHashMap) sectionMaps.get(section)).keySet()).get(index))).get(0);
        groupItem.getClass();
        String unused = MyApplication.encryptionKey;
        adapter.fragment.selectGroupItem(groupItem);
    }

    @Override
    public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(Options options) {
        return com.bumptech.glide.load.EncodeStrategy.TRANSFORMED;
    }

    /**
     * Saves the choice as 1 or 0 under "eKey_BluetoothEnableMode".
     */
    @Override
    public void onConfirm(boolean z) {
        SystemHelper.refresh();
        EKeyController eKeyController = (EKeyController) this.owner;
        // homeRequested is set only when settings weren't requested.
        if (!eKeyController.settingsRequested) {
            eKeyController.homeRequested = true;
        }
        SharedPreferences.Editor edit = ((SharedPreferences) this.target).edit();
        edit.putInt("eKey_BluetoothEnableMode", z ? 1 : 0);
        edit.apply();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return ((androidx.appcompat.view.ActionMode.Callback) this.target).onPrepareActionMode(mode, menu);
    }

    /**
     * Forwards to the wrapped callback first, then drops a pending callback, fades the mode view
     * out and clears delegate.J_3.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        ((androidx.appcompat.view.ActionMode.Callback) this.target).onDestroyActionMode(mode);
        D_2 delegate = (D_2) this.owner;
        if (delegate.L != null) {
            delegate.l.getDecorView().removeCallbacks(delegate.M);
        }
        if (delegate.K != null) {
            // A running animation is cancelled so two fades don't act on the same view.
            ViewPropertyAnimatorCompat previousAnimation = delegate.N_3;
            if (previousAnimation != null) {
                previousAnimation.cancel();
            }
            // Fade the action mode view out before it is cleared
            ViewPropertyAnimatorCompat fadeOut = ViewCompat.animate(delegate.K);
            fadeOut.alpha(0.0F);
            // Kept so a later call can cancel this fade.
            delegate.N_3 = fadeOut;
            fadeOut.setListener(new v_2(2, this));
        }
        ((AppCompatCallback) delegate.n).onSupportActionModeFinished(delegate.J_3);
        delegate.J_3 = null;
        ViewGroup subDecor = delegate.P;
        ViewCompat.requestApplyInsets(subDecor);
        delegate.J();
    }

    /**
     * Finds a seek position near targetTimestamp by reading at most 20000 bytes from the current
     * input position. With input.c at 15000 and d at 5000, only 10000 bytes are read.
     * -9223372036854775807L marks "no timestamp" throughout.
     */
    @Override
    public K0.g_2 h(k_2 input, long targetTimestamp) {
        long startPosition = input.d;
        int bytesToSearch = (int) Math.min(20000L, input.c - startPosition);
        o_2 packetBuffer = (o_2) this.owner;
        packetBuffer.C(bytesToSearch);
        input.t(packetBuffer.a, 0, bytesToSearch, false);
        int lastPackEndOffset = -1;
        int lastScrOffset = -1;
        long lastScrTimestamp = -9223372036854775807L;
        // Scan the buffer for pack headers and compare their SCR timestamps with the target
        while (packetBuffer.a() >= 4) {
            byte[] data = packetBuffer.a;
            if (P0.b_2.a(packetBuffer.b, data) != 442) {
                packetBuffer.G(1);
                continue;
            }
            packetBuffer.G(4);
            long scrValue = y_2.c(packetBuffer);
            if (scrValue != -9223372036854775807L) {
                long scrTimestamp = ((t_2) this.target).b(scrValue);
                // On overshoot with no earlier SCR in this window, the result carries the found
                // timestamp and -1. Otherwise it points back at the offset recorded for the
                // previous SCR.
                if (scrTimestamp > targetTimestamp) {
                    return lastScrTimestamp == -9223372036854775807L ? new K0.g_2(scrTimestamp, startPosition, -1)
                            : new K0.g_2(-9223372036854775807L, startPosition + lastScrOffset, 0);
                }
                // An SCR less than 100000 below the target is close enough to seek straight to the
                // current position.
                if (100000L + scrTimestamp > targetTimestamp) {
                    long packStart = startPosition + packetBuffer.b;
                    return new K0.g_2(-9223372036854775807L, packStart, 0);
                }
                lastScrOffset = packetBuffer.b;
                lastScrTimestamp = scrTimestamp;
            }
            int limit = packetBuffer.c;
            // Skip the rest of the current pack: stuffing, system header and PES packets
            skipPack: {
                // A pack needs at least 10 more bytes to reach its stuffing length byte. A
                // truncated pack jumps to the limit, so the outer loop ends.
                if (packetBuffer.a() < 10) {
                    packetBuffer.F(limit);
                } else {
                    packetBuffer.G(9);
                    // Only the low three bits count, so 0 to 7 stuffing bytes are skipped.
                    int stuffingLength = packetBuffer.t() & 7;
                    if (packetBuffer.a() < stuffingLength) {
                        packetBuffer.F(limit);
                    } else {
                        packetBuffer.G(stuffingLength);
                        if (packetBuffer.a() >= 4) {
                            byte[] headerData = packetBuffer.a;
                            // An optional system header (443) right after the stuffing is skipped
                            // using its two-byte length.
                            if (P0.b_2.a(packetBuffer.b, headerData) == 443) {
                                packetBuffer.G(4);
                                int headerLength = packetBuffer.z();
                                if (packetBuffer.a() < headerLength) {
                                    packetBuffer.F(limit);
                                    break skipPack;
                                }
                                packetBuffer.G(headerLength);
                            }
                            while (packetBuffer.a() >= 4) {
                                byte[] packetData = packetBuffer.a;
                                int startCode = P0.b_2.a(packetBuffer.b, packetData);
                                // Stops at the next pack (442), at 441, or at bytes whose top
                                // three don't form the 00 00 01 prefix. Every other packet is
                                // skipped by its length.
                                if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                    break;
                                }
                                packetBuffer.G(4);
                                if (packetBuffer.a() < 2) {
                                    packetBuffer.F(limit);
                                    break;
                                }
                                int packetLength = packetBuffer.z();
                                // A length running past the read window is clamped to the limit
                                // instead of overrunning it.
                                packetBuffer.F(Math.min(packetBuffer.c, packetBuffer.b + packetLength));
                            }
                        } else {
                            packetBuffer.F(limit);
                        }
                    }
                }
            }
            // Records where the last fully scanned pack ended, for the fallback result below.
            lastPackEndOffset = packetBuffer.b;
        }
        // The target lies beyond the window, so this returns the last SCR seen with -2, pointing
        // after the last pack. With no SCR at all it returns K0.g_2.d.
        return lastScrTimestamp != -9223372036854775807L ? new K0.g_2(lastScrTimestamp, startPosition + lastPackEndOffset, -2) : K0.g_2.d;
    }

    @Override
    public void i() {
        byte[] emptyBytes = o0.v_2.f;
        o_2 packetBuffer = (o_2) this.owner;
        packetBuffer.getClass();
        packetBuffer.D(emptyBytes.length, emptyBytes);
    }

    /**
     * kind selects how the response is read: 2 is weather, 23 is the school check, and any other
     * value is the medical caring list.
     */
    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 2:
                {
                    JSONObject weather = (JSONObject) response;
                    Context context = (Context) this.target;
                    try {
                        // Takes the value of the second entry in temperature.data. If fields are
                        // missing, nothing is saved and the weather isn't refreshed.
                        String temperature = weather.getJSONObject("temperature").getJSONArray("data").getJSONObject(1)
                                .getString("value");
                        String iconNumber = weather.getJSONArray("icon").getString(0);
                        String unused = MyApplication.encryptionKey;
                        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", 0).edit();
                        editor.putString("airTemperture", temperature);
                        editor.putString("iconNum", iconNumber.toString());
                        editor.apply();
                        ((ImageUtils) this.owner).refreshWeather(context);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            case 23:
                {
                    JSONObject reply = (JSONObject) response;
                    AccountSyncTask store = (AccountSyncTask) this.target;
                    String unused = MyApplication.encryptionKey;
                    JSONObject result;
                    boolean hasResult;
                    try {
                        // Any ReturnResult other than "Y", or a malformed reply, closes the store
                        // with (false, false).
                        if (!reply.getString("ReturnResult").equals("Y")) {
                            store.close(false, false);
                            return;
                        }
                        result = reply.getJSONObject("Result");
                        hasResult = result.has("Result");
                    } catch (JSONException e) {
                        store.close(false, false);
                        return;
                    }
                    OnboardPageSchoolListActivity activity = (OnboardPageSchoolListActivity) this.owner;
                    try {
                        // A nested Result takes precedence over eClassStudentAppEnabled. Only the
                        // value 1 sets isAuthorized, but openAuthorizationMessage runs for any value.
                        if (hasResult) {
                            if (Integer.parseInt(result.getString("Result")) == 1) {
                                activity.isAuthorized = Boolean.TRUE;
                            }
                            int state = activity.stepCount;
                            activity.openAuthorizationMessage();
                            return;
                        }
                        if (result.has("eClassStudentAppEnabled")) {
                            if (Integer.parseInt(result.getString("eClassStudentAppEnabled")) == 1) {
                                activity.isAuthorized = Boolean.TRUE;
                            }
                            int state = activity.stepCount;
                            activity.openAuthorizationMessage();
                            return;
                        }
                        // A reply with neither field is treated as a failure.
                        store.close(false, false);
                        return;
                    } catch (JSONException e) {
                    }
                    store.close(false, false);
                    return;
                }
            default:
                {
                    JSONObject reply = (JSONObject) response;
                    JSONObject parsed = ((ValriVoListFragment) this.owner).responseParser.parse(reply);
                    try {
                        // On a malformed reply, target keeps its previous array, initially the
                        // empty one from the constructor, so the task below still runs.
                        this.target = parsed.getJSONObject("Result").getJSONArray("ValriVo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((JSONArray) this.target).length();
                    String unused = MyApplication.encryptionKey;
                    new BackgroundDataTask(13, this).execute(new String[0]);
                    return;
                }
        }
    }

    /**
     * Acts only while the dialog is shown, then resets all three request flags.
     */
    @Override
    public void onCancel() {
        EKeyController eKeyController = (EKeyController) this.owner;
        if (eKeyController.dialogShowing) {
            eKeyController.homeDialog.dismiss();
            eKeyController.dialogShowing = false;
            eKeyController.homeRequested = false;
            eKeyController.settingsRequested = false;
        }
    }

    /**
     * Builds a chain over six processors in this array order, starting at index 0. The config from
     * owner goes to two of them.
     */
    public G7.a_2 buildProcessors() {
        o8.a_2 first = new o8.a_2(5);
        Context context = (Context) this.target;
        G7.a_2 config = (G7.a_2) this.owner;
        t4.a_2[] processors = {first, new l0_2(context, config), new f_2(), new o7.a_2(5), new o8.a_2(5), new s0_2(context, 28, config)};
        G7.a_2 chain = new G7.a_2();
        chain.b = processors;
        chain.a = 0;
        return chain;
    }

    /**
     * Takes the bitmap out of the drawable and hands it, with the bitmap pool in target, to
     * owner's encoder.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        Bitmap bitmap = ((BitmapDrawable) ((com.bumptech.glide.load.engine.Resource) data).get()).getBitmap();
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = (com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool) this.target;
        return ((com.bumptech.glide.load.resource.bitmap.BitmapEncoder) this.owner).m(new BitmapResource(bitmapPool, bitmap), file, options);
    }

    /**
     * Returns a new factory for the backend name. Returns null if no class is registered for it or
     * the class can't be loaded or constructed.
     */
    public CctBackendFactory createBackendFactory(String name) {
        // The name map is built once from the service's meta-data and kept in owner. Later calls
        // reuse it, even when it is empty.
        if (((Map) this.owner) == null) {
            Context context = (Context) this.target;
            Bundle bundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // 128 is PackageManager.GET_META_DATA, without which metaData isn't filled.
                    ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(context, TransportBackendDiscovery.class), 128);
                    if (serviceInfo != null) {
                        bundle = serviceInfo.metaData;
                    } else {
                        bundle = null;
                    }
                } else {
                    bundle = null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                bundle = null;
            }
            Map backends;
            if (bundle == null) {
                backends = Collections.emptyMap();
            } else {
                // Meta-data entries "backend:<class>" list the backend names served by that class
                HashMap backendMap = new HashMap();
                for (String next : bundle.keySet()) {
                    Object obj = bundle.get(next);
                    if ((obj instanceof String) && next.startsWith("backend:")) {
                        // An entry "backend:com.x.F" = "a, b" maps both a and b to com.x.F. Blank
                        // parts are skipped, and substring(8) strips "backend:". If two entries
                        // list one name, which class wins depends on HashMap iteration order.
                        for (String part : ((String) obj).split(",", -1)) {
                            String backendName = part.trim();
                            if (!backendName.isEmpty()) {
                                backendMap.put(backendName, next.substring(8));
                            }
                        }
                    }
                }
                backends = backendMap;
            }
            this.owner = backends;
        }
        String className = (String) ((Map) this.owner).get(name);
        if (className == null) {
            return null;
        }
        try {
            Class asSubclass = Class.forName(className).asSubclass(CctBackendFactory.class);
            return (CctBackendFactory) asSubclass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (ClassNotFoundException e) {
            new StringBuilder("Class ").append(className).append(" is not found.");
        } catch (IllegalAccessException e) {
            new StringBuilder("Could not instantiate ").append(className).append(".");
        } catch (InstantiationException e) {
            new StringBuilder("Could not instantiate ").append(className).append(".");
        } catch (NoSuchMethodException e) {
            String message = "Could not instantiate ".concat(className);
        } catch (InvocationTargetException e) {
            String message = "Could not instantiate ".concat(className);
        }
        return null;
    }

    /**
     * Only a successful task whose Bundle carries "google.messenger" triggers the follow-up call
     * with owner's Bundle. Any other task is returned unchanged.
     */
    @Override
    public Object then(Task task) {
        com.google.android.gms.cloudmessaging.Rpc rpc = (com.google.android.gms.cloudmessaging.Rpc) this.target;
        rpc.getClass();
        if (task.isSuccessful()) {
            Bundle bundle = (Bundle) task.getResult();
            if (bundle != null && bundle.containsKey("google.messenger")) {
                return rpc.a((Bundle) this.owner).l(n_2.a, X4.b_2.b);
            }
        }
        return task;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // For kind 7, every page gets the same insets. Per side, the pager reports the smallest
        // inset any page left.
        if (kind == 7) {
            WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
            if (!applied.isConsumed()) {
                // The Rect from the constructor is reused on each call and starts from the full
                // insets.
                Rect rect = (Rect) this.target;
                rect.left = applied.getSystemWindowInsetLeft();
                rect.top = applied.getSystemWindowInsetTop();
                rect.right = applied.getSystemWindowInsetRight();
                rect.bottom = applied.getSystemWindowInsetBottom();
                ViewPager viewPager = (ViewPager) this.owner;
                int childCount = viewPager.getChildCount();
                // Dispatch to every page and keep the smallest consumed insets
                for (int index = 0; index < childCount; index++) {
                    WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(index), applied);
                    rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
                    rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
                    rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
                    rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
                }
                applied = applied.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
            }
            return applied;
        }
        // For any other kind, the bottom sheet pads itself from its initial padding plus the
        // system bar insets, following its behavior flags.
        I0.l_2 initialPadding = (I0.l_2) this.owner;
        int start = initialPadding.a;
        c_2 insetsCallback = (c_2) this.target;
        androidx.core.graphics.Insets systemBars = insets.getInsets(7);
        androidx.core.graphics.Insets mandatoryGestures = insets.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) insetsCallback.c;
        bottomSheetBehavior.L = systemBars.top;
        boolean isRtl = com.google.android.material.internal.ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        boolean bottomPadded = bottomSheetBehavior.o;
        if (bottomPadded) {
            paddingBottom = (bottomSheetBehavior.K = insets.getSystemWindowInsetBottom()) + initialPadding.c;
        }
        int end = initialPadding.b;
        if (bottomSheetBehavior.p) {
            // Left padding uses the initial end padding in RTL and the start padding in LTR. Start
            // 16 plus a 24 left inset gives 40.
            paddingLeft = (isRtl ? end : start) + systemBars.left;
        }
        if (bottomSheetBehavior.q) {
            paddingRight = (!isRtl ? end : start) + systemBars.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginsChanged = false;
        if (bottomSheetBehavior.H && marginLayoutParams.leftMargin != systemBars.left) {
            marginLayoutParams.leftMargin = systemBars.left;
            marginsChanged = true;
        }
        if (bottomSheetBehavior.I && marginLayoutParams.rightMargin != systemBars.right) {
            marginLayoutParams.rightMargin = systemBars.right;
            marginsChanged = true;
        }
        if (bottomSheetBehavior.J && marginLayoutParams.topMargin != systemBars.top) {
            marginLayoutParams.topMargin = systemBars.top;
            marginsChanged = true;
        }
        // Layout params are set again only when a margin changed, which avoids a needless
        // relayout.
        if (marginsChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean useGestureInset = insetsCallback.b;
        if (useGestureInset) {
            bottomSheetBehavior.m = mandatoryGestures.bottom;
        }
        // The behavior is updated only when a bottom or gesture inset was taken.
        if (bottomPadded || useGestureInset) {
            bottomSheetBehavior.N();
        }
        return insets;
    }

    /**
     * Returns and removes the most recently added value of key's group, or null if the group is
     * empty or new. The group is created and kept even when empty, and it moves to the front of
     * the list so it is evicted last.
     */
    public Object getFromLru(L3.i_2 key) {
        HashMap hashMap = (HashMap) this.owner;
        L3.d_2 entry = (L3.d_2) hashMap.get(key);
        // When a group already exists, the passed key isn't stored and key.a() is called on it.
        if (entry == null) {
            entry = new L3.d_2(key);
            hashMap.put(key, entry);
        } else {
            key.a();
        }
        // Unlink the entry and move it to the head of the list
        L3.d_2 previous = entry.d;
        previous.c = entry.c;
        entry.c.d = previous;
        L3.d_2 head = (L3.d_2) this.target;
        entry.d = head;
        entry.c = head.c;
        entry.c.d = entry;
        entry.d.c = entry;
        ArrayList values = entry.b;
        int size = values != null ? values.size() : 0;
        Object obj = null;
        if (size > 0) {
            obj = entry.b.remove(size - 1);
        }
        return obj;
    }

    /**
     * company is compared case-sensitively. "kmb" uses a stopId/route/serviceType path, and any
     * other company uses a company/stopId/route path that ignores serviceType.
     */
    public void fetchEtaRecords(String company, String route, String stopId, String serviceType, int position) {
        boolean isKmb = company.equals("kmb");
        Context context = (Context) this.target;
        if (isKmb) {
            StringBuilder sb = new StringBuilder("https://data.etabus.gov.hk/v1/transport/kmb/eta/");
            sb.append(stopId);
            sb.append("/");
            sb.append(route);
            sb.append("/");
            sb.append(serviceType);
            // The last EtaHandler argument, 0 here and 1 below, tells the handler which of the two
            // requests answered.
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, sb.toString(), (JSONObject) null, new EtaHandler(this, company, stopId, route, position, 0), new o8.a_2(4));
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
            RequestQueueHolder.getInstance(context).add(request);
            return;
        }
        StringBuilder sb2 = new StringBuilder("https://rt.data.gov.hk/v2/transport/citybus/eta/");
        sb2.append(company);
        sb2.append("/");
        sb2.append(stopId);
        sb2.append("/");
        sb2.append(route);
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, sb2.toString(), (JSONObject) null, new EtaHandler(this, company, stopId, route, position, 1), new o0.e_2());
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        RequestQueueHolder.getInstance(context).add(request);
    }

    public void requestBusRouteStops(String company, String route, String direction, String serviceType, StudentInfo studentInfo, SchoolInfo schoolInfo) {
        // The company is sent lowercase, and an empty serviceType is sent as "0".
        String overwrittenMessage = company.toLowerCase();
        if (serviceType.length() == 0) {
            serviceType = "0";
        }
        Context context = (Context) this.target;
        String studentUserSessionId = MyApplication.getSessionId(context, studentInfo.userId);
        JSONObject payload = new JSONObject();
        JSONObject requestBody = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        try {
            requestBody.put("Company", overwrittenMessage);
            requestBody.put("Direction", direction);
            requestBody.put("Route", route);
            requestBody.put("ServiceType", serviceType);
            eClassRequest.put("RequestMethod", "GetBusRouteStop");
            eClassRequest.put("SessionID", studentUserSessionId);
            eClassRequest.put("Request", requestBody);
            payload.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(UrlBuilder.buildUrl(new StringBuilder(), schoolInfo.url, "eclassappapi/index.php"), payload,
                new ShareIntentFactory(this, route, overwrittenMessage, serviceType, 12), new MultiTypeCallback(7, this));
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        RequestQueueHolder.getInstance(context).getRequestQueue().b(request);
    }

    /**
     * Adds obj to key's group, and values of one group come back last-in first-out. A new group
     * joins the back of the list, just before head, so it is the first eviction candidate until it
     * is looked up.
     */
    public void putIntoLru(L3.i_2 key, Object obj) {
        HashMap hashMap = (HashMap) this.owner;
        L3.d_2 entry = (L3.d_2) hashMap.get(key);
        if (entry == null) {
            entry = new L3.d_2(key);
            entry.d = entry;
            // Link the new entry in at the tail, just before the head sentinel
            L3.d_2 head = (L3.d_2) this.target;
            entry.d = head.d;
            entry.c = head;
            head.d = entry;
            entry.d.c = entry;
            hashMap.put(key, entry);
        } else {
            key.a();
        }
        if (entry.b == null) {
            entry.b = new ArrayList();
        }
        entry.b.add(obj);
    }

    /**
     * Walks from the back of the list, the least recently looked-up group, and returns one value
     * from the first group that has any. Empty groups passed on the way are unlinked and removed
     * from the map, and key.a() is called on their key. Returns null when no group holds a value.
     */
    public Object evictOldestEntry() {
        L3.d_2 head = (L3.d_2) this.target;
        for (L3.d_2 entry = head.d; !entry.equals(head); entry = entry.d) {
            Object obj = null;
            ArrayList values = entry.b;
            int size = values != null ? values.size() : 0;
            if (size > 0) {
                obj = entry.b.remove(size - 1);
            }
            if (obj != null) {
                return obj;
            }
            // Entry is empty: drop it from the list and the map
            L3.d_2 previous = entry.d;
            previous.c = entry.c;
            entry.c.d = previous;
            HashMap hashMap = (HashMap) this.owner;
            L3.i_2 key = entry.a;
            hashMap.remove(key);
            key.a();
        }
        return null;
    }

    @Override
    public String toString() {
        int type = this.kind;
        if (type != 9) {
            return type != 13 ? super.toString() : "<Letter envelop=" + ((String) this.target) + " body=" + ((String) this.owner) + ">";
        }
        // For example, two groups holding 2 and 0 values print "GroupedLinkedMap( {k1:2}, {k2:0}
        // )", front of the list first.
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        L3.d_2 head = (L3.d_2) this.target;
        L3.d_2 entry = head.c;

        boolean hasEntries = false;
        while (!entry.equals(head)) {
            sb.append('{');
            sb.append(entry.a);
            sb.append(':');
            ArrayList values = entry.b;
            sb.append(values != null ? values.size() : 0);
            sb.append("}, ");
            entry = entry.c;
            hasEntries = true;
        }
        // Drops the trailing ", " after the last group.
        if (hasEntries) {
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append(" )");
        return sb.toString();
    }

    /**
     * Traces of at most 1024 frames pass through unchanged. Longer ones go through the first
     * strategy and then, if still too long, through owner.
     */
    @Override
    public StackTraceElement[] u(StackTraceElement[] input) {
        if (input.length <= 1024) {
            return input;
        }
        N6.a_2[] strategies = (N6.a_2[]) this.target;
        StackTraceElement[] arr = input;
        // Only strategies[0] is used, so the array must not be empty once a trace exceeds 1024
        // frames.
        for (int index = 0; index < 1; index++) {
            N6.a_2 strategy = strategies[index];
            if (arr.length <= 1024) {
                break;
            }
            arr = strategy.u(input);
        }
        if (arr.length > 1024) {
            return ((ImageUtils) this.owner).u(arr);
        }
        return arr;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        // The requested padding is kept in card.d, and the applied padding adds card.c. Left 8
        // with c.left 4 gives 12.
        CardView card = ((CardView) this.owner);
        card.d.set(left, top, right, bottom);
        Rect rect = card.c;
        CardView.a(card, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }

    public Object lookupSettingValue() {
        s0_2 holder = (s0_2) this.target;
        String key = (String) this.owner;
        ContentResolver cr = ((Context) holder.b).getContentResolver();
        Uri uri = o0_2.a;
        Object gen;

        synchronized (o0_2.class) {
            // Reset the cache on first use or after the content observer flagged a change
            if (o0_2.f == null) {
                o0_2.e.set(false);
                o0_2.f = new HashMap();
                o0_2.k = new Object();
                o0_2.l = false;
                cr.registerContentObserver(o0_2.a, true, new p0_2(null, 0));
            } else if (o0_2.e.getAndSet(false)) {
                o0_2.f.clear();
                o0_2.g.clear();
                o0_2.h.clear();
                o0_2.i.clear();
                o0_2.j.clear();
                o0_2.k = new Object();
                o0_2.l = false;
            }
            // o0_2.k is a generation token. Replacing it on reset makes lookups still in flight
            // drop their result instead of writing into the cleared cache.
            gen = o0_2.k;

            // A cached null is a remembered miss and is returned without querying again.
            if (o0_2.f.containsKey(key)) {
                String val = (String) o0_2.f.get(key);
                return val != null ? val : null;
            }
            // Keys with a known prefix are loaded in bulk and never queried one by one
            for (String prefix : o0_2.m) {
                if (key.startsWith(prefix)) {
                    if (!o0_2.l || o0_2.f.isEmpty()) {
                        String[] callingArr = o0_2.m;
                        Map tempMap = o0_2.f;
                        Cursor cursor = cr.query(o0_2.b, (String[]) null, (String) null, callingArr, (String) null);
                        TreeMap<String, String> map2 = new TreeMap<String, String>();

                        if (cursor != null) {
                            try {
                                while (cursor.moveToNext()) {
                                    map2.put(cursor.getString(0), cursor.getString(1));
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                        tempMap.putAll(map2);

                        o0_2.l = true;

                        if (o0_2.f.containsKey(key)) {
                            String val = (String) o0_2.f.get(key);
                            return val != null ? val : null;
                        }
                    }
                    return null;
                }
            }
        }

        // The single-key query runs outside the lock. Its result is cached only if the generation
        // hasn't changed meanwhile.
        Cursor cursor = cr.query(o0_2.a, (String[]) null, (String) null, new String[]{key}, (String) null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        String result;
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getString(1);
                if (result != null && result.equals((Object) null)) {
                    result = null;
                }

                synchronized (o0_2.class) {
                    if (gen == o0_2.k) {
                        o0_2.f.put(key, result);
                    }
                }
            } else {
                // No row is found, so the miss is cached as null.
                synchronized (o0_2.class) {
                    if (gen == o0_2.k) {
                        o0_2.f.put(key, (String) null);
                    }
                }

                result = null;
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    public MultiTaskHandler(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * Both RPC proxies share one gateway config.
     */
    public MultiTaskHandler(Context context, String gatewayUrl) {
        this.kind = 0;
        this.target = null;
        this.owner = null;
        aa config = new aa();
        config.a(gatewayUrl);
        com.alipay.android.phone.mrpc.core.h rpcFactory = new com.alipay.android.phone.mrpc.core.h(context);
        this.target = (BugTrackMessageService) rpcFactory.a(BugTrackMessageService.class, config);
        this.owner = (DataReportService) rpcFactory.a(DataReportService.class, config);
    }

    public MultiTaskHandler(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    public MultiTaskHandler(Object target, Object owner, int kind, boolean z) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    public MultiTaskHandler(String owner, T4.c_2 target, Z5.e_2 listener) {
        this.kind = 15;
        this.owner = owner;
        this.target = target;
    }

    /**
     * kind 18 holds a SparseIntArray and Y4.e_2.d. Every other kind gets the sentinel head and
     * HashMap that the grouped-map methods need.
     */
    public MultiTaskHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 18:
                {
                    Y4.e_2 instance = Y4.e_2.d;
                    this.target = new SparseIntArray();
                    this.owner = instance;
                    return;
                }
            default:
                this.target = new L3.d_2(null);
                this.owner = new HashMap();
                return;
        }
    }

    public MultiTaskHandler(Context context) {
        this.kind = 29;
        this.target = context;
        G7.a_2 config = new G7.a_2(13);
        this.owner = config;
        config.p(context.getApplicationInfo().sourceDir);
    }

    public MultiTaskHandler(N6.a_2[] strategies) {
        this.kind = 10;
        this.target = strategies;
        this.owner = new ImageUtils(13);
    }

    /**
     * The buffer in owner is reused by every h() call.
     */
    public MultiTaskHandler(t_2 timestampAdjuster) {
        this.kind = 25;
        this.target = timestampAdjuster;
        this.owner = new o_2();
    }

    /**
     * The editable factory is created once for all instances, under the lock of b0.a_2.a. If the
     * class lookup fails, the factory is still installed.
     */
    public MultiTaskHandler(EditText editText) {
        this.kind = 17;
        this.target = editText;
        b0.i_2 textWatcher = new b0.i_2(editText);
        this.owner = textWatcher;
        editText.addTextChangedListener(textWatcher);
        if (b0.a_2.b == null) {
            synchronized (b0.a_2.a) {
                if (b0.a_2.b == null) {
                    b0.a_2 editableFactory = new b0.a_2();
                    try {
                        b0.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, b0.a_2.class.getClassLoader());
                    } catch (Throwable ignored) {
                    }
                    b0.a_2.b = editableFactory;
                }
            }
        }
        editText.setEditableFactory(b0.a_2.b);
    }

    public MultiTaskHandler(ViewPager viewPager) {
        this.kind = 7;
        this.owner = viewPager;
        this.target = new Rect();
    }

    public MultiTaskHandler(CardView cardView) {
        this.kind = 26;
        this.owner = cardView;
    }

    /**
     * Starts with an empty array so j() has one even if parsing fails.
     */
    public MultiTaskHandler(ValriVoListFragment valriVoListFragment) {
        this.kind = 24;
        this.owner = valriVoListFragment;
        this.target = new JSONArray();
    }
}
