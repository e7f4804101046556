/*
 * Stores and reads single string values in two places, encrypting each value through CipherHelper
 * with its default key: private SharedPreferences addressed by file name and key, and a per-name
 * JSON object that can hold many keys. The name-keyed writer merges into the JSON that
 * SystemHelper.readValue returns. It then writes the result to a JVM system property and, when
 * external storage is available, to .SystemConfig/<name> on it. Every method returns null or does
 * nothing when the context is null, when d_2.b flags an argument, or when anything throws. The two
 * name-keyed methods lock a_2.class, so one read-modify-write cannot interleave with another in
 * the same process.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.d_2;

import crypto.CipherHelper;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import org.json.JSONObject;

import storage.ExternalStorage;
import storage.PreferenceWriter;
import storage.SystemHelper;

public class a_2 {

    /**
     * Reads one value from the named preferences file, opened with mode 0 (private). An absent key
     * yields the default "", which goes through the same d_2.b test as a stored value. Only a
     * string that d_2.b does not flag is decrypted; any exception from reading or decrypting is
     * swallowed and gives null.
     */
    public static String a(Context context, String prefsName, String key) {

        if (context != null) {

            if (!d_2.b(prefsName)) {

                if (!d_2.b(key)) {

                    try {

                        String stored =
                                context.getSharedPreferences(prefsName, 0)
                                        .getString(key, "");

                        if (!d_2.b(stored)) {
                            return CipherHelper.decrypt(CipherHelper.getDefault(), stored);
                        }

                        return null;

                    } catch (Throwable ignored) {
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads the JSON text for name, parses it and decrypts the entry under key. A missing key
     * makes getString throw, and that, malformed JSON or a decrypt failure all end in the catch
     * and return null.
     */
    public static String a(String name, String key) {

        synchronized (a_2.class) {

            if (!d_2.b(name)) {

                if (!d_2.b(key)) {

                    try {

                        String str = SystemHelper.readValue(name);

                        if (!d_2.b(str)) {
                            JSONObject json = new JSONObject(str);
                            String encrypted = json.getString(key);

                            if (!d_2.b(encrypted)) {
                                return CipherHelper.decrypt(CipherHelper.getDefault(), encrypted);
                            }

                            return null;
                        }

                        return null;

                    } catch (Throwable ignored) {
                        return null;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Encrypts value and hands a one-entry map to PreferenceWriter, so only this key in prefsName
     * is written. Any failure while encrypting or writing is silently dropped.
     */
    public static void a(Context context, String prefsName, String key, String value) {

        if (!d_2.b(prefsName)) {

            if (!d_2.b(key)) {

                if (context != null) {

                    try {

                        String encryptedVal = CipherHelper.encrypt(CipherHelper.getDefault(), value);

                        HashMap values = new HashMap();
                        values.put(key, encryptedVal);

                        PreferenceWriter.write(context, prefsName, values);

                    } catch (Throwable throwable) {

                    }
                }
            }
        }
    }

    // Builds the updated JSON content, then stores it in the system property and the external-storage copy.
    public static void a(String name, String key, String value) {

        synchronized (a_2.class) {

            if (!d_2.b(name)) {

                if (!d_2.b(key)) {

                    try {

                        String strContent = SystemHelper.readValue(name);

                        JSONObject json = new JSONObject();
                        // Only text that d_2.f accepts is parsed. Otherwise, and also when parsing
                        // fails, the update starts from an empty object, so the stored JSON then
                        // holds just this one key.
                        if (d_2.f(strContent)) {

                            try {

                                JSONObject jsonObject = new JSONObject(strContent);

                                json = jsonObject;

                            } catch (Exception e) {
                                json = new JSONObject();
                            }
                        }

                        String encryptedVal = CipherHelper.encrypt(CipherHelper.getDefault(), value);
                        // put replaces any earlier value under the same key, so repeated writes
                        // keep one entry per key.
                        json.put(key, encryptedVal);
                        String jsonStr = json.toString();

                        try {
                            // A failure to set the property is ignored, so the external-storage
                            // copy is still attempted.
                            System.setProperty(name, jsonStr);
                        } catch (Throwable ignored) {

                        }


                        if (ExternalStorage.isAvailable()) {

                            // The copy lives at .SystemConfig/<name> under the external storage
                            // root, and missing parent directories are created before writing.
                            String relativePath = ".SystemConfig" + File.separator + name;

                            try {
                                if (ExternalStorage.isAvailable()) {
                                    File file = new File(Environment.getExternalStorageDirectory(), relativePath);
                                    File parent = file.getParentFile();
                                    if (parent != null && !parent.exists()) {
                                        parent.mkdirs();
                                    }
                                    // Opening with append false replaces the whole file with the
                                    // new JSON. The finally closes the writer even when write
                                    // throws, and the outer catch drops any I/O error.
                                    FileWriter writer = new FileWriter(file, false);
                                    try {
                                        writer.write(jsonStr);
                                    } finally {
                                        writer.close();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }

                    } catch (Throwable throwable) {

                    }
                }
            }
        }
    }
}
