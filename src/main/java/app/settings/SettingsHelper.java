/*
 * Gathers unrelated callbacks and helpers in one class. It holds a Volley listener that stores a
 * key chosen from a server reply, a parser that builds Settings from a JSON document, a Glide GIF
 * encoder, bitmap and media helpers, and static utilities for cue serialization, download priority
 * codes and calendar-item style checks. The final kind field, fixed at construction, picks the
 * branch taken in accept, onErrorResponse, onResponse and toString; the other methods ignore it.
 * Instances hold no other state, so one object can serve any of its interfaces at once.
 */
package app.settings;

import C.x_2;

import I0.E_2;

import com.bumptech.glide.load.ResourceEncoder;

import J2.D_2;

import features.FeatureFlags;

import com.bumptech.glide.load.engine.Resource;

import settings.AppSettings;
import settings.SessionSettings;
import settings.Settings;
import settingsjson.SettingsTransform;
import time.TimeProvider;


import R3.F_2;

import X3.e_2;
import X3.f_2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.View;

import androidx.media3.common.C;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.SeekMap;

import com.ralravik.eclassstudent.includes.MyApplication;

import f1.g_2;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

import com.android.volley.Response;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import androidx.appcompat.view.menu.MenuPresenter.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsHelper implements Response.ErrorListener, E_2, Response.Listener, D_2, io.reactivex.functions.Consumer, SettingsTransform, Q4.a_2, F_2, ResourceEncoder, e_2, b5.k_2, g_2, i8.k_2, k5.c_2, Callback {
    /**
     * Kind 7 silences accept and names the object EmptyConsumer, kind 2 prints Volley error stack
     * traces, and kind 5 makes onResponse skip the key update. Any other value takes the default
     * branches.
     */
    public final int kind;

    private void reset(Object fileOrDir) {
    }

    /**
     * Checks a style resource against the MaterialCalendarItem attributes and returns a helper of
     * kind 24. IllegalArgumentException follows when i is 0 or any of the four inset offsets is
     * negative.
     */
    public static SettingsHelper fromStyleAttributes(Context context, int i) {
        androidx.core.util.Preconditions.checkArgument(
                i != 0,
                "Cannot create a CalendarItemStyle with a styleResId of 0");
        TypedArray obtainStyledAttributes =
                context.obtainStyledAttributes(i, com.google.android.material.R.styleable.MaterialCalendarItem);

        int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, 0);

        int dimensionPixelOffset3 = obtainStyledAttributes.getDimensionPixelOffset(2, 0);

        int dimensionPixelOffset4 = obtainStyledAttributes.getDimensionPixelOffset(1, 0);

        int dimensionPixelOffset5 = obtainStyledAttributes.getDimensionPixelOffset(3, 0);
        // Rect takes left, top, right, bottom, so attribute indices 0, 2, 1 and 3 map to those
        // sides in that order. A missing offset defaults to 0, which passes the later checks.
        Rect rect =
                new Rect(
                        dimensionPixelOffset,
                        dimensionPixelOffset3,
                        dimensionPixelOffset4,
                        dimensionPixelOffset5);

        com.google.android.material.resources.MaterialResources.getColorStateList(context, obtainStyledAttributes, 4);

        com.google.android.material.resources.MaterialResources.getColorStateList(context, obtainStyledAttributes, 9);

        com.google.android.material.resources.MaterialResources.getColorStateList(context, obtainStyledAttributes, 7);

        obtainStyledAttributes.getDimensionPixelSize(8, 0);

        int shapeResId = obtainStyledAttributes.getResourceId(5, 0);

        int shapeOverlayResId = obtainStyledAttributes.getResourceId(6, 0);
        com.google.android.material.shape.ShapeAppearanceModel.builder(context, shapeResId, shapeOverlayResId)
                .build();
        // The TypedArray is recycled once every attribute is read; the checks below use only the
        // ints already copied into rect.
        obtainStyledAttributes.recycle();

        SettingsHelper style = new SettingsHelper(24);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.left);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.top);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.right);
        androidx.core.util.Preconditions.checkArgumentNonnegative(rect.bottom);
        return style;
    }

    /**
     * One serializable Bundle per cue goes under "c", and the wrote value goes under "d". The
     * wrapper is then written to a Parcel and marshalled.
     */
    public static byte[] serializeBundles(ImmutableList bundlesList, long wrote) {
        // Presizing to the list size avoids regrowth, and cue order is kept.
        ArrayList destination = new ArrayList(bundlesList.size());
        Iterator it = bundlesList.iterator();
        while (it.hasNext()) {
            Bundle bundle = ((androidx.media3.common.text.Cue) it.next()).toSerializableBundle();
            destination.add(bundle);
        }

        Bundle wrapperBundle = new Bundle();
        wrapperBundle.putParcelableArrayList("c", destination);
        wrapperBundle.putLong("d", wrote);
        Parcel p = Parcel.obtain();
        p.writeBundle(wrapperBundle);
        byte[] bytes = p.marshall();
        // marshall returns its own byte array, so the Parcel can go back to the pool straight
        // away.
        p.recycle();
        return bytes;
    }

    /**
     * Maps -1, 0 and 1 to LOW, NORMAL and HIGH; any other code, such as 5 or -2, falls back to
     * NORMAL.
     */
    public static com.tonyodev.fetch2.Priority priorityFromCode(int code) {
        switch (code) {
            case -1:
                return com.tonyodev.fetch2.Priority.LOW;
            case 0:
                return com.tonyodev.fetch2.Priority.NORMAL;
            case 1:
                return com.tonyodev.fetch2.Priority.HIGH;
            default:
                return com.tonyodev.fetch2.Priority.NORMAL;
        }
    }

    @Override
    public void A(long size) {

    }

    /**
     * Returns 6 for 7 and 3 for every other input, e.g. 0 gives 3.
     */
    public int resolveCode(int i) {
        return i == 7 ? 6 : 3;
    }

    public boolean isValidName(CharSequence charSequence) {
        return false;
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 7:
                break;
            default:
                // A null argument would throw at getMessage; otherwise the message is passed with
                // a startCheckTimeout prefix to v8.a_2.b.
                v8.a_2.b("startCheckTimeout == " + ((Throwable) obj).getMessage());
                break;
        }
    }

    @Override
    public void onCloseMenu(androidx.appcompat.view.menu.MenuBuilder menu, boolean z) {

    }

    @Override
    public Object c(Z4.l_2 auth) {
        return null;
    }

    @Override
    public com.bumptech.glide.load.EncodeStrategy getEncodeStrategy(com.bumptech.glide.load.Options options) {
        // SOURCE matches encode, which writes the GIF's original bytes instead of re-encoding
        // frames.
        return com.bumptech.glide.load.EncodeStrategy.SOURCE;
    }

    @Override
    public void e(MediaMetadataRetriever retriever, Object data) {
        // data must be a ByteBuffer; it is wrapped in R3.E_2 before becoming the retriever's
        // source.
        ByteBuffer buffer = (ByteBuffer)data;
        retriever.setDataSource(new R3.E_2(buffer));
    }

    @Override
    public void f() {

    }

    @Override
    public void g() {

    }

    @Override
    public SeekMap h() {
        // The map reports an unknown duration and allows no seeking.
        return new SeekMap.Unseekable(C.TIME_UNSET);
    }

    @Override
    public void onErrorResponse(VolleyError resultSink) {
        switch (this.kind) {
            case 2:
                resultSink.printStackTrace();
                break;
            default:
                resultSink.toString();
                break;
        }
    }

    @Override
    public void onResponse(Object obj) {
        switch (this.kind) {
            case 5:
                JSONObject jSONObject = (JSONObject) obj;
                jSONObject.toString();
                break;
            default:
                JSONObject jSONObject2 = (JSONObject) obj;
                jSONObject2.toString();

                // Each default-kind reply overwrites MyApplication.constantKey, starting from the
                // first constant and switching to the second only on a matching reply. For
                // example, {"ReturnResult":"Y","Result":{"Result":2}} gives the second, while "N",
                // a missing inner Result or a value of 1 keeps the first.
                String str = "DEFAULT_KEY_PLACEHOLDER";
                try {
                    if (jSONObject2.getString("ReturnResult").equals("Y")) {
                        JSONObject jSONObject3 = jSONObject2.getJSONObject("Result");
                        if (jSONObject3.has("Result") && jSONObject3.getInt("Result") == 2) {
                            str = "ALTERNATE_KEY_PLACEHOLDER";
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                MyApplication.constantKey = str;
                break;
        }
    }

    @Override
    public void k() {

    }

    @Override
    public void y() {

    }

    @Override
    public Bitmap l(int width, int height, Bitmap.Config config) {
        // l and n each allocate a fresh bitmap per call and reuse nothing. o frees a bitmap's
        // pixels at once, so a bitmap passed to o must not be drawn again.
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void u(int i) {

    }

    @Override
    public boolean encode(Object obj, File file, com.bumptech.glide.load.Options common) {
        boolean z = false;
        Resource gifDrawable = (Resource)obj;
        com.bumptech.glide.load.resource.gif.GifDrawable gifState = (com.bumptech.glide.load.resource.gif.GifDrawable)gifDrawable.get();

        try {
            // asReadOnlyBuffer gives a view with its own position and limit, so writing the file
            // does not move the drawable's buffer. An IOException makes encode return false
            // instead of throwing.
            com.bumptech.glide.util.ByteBufferUtil.toFile(gifState.getBuffer().asReadOnlyBuffer(), file);
            z = true;
        } catch (IOException ioException) {
        }
        return z;
    }

    @Override
    public Bitmap n(int width, int height, Bitmap.Config config) {
        return  Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void z() {

    }

    @Override
    public void o(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public I0.l_2 p(Context context, String resourceName, k5.b_2 resources) {
        I0.l_2 obj = new I0.l_2();
        // a holds the identifier from f; k is then asked with a true flag only when that
        // identifier is 0.
        int identifier = resources.f(context, resourceName);
        obj.a = identifier;
        int k = 0;
        if (identifier != 0) {
            k = resources.k(context, resourceName, false);
            obj.b = k;
        } else {
            k = resources.k(context, resourceName, true);
            obj.b = k;
        }
        int i = obj.a;
        // c is 0 when both values are 0, -1 when a is at least b, and 1 otherwise. For example,
        // a=0, b=5 gives 1, a=3, b=3 gives -1, and a=4, b=2 gives -1.
        if (i == 0 && k == 0) {
            obj.c = 0;
            return obj;
        }
        if (i >= k) {
            obj.c = -1;
        } else {
            obj.c = 1;
        }
        return obj;
    }

    @Override
    public Settings buildFromJson(TimeProvider source, JSONObject json) throws JSONException {
        json.optInt("settings_version", 0);
        // cache_duration is in seconds, defaulting to 3600, since the expiry below multiplies it
        // by 1000.
        int cacheDuration = json.optInt("cache_duration", 3600);

        JSONObject fabric = json.getJSONObject("fabric");
        JSONObject app = json.getJSONObject("app");
        String status = app.getString("status");

        boolean isNew = "new".equals(status);
        String bundleId = fabric.getString("bundle_id");
        String orgId = fabric.getString("org_id");
        String url;
        // Only the status "new" uses the bare apps endpoint; any other status combines it with the
        // bundle id through s0.e_2.o.
        if (isNew) {
            url = "https://update.crashlytics.com/spi/v1/platforms/android/apps";
        } else {
            url = s0.e_2.o("https://update.crashlytics.com/spi/v1/platforms/android/apps/", bundleId);
        }
        String reportsUrl = x_2.q("https://reports.crashlytics.com/spi/v1/platforms/android/apps/", bundleId, "/reports");
        String ndkReportsUrl = x_2.q("https://reports.crashlytics.com/sdk-api/v1/platforms/android/apps/", bundleId, "/minidumps");
        boolean updateRequired = app.optBoolean("update_required", false);
        int reportUploadVariant = app.optInt("report_upload_variant", 0);
        int nativeReportUploadVariant = app.optInt("native_report_upload_variant", 0);

        AppSettings appSettings =
                        new AppSettings(status, url, reportsUrl, ndkReportsUrl, orgId, updateRequired, reportUploadVariant, nativeReportUploadVariant);
        SessionSettings sessionSettings =
                        new SessionSettings(8);
        FeatureFlags featureFlags =
                        new FeatureFlags(json.getJSONObject("features").optBoolean("collect_reports", true));
        // An explicit expires_at is used as given. Otherwise expiry is now plus cacheDuration in
        // milliseconds, widened to long before multiplying, so 3,000,000 seconds gives
        // 3,000,000,000 ms rather than an int overflow; the default 3600 gives now + 3,600,000.
        long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : (((long) cacheDuration) * 1000) + System.currentTimeMillis();
        return new Settings(expiresAt, appSettings, sessionSettings, featureFlags);
    }

    @Override
    public long r() {
        // elapsedRealtime counts from boot, including deep sleep, so wall-clock changes do not
        // affect it.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public boolean onOpenSubMenu(androidx.appcompat.view.menu.MenuBuilder request) {
        return false;
    }

    @Override
    public void t(f_2 event) {
        // t forwards to event.j(), while v ignores its event.
        event.j();
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 7:
                // Matches accept, where kind 7 drops every error.
                return "EmptyConsumer";
            default:
                return super.toString();
        }
    }

    @Override
    public void v(f_2 event) {
    }

    @Override
    public boolean w() {
        return false;
    }

    @Override
    public long x(ExtractorInput input) {
        return -1L;
    }

    public SettingsHelper(View view) {
        this.kind = 12;
        // The keyboard controller picks its implementation for the API level itself.
        new androidx.core.view.SoftwareKeyboardControllerCompat(view);
    }

    public SettingsHelper(int i) {
        this.kind = i;
    }

    public SettingsHelper(int[] iArr, ValueAnimator valueAnimator) {
        this.kind = 15;
    }
}
