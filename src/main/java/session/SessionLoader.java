package session;

import app.database.StudentInfoDao;
import app.student.Item;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import com.ralravik.eclassstudent.includes.MyApplication;

import listener.ImageUrlListener;

/**
 * Finds the profile images of the signed-in account's student for a header (the drawer's or
 * Home's): the official photo stored at login, on the school's server. No cover image is stored,
 * so the cover address is always empty.
 */
public final class SessionLoader {

    public final Item account;
    public final SchoolInfo school;
    public final MyApplication app;
    public ImageUrlListener callback;

    public SessionLoader(Item account, SchoolInfo school, MyApplication app) {
        this.account = account;
        this.school = school;
        this.app = app;
    }

    /**
     * A student without a stored photo path gets an empty photo address.
     */
    public void load() {
        StudentInfo student = new StudentInfoDao(app).findByAccountId(account.count);
        String photoUrl = "";
        if (student != null && student.officialPhotoPath != null && !student.officialPhotoPath.isEmpty()) {
            photoUrl = school.url + student.officialPhotoPath;
        }
        callback.onImageUrlsLoaded(photoUrl, "");
    }
}
