/*
 * Reads and writes student rows in the student_info table of a SQLCipher database reached through
 * the DatabaseManager singleton. Every method opens the database with the same key name and keeps
 * the handle in the suitcase field. It then runs its statement and calls closeDatabase, so each
 * call pairs one open with one close. The two finders map every column of a matching row into a
 * StudentInfo. save writes a StudentInfo back, matching an existing row by UserID and SchoolCode
 * rather than by either id the finders search on.
 */
package app.database;

import app.student.StudentInfo;

import app.init.AppInitializer;

import android.content.ContentValues;
import android.content.Context;


import com.google.android.gms.internal.measurement.C1_2;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public final class StudentInfoDao {
    /**
     * Overwritten by each method with the handle openDatabase returns, so it only reflects the
     * most recent call.
     */
    public SQLiteDatabase suitcase;
    public static final String keyName;

    static {
        keyName = "AESKEY";
    }

    /**
     * The context is only forwarded, twice, to AppInitializer.initialize. The DAO keeps no
     * reference to it and opens no database until a method runs.
     */
    public StudentInfoDao(Context context) {
        AppInitializer.initialize(context,context);
    }

    /**
     * Returns null when no row has the given AppStudentID. The loop rebuilds the result for every
     * row, so if two rows matched, the one the cursor reads last is returned.
     */
    public final StudentInfo findByStudentId(int studentID) {
        StudentInfo myServer = null;
        suitcase = DatabaseManager.getInstance().openDatabase(keyName);
        Cursor cursor = suitcase.rawQuery(C1_2.i(studentID, "SELECT * FROM student_info " + "WHERE AppStudentID = "), null);
        if (cursor.moveToFirst()) {
            do {
                int AppStudentID = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                int UserID = cursor.getInt(cursor.getColumnIndex("UserID"));
                String StudentChineseName = C1_2.n(cursor, "StudentChineseName");
                String StudentEnglishName = C1_2.n(cursor, "StudentEnglishName");
                int AppAccountID = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                String SchoolCode = C1_2.n(cursor, "SchoolCode");
                String ClassNumber = C1_2.n(cursor, "ClassNumber");
                String ClassLevel = C1_2.n(cursor, "ClassLevel");
                String ClassNameCh = C1_2.n(cursor, "ClassNameCh");
                String ClassNameEn = C1_2.n(cursor, "ClassNameEn");
                String UserEmail = C1_2.n(cursor, "UserEmail");
                String OfficialPhotoPath = C1_2.n(cursor, "OfficialPhotoPath");
                String WebSAMSRegNo = C1_2.n(cursor, "WebSAMSRegNo");
                String IdentityCh = C1_2.n(cursor, "IdentityCh");
                String IdentityEng = C1_2.n(cursor, "IdentityEng");

                myServer = new StudentInfo(AppStudentID, AppAccountID, UserID, StudentChineseName, StudentEnglishName, SchoolCode, ClassNumber, ClassLevel, ClassNameCh, ClassNameEn, UserEmail, OfficialPhotoPath, WebSAMSRegNo, IdentityCh, IdentityEng);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return myServer;
    }

    /**
     * Same mapping, null-on-empty and last-row-wins behaviour as findByStudentId, only filtered on
     * AppAccountID.
     */
    public final StudentInfo findByAccountId(int AccountID) {
        StudentInfo myServer = null;
        suitcase = DatabaseManager.getInstance().openDatabase(keyName);
        Cursor cursor = suitcase.rawQuery(C1_2.i(AccountID, "SELECT * FROM student_info " + "WHERE AppAccountID = "), null);
        if (cursor.moveToFirst()) {
            do {
                int AppStudentID = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                int UserID = cursor.getInt(cursor.getColumnIndex("UserID"));
                String StudentChineseName = C1_2.n(cursor, "StudentChineseName");
                String StudentEnglishName = C1_2.n(cursor, "StudentEnglishName");
                int AppAccountID = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                String SchoolCode = C1_2.n(cursor, "SchoolCode");
                String ClassNumber = C1_2.n(cursor, "ClassNumber");
                String ClassLevel = C1_2.n(cursor, "ClassLevel");
                String ClassNameCh = C1_2.n(cursor, "ClassNameCh");
                String ClassNameEn = C1_2.n(cursor, "ClassNameEn");
                String UserEmail = C1_2.n(cursor, "UserEmail");
                String OfficialPhotoPath = C1_2.n(cursor, "OfficialPhotoPath");
                String WebSAMSRegNo = C1_2.n(cursor, "WebSAMSRegNo");
                String IdentityCh = C1_2.n(cursor, "IdentityCh");
                String IdentityEng = C1_2.n(cursor, "IdentityEng");

                myServer = new StudentInfo(AppStudentID, AppAccountID, UserID, StudentChineseName, StudentEnglishName, SchoolCode, ClassNumber, ClassLevel, ClassNameCh, ClassNameEn, UserEmail, OfficialPhotoPath, WebSAMSRegNo, IdentityCh, IdentityEng);
            } while (cursor.moveToNext());
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return myServer;
    }

    /**
     * Returns the new row id when a row was inserted, or -1 when an existing row was updated.
     * AppStudentID is never put into the values, so an update leaves it unchanged. Example: saving
     * UserID 42 at a school with no such row updates nothing, inserts and returns the row id.
     * Saving the same student again updates one row and returns -1.
     */
    public final int save(StudentInfo student) {
        int id = -1;
        suitcase = DatabaseManager.getInstance().openDatabase(keyName);
        ContentValues newValues = new ContentValues();
        // The values are bound, so every text field is stored as given.
        newValues.put("StudentChineseName", student.studentChineseName);
        newValues.put("StudentEnglishName", student.studentEnglishName);
        newValues.put("UserID", student.userId);
        newValues.put("AppAccountID", student.appAccountId);
        newValues.put("SchoolCode", student.schoolCode);
        newValues.put("ClassNumber", student.classNumber);
        newValues.put("ClassLevel", student.classLevel);
        newValues.put("ClassNameCh", student.classNameCh);
        newValues.put("ClassNameEn", student.classNameEn);
        newValues.put("UserEmail", student.userEmail);
        newValues.put("OfficialPhotoPath", student.officialPhotoPath);
        newValues.put("WebSAMSRegNo", student.webSamsRegNo);
        newValues.put("IdentityCh", student.identityCh);
        newValues.put("IdentityEng", student.identityEng);

        // update takes its where arguments as strings, so userId 42 becomes "42"; appending the
        // empty string adds nothing.
        StringBuilder WebLinkID = new StringBuilder();
        WebLinkID.append(student.userId);
        WebLinkID.append("");

        // Update if it exists, else insert
        int isExist =  suitcase.update("student_info", newValues, "UserID = ? and SchoolCode = ?", new String[]{WebLinkID.toString(),student.schoolCode});
        try {
            if (isExist == 0) {
                // replaceOrThrow throws on failure instead of returning -1, and the finally block
                // still releases the database.
                id = (int) suitcase.replaceOrThrow("student_info", null, newValues);
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return id;
    }
}
