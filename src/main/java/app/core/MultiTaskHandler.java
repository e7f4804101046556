/*
 * Routes many unrelated Android callbacks through one class: selecting a member in a grouped list,
 * Glide disk encoding, confirming or cancelling the Bluetooth prompt for the eKey, handling
 * several Volley JSON responses, looking up transport backend factories, merging window insets
 * across ViewPager pages, and sending bus ETA and route-stop requests. Each instance serves one
 * role. The int kind and the two untyped slots, owner and target, are filled by the constructor
 * that the role uses, and each method casts those slots to the types it expects. A method called
 * on an instance built for another role fails with ClassCastException. The methods
 * createBackendFactory and onResponse also overwrite these slots after construction.
 */
package app.core;

import com.google.android.gms.tasks.Task;



import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;


import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.OnApplyWindowInsetsListener;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;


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
import bluetooth.BluetoothHelper;
import app.util.UrlBuilder;

import home.EKeyController;

import androidx.appcompat.app.AppCompatCallback;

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

import app.main.handlers.ErrorListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The kind value picks a branch only in onResponse (2, 23, everything else), onApplyWindowInsets
 * (7 only) and toString (13); every other method relies purely on what owner and target hold.
 */
public final class MultiTaskHandler
    implements Response.Listener, GroupSelectionListener, OnApplyWindowInsetsListener, ModeSelectListener, ResourceEncoder {
    public static DataReportResult lastReport;
    /**
     * Role-dependent collaborator, for example MemberSelectAdapter, EKeyController, the activity,
     * a BitmapEncoder, the ViewPager or the backend map cached by createBackendFactory.
     */
    public Object owner;
    /**
     * Role-dependent data, for example the view holder, SharedPreferences, a Context, the
     * BitmapPool, a scratch Rect or the latest ValriVo array.
     */
    public Object target;
    public static MultiTaskHandler sInstance;
    public final int kind;

    /**
     * owner starts null here, so roles that read owner need it assigned afterwards;
     * createBackendFactory is the exception because it fills owner itself on first use.
     */
    public MultiTaskHandler(int kind, Object target) {
        this.kind = kind;
        this.owner = null;
        this.target = target;
    }

    /**
     * Maps a flat adapter position to a section and an index within it, assuming one header row
     * before each section; the section comes from the holder's view type, not from the position.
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
        // Keys are taken in the LinkedHashMap's insertion order, so index selects the index-th
        // key, and the first element of the list stored under it is the item submitted.
        GroupItem groupItem = (GroupItem) ((ArrayList) ((LinkedHashMap) sectionMaps.get(section)).get(new ArrayList(((LinkedHashMap) sectionMaps.get(section)).keySet()).get(index))).get(0);
        groupItem.getClass();
        adapter.fragment.submitSelection(groupItem);
    }

    /**
     * Tells Glide to write the transformed result rather than the source data to its disk cache.
     */
    @Override
    public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(Options options) {
        return com.bumptech.glide.load.EncodeStrategy.TRANSFORMED;
    }

    /**
     * Turns Bluetooth on whichever choice was made, then records the choice under
     * eKey_BluetoothEnableMode as 1 for true and 0 for false.
     */
    @Override
    public void onConfirm(boolean z) {
        BluetoothHelper.enableBluetooth();
        EKeyController eKeyController = (EKeyController) this.owner;
        // pendingScan is set only when no unlock is pending.
        if (!eKeyController.pendingUnlock) {
            eKeyController.pendingScan = true;
        }
        // target must be SharedPreferences; apply writes asynchronously, so the value may not be
        // on disk yet when this returns.
        SharedPreferences.Editor edit = ((SharedPreferences) this.target).edit();
        edit.putInt("eKey_BluetoothEnableMode", z ? 1 : 0);
        edit.apply();
    }

    /**
     * Volley success callback; the branch depends on kind, and every branch expects a JSONObject.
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
                        // missing, nothing is saved.
                        String temperature = weather.getJSONObject("temperature").getJSONArray("data").getJSONObject(1)
                                .getString("value");
                        // Only the first icon code is kept, stored under iconNum beside the
                        // temperature string.
                        String iconNumber = weather.getJSONArray("icon").getString(0);
                        // Mode 0 is Context.MODE_PRIVATE.
                        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", 0).edit();
                        editor.putString("airTemperture", temperature);
                        editor.putString("iconNum", iconNumber.toString());
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            // Authorization check: any ReturnResult other than "Y", a missing field or a parse
            // failure ends in store.close(false, false).
            case 23:
                {
                    JSONObject reply = (JSONObject) response;
                    AccountSyncTask store = (AccountSyncTask) this.target;
                    JSONObject result;
                    boolean hasResult;
                    try {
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
                    // owner is the school-list activity that shows the authorization outcome.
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
                        // Used only when the Result object has no nested Result key.
                        if (result.has("eClassStudentAppEnabled")) {
                            if (Integer.parseInt(result.getString("eClassStudentAppEnabled")) == 1) {
                                activity.isAuthorized = Boolean.TRUE;
                            }
                            int state = activity.stepCount;
                            activity.openAuthorizationMessage();
                            return;
                        }
                        // Neither key is present, so the check is treated like a failure.
                        store.close(false, false);
                        return;
                    } catch (JSONException e) {
                    }
                    store.close(false, false);
                    return;
                }
            // Decrypts the reply with the fragment's thumbnailCache, stores the ValriVo array in
            // target and passes this to a BackgroundDataTask of kind 13. If parsing throws, target
            // keeps its previous array, initially the empty one from the constructor, and the task
            // still runs.
            default:
                {
                    JSONObject reply = (JSONObject) response;
                    JSONObject parsed = ((ValriVoListFragment) this.owner).thumbnailCache.decryptResponse(reply);
                    try {
                        this.target = parsed.getJSONObject("Result").getJSONArray("ValriVo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((JSONArray) this.target).length();
                    new BackgroundDataTask(13, this).execute(new String[0]);
                    return;
                }
        }
    }

    /**
     * Has an effect only while the dialog is showing: it dismisses the dialog and clears both
     * pending flags, so a scan or unlock requested earlier will not proceed.
     */
    @Override
    public void onCancel() {
        EKeyController eKeyController = (EKeyController) this.owner;
        if (eKeyController.dialogShowing) {
            eKeyController.eKeyDialog.dismiss();
            eKeyController.dialogShowing = false;
            eKeyController.pendingScan = false;
            eKeyController.pendingUnlock = false;
        }
    }

    /**
     * Takes the Bitmap out of a BitmapDrawable resource, wraps it with the pool held in target and
     * delegates to the BitmapEncoder in owner, returning its success flag; any other drawable type
     * fails the cast.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        Bitmap bitmap = ((BitmapDrawable) ((com.bumptech.glide.load.engine.Resource) data).get()).getBitmap();
        com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool = (com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool) this.target;
        return ((com.bumptech.glide.load.resource.bitmap.BitmapEncoder) this.owner).encode(new BitmapResource(bitmap, bitmapPool), file, options);
    }

    /**
     * On the first call, builds a map from backend name to factory class name out of the meta-data
     * of the TransportBackendDiscovery service and caches it in owner. A missing package manager
     * or service info, or NameNotFoundException, caches an empty map, so later calls never repeat
     * the lookup.
     */
    public CctBackendFactory createBackendFactory(String name) {
        if (((Map) this.owner) == null) {
            Context context = (Context) this.target;
            Bundle bundle;
            try {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // Flag 128 is PackageManager.GET_META_DATA, without which metaData would not
                    // be filled in.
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
                        // Example: key "backend:a.B" with value "x, y," strips the 8-character
                        // prefix and maps x to a.B and y to a.B; the limit -1 keeps the empty
                        // trailing piece, which the isEmpty check then drops.
                        for (String part : ((String) obj).split(",", -1)) {
                            String backendName = part.trim();
                            if (!backendName.isEmpty()) {
                                // A name listed under two keys ends up pointing at whichever key
                                // was visited last, and HashMap key order is not fixed.
                                backendMap.put(backendName, next.substring(8));
                            }
                        }
                    }
                }
                backends = backendMap;
            }
            this.owner = backends;
        }
        // Unknown names return null. Known ones are created through a public no-argument
        // constructor, and any reflection failure returns null, building a message that is never
        // shown.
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
     * The ViewPager in owner applies the insets first. If they remain unconsumed, every page
     * receives the same full insets, and the result keeps, for each side, the smallest value any
     * page returned.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (kind == 7) {
            WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, insets);
            if (!applied.isConsumed()) {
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
            // rect is the shared scratch Rect from the constructor, so it is overwritten on every
            // pass.
            return applied;
        }
        return insets;
    }

    /**
     * Queues one ETA GET request. The match on "kmb" is case-sensitive, so any other spelling
     * takes the second URL form, which puts company before stop and route and leaves out
     * serviceType.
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
            // The final EtaHandler argument, 0 here and 1 below, tells the handler which
            // endpoint's reply format to expect; errors go to ErrorListener kind 4 here and to the
            // default ErrorListener below.
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, sb.toString(), (JSONObject) null, new EtaHandler(this, company, stopId, route, position, 0), new ErrorListener(4));
            // 20000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 20000
            // ms.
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
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(0, sb2.toString(), (JSONObject) null, new EtaHandler(this, company, stopId, route, position, 1), new ErrorListener());
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        RequestQueueHolder.getInstance(context).add(request);
    }

    /**
     * Sends a GetBusRouteStop call wrapped in an eClassRequest envelope with the student's session
     * id, POSTed as JSON to the school's eclassappapi/index.php.
     */
    public void requestBusRouteStops(String company, String route, String direction, String serviceType, StudentInfo studentInfo, SchoolInfo schoolInfo) {
        String overwrittenMessage = company.toLowerCase();
        // An empty serviceType is sent as "0"; the company is always sent in lower case.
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
        // Success goes to a ShareIntentFactory of kind 12 carrying route, company and serviceType;
        // errors go to MultiTypeCallback kind 7. Both receive this instance.
        com.android.volley.Request request = new com.android.volley.toolbox.JsonObjectRequest(UrlBuilder.buildUrl(new StringBuilder(), schoolInfo.url, "eclassappapi/index.php"), payload,
                new ShareIntentFactory(this, route, overwrittenMessage, serviceType, 12), new MultiTypeCallback(7, this));
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        RequestQueueHolder.getInstance(context).getRequestQueue().add(request);
    }

    @Override
    public String toString() {
        // For kind 13, target is the envelope string and owner the body string; other kinds use
        // Object.toString.
        return this.kind != 13 ? super.toString() : "<Letter envelop=" + ((String) this.target) + " body=" + ((String) this.owner) + ">";
    }

    /**
     * owner and target stay null; z is not stored.
     */
    public MultiTaskHandler(int kind, boolean z) {
        this.kind = kind;
    }

    /**
     * kind 0; target receives the result for BugTrackMessageService and owner the result for
     * DataReportService, both from the same context and the config that was given gatewayUrl.
     */
    public MultiTaskHandler(Context context, String gatewayUrl) {
        this.kind = 0;
        this.target = null;
        this.owner = null;
        aa config = new aa();
        config.a(gatewayUrl);
        com.alipay.android.phone.mrpc.core.h rpcFactory = new com.alipay.android.phone.mrpc.core.h(context);
        this.target = rpcFactory.a(BugTrackMessageService.class, config);
        this.owner = rpcFactory.a(DataReportService.class, config);
    }

    /**
     * Same as the two-slot constructor below, but with owner first.
     */
    public MultiTaskHandler(Object owner, int kind, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    /**
     * target comes first in this signature; z is ignored.
     */
    public MultiTaskHandler(Object target, Object owner, int kind, boolean z) {
        this.kind = kind;
        this.target = target;
        this.owner = owner;
    }

    /**
     * Inset-merging role for onApplyWindowInsets; the new Rect is reused as scratch for every
     * pass.
     */
    public MultiTaskHandler(ViewPager viewPager) {
        this.kind = 7;
        this.owner = viewPager;
        this.target = new Rect();
    }

    /**
     * Starts target as an empty array, so target holds an array even before the first response
     * arrives.
     */
    public MultiTaskHandler(ValriVoListFragment valriVoListFragment) {
        this.kind = 24;
        this.owner = valriVoListFragment;
        this.target = new JSONArray();
    }
}
