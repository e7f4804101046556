/*
 * Reads a student's calendar data from the encrypted local store on a background thread and groups
 * it into maps keyed by a prefix of each row's date. The taskType chosen at construction selects
 * the query: 0 loads cycle days, and any other value loads events keyed by day or by month,
 * according to the first parameter. Both loaders use the owning CalendarFragment2's loader and
 * studentId. Each one opens the database, runs one query, walks the cursor, then closes the cursor
 * and releases the database, in that order. Each map value is an ArrayList whose order follows the
 * query's ORDER BY.
 */
package app.calendar;

import app.database.StudentDataStore;

import app.student.CalendarCycleDay;
import app.student.CalendarEvent;

import android.os.AsyncTask;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import net.sqlcipher.Cursor;

public final class CalendarLoadTask extends AsyncTask {
   /**
    * 0 selects cycle days; any other value selects events.
    */
   public final int taskType;
   public final CalendarFragment2 fragment;

   public CalendarLoadTask(CalendarFragment2 fragment, int taskType) {
      this.taskType = taskType;
      this.fragment = fragment;
   }

   @Override
   public final Object doInBackground(Object[] params) {
      // Params are ignored for cycle days. For events, params[0] must be "date as key" or "month
      // as key", otherwise the result is null.
      switch(this.taskType) {
         case 0:
            String[] keyTypes = (String[])params;
            return this.loadCycleDays();
         default:
            return this.loadEvents((String[])params);
      }
   }

   /**
    * Returns a map from the first ten characters of each row's Date (yyyy-mm-dd) to the cycle days
    * on that day; the map is empty if the student has no rows.
    */
   public HashMap loadCycleDays() {
      CalendarFragment2 owner = this.fragment;
      StudentDataStore store = owner.loader;
      int studentId = owner.studentId;
      // The database must be opened with the store's key before store.db is queried, and
      // releaseDbAfterRead at the end pairs with this call.
      store.openDatabase(store.keyName);
      HashMap cycleDaysByDate = new HashMap();
      StringBuilder queryBuilder = new StringBuilder();
      // studentId is appended as an int literal. DESC order means each day's list is built newest
      // first.
      String query = queryBuilder.append("SELECT DISTINCT * FROM ").append("date_cycleday").append(" WHERE ").append("AppStudentID").append(" = ").append(studentId).append(" ORDER BY Date DESC").toString();
      Cursor cursor = store.db.rawQuery(query, (String[])null);
      if (cursor.moveToFirst()) {
         do {
            String date = C1_2.n(cursor, "Date");
            // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f...] form and throws
            // IllegalArgumentException otherwise. A Date shorter than ten characters would also
            // make the substring below throw.
            Timestamp timestamp = Timestamp.valueOf(date);
            String cycleDayName = C1_2.n(cursor, "CycleDay");
            CalendarCycleDay cycleDay = new CalendarCycleDay(timestamp, cycleDayName, studentId);
            String dayKey = date.substring(0, 10);
            // An existing day's list is copied, extended and put back. For example, two rows on
            // the same day end up as a two-element list under that day's key.
            if (cycleDaysByDate.containsKey(dayKey)) {
               ArrayList dayList = new ArrayList((Collection)cycleDaysByDate.get(dayKey));
               dayList.add(cycleDay);
               cycleDaysByDate.put(dayKey, dayList);
            } else {
               ArrayList dayList = new ArrayList();
               dayList.add(cycleDay);
               cycleDaysByDate.put(dayKey, dayList);
            }
         } while(cursor.moveToNext());
      } else {
         String key = MyApplication.encryptionKey;
      }

      // The cursor is closed before the database is released.
      cursor.close();
      StudentDataStore.releaseDbAfterRead();
      return cycleDaysByDate;
   }

