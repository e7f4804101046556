/*
 * Stores and reads per-student surveys, health declarations, meal and behaviour records and
 * monthly attendance, plus per-school flags, in an SQLCipher database. Each public method takes
 * the handle from the shared DatabaseManager with aesKey and keeps it in the database field while
 * it works. Each one calls closeDatabase before it returns normally, so the field only matters
 * during a call. Writers either delete a student's rows and insert the new list, upsert through a
 * compiled statement, or add rows with one multi-row INSERT built as text. Readers build a query,
 * walk the cursor from moveToFirst and map each row into a model object.
 */
package app.database;

import app.student.AttendanceRecord;
import app.student.Banner2;
import app.student.DeclarationRecord;
import app.student.DueItem;
import app.student.ValriVoRecord;

import app.sticker.StickerUtils;

import app.init.AppInitializer;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import app.util.UrlBuilder;
import app.text.StringBuilderFactory;

public final class StudentDatabase {
   /**
    * Passed to DatabaseManager.openDatabase by every method; both constructors set it to the same
    * value.
    */
   public final String aesKey;
   /**
    * Reassigned at the start of every method and not cleared afterwards, so it is not meant to be
    * kept between calls. Two calls running at once on one instance would share this field.
    */
   public SQLiteDatabase database;

   /**
    * Sets the key and hands the context to AppInitializer.initialize. Unlike the ContextWrapper
    * constructor it does not load the SQLCipher libraries or initialise DatabaseManager, so the
    * data methods depend on that already having been done.
    */
   public StudentDatabase(final Context pContext, final int pMode) {
      this.aesKey = "AESKEY";
      AppInitializer.initialize(pContext, pContext);
   }

   /**
    * loadLibs runs before the shared DatabaseManager is set up with the open helper, and every
    * method here opens its database through that instance.
    */
   public StudentDatabase(final ContextWrapper pContextWrapper) {
      this.aesKey = "AESKEY";
      SQLiteDatabase.loadLibs(pContextWrapper);
      DatabaseManager.initializeInstance(new EclassDatabaseHelper(pContextWrapper));
   }

