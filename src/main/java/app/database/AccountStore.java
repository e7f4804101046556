package app.database;

import android.content.ContentValues;
import android.content.Context;

import app.init.AppInitializer;
import app.student.Item;
import app.student.SchoolInfo;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Store of the signed-in accounts (account_info) and of the school list (school_info). An
 * account is an Item: count = AppAccountID, label = UserLogin, detail = EncryptedPassword,
 * code = SchoolCode, key = AccountType, status = AccountStatus, sortOrder = SSOLoginType.
 * SSOLoginType 6 marks an account that was signed out (sortOrder 6, MainActivity.logout).
 */
public final class AccountStore {
    /**
     * Passphrase of eclassStudent.db, the same for every store.
     */
    public static final String keyName = "AESKEY";
    public static final int STATUS_LOGGED_OUT = 6;

    public SQLiteDatabase database;

    public AccountStore(Context context) {
        AppInitializer.initialize(context, context);
    }

    public void openDatabase(String key) {
        this.database = DatabaseManager.getInstance().openDatabase(key);
    }

    public static void closeDatabase() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Saves account with a store of its own, for callers that hold none.
     */
    public static void persist(Item account, Context context) {
        new AccountStore(context).updateAccount(account);
    }

    private static Item readAccount(Cursor cursor) {
        return new Item(cursor.getInt(cursor.getColumnIndex("AppAccountID")),
                cursor.getInt(cursor.getColumnIndex("SSOLoginType")),
                cursor.getInt(cursor.getColumnIndex("AccountStatus")),
                cursor.getString(cursor.getColumnIndex("UserLogin")),
                cursor.getString(cursor.getColumnIndex("EncryptedPassword")),
                cursor.getString(cursor.getColumnIndex("SchoolCode")),
                cursor.getString(cursor.getColumnIndex("AccountType")));
    }

    private static SchoolInfo readSchool(Cursor cursor) {
        return new SchoolInfo(cursor.getString(cursor.getColumnIndex("SchoolCode")),
                cursor.getString(cursor.getColumnIndex("SchoolEnglishName")),
                cursor.getString(cursor.getColumnIndex("SchoolChineseName")),
                cursor.getString(cursor.getColumnIndex("SchoolType")),
                cursor.getString(cursor.getColumnIndex("Region")),
                cursor.getString(cursor.getColumnIndex("IntranetURL")));
    }

    private ArrayList<Item> queryAccounts(String selection, String[] args) {
        openDatabase(keyName);
        ArrayList<Item> accounts = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM account_info" + selection + " ORDER BY AppAccountID", args);
        while (cursor.moveToNext()) {
            accounts.add(readAccount(cursor));
        }
        cursor.close();
        closeDatabase();
        return accounts;
    }

    private ArrayList<SchoolInfo> querySchools(String selection, String[] args) {
        openDatabase(keyName);
        ArrayList<SchoolInfo> schools = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * FROM school_info" + selection + " ORDER BY AppSchoolID", args);
        while (cursor.moveToNext()) {
            schools.add(readSchool(cursor));
        }
        cursor.close();
        closeDatabase();
        return schools;
    }

    /**
     * The account with this AppAccountID, or null.
     */
    public Item getAccount(int accountId) {
        ArrayList<Item> accounts = queryAccounts(" WHERE AppAccountID = ?", new String[]{String.valueOf(accountId)});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    /**
     * The saved accounts in the order they were added; logged-out ones only when asked for.
     */
    public ArrayList<Item> getAccounts(boolean withLoggedOut) {
        if (withLoggedOut) {
            return queryAccounts("", null);
        }
        return queryAccounts(" WHERE SSOLoginType IS NULL OR SSOLoginType != ?", new String[]{String.valueOf(STATUS_LOGGED_OUT)});
    }

    /**
     * The account of this login at this school, or null.
     */
    public Item findAccountByLogin(String userLogin, String schoolCode) {
        ArrayList<Item> accounts = queryAccounts(" WHERE UserLogin = ? AND SchoolCode = ?", new String[]{userLogin, schoolCode});
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    private static ContentValues accountValues(Item account) {
        ContentValues values = new ContentValues();
        values.put("UserLogin", account.label);
        values.put("EncryptedPassword", account.detail);
        values.put("AccountType", account.key);
        values.put("SchoolCode", account.code);
        values.put("AccountStatus", account.status);
        values.put("SSOLoginType", account.sortOrder);
        return values;
    }

    /**
     * Inserts the account, or updates the row of the same login and school; returns its
     * AppAccountID, which is also written to account.count.
     */
    public int saveAccount(Item account) {
        Item saved = findAccountByLogin(account.label, account.code);
        if (saved != null) {
            account.count = saved.count;
            updateAccount(account);
            return account.count;
        }
        openDatabase(keyName);
        account.count = (int) this.database.insertOrThrow("account_info", null, accountValues(account));
        closeDatabase();
        return account.count;
    }

    /**
     * Writes the account's fields to its row (matched on AppAccountID).
     */
    public void updateAccount(Item account) {
        openDatabase(keyName);
        this.database.update("account_info", accountValues(account), "AppAccountID = ?", new String[]{String.valueOf(account.count)});
        closeDatabase();
    }

    /**
     * Keeps a changed password on the account for its next automatic sign-in.
     */
    public void updatePassword(int accountId, String password) {
        ContentValues values = new ContentValues();
        values.put("EncryptedPassword", password);
        openDatabase(keyName);
        this.database.update("account_info", values, "AppAccountID = ?", new String[]{String.valueOf(accountId)});
        closeDatabase();
    }

    /**
     * AppStudentID of the student with this intranet user id at this school, or 0.
     */
    public int findStudentId(int userId, String schoolCode) {
        openDatabase(keyName);
        Cursor cursor = this.database.rawQuery("SELECT AppStudentID FROM student_info WHERE UserID = ? AND SchoolCode = ?",
                new String[]{String.valueOf(userId), schoolCode});
        int studentId = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        closeDatabase();
        return studentId;
    }

    /**
     * The school with this code, or null.
     */
    public SchoolInfo getSchoolInfo(String schoolCode) {
        ArrayList<SchoolInfo> schools = querySchools(" WHERE SchoolCode = ?", new String[]{schoolCode});
        return schools.isEmpty() ? null : schools.get(0);
    }

    /**
     * The school whose English or Chinese name is name, or null.
     */
    public SchoolInfo findSchoolByName(String name) {
        ArrayList<SchoolInfo> schools = querySchools(" WHERE SchoolEnglishName = ? OR SchoolChineseName = ?", new String[]{name, name});
        return schools.isEmpty() ? null : schools.get(0);
    }

    public ArrayList<SchoolInfo> getSchoolList() {
        return querySchools("", null);
    }
}
