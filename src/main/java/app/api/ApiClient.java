package app.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Response;

import app.fetch.database.DownloadDatabase;
import app.onboard.EmailResultDialogFragment;

import location.LocationStatusListener;

import org.json.JSONObject;

/**
 * Encrypts the bodies the app posts to the school server and decrypts its answers. A request
 * body is sent as {"eClassRequestEncrypted": text}, an answer comes as
 * {"eClassResponseEncrypted": text}, where text is the Base64 of the JSON encrypted with
 * AES/ECB/PKCS5Padding. The AES key is the MD5 digest of the key text the application holds
 * (MyApplication.getAesKey()), so a key text of any length gives a 128-bit key.
 */
public final class ApiClient implements Response.Listener<JSONObject> {

    public static final String REQUEST_FIELD = "eClassRequestEncrypted";
    public static final String RESPONSE_FIELD = "eClassResponseEncrypted";

    /**
     * The AES key; PhotoRequestManager reads it to encrypt a body itself.
     */
    public Key secretKey;

    /**
     * android.util.Base64 flags of the encrypted text; callers pass 10 (URL_SAFE | NO_WRAP).
     */
    public final int base64Flags;

    /**
     * Told by requestPermission whether location is on (the eKey screens' location helper).
     */
    public LocationStatusListener requestCallback;

    public ApiClient(String key, int base64Flags) {
        this.base64Flags = base64Flags;
        setKey(key);
    }

    public final void setKey(String key) {
        this.secretKey = buildKey(key);
    }

    public static SecretKeySpec buildKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(digest, "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public final String encryptText(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, this.secretKey);
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), this.base64Flags);
    }

    public final String decryptText(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, this.secretKey);
        return new String(cipher.doFinal(Base64.decode(encrypted, this.base64Flags)), StandardCharsets.UTF_8);
    }

    /**
     * Wraps the JSON text of a request body into the encrypted body that is posted.
     */
    public final JSONObject encryptRequest(String json) {
        JSONObject body = new JSONObject();
        try {
            body.put(REQUEST_FIELD, encryptText(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Opens an answer of the server. An answer without the encrypted field (a plain error reply)
     * is returned as it came; one that can't be decrypted gives an empty object.
     */
    public final JSONObject decryptResponse(JSONObject response) {
        if (response == null || !response.has(RESPONSE_FIELD)) {
            return response;
        }
        try {
            return new JSONObject(decryptText(response.getString(RESPONSE_FIELD)));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Second form of an encrypted body (eClassRequestEncrypted2): the Base64 text of the encrypted
     * body is Base64-encoded once more, URL-safe and without line breaks. The server decodes it,
     * drops any "{RANDOMSTRING}" salt and what follows, and opens the Base64 text left.
     */
    public static String encodePayload(String base64) {
        return Base64.encodeToString(base64.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The second form is refused when it ends in padding; PhotoRequestManager then salts the text
     * with random digits until its length needs none.
     */
    public static boolean isRejected(String encoded) {
        return encoded.indexOf('=') >= 0;
    }

    /**
     * The eKey screens' location helper (kind 5): no cipher. The eKey scan needs location on; the
     * helper says whether the screen must ask for it and asks through the system location
     * settings, whose answer comes back to the activity under requestCode.
     */
    public ApiClient(int kind, boolean unused) {
        this.base64Flags = 0;
    }

    /**
     * The download screen's download provider (kind 21): the downloads the client keeps, read by
     * its group lookups. No cipher.
     */
    public DownloadDatabase downloads;

    public ApiClient(int kind, DownloadDatabase downloads) {
        this.base64Flags = 0;
        this.downloads = downloads;
    }

    /**
     * True while location is off and fragment, still attached, can ask for it.
     */
    public final boolean isPermissionNeeded(Context context, Fragment fragment) {
        return fragment.isAdded() && !isLocationEnabled(context);
    }

    /**
     * Opens the system location settings; requestCallback hears at once when location is already
     * on, or when no settings screen can be opened.
     */
    public final void requestPermission(Activity activity, Context context, int requestCode) {
        if (isLocationEnabled(context)) {
            if (requestCallback != null) {
                requestCallback.onLocationReady();
            }
            return;
        }
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } catch (ActivityNotFoundException e) {
            if (requestCallback != null) {
                requestCallback.onLocationUnavailable();
            }
        }
    }

    /**
     * The login-id password reset's answer (kind 28, ForgetPasswordForDHL): {ReturnResult,
     * Result {EmailDomain, SendEmailSuccess}}, shown by the mail result dialog. The reset dialog
     * (app.onboard.ForgotPasswordFragment) closes on its button, so its fragment manager is kept
     * when the request is made.
     */
    public FragmentManager resultManager;

    public ApiClient(int kind, Fragment fragment) {
        this.base64Flags = 0;
        this.resultManager = fragment.getParentFragmentManager();
    }

    @Override
    public void onResponse(JSONObject response) {
        Bundle args = new Bundle();
        args.putString("ReturnResult", response.optString("ReturnResult"));
        JSONObject result = response.optJSONObject("Result");
        if (result != null) {
            args.putString("EmailDomain", result.optString("EmailDomain"));
            args.putInt("SendEmailSuccess", result.optInt("SendEmailSuccess"));
        }
        EmailResultDialogFragment dialog = new EmailResultDialogFragment();
        dialog.setArguments(args);
        dialog.show(resultManager, "EmailResultDialogFragment");
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
