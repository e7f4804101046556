/*
 * Stores one account row through EclassDatabaseHelper, closes it, runs applyKdfFix, then reopens
 * the database with the same key. It checks that the row is still found by school code, that it
 * appears exactly once, and that the SQLCipher_fix preferences record KDF_fix as done.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralravik.eclassstudent.includes.MyApplication;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The encrypted database's KDF rebuild: exported out and back, the stored rows stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EclassDatabaseHelperTest.TestApplication.class)
public class EclassDatabaseHelperTest {

    /** The app's application without its request queue, which needs org.apache.http. */
    public static class TestApplication extends MyApplication {
        @Override
        public void onCreate() {
            // Only the static instance is set; the rest of the application's start-up is skipped.
            instance = this;
        }
    }

    @Test
    public void kdfFixKeepsTheStoredRows() {
        EclassDatabaseHelper helper = new EclassDatabaseHelper(MyApplication.instance);
        ContentValues account = new ContentValues();
        account.put("UserLogin", "s1234");
        account.put("SchoolCode", "DEMO");
        helper.getWritableDatabase("AESKEY").insertOrThrow("account_info", null, account);
        // Closing first means no handle from this helper stays open across the rebuild.
        helper.close();

        EclassDatabaseHelper.applyKdfFix();

        // A new helper makes the read go through a fresh open of the rebuilt file.
        SQLiteDatabase db = new EclassDatabaseHelper(MyApplication.instance).getWritableDatabase("AESKEY");
        Cursor cursor = db.rawQuery("SELECT UserLogin FROM account_info WHERE SchoolCode = ?", new String[]{"DEMO"});
        assertTrue(cursor.moveToFirst());
        assertEquals("s1234", cursor.getString(0));
        // One row shows the export and re-import did not duplicate it.
        assertEquals(1, cursor.getCount());
        cursor.close();
        // The default false means this passes only if applyKdfFix stored the flag.
        assertTrue(MyApplication.instance.getSharedPreferences("SQLCipher_fix", 0).getBoolean("KDF_fix", false));
    }
}
