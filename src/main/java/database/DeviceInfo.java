/*
 * Wraps one string, held in macAddress, that the class puts to several uses: a process-wide cached
 * device MAC address, the query text of an SqlQuery with version 0 and no bindings, the match text
 * of an emoji2 l_2 callback, and a Base64 RSA public key when encrypting a map. The static
 * getNetworkType is separate and reads only the connectivity service. The public constructors
 * bypass the cache that getInstance keeps.
 */
package database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;

import androidx.emoji2.text.l_2;
import androidx.emoji2.text.s_2;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Set;

import javax.crypto.Cipher;

import org.json.JSONObject;

import checks.KotlinIntrinsics;
import reporting.ErrorReporter;
import util.StringBuilderFactory;

public final class DeviceInfo implements SqlQuery, l_2 {
    /**
     * getInstance fills this only while it is null and then returns it, so later calls ignore the
     * Context they pass.
     */
    public static DeviceInfo instance;
    public String macAddress;

    public DeviceInfo(String str) {
        this.macAddress = str;
    }

    // Falls back to an all-zero address when the MAC address cannot be read.
    public static DeviceInfo getInstance(Context context) {
        String str;
        if (instance == null) {
            DeviceInfo deviceInfo = new DeviceInfo();
            try {
                // Any exception on this chain is reported; the finally block then replaces a null
                // or empty result with the zero address, so macAddress is never empty after this
                // block.
                str = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getMacAddress();
                deviceInfo.macAddress = str;
            } catch (Exception e) {
                ErrorReporter.report(e);
            } finally {
                if (TextUtils.isEmpty(deviceInfo.macAddress)) {
                    deviceInfo.macAddress = "00:00:00:00:00:00";
                }
            }
            instance = deviceInfo;
        }
        return instance;
    }

    // Maps the active mobile subtype to its network type constant; 1 for wifi, 16 otherwise.
    public static int getNetworkType(Context context) {
        int i;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService("connectivity");
        int subtypeCode = 16;
        try {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI, so no active network
            // or any other non-mobile type yields 16, and wifi yields 1.
            if (activeNetworkInfo == null || activeNetworkInfo.getType() != 0) {
                return (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) ? 1 : 16;
            }
            int subtype = activeNetworkInfo.getSubtype();
            // Scans the values from StringBuilderFactory.entries(16) in order, translates each
            // through the switch to a subtype code, and returns the first value whose code equals
            // the active subtype; if none match, the result is 16. For example, if the array holds
            // 7 and the subtype is 12, the loop stops at 7 and returns 7.
            int[] types = StringBuilderFactory.entries(16);
            int length = types.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    i = 16;
                    break;
                }
                i = types[index];
                switch (i) {
                    case 1:
                        subtypeCode = 0;
                        break;
                    case 2:
                        subtypeCode = 1;
                        break;
                    case 3:
                        subtypeCode = 2;
                        break;
                    case 4:
                        subtypeCode = 4;
                        break;
                    case 5:
                        subtypeCode = 5;
                        break;
                    case 6:
                        subtypeCode = 6;
                        break;
                    case 7:
                        subtypeCode = 12;
                        break;
                    case 8:
                        subtypeCode = 8;
                        break;
                    case 9:
                        subtypeCode = 3;
                        break;
                    case 10:
                        subtypeCode = 13;
                        break;
                    case 11:
                        subtypeCode = 11;
                        break;
                    case 12:
                        subtypeCode = 9;
                        break;
                    case 13:
                        subtypeCode = 10;
                        break;
                    case 14:
                        subtypeCode = 15;
                        break;
                    case 15:
                        subtypeCode = 20;
                        break;
                    case 16:
                        subtypeCode = -1;
                        break;
                    default:
                        throw null;
                }
                if (subtypeCode == subtype) {
                    break;
                }
                index++;
            }
            return i;
        } catch (Exception ignored) {
        }
        // Any exception during the lookup, including a null connectivity service, falls through to
        // 16.
        return 16;
    }

    @Override // database.SqlQuery
    public final int getVersion() {
        return 0;
    }

    /**
     * Apart from the KotlinIntrinsics parameter check, the body does nothing with the message.
     */
    public final void logMessage(String str) {
        KotlinIntrinsics.checkParameter(str, "message");
    }

    public final void logError(String str, Exception exc) {
        KotlinIntrinsics.checkParameter(str, "message");
    }

    @Override // androidx.emoji2.text.l_2
    public final Object e() {
        return this;
    }

    /**
     * Puts each map entry into a JSONObject, dropping any entry whose put throws. It then
     * RSA-encrypts the UTF-8 JSON with OAEP (SHA-1, MGF1) under a public key decoded from
     * macAddress as Base64 X.509 bytes, and returns the ciphertext as default-flag Base64. Key and
     * cipher failures are swallowed and yield null.
     */
    public String encryptMap(HashMap hashMap) {
        JSONObject jSONObject = new JSONObject();
        for (String str : (Set<String>) hashMap.keySet()) {
            try {
                jSONObject.put(str, hashMap.get(str));
            } catch (Exception ignored) {
            }
        }
        String json = jSONObject.toString();
        // Encryption proceeds only when StringBuilderFactory.ordinal(1) returns 0; any other value
        // throws here.
        if (StringBuilderFactory.ordinal(1) != 0) {
            throw new RuntimeException();
        }
        String str2 = this.macAddress;
        PublicKey publicKey = null;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(str2, 2)));
        } catch (Exception ignored) {
        }
        try {
            KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode((String) null, 2)));
        } catch (Exception ignored) {
        }
        try {
            byte[] bytes = json.getBytes("UTF-8");
            byte[] doFinal = null;
            try {
                Cipher cipher = Cipher.getInstance(StringBuilderFactory.ordinal(1) != 0 ? "" : "RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
                cipher.init(1, publicKey);
                doFinal = cipher.doFinal(bytes);
            } catch (Exception ignored) {
            }
            // A null from any failed step above is passed back rather than encoded.
            return doFinal == null ? null : Base64.encodeToString(doFinal, 0);
        } catch (UnsupportedEncodingException ignored) {
            return null;
        }
    }

    @Override // androidx.emoji2.text.l_2
    public final boolean h(CharSequence charSequence, int start, int end, s_2 metadata) {
        // Returns true when the range start..end differs from macAddress. On an exact match it
        // keeps the low two bits of metadata.c, sets the 4 bit and returns false; for example c =
        // 1 becomes 5 and c = 6 stays 6.
        if (!TextUtils.equals(charSequence.subSequence(start, end), this.macAddress)) {
            return true;
        }
        metadata.c = (metadata.c & 3) | 4;
        return false;
    }

    @Override // database.SqlQuery
    public final String getMacAddress2() {
        return this.macAddress;
    }

    @Override // database.SqlQuery
    public final void bind(BindableProgram bindableProgram) {
    }

    public DeviceInfo() {
    }
}
