/*
 * Builds the JSON request that asks the school server for the digital channel photo list and sends
 * it through the shared Volley queue. The constructor creates the API client, the helper objects
 * and a session id from the passed Item and application. requestPhotoList wraps the user id,
 * school type and language in an eClassRequest envelope, encrypts it and posts it to the school's
 * API URL. ResponseHandler reads apiClient, user, database and fragment from this object when it
 * handles a photo response, so those fields are shared state.
 */
package app.albumui;

import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.database.SchoolDatabase;
import app.dispatch2.ApiResponseParser;
import app.listeners.TaggedCallback;
import errors.ErrorCallback;
import app.sticker.StickerUtils;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;
import app.payment.PaymentRequestBuilder;
import app.api.ApiClient;
import app.network.RequestQueueHolder;
import app.util.UrlBuilder;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoRequestManager {
    public final MyApplication app;
    public final ApiClient apiClient;
    public AlbumTabsFragment callback;
    public final ApiResponseParser cache;
    public final SchoolInfo config;
    public final SchoolDatabase database;
    /**
     * Read by ResponseHandler after a photo response; while it is null the new counts are still
     * saved to the database, but no screen is updated.
     */
    public PhotoFragment fragment;
    public final PaymentRequestBuilder queue;
    /**
     * Starts at -1; only the value 2 selects the in-place AES path in requestPhotoList, and every
     * other value uses ApiClient.encryptRequest.
     */
    public int requestMode;
    public final String sessionId;
    public final StudentInfo user;

    public PhotoRequestManager(Item params, SchoolInfo config, StudentInfo user, MyApplication app) {
        this.requestMode = -1;
        this.app = app;
        this.apiClient = new ApiClient(app.getAesKey(), 10);
        this.queue = new PaymentRequestBuilder(25);
        this.database = new SchoolDatabase(app);
        this.cache = new ApiResponseParser(25);
        this.config = config;
        this.user = user;
        // Derived from the application and the count field of the passed Item.
        this.sessionId = MyApplication.getSessionId(app, params.count);
    }

    public final void requestPhotoList() {
        int userId = this.user.userId;
        String sessionId = this.sessionId;
        SchoolInfo config = this.config;
        String schoolType = config.schoolType;
        // The outer object comes from C1_2.q applied to the request builder; the eClassRequest
        // envelope is put into it.
        JSONObject request = C1_2.q(this.queue);
        try {
            JSONObject body = new JSONObject();
            // TargetUserID is sent empty, while CurrentUserID carries the student's user id.
            body.put("TargetUserID", "");
            body.put("CurrentUserID", userId);
            body.put("SchoolType", schoolType);
            body.put("ParLang", StickerUtils.currentLanguageTag());
            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("Request", body);
            eClassRequest.put("SessionID", sessionId);
            eClassRequest.put("RequestMethod", "GetDigitalChannelPhotoList");
            eClassRequest.put("APIKey", MyApplication.apiKey);
            request.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient apiClient = this.apiClient;
        JSONObject payload;
        if (this.requestMode == 2) {
            String plain = request.toString();
            SecretKeySpec key = (SecretKeySpec) apiClient.secretKey;
            payload = new JSONObject();
            byte[] encrypted = null;
            Cipher cipher;
            // In mode 2 the envelope string is encrypted with the transformation
            // AES/ECB/PKCS5Padding under the client's key, then Base64-encoded with default flags
            // before it goes through ApiClient.encodePayload.
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                cipher = null;
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
                cipher = null;
            }
            try {
                // Mode 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, key);
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                encrypted = cipher.doFinal(plain.getBytes());
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            int attempts = 0;
            String base64 = Base64.encodeToString(encrypted, 0);
            String encoded = ApiClient.encodePayload(base64);
            boolean rejected = ApiClient.isRejected(encoded);
            // While the encoded payload is rejected, append random digits and encode again, at most 1024 times
            if (rejected) {
                // Each retry appends one random digit from 0 to 9 to the growing salted string and
                // encodes it again. After three retries the input is the Base64 text, the literal
                // marker and three digits; base64 itself never changes. If all 1024 retries are
                // rejected, the last encoded value is sent anyway.
                String salted = base64.concat("{RANDOMSTRING}");
                for (; rejected && attempts < 1024; rejected = ApiClient.isRejected(encoded)) {
                    attempts++;
                    salted = String.format("%s%d", salted, Integer.valueOf(new Random().nextInt(10)));
                    encoded = ApiClient.encodePayload(salted);
                }
            }
            try {
                // Sent under the key eClassRequestEncrypted2, the only field of the payload.
                payload.put("eClassRequestEncrypted2", encoded);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // In other modes the encryption and the payload shape are left to
            // ApiClient.encryptRequest.
            payload = apiClient.encryptRequest(request.toString());
        }
        // Posts to the school's base URL followed by "eclassappapi/index.php"; success goes to
        // TaggedCallback and failure to ErrorCallback, and both are given this manager.
        com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(UrlBuilder.concat(new StringBuilder(), config.url, "eclassappapi/index.php"), payload,
                new TaggedCallback(14, this), new ErrorCallback(13, this));
        // A 20000 ms initial timeout, one retry and a backoff multiplier of 1.0.
        jsonRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        RequestQueueHolder.getInstance(this.app).add(jsonRequest);
    }
}
