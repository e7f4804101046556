/*
 * Stand-in for the record database of the door readers' BLE SDK, which no registry serves: table
 * opendoor_record_info holds the open-door records not yet uploaded (uploadResult 0).
 */
package app.ble;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class OpenDoorDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "opendoor_record_info";

    public OpenDoorDbHelper(Context context) {
        super(context, "opendoor_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (devSn TEXT, eventType INTEGER, terminalApplyType INTEGER, terminalOsType INTEGER,"
                + " eventTime TEXT, uploadResult INTEGER, expand TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }
}
