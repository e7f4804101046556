package app.init;

import android.content.Context;

import app.database.DatabaseManager;
import app.database.EclassDatabaseHelper;

import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Prepares the encrypted database before a store uses it, and joins the text pieces the stores
 * and screens build SQL, file names and URLs from.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    /**
     * Loads SQLCipher's libraries with the first context and sets up the shared DatabaseManager
     * over eclassStudent.db with the second (which only the first call of an application does).
     */
    public static void initialize(Context libraryContext, Context databaseContext) {
        SQLiteDatabase.loadLibs(libraryContext);
        DatabaseManager.initializeInstance(new EclassDatabaseHelper(databaseContext));
    }

    public static String concat(Object first, Object second, Object third) {
        return new StringBuilder().append(first).append(second).append(third).toString();
    }

    public static String concatWithInt(Object first, int second, Object third) {
        return concat(first, second, third);
    }

    public static String concatWithNumber(Object first, int second, Object third) {
        return concat(first, second, third);
    }

    public static String join(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String joinParts(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String buildFileName(Object first, Object second, Object third) {
        return concat(first, second, third);
    }

    public static String wrapInt(Object first, int second, Object third) {
        return concat(first, second, third);
    }

    /**
     * text without its last dropFromEnd characters, starting at start.
     */
    public static String trimEnd(String text, int dropFromEnd, int start) {
        return text.substring(start, text.length() - dropFromEnd);
    }

    public static String trimUrl(String url, int dropFromEnd, int start) {
        return trimEnd(url, dropFromEnd, start);
    }

    /**
     * Puts the text of string resource id into map under key.
     */
    public static void putString(Context context, int id, Map map, String key) {
        map.put(key, context.getString(id));
    }
}
