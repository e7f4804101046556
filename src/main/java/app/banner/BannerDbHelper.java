package app.banner;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import app.database.DatabaseManager;
import app.database.MultiTypeHandler;
import app.onboard.ForgotPasswordFragment;
import app.student.Attachment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * Kind 6 is the store of Home's banners (table app_banner). The other kinds are callbacks of the
 * screen given as target: 11 hands the silent Google sign-in of the start screen to its
 * MultiTypeHandler, 23 and 27 answer a failed forgot-password or change-password request.
 */
public final class BannerDbHelper implements Response.ErrorListener, Response.Listener, OnCompleteListener {

    public final int kind;
    public final Object target;
    /**
     * The open database while banners are written; HomeDataCallback sets it before its delete.
     */
    public Object database;

    public BannerDbHelper(int kind) {
        this(kind, null);
    }

    public BannerDbHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each banner's index is its AppStudentID, title its image path and path its link.
     */
    public void saveBanners(ArrayList banners) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("AESKEY");
        this.database = db;
        for (Object item : banners) {
            Attachment banner = (Attachment) item;
            ContentValues values = new ContentValues();
            values.put("ImagePath", banner.title);
            values.put("Url", banner.path);
            values.put("AppStudentID", banner.index);
            db.insertOrThrow("app_banner", null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * The stored banners of this student, in the order they were saved.
     */
    public ArrayList loadBanners(int studentId) {
        ArrayList banners = new ArrayList();
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase("AESKEY");
        this.database = db;
        Cursor cursor = db.rawQuery("SELECT * FROM app_banner WHERE AppStudentID = ? ORDER BY AppBannerRecordID",
                new String[]{String.valueOf(studentId)});
        while (cursor.moveToNext()) {
            Attachment banner = new Attachment();
            banner.index = studentId;
            banner.title = cursor.getString(cursor.getColumnIndex("ImagePath"));
            banner.path = cursor.getString(cursor.getColumnIndex("Url"));
            banners.add(banner);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return banners;
    }

    @Override
    public void onComplete(Task task) {
        ((MultiTypeHandler) target).handleSignInResult(task);
    }

    /**
     * Kind 20: the lessons of the lesson attendance screen (GetUserLessonAttendance, Result.Lessons)
     * replace the stored ones, and the chosen day is shown again.
     */
    @Override
    public void onResponse(Object response) {
        if (kind != 20) {
            throw new IllegalStateException("kind " + kind + " has no response handler");
        }
        app.lessons.AttendanceFragment fragment = (app.lessons.AttendanceFragment) target;
        org.json.JSONObject decrypted = fragment.cache.decryptResponse((org.json.JSONObject) response);
        try {
            org.json.JSONArray array = decrypted.getJSONObject("Result").getJSONArray("Lessons");
            ArrayList lessons = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject lesson = array.getJSONObject(i);
                lessons.add(new app.student.LessonAttendance(lesson.getInt("LessonNum"), lesson.getInt("DutyStatus"), lesson.getString("StatusName"),
                        lesson.getString("SubjectNameEng"), lesson.getString("SubjectNameCh"), lesson.getString("LessonDate"), lesson.getString("LessonTime"),
                        lesson.getString("LocationCh"), lesson.getString("LocationEng"), lesson.optString("Reason")));
            }
            fragment.lessonRepository.replaceLessonAttendance(lessons, fragment.studentId);
            fragment.showLessonsForDate(app.lessons.AttendanceFragment.formatDate(fragment.selectedDate));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        fragment.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if (kind == 28) {
            // The ePayment balance refresh failed: the transactions tab keeps what it shows.
            ((app.epayment.PaymentListFragment) target).listView.onRefreshComplete();
        } else if (kind == 23) {
            ForgotPasswordFragment fragment = (ForgotPasswordFragment) target;
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), R.string.net_error, Toast.LENGTH_LONG).show();
            }
            fragment.dismiss();
        } else if (kind == 27) {
            AccountChangePasswordActivity activity = (AccountChangePasswordActivity) target;
            activity.requestInProgress = false;
            activity.progressBar.setVisibility(View.GONE);
            activity.showMessage(activity.getString(R.string.net_error), false);
        }
    }
}
