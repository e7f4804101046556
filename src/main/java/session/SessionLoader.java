package session;

import app.database.StudentInfoDao;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

import header.HeaderImageCallback;

/**
 * Finds the photo of the signed-in account's student for the drawer header: the official photo
 * path stored at login, on the school's server.
 */
public final class SessionLoader {

    public final Item account;
    public final SchoolInfo school;
    public final MyApplication app;
    public HeaderImageCallback callback;

    public SessionLoader(Item account, SchoolInfo school, MyApplication app) {
        this.account = account;
        this.school = school;
        this.app = app;
    }

    /**
     * A student without a stored photo path leaves the header as it is.
     */
    public void load() {
        StudentInfo student = new StudentInfoDao(app).findByAccountId(account.count);
        if (student == null || student.officialPhotoPath == null || student.officialPhotoPath.isEmpty()) {
            return;
        }
        callback.onPhotoUrl(school.url + student.officialPhotoPath);
    }
}