   /**
    * Follows the same pattern as loadCycleDays but reads date_event, with the key width chosen by
    * keyTypes[0]. A null or empty array throws before any query runs.
    */
   public HashMap loadEvents(String... keyTypes) {
      boolean byDate = keyTypes[0].equals("date as key");
      CalendarFragment2 owner = this.fragment;
      if (byDate) {
         StudentDataStore store = owner.loader;
         int studentId = owner.studentId;
         store.openDatabase(store.keyName);
         HashMap eventsByDate = new HashMap();
         StringBuilder queryBuilder = new StringBuilder();
         // Day-keyed lists run newest first, and events at the same time are ordered by title.
         String query = queryBuilder.append("SELECT DISTINCT * FROM ").append("date_event").append(" WHERE ").append("AppStudentID").append(" = ").append(studentId).append(" ORDER BY Date DESC,Title asc").toString();
         Cursor cursor = store.db.rawQuery(query, (String[])null);
         if (cursor.moveToFirst()) {
            do {
               cursor.getInt(cursor.getColumnIndex("AppEventID"));
               int intranetEventId = cursor.getInt(cursor.getColumnIndex("IntranetEventID"));
               String eventType = C1_2.n(cursor, "EventType");
               String date = C1_2.n(cursor, "Date");
               Timestamp timestamp = Timestamp.valueOf(date);
               String title = C1_2.n(cursor, "Title");
               String description = C1_2.n(cursor, "Description");
               String venue = C1_2.n(cursor, "Venue");
               String nature = C1_2.n(cursor, "Nature");
               String association = C1_2.n(cursor, "Association");
               String startTime = C1_2.n(cursor, "EventStartTime");
               String endTime = C1_2.n(cursor, "EventEndTime");
               String email = C1_2.n(cursor, "Email");
               String contactNo = C1_2.n(cursor, "ContactNo");
               String website = C1_2.n(cursor, "Website");
               String sportType = C1_2.n(cursor, "SportType");
               CalendarEvent event = new CalendarEvent(intranetEventId, studentId, eventType, timestamp, title, description, venue, nature, association, startTime, endTime, email, contactNo, website, sportType);
               // yyyy-mm-dd hh:mm:ss is cut down to yyyy-mm-dd.
               String dayKey = date.substring(0, 10);
               if (eventsByDate.containsKey(dayKey)) {
                  ArrayList dayEvents = new ArrayList((Collection)eventsByDate.get(dayKey));
                  dayEvents.add(event);
                  eventsByDate.put(dayKey, dayEvents);
               } else {
                  ArrayList dayEvents = new ArrayList();
                  dayEvents.add(event);
                  eventsByDate.put(dayKey, dayEvents);
               }
            } while(cursor.moveToNext());
         } else {
            String key = MyApplication.encryptionKey;
         }

         cursor.close();
         StudentDataStore.releaseDbAfterRead();
         return eventsByDate;
      } else if (keyTypes[0].equals("month as key")) {
         StudentDataStore store = owner.loader;
         int studentId = owner.studentId;
         store.openDatabase(store.keyName);
         HashMap eventsByMonth = new HashMap();
         StringBuilder queryBuilder = new StringBuilder();
         String query = queryBuilder.append("SELECT DISTINCT * FROM ").append("date_event").append(" WHERE ").append("AppStudentID").append(" = ").append(studentId).append(" ORDER BY Date ASC,Title asc").toString();
         Cursor cursor = store.db.rawQuery(query, (String[])null);
         if (cursor.moveToFirst()) {
            do {
               cursor.getInt(cursor.getColumnIndex("AppEventID"));
               int intranetEventId = cursor.getInt(cursor.getColumnIndex("IntranetEventID"));
               String eventType = C1_2.n(cursor, "EventType");
               String date = C1_2.n(cursor, "Date");
               Timestamp timestamp = Timestamp.valueOf(date);
               String title = C1_2.n(cursor, "Title");
               String description = C1_2.n(cursor, "Description");
               String venue = C1_2.n(cursor, "Venue");
               String nature = C1_2.n(cursor, "Nature");
               String association = C1_2.n(cursor, "Association");
               String startTime = C1_2.n(cursor, "EventStartTime");
               String endTime = C1_2.n(cursor, "EventEndTime");
               String email = C1_2.n(cursor, "Email");
               String contactNo = C1_2.n(cursor, "ContactNo");
               String website = C1_2.n(cursor, "Website");
               String sportType = C1_2.n(cursor, "SportType");
               CalendarEvent event = new CalendarEvent(intranetEventId, studentId, eventType, timestamp, title, description, venue, nature, association, startTime, endTime, email, contactNo, website, sportType);
               // The first seven characters give yyyy-mm, so every event in a calendar month lands
               // in one list.
               String monthKey = date.substring(0, 7);
               if (eventsByMonth.containsKey(monthKey)) {
                  ArrayList monthEvents = new ArrayList((Collection)eventsByMonth.get(monthKey));
                  monthEvents.add(event);
                  eventsByMonth.put(monthKey, monthEvents);
               } else {
                  ArrayList monthEvents = new ArrayList();
                  monthEvents.add(event);
                  eventsByMonth.put(monthKey, monthEvents);
               }
            } while(cursor.moveToNext());
         } else {
            String key = MyApplication.encryptionKey;
         }

         cursor.close();
         StudentDataStore.releaseDbAfterRead();
         return eventsByMonth;
      } else {
         // Any other key type returns null without touching the database.
         return null;
      }
   }
}
