/*
 * Downloads attendance for a number of months ending at a given month, stores it locally, and then
 * updates the fragment that asked for it. doInBackground looks up the student and its school and
 * posts an encrypted request to the school's API endpoint. It decrypts the reply and walks back
 * one month at a time, turning each month's JSON into AttendanceRecord rows that are handed to the
 * store for that month. onPostExecute then refreshes the pager for full loads, may reveal the
 * present cells and starts an ApiTask; on failure it ends the pull-to-refresh and shows a message.
 */
package app.adapters;

import app.background.ApiTask;
import app.database.AccountStore;
import app.database.StudentDatabase;
import app.database.StudentInfoDao;
import app.student.AttendanceRecord;
import app.student.SchoolInfo;
import app.student.StudentInfo;
import app.sticker.StickerUtils;

import android.os.AsyncTask;
import android.widget.Toast;

import app.api.ApiClient;

import app.payment.PaymentRequestBuilder;

import com.ralravik.eclassstudent.includes.MyApplication;

import cz.msebera.android.httpclient.client.ClientProtocolException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AttendanceLoadTask extends AsyncTask<Void, Void, Boolean> {
   public final AttendanceFragment fragment;
   public final MyApplication application;
   /**
    * Number of months to fetch, counting back from year/month inclusive; 13 marks a full load,
    * which turns on the start message and the pager refresh.
    */
   public final int monthCount;
   public final int studentId;
   public final int year;
   /**
    * Zero-based month, as Calendar gives it.
    */
   public final int month;
   public final String sessionKey;
   public final ApiClient httpClient;
   public final PaymentRequestBuilder requestBuilder;
   public final StudentDatabase attendanceStore;
   public final AccountStore serverStore;
   public final StudentInfoDao studentStore;

   public AttendanceLoadTask(AttendanceFragment fragment, MyApplication application, int monthCount, int studentId, int year, int month, String sessionKey) {
      this.fragment = fragment;
      this.application = application;
      this.monthCount = monthCount;
      this.studentId = studentId;
      this.year = year;
      this.month = month;
      this.sessionKey = sessionKey;
      this.httpClient = new ApiClient(application.getAesKey(), 10);
      this.requestBuilder = new PaymentRequestBuilder(25);
      this.attendanceStore = new StudentDatabase(this.application);
      this.serverStore = new AccountStore(application);
      this.studentStore = new StudentInfoDao(application);
   }

   @Override
   public final Boolean doInBackground(Void... params) {
      int monthCount = this.monthCount;
      int month = this.month;
      int year = this.year;
      StudentInfo student = this.studentStore.findByStudentId(this.studentId);
      // The school record supplies the base URL that the request is posted to.
      SchoolInfo school = this.serverStore.getSchoolInfo(student.schoolCode);
      new JSONObject();
      JSONObject response = null;
      boolean success;

      try {
         // The request is built from the student, the start month, the key and the month count,
         // then serialized and encrypted before it is posted.
         JSONObject request = this.httpClient.encryptRequest(this.requestBuilder.buildAttendanceRequest(student, year, month, this.sessionKey, monthCount).toString());
         response = StickerUtils.postJson(school.url + "eclassappapi/index.php", request);
         // success only records that the POST completed; parse errors in the reply later do not
         // change it.
         success = true;
      } catch (ClientProtocolException e) {
         e.printStackTrace();
         success = false;
      } catch (IOException e) {
         e.printStackTrace();
         success = false;
      } catch (JSONException e) {
         e.printStackTrace();
         success = false;
      }

      // Nothing is stored unless the POST completed and returned a body.
      if (success && response != null) {
         new JSONArray();
         JSONObject result = this.httpClient.decryptResponse(response);
         result.toString();

         // Walk backwards one month per iteration, starting at the requested month
         for (int index = 0; index < monthCount; ++index) {
            try {
               // The reply is keyed Result, then year, then a one-based month, hence month + 1:
               // zero-based month 11 of year Y is read from Result/Y/12.
               JSONObject monthJson = result.getJSONObject("Result").getJSONObject("" + year).getJSONObject("" + (month + 1));
               monthJson.toString();
               // Counts arrive as strings and may be fractional, which is why the summary formats
               // them with one decimal.
               float lateCount = Float.parseFloat(monthJson.getString("LateCount"));
               float outingCount = Float.parseFloat(monthJson.getString("OutingCount"));
               float earlyLeaveCount = Float.parseFloat(monthJson.getString("EarlyLeaveCount"));
               float absentCount = Float.parseFloat(monthJson.getString("AbsentCount"));
               float presentCount;
               // Only the first month, where the walk starts, sets hasPresentCount; older months
               // affect only what is stored.
               if (monthJson.has("PresentCount")) {
                  presentCount = Float.parseFloat(monthJson.getString("PresentCount"));
                  if (index == 0) {
                     this.fragment.hasPresentCount = true;
                  }
               } else {
                  if (index == 0) {
                     this.fragment.hasPresentCount = false;
                  }
                  // -1 is the marker for a missing present count, read back by the fragment and
                  // the store.
                  presentCount = -1.0F;
               }

               JSONArray days = monthJson.getJSONArray("MonthlyAttendance");
               ArrayList records = new ArrayList();

               for (int dayIndex = 0; dayIndex < days.length(); ++dayIndex) {
                  JSONObject day = days.getJSONObject(dayIndex);
                  int dayNumber = day.getInt("DayNumber");
                  int amStatus = day.getInt("AMStatus");
                  int pmStatus = day.getInt("PMStatus");
                  int leaveStatus = day.getInt("LeaveStatus");
                  String amTime = day.getString("AMTimeString");
                  String pmTime = day.getString("PMTimeString");
                  int amLateMinutes = day.getInt("AMLateMinutes");
                  int pmLateMinutes = day.getInt("PMLateMinutes");
                  // Each day row carries the month's totals, so any single record is enough for
                  // the summary.
                  records.add(new AttendanceRecord(this.studentId, year, month, dayNumber, amStatus, pmStatus, leaveStatus, amTime, pmTime, amLateMinutes, pmLateMinutes, lateCount, outingCount, earlyLeaveCount, absentCount, presentCount));
               }

               // Placeholder record so that an empty month still stores the present count state
               if (monthJson.has("PresentCount") && records.size() == 0 && this.attendanceStore.getPresentCount(this.studentId) < 0.0F) {
                  records.add(new AttendanceRecord(this.studentId, 1990, 1, 1, 0, 0, -1, "---", "---", 0, 0, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
               }

               // Passes the month's list, even when it is empty, to the store under this year,
               // month and student.
               this.attendanceStore.replaceAttendance(records, year, month, this.studentId);
            } catch (JSONException e) {
               // A month that fails to parse is skipped. The step below lies outside the try, so
               // later months still get their correct year and month.
               e.printStackTrace();
            }

            // Example: starting at month 1 of year Y with a count of 3, the walk visits month 1,
            // then month 0, then month 11 of Y-1.
            if (month > 0) {
               --month;
            } else {
               --year;
               month = 11;
            }
         }
      }

      return success;
   }

   @Override
   public final void onPostExecute(Boolean result) {
      if (result) {
         // Only full loads refresh the pager; notifyDataSetChanged makes the adapter's
         // getItemPosition run for each live page.
         if (this.monthCount == 13) {
            ((AttendanceHostFragment)this.fragment.getParentFragment()).pagerAdapter.notifyDataSetChanged();
         }

         // The present cells are revealed only if the first month had a present count, the cells
         // are currently GONE and statistics are not switched off; they are never hidden here.
         if (this.fragment.hasPresentCount && this.fragment.presentCountView.getVisibility() == 8 && !this.fragment.statusStatisticsEnable.equals("0")) {
            this.fragment.presentCountView.setVisibility(0);
            this.fragment.presentTitleView.setVisibility(0);
         }

         (new ApiTask(this.fragment, 20, null)).execute(new Void[0]);
      } else {
         // Ends the pull-to-refresh state before the error message is shown.
         this.fragment.listView.onRefreshComplete();
         Toast.makeText(this.application, this.application.getString(2131952723), Toast.LENGTH_SHORT).show();
      }

   }

   @Override
   public final void onPreExecute() {
      // The start message appears only for 13-month loads.
      if (this.monthCount == 13) {
         Toast.makeText(this.application, this.application.getString(2131952726), Toast.LENGTH_SHORT).show();
      }

   }
}
