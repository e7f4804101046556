/*
 * Holds static helpers used across the app: a strict parser that turns sticker-pack JSON into
 * StickerPack lists, and bit-stream routines that skip header fields in a ParsableBitArray. It
 * also covers locale, date and text formatting, file, cookie and HTTP JSON helpers, and lookups
 * from codes to resources. The one shared mutable map is errorMessages, which getErrorMessage
 * fills on its first call and reuses afterwards. skipScanHeader depends on readVariableLength for
 * its entry count, and applySavedLanguage falls back to deviceLanguageTag when no language is
 * stored. An instance wraps a SideSheetBehavior and a side value that picks which margin and edge
 * flag apply.
 */
package app.sticker;

import androidx.media3.common.util.ParsableBitArray;
import app.util.UrlBuilder;
import app.init.AppInitializer;
import app.network.RequestQueueHolder;
import app.student.StickerItem;
import app.student.StickerPack;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.sidesheet.SideSheetBehavior;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpConnectionParams;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class StickerUtils {
    public final SideSheetBehavior sheet;
    /**
     * 0 picks the left margin and edge flag 1; any other value picks the right margin and flag 0.
     */
    public final int side;

    public static Class classRef;
    public static boolean classResolved;
    public static Field fieldRef;
    public static boolean fieldResolved;
    /**
     * Code-to-message cache, null until the first getErrorMessage call builds it.
     */
    public static HashMap errorMessages;
    public static Field secondField;
    public static boolean secondFieldResolved;
    public static Field viewTypeField;
    public static boolean viewTypeFieldResolved;

    public StickerUtils(SideSheetBehavior sideSheetBehavior, int i) {
        this.side = i;
        this.sheet = sideSheetBehavior;
    }

    /**
     * Reads one top-level object whose only allowed keys are the two store links and
     * sticker_packs. Any other top-level key, or any sticker key other than image_file and emojis,
     * throws IllegalStateException, while unknown pack keys are skipped. Each pack and sticker is
     * validated as it is read, so one bad entry aborts the whole parse and no partial list is
     * returned.
     */
    public static ArrayList parseStickerPacks(JsonReader jsonReader) throws IOException {
        ArrayList<StickerPack> packs = new ArrayList<>();
        jsonReader.beginObject();
        String androidPlayStoreLink = null;
        String iosAppStoreLink = null;
        while (jsonReader.hasNext()) {
            String fieldName = jsonReader.nextName();
            if ("android_play_store_link".equals(fieldName))
            {
                androidPlayStoreLink = jsonReader.nextString();
                continue;
            }
            if ("ios_app_store_link".equals(fieldName)) {
                iosAppStoreLink = jsonReader.nextString();
                continue;
            }
            if (!"sticker_packs".equals(fieldName)) {
                throw new IllegalStateException(UrlBuilder.concat("unknown field in json: ", fieldName));
            }
            // A repeated sticker_packs key appends its packs to the same list instead of replacing
            // it.
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                jsonReader.beginObject();
                String imageDataVersion = "";
                ArrayList<StickerItem> stickers = null;
                String licenseAgreementWebsite = null;
                String identifier = null;
                String name = null;
                String publisher = null;
                String trayImageFile = null;
                String publisherWebsite = null;
                String privacyPolicyWebsite = null;
                String publisherEmail = null;
                boolean avoidCache = false;
                boolean animatedStickerPack = false;
                while (jsonReader.hasNext()) {
                    String packField = jsonReader.nextName();
                    packField.getClass();
                    switch (packField) {
                        case "name":
                            name = jsonReader.nextString();
                            break;
                        case "tray_image_file":
                            trayImageFile = jsonReader.nextString();
                            break;
                        case "privacy_policy_website":
                            privacyPolicyWebsite = jsonReader.nextString();
                            break;
                        case "publisher":
                            publisher = jsonReader.nextString();
                            break;
                        case "identifier":
                            identifier = jsonReader.nextString();
                            break;
                        case "image_data_version":
                            imageDataVersion = jsonReader.nextString();
                            break;
                        case "stickers":
                            jsonReader.beginArray();
                            stickers = new ArrayList<>();
                            while (jsonReader.hasNext()) {
                                jsonReader.beginObject();
                                ArrayList emojis = new ArrayList(3);
                                String imageFile = "";
                                while (jsonReader.hasNext()) {
                                    String stickerField = jsonReader.nextName();
                                    if ("image_file".equals(stickerField)) {
                                        imageFile = jsonReader.nextString();
                                    } else {
                                        if (!"emojis".equals(stickerField)) {
                                            throw new IllegalStateException(UrlBuilder.concat("unknown field in json: ", stickerField));
                                        }
                                        jsonReader.beginArray();
                                        while (jsonReader.hasNext()) {
                                            String emoji = jsonReader.nextString();
                                            // Empty emoji strings are dropped, so a sticker can
                                            // end up with an empty emoji list.
                                            if (!TextUtils.isEmpty(emoji)) {
                                                emojis.add(emoji);
                                            }
                                        }
                                        jsonReader.endArray();
                                    }
                                }
                                jsonReader.endObject();
                                if (TextUtils.isEmpty(imageFile)) {
                                    throw new IllegalStateException("sticker image_file cannot be empty");
                                }
                                // A name such as a.webp passes; a.png fails the extension check,
                                // and ../a.webp or x/a.webp fail the path check below.
                                if (!imageFile.endsWith(".webp")) {
                                    throw new IllegalStateException("image file for stickers should be webp files, image file is: " + imageFile);
                                }
                                if (imageFile.contains("..") || imageFile.contains("/")) {
                                    throw new IllegalStateException("the file name should not contain .. or / to prevent directory traversal, image file is:" + imageFile);
                                }
                                StickerItem stickerItem = new StickerItem();
                                stickerItem.imageFileName = imageFile;
                                stickerItem.emojis = emojis;
                                stickers.add(stickerItem);
                            }
                            jsonReader.endArray();
                            break;
                        case "avoid_cache":
                            avoidCache = jsonReader.nextBoolean();
                            break;
                        case "publisher_website":
                            publisherWebsite = jsonReader.nextString();
                            break;
                        case "animated_sticker_pack":
                            animatedStickerPack = jsonReader.nextBoolean();
                            break;
                        case "publisher_email":
                            publisherEmail = jsonReader.nextString();
                            break;
                        case "license_agreement_website":
                            licenseAgreementWebsite = jsonReader.nextString();
                            break;
                        default:
                            jsonReader.skipValue();
                            break;
                    }
                }
                // Required pack fields are checked once every key of the pack has been read,
                // before endObject. publisher_email and the website fields may stay null, and
                // avoid_cache and animated_sticker_pack default to false.
                if (TextUtils.isEmpty(identifier)) {
                    throw new IllegalStateException("identifier cannot be empty");
                }
                if (TextUtils.isEmpty(name)) {
                    throw new IllegalStateException("name cannot be empty");
                }
                if (TextUtils.isEmpty(publisher)) {
                    throw new IllegalStateException("publisher cannot be empty");
                }
                if (TextUtils.isEmpty(trayImageFile)) {
                    throw new IllegalStateException("tray_image_file cannot be empty");
                }
                if (stickers == null || stickers.size() == 0) {
                    throw new IllegalStateException("sticker list is empty");
                }
                if (identifier.contains("..") || identifier.contains("/")) {
                    throw new IllegalStateException("identifier should not contain .. or / to prevent directory traversal");
                }
                if (TextUtils.isEmpty(imageDataVersion)) {
                    throw new IllegalStateException("image_data_version should not be empty");
                }
                jsonReader.endObject();
                StickerPack stickerPack = new StickerPack(identifier, name, publisher, trayImageFile, publisherEmail, publisherWebsite, privacyPolicyWebsite, licenseAgreementWebsite, imageDataVersion, avoidCache, animatedStickerPack);
                stickerPack.stickers = stickers;
                long totalSize = 0;
                // totalSize is the sum of the size field of each StickerItem in the pack.
                for (StickerItem stickerItem2 : stickers) {
                    totalSize += stickerItem2.size;
                }
                stickerPack.totalSize = totalSize;
                packs.add(stickerPack);
            }
            jsonReader.endArray();
        }
        jsonReader.endObject();
        if (packs.size() == 0) {
            throw new IllegalStateException("sticker pack list cannot be empty");
        }
        // The store links are applied only after the whole object is read, because they may come
        // before or after sticker_packs in the JSON. Each pack gets the same two values, null
        // where the key was absent.
        Iterator it = packs.iterator();
        while (it.hasNext()) {
            StickerPack stickerPack2 = (StickerPack) it.next();
            stickerPack2.androidPlayStoreLink = androidPlayStoreLink;
            stickerPack2.iosAppStoreLink = iosAppStoreLink;
        }
        return packs;
    }

    public static void applyDefaultAttrs(androidx.fragment.app.FragmentTransaction obj) {
        // FragmentTransaction takes the four animation resources in enter, exit, pop-enter,
        // pop-exit order, and they apply to operations added to the transaction after this call.
        obj.setCustomAnimations(2130771998, 2130771999, 2130772000, 2130772001);
    }

    public static void loadAppConfig() {
        String tag = MyApplication.logTag;
    }

    /**
     * Advances past a fixed 11 bits, then reads two flags that add 5 and 6 more bits. The call
     * consumes between 13 and 24 bits; with both flags set it is 3 + 8 + 2 + 5 + 6 = 24.
     */
    public static void skipBitFlags(ParsableBitArray chatPresenter) {
        chatPresenter.skipBits(3);
        chatPresenter.skipBits(8);
        boolean hasField = chatPresenter.readBit();
        boolean hasField2 = chatPresenter.readBit();
        if (hasField) {
            chatPresenter.skipBits(5);
        }
        if (hasField2) {
            chatPresenter.skipBits(6);
        }
    }

    /**
     * Consumes a block whose layout depends on a 2-bit mode: mode 0 is followed by 6 fixed bits,
     * and modes 1 to 3 by a variable-length count; mode 3 reads only the count.
     */
    public static void skipScanHeader(ParsableBitArray chatPresenter) {
        int mode = chatPresenter.readBits(2);
        if (mode == 0) {
            chatPresenter.skipBits(6);
            return;
        }
        // readVariableLength returns -1 when the stream runs short, which makes count 0 so nothing
        // more is read; a top field of 4 gives count 5.
        int count = readVariableLength(chatPresenter, 5, 8, 16) + 1;
        if (mode == 1) {
            // Mode 1 entries are 7 bits each, so count 5 skips 35 bits.
            chatPresenter.skipBits(count * 7);
        } else if (mode == 2) {
            // The flag sets the field layout for every entry: set means multiplier 1 with 7- and
            // 8-bit fields, clear means multiplier 5 with 5- and 6-bit fields.
            boolean is2x = chatPresenter.readBit();
            int bitDepth = is2x ? 1 : 5;
            int angleBits = is2x ? 7 : 5;
            int valueBits = is2x ? 8 : 6;
            for (int i = 0; i < count; i++) {
                int value;
                // A set leading bit marks an entry of 7 fixed bits whose value counts as 0.
                if (chatPresenter.readBit()) {
                    chatPresenter.skipBits(7);
                    value = 0;
                } else {
                    if (chatPresenter.readBits(2) == 3 && chatPresenter.readBits(angleBits) * bitDepth != 0) {
                        chatPresenter.skipBit();
                    }
                    // With the flag clear, a raw 36 gives value 180, which like 0 skips neither
                    // the extra bit here nor the continuation bit below.
                    value = chatPresenter.readBits(valueBits) * bitDepth;
                    if (value != 0 && value != 180) {
                        chatPresenter.skipBit();
                    }
                    chatPresenter.skipBit();
                }
                // a set flag here makes the entry cover the next index as well
                if (value != 0 && value != 180 && chatPresenter.readBit()) {
                    i++;
                }
            }
        }
    }

    /**
     * Turns each two-character backslash-n sequence into a real newline; escapeNewlines reverses
     * it.
     */
    public static String unescapeNewlines(String str) {
        return str.replace("\\n", "\n");
    }

    /**
     * The reverse of unescapeNewlines: each newline character becomes a backslash-n pair.
     */
    public static String escapeNewlines(String str) {
        return str.replace("\n", "\\n");
    }

    /**
     * Reads the stored language tag, defaulting to deviceLanguageTag, and makes it both the JVM
     * default locale and the locale of the context's resources. The tag must hold at least two
     * characters, because its first two are always taken as the language.
     */
    public static void applySavedLanguage(Context context) {
        String country;
        String language;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String string = defaultSharedPreferences.getString("pref_key_language_settings", deviceLanguageTag(context));
        // Only a five-character tag such as zh_TW is split, with characters 3 and 4 (zero-based)
        // becoming the country TW; en yields no country.
        if (string.length() == 5) {
            language = string.substring(0, 2);
            country = string.substring(3, 5);
        } else {
            language = string.substring(0, 2);
            country = null;
        }
        String tag = MyApplication.logTag;
        // A bare zh with no country becomes zh with country hk; other bare languages get no
        // country.
        Locale locale = (country != null || !language.equals("zh")) ?
                (country != null) ? new Locale(language, country) : new Locale(language) : new Locale(language, "hk");
        Locale.setDefault(locale);
        // A fresh Configuration carries only the locale into updateConfiguration.
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, null);
    }

    /**
     * Only minutes are zero-padded: (9, 5) gives 9:05 and (14, 30) gives 14:30.
     */
    public static String formatTime(int iHour, int iMinute) {
        return iMinute < 10 ? iHour + ":0" + iMinute : iHour + ":" + iMinute;
    }

    public static String formatDate(int iYear, int iMonth, int iDay) {
        // The month is zero-based and shown plus one, padded to two digits below index 9, and the
        // day is padded when it is 9 or less. Month 8 and day 3 give -09-03 after the year; month
        // 11 and day 14 give -12-14.
        return iMonth >= 9 ? (iDay > 9) ? iYear + "-" + (iMonth + 1) + "-" + iDay :
                iYear + "-" + (iMonth + 1) + "-0" + iDay :
                (iDay > 9) ? iYear + "-0" + (iMonth + 1) + "-" + iDay :
                        iYear + "-0" + (iMonth + 1) + "-0" + iDay;
    }

    /**
     * Returns null when the file does not exist, otherwise its UTF-8 text with line breaks
     * removed, since readLine strips them and the lines are appended back to back. An IOException
     * while reading returns whatever was read so far.
     */
    public static String readFileText(String dirPath, String fileName) {
        BufferedReader reader = null;
        StringBuilder result = new StringBuilder();
        try {

            File file = new File(dirPath, fileName);
            if (!file.exists()) {
                return null;
            }

            // Open the file, read it line by line, return the file-string

            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(file), "UTF-8"
                    )
            );

            String line;

            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

        } catch (IOException ignored) {
            // return what was read so far
        } catch (Throwable t) {
            // Errors other than IOException close the reader first and then propagate.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable closeError) {
                    // ignored
                }
            }
            throw t;
        }

        // Reached on success and after an IOException, so the reader is closed on both paths.
        if (reader != null) {
            try {
                reader.close();
            } catch (Throwable t) {
                // ignored
            }
        }
        return result.toString();
    }

    public static void clearCookies(Context context) {
        // The sync manager instance is created before the cookie manager is used, then every
        // stored cookie is removed.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
    }

    public static int dpToPx(Context context, int dp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        // Rounds up, so 10 dp at density 2.625 gives 26.25 and returns 27.
        return (int) Math.ceil(dp * displaymetrics.density);
    }

    /**
     * Sums the signed byte values of the US-ASCII encoding, so AB gives 65 + 66 = 131. Characters
     * outside ASCII encode as the replacement byte for ?, and the method returns 0 if the charset
     * is unsupported.
     */
    public static int asciiChecksum(String param) {
        byte[] arrByteAscii;
        int byteAsciiLength = 0;
        int i = 0;
        try {
            arrByteAscii = param.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return 0;
        }
        for (; i < arrByteAscii.length; i++) {
            byteAsciiLength += arrByteAscii[i];
        }
        return byteAsciiLength;
    }

    public static void logDebug(String tag, String message, Object arg) {

        // The tag passes through logTag, and the message is formatted with its single argument
        // only when DEBUG logging is enabled for that tag.
        if (Log.isLoggable(logTag(tag), Log.DEBUG)) {
            Log.d(logTag(tag), String.format(message, arg));
        }

    }

    /**
     * Null gives an empty string; otherwise the HTML is rendered to spanned text and its
     * characters are returned without markup.
     */
    public static String stripHtml(String text) {
        if (text == null) {
            return "";
        }
        String result = "";
        Spanned descriptionSpanned = Html.fromHtml(text);
        result = descriptionSpanned.toString();
        return result;
    }

    public static String htmlToPlainText(String text) {

        if (text == null) {
            return "";
        }
        String result = "";
        // Newlines become <br /> first because HTML parsing treats them as ordinary whitespace;
        // this keeps line breaks that stripHtml would collapse.
        text = text.replace("\n", "<br />");
        Spanned descriptionSpanned = Html.fromHtml(text);
        result = descriptionSpanned.toString();
        return result;
    }

    /**
     * Posts the JSON object as a UTF-8 string body, using a new client for each call, and parses
     * the whole response body as a JSONObject; a response that is not an object throws
     * JSONException.
     */
    public static JSONObject postJson(String strUrl, JSONObject jsonObjSend) throws IOException, JSONException {
        StringEntity se = new StringEntity(jsonObjSend.toString(), "UTF-8");
        String responseStr = "";
        int timeoutSocket = 3000;
        HttpParams httpParameters = new BasicHttpParams();
        // The 3000 ms limit is applied as the connection timeout.
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        try {
            // school.server, when set, routes the post like the request queue's requests.
            HttpPost httpPost = new HttpPost(RequestQueueHolder.serverUrl(strUrl));
            httpPost.setEntity(se);

            HttpEntity getResponseEntity = httpClient.execute(httpPost).getEntity();
            responseStr = EntityUtils.toString(getResponseEntity);
            JSONObject jsonObjRecv = new JSONObject(responseStr);
            return jsonObjRecv;
        } finally {
            // Runs on success and on any exception, so the per-call client's connections are
            // released either way.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Builds a date part and an optional time part in the format chosen by currentLanguageTag.
     * When relative is set, it may then replace the date part with a resource string for a
     * timestamp falling today, tomorrow or yesterday.
     */
    public static String formatRelativeDate(Timestamp timeStamp, Context context, Boolean showTime, Boolean relative) {
        String time = "";
        String timeStamp2 = "";
        // Any language other than zh counts as English here, since currentLanguageTag maps it to
        // en.
        boolean english = currentLanguageTag().equals("en");
        if (english) {
            timeStamp2 = new SimpleDateFormat("dd MMM, yyyy").format(timeStamp);
            if (showTime) {
                time = new SimpleDateFormat("hh:mm:ss aa").format(timeStamp);
            }
        } else {
            // Non-English dates are the year, month and day, each followed by a resource string,
            // with the month shifted up from zero-based.
            timeStamp2 = timeStamp.getYear() + 1900 + context.getResources().getString(2131952942) + (timeStamp.getMonth() + 1) + context.getResources().getString(2131952417) + timeStamp.getDate() + context.getResources().getString(2131951947);
            if (showTime) {
                time = new SimpleDateFormat("aahh:mm:ss").format(timeStamp);
            }
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(timeStamp);
        // yesterday holds timeStamp minus one day and next holds timeStamp plus one day; adding to
        // DAY_OF_WEEK moves the date by whole days.
        cal.add(Calendar.DAY_OF_WEEK, -1);
        Timestamp yesterday = new Timestamp(cal.getTime().getTime());

        cal = Calendar.getInstance();
        cal.setTime(timeStamp);
        cal.add(Calendar.DAY_OF_WEEK, 1);
        Timestamp next = new Timestamp(cal.getTime().getTime());

        // The checks run in order: timeStamp is today; timeStamp minus a day is today, meaning
        // timeStamp is tomorrow; timeStamp plus a day is today, meaning it was yesterday. Each
        // match picks a different string, and the time part is kept.
        if (relative) {
            if (DateUtils.isToday(timeStamp.getTime())) {
                timeStamp2 = context.getResources().getString(2131952871);
            } else if (DateUtils.isToday(yesterday.getTime())) {
                timeStamp2 = context.getResources().getString(2131952872);
            } else if (DateUtils.isToday(next.getTime())) {
                timeStamp2 = context.getResources().getString(2131952944);
            }
        }
        return UrlBuilder.join(timeStamp2, " ", time);
    }

    /** A name a downloaded file can be saved under: characters a file name may not hold become "_". */
    public static String toDownloadFileName(String name) {
        // For example a/b:c? becomes a_b_c_.
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * Form-encodes with UTF-8, so a space becomes +; on an exception the input comes back
     * unchanged.
     */
    public static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Reduces the default locale to two outcomes: zh_TW for any zh language, en for everything
     * else.
     */
    public static String currentLanguageTag() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = "zh_TW";
        } else {
            language = "en";
        }
        String tag = MyApplication.logTag;
        return language;
    }

    /**
     * Maps the first configured locale to zh_CN, zh_TW or en; the combined language_country string
     * is used only for the zh test.
     */
    public static String deviceLanguageTag(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if (locale.getCountry() != null) {
            language = locale.getLanguage() + "_" + locale.getCountry();
        }
        String tag = MyApplication.logTag;
        if (language.contains("zh")) {
            // Locale.toString includes a script such as Hans, so a simplified-script zh locale
            // becomes zh_CN and every other zh locale becomes zh_TW.
            if (locale.toString().contains("Hans")) {
                language = "zh_CN";
            } else {
                language = "zh_TW";
            }
        } else {
            language = "en";
        }

        return language;
    }

    /**
     * Looks up the message for an error code such as SS100, returning null for a code that was
     * never registered.
     */
    public static String getErrorMessage(Context context, String errCode) {

        // The map is built once with the first caller's context, so its strings stay in the
        // language active then, even if a later call passes a context with another locale.
        if (errorMessages == null) {
            errorMessages = new HashMap<>();
            AppInitializer.putString(context, 2131951625, errorMessages, "SS100");
            AppInitializer.putString(context, 2131951626, errorMessages, "SS101");
            AppInitializer.putString(context, 2131951627, errorMessages, "SS102");
            AppInitializer.putString(context, 2131951628, errorMessages, "SS103");
            AppInitializer.putString(context, 2131951629, errorMessages, "SS104");
            AppInitializer.putString(context, 2131951630, errorMessages, "SS105");
            AppInitializer.putString(context, 2131951631, errorMessages, "SS106");
            AppInitializer.putString(context, 2131951632, errorMessages, "SS107");
            AppInitializer.putString(context, 2131951633, errorMessages, "SS108");
            AppInitializer.putString(context, 2131951634, errorMessages, "SS109");

            AppInitializer.putString(context, 2131951635, errorMessages, "SS200");

            AppInitializer.putString(context, 2131951636, errorMessages, "SS300");
            AppInitializer.putString(context, 2131951637, errorMessages, "SS301");

            AppInitializer.putString(context, 2131951638, errorMessages, "SS400");

            AppInitializer.putString(context, 2131951640, errorMessages, "SS999");

            AppInitializer.putString(context, 2131951619, errorMessages, "SM100");

            // SM101 is read straight from the resources instead of going through
            // AppInitializer.putString.
            errorMessages.put(
                    "SM101",
                    context.getResources().getString( 2131951620 ));

            AppInitializer.putString(context, 2131951621, errorMessages, "SM102");

            AppInitializer.putString(context, 2131951622, errorMessages, "SM103");

            AppInitializer.putString(context, 2131951623, errorMessages, "SM999");

            AppInitializer.putString(context, 2131951617, errorMessages, "SA998");
            AppInitializer.putString(context, 2131951618, errorMessages, "SA999");

            AppInitializer.putString(context, 2131951624, errorMessages, "SP999");
        }

        return (String) errorMessages.get(errCode);
    }

    public static int goldenNumberIconRes(int goldNumber) {
        // Picks one of 19 icon resource ids by the remainder mod 19, and the absolute value keeps
        // negative inputs in range: -20 % 19 is -1, giving case 1, and 38 gives case 0.
        int goldenNumberListInt = Math.abs(goldNumber % 19);

        int iconID;

        String tag = MyApplication.logTag;
        switch (goldenNumberListInt) {
            case 0:
                iconID = 2131100368;
                break;
            case 1:
                iconID = 2131100536;
                break;
            case 2:
                iconID = 2131100537;
                break;
            case 3:
                iconID = 2131100377;
                break;
            case 4:
                iconID = 2131100468;
                break;
            case 5:
                iconID = 2131100538;
                break;
            case 6:
                iconID = 2131100469;
                break;
            case 7:
                iconID = 2131100375;
                break;
            case 8:
                iconID = 2131100472;
                break;
            case 9:
                iconID = 2131100376;
                break;
            case 10:
                iconID = 2131100470;
                break;
            case 11:
                iconID = 2131100367;
                break;
            case 12:
                iconID = 2131100551;
                break;
            case 13:
                iconID = 2131100545;
                break;
            case 14:
                iconID = 2131100483;
                break;
            case 15:
                iconID = 2131100454;
                break;
            case 16:
                iconID = 2131100373;
                break;
            case 17:
                iconID = 2131100369;
                break;
            case 18:
                iconID = 2131100459;
                break;
            // The remainder is always 0 to 18, so every input lands on one of the numbered cases.
            default:
                iconID = 2131099721;
                break;
        }
        return iconID;
    }

    public static String escapeSql(String sql) {
        // Removes NUL characters and doubles each single quote so the text can sit inside a quoted
        // SQL literal: it's becomes it''s.
        return sql.replace("\0", "").replace("\'", "''");
    }

    /**
     * Undoes escapeSql for text that was stored through bind arguments, where the doubled quotes
     * were kept: it''s becomes it's again.
     */
    public static String unescapeSql(String text) {
        return text == null ? "" : text.replace("''", "'");
    }

    /**
     * The device language, such as "en" or "zh".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Accepts the JDBC timestamp form yyyy-[m]m-[d]d hh:mm:ss[.f...]; any string Timestamp.valueOf
     * rejects yields the epoch, Timestamp(0).
     */
    public static Timestamp parseTimestampOrDefault(String timestamp) {

        Timestamp timestampObject;
        try {
            timestampObject = Timestamp.valueOf(timestamp);
        }
        catch (IllegalArgumentException e) {
            timestampObject = new Timestamp(0);
        }
        return timestampObject;
    }

    public static String logTag( String tag )  {

        String prefix = "TRuntime.";
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            return prefix.concat( tag );
        }
        else {
            // older releases limit log tags to 23 characters
            String fullTag = prefix.concat( tag );
            // The prefix takes 9 characters, leaving 14 for the tag, so a 16-character tag makes
            // 25 characters and is cut to 23.
            return fullTag.length() > 23 ? fullTag.substring( 0, 23 ) : fullTag;
        }
    }

    /**
     * Builds the recents-screen description from the application instance's name string, icon
     * bitmap and color; MyApplication.instance must be set before the call.
     */
    public static ActivityManager.TaskDescription createTaskDescription() {
        String appName = MyApplication.instance.getString(2131951712);
        Bitmap icon = BitmapFactory.decodeResource(MyApplication.instance.getResources(), 2131231830);
        int color = MyApplication.instance.getResources().getColor(2131100654);
        return new ActivityManager.TaskDescription(appName, icon, color);
    }

    /**
     * Applies the system font weight adjustment to a typeface on API 31 and later. It returns null
     * when the release is older, no adjustment is set or typeface is null, so null means no
     * adjusted typeface was made.
     */
    public static Typeface adjustTypeface(Configuration conf, Typeface typeface) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && conf.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED
                && conf.fontWeightAdjustment != 0 && typeface != null) {
            // Weight 400 with adjustment 300 gives 700; the sum is clamped to the 1 to 1000 range
            // Typeface accepts.
            int newWeight = androidx.core.math.MathUtils.clamp(conf.fontWeightAdjustment + typeface.getWeight(), 1, 1000);
            return Typeface.create(typeface, newWeight, typeface.isItalic());
        }

        return null;
    }

    /**
     * Reads a value split across up to three fields: each further field is read only when the
     * previous one holds its all-ones maximum, and each field read is added to the total. With
     * sizes 5, 8 and 16, a top field of 31 and a middle field of 4 return 35. Returns -1 whenever
     * fewer bits are left than the next field needs.
     */
    public static int readVariableLength(ParsableBitArray bits, int topFieldBits, int middleFieldBits, int bottomFieldBits) {
        // Widths above 31 would overflow the int shifts below.
        androidx.media3.common.util.Assertions.checkArgument(Math.max(Math.max(topFieldBits, middleFieldBits), bottomFieldBits) <= 31);
        int topValue = (1 << topFieldBits) - 1;
        int middleValue = (1 << middleFieldBits) - 1;

        // The sum is discarded; addExact throws ArithmeticException if the largest possible total
        // does not fit in an int.
        Math.addExact(Math.addExact(topValue, middleValue), 1 << bottomFieldBits);

        if (bits.bitsLeft() < topFieldBits) {
            return -1;
        } else {
            int topFieldValue = bits.readBits(topFieldBits);
            if (topFieldValue == topValue) {
                if (bits.bitsLeft() < middleFieldBits) {
                    return -1;
                } else {
                    int middleFieldValue = bits.readBits(middleFieldBits);
                    topFieldValue += middleFieldValue;
                    if (middleFieldValue == middleValue) {
                        if (bits.bitsLeft() < bottomFieldBits) {
                            return -1;
                        } else {
                            topFieldValue += bits.readBits(bottomFieldBits);
                        }
                    }
                }
            }

            return topFieldValue;
        }
    }

    /**
     * Sets the left margin for side 0 and the right margin for any other side.
     */
    public final void setInnerMargin(ViewGroup.MarginLayoutParams lp, int margin) {
        switch (side) {

            case 0:
                lp.leftMargin = margin;
                break;

            default:
                lp.rightMargin = margin;
                break;
        }
    }

    /**
     * Returns 1 for side 0 and 0 for any other side, matching the margin choice in setInnerMargin.
     */
    public final int getEdgeFlag() {
        int flag = 0;

        switch (side) {

            case 0:
                flag = 1;
                break;

            default:
                flag = 0;
                break;
        }
        return flag;
    }
}
