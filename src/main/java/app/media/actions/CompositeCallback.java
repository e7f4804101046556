/*
 * Holds one int and one untyped payload whose meaning depends on which constructor and methods a
 * caller uses, so each instance serves only one role. In one role it is a growable long list, and
 * in another a five-slot ring of recently recorded paths. It can also be a Glide transform that
 * compresses a bitmap with a stored format and quality, or a lazily filled codec list. In callback
 * roles the payload is a fragment, API object, task or handler, and size is an index, count offset
 * or state passed on. Each method casts payload to the type its role expects, so calling a method
 * from another role fails with a ClassCastException.
 */
package app.media.actions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;

import app.groupmessage.ChatCallback;
import app.groupmessage.GroupMessageApi;
import app.groupmessage.MessagingFragment;
import app.groupmessage.UserRequestInfo;

import app.main.handlers.BackgroundTask;

import app.dispatch.CallbackHandler;

import app.dispatch2.TaggedHandler;

import app.database.MultiTypeHandler;

import app.transform.Transformer;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments;
import androidx.core.view.accessibility.AccessibilityViewCommand;


import util.StringBuilderFactory;


import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.callback.LoginCallback;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import javax.crypto.Mac;


import org.json.JSONException;
import org.json.JSONObject;




public final class CompositeCallback implements
        AccessibilityViewCommand, Response.ErrorListener, ChatCallback,
        Transformer, OnCompleteListener, Response.Listener {

    /**
     * Count, index, quality, offset or codec-list kind, depending on the role in use.
     */
    public int size;

    /**
     * Role-specific object; every method casts it, so it must match the role chosen at
     * construction.
     */
    public Object payload;

    public CompositeCallback() {}

    public CompositeCallback(int size, Object payload) {
        this.payload = payload;
        this.size = size;
    }

    /**
     * Same body as the Object overload; this one is picked only when the argument's static type is
     * Serializable.
     */
    public CompositeCallback(int size, Serializable payload) {
        this.payload = payload;
        this.size = size;
    }

    /**
     * Kind 12 gives a long array for appendValue.
     * Kind 13 gives a 5-slot path ring. Any other kind gives JPEG at quality 100 for transform.
     */
    public CompositeCallback(int kind) {

        switch (kind) {

            case 12:

                // Size starts at 0 here, and appendValue doubles the array when full, so capacity
                // grows 32, 64, 128 as needed.
                payload = new long[32];
                break;

            case 13:

                // The sixth recorded path lands in slot 5 % 5 = 0, overwriting the oldest.
                payload = new String[5];
                size = 0;
                break;

            default:

                payload = Bitmap.CompressFormat.JPEG;
                size = 100;
                break;

        }

    }

    public MediaCodecInfo getCodecInfoAt(int index) {
        // Loaded on first use with size as the MediaCodecList kind; an index outside the returned
        // array throws ArrayIndexOutOfBoundsException.
        if (payload == null) payload = new MediaCodecList(size).getCodecInfos();
        return ((MediaCodecInfo[]) payload)[index];
    }

    @Override
    public Resource transform(Resource resource, Options options) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Needs a Bitmap resource, with payload a CompressFormat and size a quality from 0 to 100.
        Bitmap bitmap = (Bitmap) resource.get();

        Bitmap.CompressFormat format = (Bitmap.CompressFormat) payload;

        bitmap.compress(format, size, out);

        // The bitmap is no longer read once its bytes are in the stream, so the incoming resource
        // is recycled before the copy is wrapped.
        resource.recycle();

        BytesResource e = new BytesResource(out.toByteArray());
        return e;

    }

    public void appendValue(long value) {

        int currentSize = size;

        long[] payload_ = (long[]) payload;
        // Grows only when size equals capacity, so appends cost amortised constant time.
        if (currentSize == payload_.length) payload = Arrays.copyOf(payload_, currentSize * 2);

        ((long[]) payload)[size++] = value;

    }

    public boolean isFeatureRequired(String s, MediaCodecInfo.CodecCapabilities cc) {
        return cc.isFeatureRequired(s);
    }

    public int getCodecCount() {
        if (payload == null) payload = new MediaCodecList(size).getCodecInfos();
        int length = ((MediaCodecInfo[]) payload).length;
        return length;
    }

    public int getCount() {
        return size;
    }

    @Override
    public void onAttachmentsDownloaded() {
        ArrayList filenames = new ArrayList<>();
        // Gathers each item's settings in list order; fetchAttachmentPaths must return a list at
        // least as long and in the same order, since results are written back by index.
        for (int i = 0; i < ((MessagingFragment) payload).messageItems.size(); i++) {
            filenames.add(((UserRequestInfo) ((MessagingFragment) payload).messageItems.get(i)).settings);
        }
        ArrayList<String> encryptedFilenames = ((MessagingFragment) payload).fetchAttachmentPaths(filenames);
        for (int i = 0; i < ((MessagingFragment) payload).messageItems.size(); i++) {
            ((UserRequestInfo) ((MessagingFragment) payload).messageItems.get(i)).token = encryptedFilenames.get(i);
        }
        ((MessagingFragment) payload).messageAdapter.notifyDataSetChanged();
        ((MessagingFragment) payload).postUiUpdate();

        // Size is the index of the item to open; a null token leaves the chooser unopened.
        String file_path = ((UserRequestInfo) ((MessagingFragment) payload).messageItems.get(size)).token;
        if (file_path != null) {

            File file = new File(file_path);
            // The content authority is the package name plus ".fileprovider", and the read flag
            // lets the chosen app open that URI.
            Uri uri = FileProvider.getUriForFile(((MessagingFragment) payload).getActivity(), ((MessagingFragment) payload).getActivity().getPackageName() + ".fileprovider", file);
            String mimeType = ((MessagingFragment) payload).getActivity().getContentResolver().getType(uri);

            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.setDataAndType(uri, mimeType);
            openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ((MessagingFragment) payload).getActivity().startActivity(Intent.createChooser(openIntent, "Open With"));

        }
    }

    /**
     * On a network error, size is reported as the position of the removed item.
     */
    @Override
    public void onErrorResponse(VolleyError e) {
        e.printStackTrace();
        ((GroupMessageApi) payload).messageHandler.onItemRemoved(size);
    }

    @Override
    public void onResponse(Object o) {

        JSONObject rc = (JSONObject) o;
        rc.toString();


        try {
            rc.toString();
            // For example MethodResult 3 with size -1 gives 2, sent as "2"; zero or below is sent
            // as "0". A missing key throws JSONException, so no broadcast is sent.
            int newTotal = rc.getInt("MethodResult") + size;

            Intent badgeIntent = new Intent("ReloadBadge");

            if (newTotal <= 0) {
                badgeIntent.putExtra("GroupMessageRedDot", "0");
            } else {
                badgeIntent.putExtra("GroupMessageRedDot", "" + newTotal);
            }
            LocalBroadcastManager.getInstance(((BackgroundTask) payload).activity).sendBroadcast(badgeIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Signs a string map: keys are sorted and non-empty values are joined, so {b:"2", a:"1", c:""}
     * gives "a=1&b=2". Every value must be a non-null String. Size, mapped through
     * StringBuilderFactory.ordinal, picks a plain digest (0) or a keyed MAC with payload as key
     * (1); anything else throws.
     */
    public String buildSignature(HashMap notification) {

        ArrayList<String> keys = new ArrayList<>(notification.keySet());

        keys.size();

        Collections.sort(keys);

        // Sorted key=value pairs of the non-empty values
        String message = "";
        for (String k : keys) {
            if (!((String) notification.get(k)).isEmpty()) {
                if (!message.isEmpty()) {
                    message += "&";
                }
                message += k + "=" + ((String) notification.get(k));
            }
        }

        int size_ = this.size;

        switch (StringBuilderFactory.ordinal(size_)) {

            case 0:

                String result = null;

                TaggedHandler holder = new TaggedHandler(10);

                try {
                    byte[] input = message.getBytes("UTF-8");
                    // UTF-8 is a standard charset on every Java platform, so the catch does not
                    // fire and result is the Base64 digest.
                    result = Base64.encodeToString(((MessageDigest) holder.payload).digest(input), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException ignored) {
                }

                return result;

            case 1:

                String signatureKey = (String) payload;

                // A null or empty key throws before any MAC is built.
                if (signatureKey == null || signatureKey.isEmpty()) throw new RuntimeException();

                CallbackHandler mac = new CallbackHandler(signatureKey);
                String signature = null;
                try {
                    byte[] input = message.getBytes("UTF-8");
                    signature = Base64.encodeToString(((Mac) mac.target).doFinal(input), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException ignored) {
                }

                return signature;

            default:

                throw new RuntimeException();

        }

    }

    public boolean isFeatureSupported(String s, String unused, MediaCodecInfo.CodecCapabilities cc) {
        return cc.isFeatureSupported(s);
    }

    public boolean isEnabled() {
        return true;
    }

    public long getElement(int index) {

        // Checked against size, not capacity, so unused slots beyond size are never returned.
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Invalid index " + index + ", size is " + size);

        return ((long[]) payload)[index];

    }

    /**
     * Returns false when the path is already in the ring; otherwise stores it and returns true.
     */
    public synchronized boolean recordBasePath(String newBaseApkPath) {

        String[] payload_ = (String[]) payload;

        for (String path : payload_) {
            if (newBaseApkPath.equals(path)) {
                return false;
            }
        }

        StringBuilder sb = new StringBuilder("Recording new base apk path: ").append(newBaseApkPath).append("\n");
        appendRecordedPaths(sb);

        String[] payload__ = (String[]) payload;

        // Size counts all recordings ever made, so it can exceed 5; the modulo picks the slot.
        payload__[size % payload__.length] = newBaseApkPath;
        size++;

        return true;

    }

    @Override
    public boolean perform(View view, CommandArguments value) {
        ((BottomSheetBehavior) payload).setState(size);
        return true;
    }

    public synchronized void appendRecordedPaths(StringBuilder pw) {

        pw.append("Previously recorded ").append(size).append(" base apk paths.");

        if (size > 0) pw.append(" Most recent ones:");
        // Walks newest first: with size 7, c runs 6,5,4,3,2 and reads slots 1,0,4,3,2; with size
        // 2, only c = 1 and 0 are used and negatives are skipped.
        for (int i = 0; i < ((String[]) payload).length; i++) {
            int c = size - i - 1;
            if (c < 0) continue;
            String path = ((String[]) payload)[c % ((String[]) payload).length];
            pw.append("\n");
            pw.append(path);
            // Existence is checked at the moment of printing.
            pw.append(" (").append(new File(path).exists() ? "exists" : "does not exist").append(")");
        }

    }

    @Override
    public void onFinish() {
        ((MessagingFragment) payload).postUiUpdate();
    }

    @Override
    public void onComplete(Task task) {

        String encryptedFilenames = MyApplication.encryptionKey;

        // The second slot holds an optional LoginCallback; when present it gets size as its
        // status.
        LoginCallback iid = (LoginCallback) ((MultiTypeHandler) payload).second;
        if (iid != null) {
            iid.onStatusChanged(size);
        }

    }

}