   /**
    * Replaces all esurvey rows of one student with pSurveys, so an empty list leaves the student
    * with no surveys. Each element is cast to DueItem, and a ClassCastException rolls the
    * transaction back. Dates are stored as String.valueOf of the Timestamp, the text form that
    * Timestamp.valueOf parses again in getSurveys.
    */
   public void replaceSurveys(ArrayList pSurveys, int pStudentID)  {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      String deleteQuery = C1_2.i(pStudentID, "DELETE FROM esurvey WHERE appStudentID = ");
      Iterator it = pSurveys.iterator();
      String query = "INSERT INTO esurvey (AppStudentID, IntranetESurveyID, NotificationTitle, RecordStatus, IsExpired, IsAllowLateSigning, IsAllowResign, IsAnonymous, DateStart, DateEnd, SurveyURL) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

      // The delete and the inserts run in one transaction. If any insert throws, endTransaction in
      // the finally block rolls back the delete and the inserts made so far.
      this.database.beginTransaction();
      try {
         this.database.execSQL(deleteQuery);
         while(it.hasNext()) {
            DueItem survey = (DueItem)it.next();
            this.database.execSQL(query, new Object[]{
                    pStudentID,
                    survey.intranetESurveyId,
                    survey.title,
                    survey.recordStatus,
                    survey.isExpired,
                    survey.isAllowLateSigning,
                    survey.isAllowResign,
                    survey.isAnonymous,
                    String.valueOf(survey.dateStart),
                    String.valueOf(survey.dateEnd),
                    survey.surveyUrl});
         }
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

      DatabaseManager.getInstance().closeDatabase();
   }

   /**
    * Replaces the stored health declarations of one student with the server's list.
    */
   public void replaceTemperatureRecords(ArrayList pRecords, int pStudentID) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      this.database.beginTransaction();
      try {
         this.database.execSQL("DELETE FROM temperature_record WHERE AppStudentID = ?", new Object[]{pStudentID});
         // Each element is cast to DeclarationRecord. record.status goes into the RapidStatus
         // column, and getTemperatureRecords reads it back as rapidStatus.
         for (Object item : pRecords) {
            DeclarationRecord record = (DeclarationRecord) item;
            this.database.execSQL("INSERT INTO temperature_record (AppStudentID, RecordID, Date, Time, TemperatureValue, CanEdit, HealthCodeRecordID, HealthCodeCanEdit, RapidStatus) values (?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{pStudentID, record.recordId, record.date, record.time, record.temperatureValue, record.canEdit,
                            record.healthCodeRecordId, record.healthCodeCanEdit, record.status});
         }
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }
      DatabaseManager.getInstance().closeDatabase();
   }

   /**
    * Upserts medical_caring rows through one compiled statement that is reused for every record,
    * all inside one transaction. With INSERT OR REPLACE, a record whose appValriVoId is positive
    * replaces the stored row that clashes on that key. Ids of zero or less are bound as NULL
    * instead.
    */
   public void saveValriVo(ArrayList pRecords)  {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      this.database.beginTransaction();
      SQLiteStatement statement = this.database.compileStatement("INSERT  or replace into medical_caring(AppValriVoID,RecordID,RecordDate,RecordTime,StatusName,             Charactor,Color,BehaviourOne,BehaviourTwo,Duration,url,AppStudentID,MealSection) values (?,?,?,?,?,?,?,?,?,?,?,?,?)");
      int i = 0;

      try {
      for(; i < pRecords.size(); ++i) {
         ValriVoRecord record = (ValriVoRecord)pRecords.get(i);
         // Null entries are skipped. The statement keeps bindings between executions, but all 13
         // slots are rebound for each record, so no value from the previous record leaks into the
         // next.
         if (record != null) {
            if (record.appValriVoId > 0) {
               statement.bindLong(1, record.appValriVoId);
            } else {
               statement.bindNull(1);
            }

            statement.bindLong(2, record.recordId);
            // As in Android's SQLiteProgram, bindString throws IllegalArgumentException on a null
            // value, so every string field of a record must be non-null. Such an exception skips
            // setTransactionSuccessful, and the finally block then rolls the whole batch back.
            statement.bindString(3, record.recordDate);
            statement.bindString(4, record.recordTime);
            statement.bindString(5, record.statusName);
            statement.bindString(6, record.charactor);
            statement.bindString(7, record.color);
            statement.bindString(8, record.behaviourOne);
            statement.bindString(9, record.behaviourTwo);
            statement.bindString(10, record.duration);
            statement.bindString(11, record.url);
            statement.bindLong(12, record.studentId);
            statement.bindString(13, record.mealSection);
            statement.execute();
         }
      }

      this.database.setTransactionSuccessful();
      } finally {
         // Runs whether or not the loop threw: it frees the statement, commits or rolls back the
         // transaction, and then releases the database.
         statement.close();
         this.database.endTransaction();
         DatabaseManager.getInstance().closeDatabase();
      }
   }

   /**
    * Replaces one student's rows for one month with a single multi-row INSERT built as text. No
    * transaction wraps the delete and the insert, so if the insert fails the month's old rows are
    * already gone. The delete filters on the parameters, but the inserted tuples take student,
    * year and month from each record.
    */
   public void replaceAttendance(final ArrayList pAttendanceRecords, final int pYear, final int pMonth, final int pStudentID) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);

      // Delete existing records for this student/year/month
      String deleteQuery = UrlBuilder.buildAttendanceQuery(pStudentID, pYear, "DELETE FROM eattendance WHERE AppStudentID = ", " AND Year = ", " AND Month = ")
              .append(pMonth).toString();
      this.database.execSQL(deleteQuery);

      // Insert new records
      if (pAttendanceRecords.size() > 0) {
         String query = "INSERT INTO eattendance (AppStudentID, Year, Month, Day, AMStatus, PMStatus, LeaveStatus, AMTimeString, PMTimeString, AMLateMinutes, PMLateMinutes,  LateCount, OutingCount, EarlyLeaveCount, AbsentCount, PresentCount) VALUES ";

         // With two records the text becomes the column header, then the first tuple, then the
         // separator passed to appendSeparator, then the second tuple. The separator is added
         // before every record but the first, so no comma follows the last tuple.
         for(int i = 0; i < pAttendanceRecords.size(); ++i) {
            final AttendanceRecord record = (AttendanceRecord)pAttendanceRecords.get(i);
            if (i != 0) {
               query = UrlBuilder.appendSeparator(query, ", ");
            }

            StringBuilder sb = StringBuilderFactory.create(query, "(");
            sb.append(record.studentId);
            sb.append(", ");
            sb.append(record.year);
            sb.append(", ");
            sb.append(record.month);
            sb.append(", ");
            sb.append(record.day);
            sb.append(", ");
            sb.append(record.amStatus);
            sb.append(", ");
            sb.append(record.pmStatus);
            sb.append(", ");
            sb.append(record.leaveStatus);
            // The two time strings are the only quoted values. Each goes through appendEscaped,
            // whose third argument closes the quote and starts the next value. The numbers are
            // appended as they are.
            sb.append(", '");
            UrlBuilder.appendEscaped(sb, record.amTimeString, "', '");
            UrlBuilder.appendEscaped(sb, record.pmTimeString, "', ");
            sb.append(record.amLateMinutes);
            sb.append(", ");
            sb.append(record.pmLateMinutes);
            sb.append(", ");
            sb.append(record.lateCount);
            sb.append(", ");
            sb.append(record.outingCount);
            sb.append(", ");
            sb.append(record.earlyLeaveCount);
            sb.append(", ");
            sb.append(record.absentCount);
            sb.append(", ");
            sb.append(record.presentCount);
            sb.append(")");
            query = sb.toString();
         }

         // All tuples go in one statement, and SQLite runs a statement atomically, so an error in
         // any tuple inserts none of them.
         this.database.execSQL(query);
      }

      DatabaseManager.getInstance().closeDatabase();
   }

   /**
    * Adds rows to school_flags with one multi-row INSERT and removes no earlier rows.
    * deleteSchoolFlags is the method here that removes them, and getSchoolFlag copes with
    * duplicates by keeping the last match.
    */
   public void saveSchoolFlags(ArrayList pFlags)  {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      Iterator it = pFlags.iterator();
      // count decides both whether a comma follows a row and whether anything is executed.
      long count = pFlags.size();
      String query = "Insert  into school_flags (SchoolCode,Key,Value) values";
      int index = 0;

      while(it.hasNext()) {
         Banner2 flag = (Banner2)it.next();
         ++index;
         StringBuilder sb = StringBuilderFactory.create(query, "('");
         UrlBuilder.appendEscaped(sb, flag.schoolCode, "','");
         UrlBuilder.appendEscaped(sb, flag.key, "','");
         sb.append(StickerUtils.escapeSql(flag.value));
         sb.append("')");
         String row = sb.toString();
         query = row;
         // With three flags, index runs 1, 2, 3, and the comma separator is added after rows 1 and
         // 2 but not row 3. The text therefore ends with the last row's closing parenthesis.
         if (index < count) {
            query = UrlBuilder.appendSeparator(row, ",");
         }
      }

      // With an empty list the query is only the header, so nothing runs.
      if (count > 0L) {
         this.database.execSQL(query);
      }

      DatabaseManager.getInstance().closeDatabase();
   }

   /**
    * Removes a school's flags except those keyed LDAP or Google. The built text is the base delete
    * followed by " AND Key != 'LDAP' AND Key != 'Google'". Keeping another key needs only one more
    * flags.add.
    */
   public void deleteSchoolFlags(final String pSchoolCode) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      // Flags under these keys are kept
      ArrayList flags = new ArrayList();
      flags.add("LDAP");
      flags.add("Google");
      String query = "DELETE FROM school_flags WHERE SchoolCode = ?";
      Iterator it = flags.iterator();
      while (it.hasNext()) {
         query = query + " AND Key != '" + ((String)it.next()) + "'";
      }
      // String.valueOf turns a null school code into the text "null", so a null argument matches
      // only rows stored with that text.
      this.database.execSQL(query, new Object[]{String.valueOf(pSchoolCode)});
      DatabaseManager.getInstance().closeDatabase();
   }

   // ── Getters ──

   public ArrayList getTemperatureRecords(final int pStudentID) {
      // Reads the student's declarations with the newest Date first. ORDER BY compares stored
      // values, so text dates sort chronologically only in a sortable form such as yyyy-MM-dd.
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      ArrayList result = new ArrayList();
      String query = AppInitializer.concatWithInt("select * from temperature_record WHERE AppStudentID=", pStudentID, " ORDER BY Date DESC;");
      Cursor cursor = this.database.rawQuery(query, null);

      if (cursor.moveToFirst()) {
         do {
            int appTempRecordId = cursor.getInt(cursor.getColumnIndex("AppTemperatureRecordID"));
            int recordId = cursor.getInt(cursor.getColumnIndex("RecordID"));
            int healthCodeRecordId = cursor.getInt(cursor.getColumnIndex("HealthCodeRecordID"));
            String date = C1_2.n(cursor, "Date");
            String time = C1_2.n(cursor, "Time");
            String temperatureValue = C1_2.n(cursor, "TemperatureValue");
            // These three start at 0 and are read inside a try block. If a lookup throws, for
            // example when a column is absent, the ones not yet read stay 0 and the record is
            // still added.
            int canEdit = 0;
            int healthCodeCanEdit = 0;
            int rapidStatus = 0;
            try {
               canEdit = cursor.getInt(cursor.getColumnIndex("CanEdit"));
               healthCodeCanEdit = cursor.getInt(cursor.getColumnIndex("HealthCodeCanEdit"));
               rapidStatus = cursor.getInt(cursor.getColumnIndex("RapidStatus"));
            } catch (Exception e) {
               e.printStackTrace();
            }
            result.add(new DeclarationRecord(appTempRecordId, pStudentID, recordId, date, time, temperatureValue, canEdit, healthCodeRecordId, healthCodeCanEdit, rapidStatus));
         } while (cursor.moveToNext());
      }
      cursor.close();
      DatabaseManager.getInstance().closeDatabase();
      return result;
   }

   /**
    * Returns PresentCount from one eattendance row of the student whose value is non-negative, or
    * -1 when there is no such row. LIMIT 1 without ORDER BY leaves unspecified which row is used
    * when several qualify.
    */
   public float getPresentCount(final int pStudentID) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      float result = -1.0f;
      String query = AppInitializer.concatWithInt("SELECT * FROM eattendance WHERE AppStudentID = ", pStudentID, " AND PresentCount >= 0 LIMIT 1");
      android.database.Cursor cursor = this.database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
         result = cursor.getFloat(cursor.getColumnIndex("PresentCount"));
      }
      cursor.close();
      DatabaseManager.getInstance().closeDatabase();
      return result;
   }

   /**
    * Maps every esurvey row of the student back to a DueItem, newest DateStart first, with ties
    * ordered by title.
    */
   public ArrayList getSurveys(final int pStudentID) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      ArrayList result = new ArrayList();
      String query = AppInitializer.concatWithInt("SELECT * FROM esurvey WHERE AppStudentID = ", pStudentID, " ORDER BY DateStart DESC, NotificationTitle ASC");
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
         do {
            int appESurveyRecordID = cursor.getInt(cursor.getColumnIndex("AppESurveyRecordID"));
            int intranetESurveyID = cursor.getInt(cursor.getColumnIndex("IntranetESurveyID"));
            String notificationTitle = C1_2.n(cursor, "NotificationTitle");
            int recordStatus = cursor.getInt(cursor.getColumnIndex("RecordStatus"));
            int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
            int isAllowLateSigning = cursor.getInt(cursor.getColumnIndex("IsAllowLateSigning"));
            int isAllowResign = cursor.getInt(cursor.getColumnIndex("IsAllowResign"));
            int isAnonymous = cursor.getInt(cursor.getColumnIndex("IsAnonymous"));
            // Timestamp.valueOf accepts only yyyy-[m]m-[d]d hh:mm:ss[.f...] text. It throws
            // IllegalArgumentException for any other text and for a null from getString, and that
            // ends the whole read.
            Timestamp dateStart = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("DateStart")));
            Timestamp dateEnd = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("DateEnd")));
            String surveyURL = C1_2.n(cursor, "SurveyURL");
            result.add(new DueItem(appESurveyRecordID, intranetESurveyID, notificationTitle, recordStatus, isExpired, isAllowLateSigning, isAllowResign, isAnonymous, dateStart, dateEnd, surveyURL));
         } while (cursor.moveToNext());
      }
      cursor.close();
      DatabaseManager.getInstance().closeDatabase();
      return result;
   }

   /**
    * Same row mapping as getSurveys, limited to rows whose RecordStatus equals pRecordStatus. If
    * the esurvey columns change, both methods must change together.
    */
   public ArrayList getSurveysByStatus(final int pStudentID, final int pRecordStatus) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      ArrayList result = new ArrayList();
      String query = "SELECT * FROM esurvey WHERE AppStudentID = " + pStudentID + " AND RecordStatus = " + pRecordStatus + " ORDER BY DateStart DESC, NotificationTitle ASC";
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
         do {
            int appESurveyRecordID = cursor.getInt(cursor.getColumnIndex("AppESurveyRecordID"));
            int intranetESurveyID = cursor.getInt(cursor.getColumnIndex("IntranetESurveyID"));
            String notificationTitle = C1_2.n(cursor, "NotificationTitle");
            int recordStatus = cursor.getInt(cursor.getColumnIndex("RecordStatus"));
            int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
            int isAllowLateSigning = cursor.getInt(cursor.getColumnIndex("IsAllowLateSigning"));
            int isAllowResign = cursor.getInt(cursor.getColumnIndex("IsAllowResign"));
            int isAnonymous = cursor.getInt(cursor.getColumnIndex("IsAnonymous"));
            Timestamp dateStart = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("DateStart")));
            Timestamp dateEnd = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("DateEnd")));
            String surveyURL = C1_2.n(cursor, "SurveyURL");
            result.add(new DueItem(appESurveyRecordID, intranetESurveyID, notificationTitle, recordStatus, isExpired, isAllowLateSigning, isAllowResign, isAnonymous, dateStart, dateEnd, surveyURL));
         } while (cursor.moveToNext());
      }
      cursor.close();
      DatabaseManager.getInstance().closeDatabase();
      return result;
   }

   /**
    * Returns the Value of the matching flag, or null when there is none. If several rows share the
    * school code and key, the loop keeps overwriting result, so the last row the cursor yields
    * wins.
    */
   public String getSchoolFlag(final String pSchoolCode, final String pKey) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      String query = "select * from school_flags WHERE  SchoolCode= ? AND Key=?";
      Cursor cursor = this.database.rawQuery(query, new String[]{String.valueOf(pSchoolCode), String.valueOf(pKey)});
      String result = null;
      if (cursor.moveToFirst()) {
         do {
            result = C1_2.n(cursor, "Value");
         } while (cursor.moveToNext());
      }
      DatabaseManager.getInstance().closeDatabase();
      cursor.close();
      return result;
   }

   /**
    * Returns the student's medical_caring rows dated today. All matches share one RecordDate, so
    * the ORDER BY leaves their relative order unspecified.
    */
   public ArrayList getTodayValriVo(final int pStudentID) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      ArrayList result = new ArrayList();
      Date today = new Date();
      // Uses the device's default time zone and Latin digits. It matches only rows whose RecordDate is
      // stored as yyyy-MM-dd text.
      String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today);
      String query = "Select * from medical_caring WHERE AppStudentID=" + pStudentID + " AND RecordDate='" + dateStr + "' ORDER BY RecordDate DESC";
      android.database.Cursor cursor = this.database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
         do {
            int appValriVoID = cursor.getInt(cursor.getColumnIndex("AppValriVoID"));
            int recordID = cursor.getInt(cursor.getColumnIndex("RecordID"));
            String recordDate = cursor.getString(cursor.getColumnIndex("RecordDate"));
            String recordTime = cursor.getString(cursor.getColumnIndex("RecordTime"));
            String statusName = cursor.getString(cursor.getColumnIndex("StatusName"));
            String charactor = cursor.getString(cursor.getColumnIndex("Charactor"));
            String color = cursor.getString(cursor.getColumnIndex("Color"));
            String behaviourOne = cursor.getString(cursor.getColumnIndex("BehaviourOne"));
            String behaviourTwo = cursor.getString(cursor.getColumnIndex("BehaviourTwo"));
            String mealSection = cursor.getString(cursor.getColumnIndex("MealSection"));
            String duration = cursor.getString(cursor.getColumnIndex("Duration"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            // The constructor takes mealSection before duration and url. This differs from the
            // column order used by the insert in saveValriVo, so keep both in step when
            // adding fields.
            result.add(new ValriVoRecord(appValriVoID, recordID, recordDate, recordTime, statusName, charactor, color, behaviourOne, behaviourTwo, mealSection, duration, url, pStudentID));
         } while (cursor.moveToNext());
      }
      cursor.close();
      DatabaseManager.getInstance().closeDatabase();
      int size = result.size();
      return result;
   }

   /**
    * Returns the month's rows with the newest Day first, rebuilding each AttendanceRecord field by
    * field.
    */
   public ArrayList getAttendance(final int pStudentID, final int pYear, final int pMonth) {
      this.database = DatabaseManager.getInstance().openDatabase(this.aesKey);
      ArrayList result = new ArrayList();
      String query = UrlBuilder.appendWithSuffix(UrlBuilder.buildAttendanceQuery(pStudentID, pYear, "SELECT * FROM eattendance WHERE AppStudentID = ", " AND Year = ", " AND Month = "),
              pMonth, " ORDER BY Day DESC");
      Cursor cursor = this.database.rawQuery(query, null);
      if (cursor.moveToFirst()) {
         do {
            int prefAttendanceId = cursor.getInt(cursor.getColumnIndex("AppEAttendanceID"));
            int intStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
            int intYear = cursor.getInt(cursor.getColumnIndex("Year"));
            int intMonth = cursor.getInt(cursor.getColumnIndex("Month"));
            int intDay = cursor.getInt(cursor.getColumnIndex("Day"));
            int intAMStatus = cursor.getInt(cursor.getColumnIndex("AMStatus"));
            int intPMStatus = cursor.getInt(cursor.getColumnIndex("PMStatus"));
            int intLeaveStatus = cursor.getInt(cursor.getColumnIndex("LeaveStatus"));
            String strAMTimeString = C1_2.n(cursor, "AMTimeString");
            String strPMTimeString = C1_2.n(cursor, "PMTimeString");
            int intAMLate = cursor.getInt(cursor.getColumnIndex("AMLateMinutes"));
            int intPMLate = cursor.getInt(cursor.getColumnIndex("PMLateMinutes"));
            // The five counts are read with getFloat, so fractional values survive. Statuses, day
            // and late minutes are read with getInt, which drops any fractional part.
            float dLateCount = cursor.getFloat(cursor.getColumnIndex("LateCount"));
            float dOutingCount = cursor.getFloat(cursor.getColumnIndex("OutingCount"));
            float dEarlyLeaveCount = cursor.getFloat(cursor.getColumnIndex("EarlyLeaveCount"));
            float dAbsentCount = cursor.getFloat(cursor.getColumnIndex("AbsentCount"));
            float dPresentCount = cursor.getFloat(cursor.getColumnIndex("PresentCount"));
            AttendanceRecord record = new AttendanceRecord();
            record.studentId = intStudentId;
            record.year = intYear;
            record.month = intMonth;
            record.day = intDay;
            record.amStatus = intAMStatus;
            record.pmStatus = intPMStatus;
            record.leaveStatus = intLeaveStatus;
            record.amTimeString = strAMTimeString;
            record.pmTimeString = strPMTimeString;
            record.amLateMinutes = intAMLate;
            record.pmLateMinutes = intPMLate;
            record.lateCount = dLateCount;
            record.outingCount = dOutingCount;
            record.earlyLeaveCount = dEarlyLeaveCount;
            record.absentCount = dAbsentCount;
            record.presentCount = dPresentCount;
            result.add(record);
         } while (cursor.moveToNext());
      }
      cursor.close();
      DatabaseManager.getInstance().closeDatabase();
      return result;
   }
}
