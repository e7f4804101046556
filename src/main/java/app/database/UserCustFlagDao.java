/*
 * Keeps per-student named URLs in the user_cust_flag table. insertAll writes a batch of CustFlag
 * rows, deleteAll empties the table, and findUrl looks up one URL by student id and title. Each
 * method opens the database through DatabaseManager with the same key name, keeps the handle in
 * suitcase and closes it before returning.
 */
package app.database;

import app.student.CustFlag;

import app.init.AppInitializer;

import android.content.Context;

import com.google.android.gms.internal.measurement.C1_2;

import java.util.ArrayList;
import java.util.Iterator;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public final class UserCustFlagDao {
    public SQLiteDatabase suitcase;

    public static final String keyName;

    static {
        keyName = "AESKEY";
    }

    public UserCustFlagDao(Context context) {
        AppInitializer.initialize(context,context);
    }

    // Insert items in batch
    public final void insertAll(ArrayList<CustFlag> arrayList){
        suitcase = DatabaseManager.getInstance().openDatabase(keyName);
        Iterator<CustFlag> it   = arrayList.iterator();
        // The size decides where commas go. With three flags, i is 1 and then 2 before the last
        // flag, so commas follow only the first two tuples.
        long length             = arrayList.size();

        // Execute by SQL while loop
        int i           = 0;
        // All rows go into this one INSERT OR REPLACE statement, so the whole batch is a single
        // execSQL call.
        String sql      = "Insert  or replace into user_cust_flag (AppStudentID,UrlTitle,Url) values";

        while (it.hasNext()) {
            // String.valueOf below turns a null urlTitle or url into the text null, not SQL NULL.
            CustFlag cFlag = it.next();
            i += 1;

            // Build each value, doubling single quotes inside the literals
            sql = sql + "(" +
                    cFlag.appStudentId + ",'" +
                    String.valueOf(cFlag.urlTitle).replace("'", "''") + "','" +
                    String.valueOf(cFlag.url).replace("'", "''") + "')";

            // Comma separate
            if (i < length) {
                sql = sql + ",";
            }
        }
        // An empty list builds no tuples, so the statement is skipped, though the database is
        // still opened and closed.
        if(length>0) {
            suitcase.execSQL(sql);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    // Delete items
    public final void deleteAll(){
        suitcase = DatabaseManager.getInstance().openDatabase(keyName);
        suitcase.execSQL("DELETE FROM user_cust_flag");

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Returns null when no row matches; when several match, the Url of the row read last wins. A
     * null UrlTitle is compared as the text null.
     */
    public final String findUrl(int AppStudentID, String UrlTitle) {
        String url = null;
        suitcase = DatabaseManager.getInstance().openDatabase(keyName);
        String SQL = "select * from user_cust_flag WHERE AppStudentID ="+AppStudentID+" AND UrlTitle ='"+String.valueOf(UrlTitle).replace("'", "''")+"'";
        Cursor cursor = suitcase.rawQuery(SQL, null);
        if (cursor.moveToFirst()) {
            do {
                url = C1_2.n(cursor, "Url");
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return url;
    }

}
