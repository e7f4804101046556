/*
 * A Volley success listener whose work is chosen by handlerType, with context and param holding
 * what that type needs. Type 0 uses a PhotoRequestManager and the Photo acted on; other types use
 * a MonthRecordFragment and the AppDatabase that receives e-key records. A helper also loads a
 * ConstraintSet from layout XML and files it by view id into a SparseArray held in context. Both
 * responses are decrypted with the owner's ApiClient and acted on only when ReturnResult is "Y".
 */
package app.albumui;

import app.student.Photo;
import app.student.Album;
import app.student.EkeyRecordDay;
import app.student.StudentInfo;
import app.database.AppDatabase;
import app.database.SchoolDatabase;
import app.ekey.EKeyRecordFragment;
import app.ekey.MonthRecordFragment;
import app.api.ApiClient;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;
import android.util.Xml;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public final class ResponseHandler implements com.android.volley.Response.Listener {
    public Object context;
    public final int handlerType;
    public Object param;

    /**
     * Type 3 starts with a ConcurrentHashMap in context and no param; every other type leaves both
     * null.
     */
    public ResponseHandler(int type) {
        this.handlerType = type;
        switch (type) {
            case 3:
                this.param = null;
                this.context = new ConcurrentHashMap();
                return;
            default:
                return;
        }
    }

    /**
     * Ties the handler to its owner and data; onResponse casts both according to the type, so a
     * mismatched pair fails with ClassCastException.
     */
    public ResponseHandler(Object ctx, int type, Object data) {
        this.handlerType = type;
        this.context = ctx;
        this.param = data;
    }

    /**
     * Scans the attributes for the first one named "id" and turns it into an integer, then lets
     * the set parse the rest and stores it; when there is no id attribute, nothing is loaded or
     * stored.
     */
    public void parseConstraintSet(Context context, XmlResourceParser xml) {
        androidx.constraintlayout.widget.ConstraintSet constraint = new androidx.constraintlayout.widget.ConstraintSet();
        int count = xml.getAttributeCount();
        int i = 0;
        while (i < count) {
            if (!"id".equals(xml.getAttributeName(i))) {
                i++;
                continue;
            }
            String ids = xml.getAttributeValue(i);
            int resId;
            // For a value such as "@+id/main", the text after the first '/' (char 47) is looked up
            // as an id resource name in the app's package.
            if (ids.contains("/")) {
                String name = ids.substring(ids.indexOf(47) + 1);
                resId = context.getResources().getIdentifier(name, "id", context.getPackageName());
            } else {
                resId = -1;
            }
            // Otherwise the id is the number after the first character
            if (resId == -1 && ids.length() > 1) {
                resId = Integer.parseInt(ids.substring(1));
            }
            // The set's own parser reads the Constraint, Layout, Motion, PropertySet, Transform and
            // CustomAttribute elements up to the end of this ConstraintSet.
            constraint.load(context, xml);
            ((SparseArray) this.context).put(resId, constraint);
            // Only the first id attribute is used.
            break;
        }
    }

    // Type 0 handles a photo like response, any other type handles e-key records
    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        switch (this.handlerType) {
            case 0: {
                JSONObject json = (JSONObject) response;
                Photo photo = (Photo) this.param;
                PhotoRequestManager manager = (PhotoRequestManager) this.context;
                ApiClient apiClient = manager.apiClient;
                StudentInfo user = manager.user;
                SchoolDatabase database = manager.database;
                JSONObject decrypted = apiClient.decryptResponse(json);
                try {
                    // Nothing is stored or shown unless ReturnResult is "Y" and Result carries no
                    // Error key.
                    if (decrypted.getString("ReturnResult").equals("Y")) {
                        JSONObject result = decrypted.getJSONObject("Result");
                        if (!result.has("Error")) {
                            JSONObject photoInfo = result.getJSONObject("PhotoInfo");
                            // The totals arrive as strings; a non-numeric value throws
                            // NumberFormatException, which the JSONException catch below does not
                            // handle.
                            int favoriteTotal = Integer.valueOf(photoInfo.getString("FavoriteTotal"));
                            int commentTotal = Integer.valueOf(photoInfo.getString("CommentTotal"));
                            // Every stored copy of this photo for the student gets the new totals,
                            // so its favourite-album copy and the original stay in step.
                            for (Photo stored : (ArrayList<Photo>) database.getPhotosByPhotoId(photo.photoId, user.appStudentId)) {
                                stored.favoriteTotal = favoriteTotal;
                                stored.commentTotal = commentTotal;
                                database.updatePhoto(stored);
                            }
                            // LikeResult 1 means the photo is now liked, and a new row built from
                            // the photo's fields and the fresh totals goes into the student's
                            // favourite album; otherwise the copy that getPhotoInAlbum returns is
                            // hidden, not deleted.
                            boolean liked = result.getInt("LikeResult") == 1;
                            if (liked) {
                                Album album = database.getFavoriteAlbum(user.appStudentId);
                                database.insertPhoto(new Photo(photo.photoId, photo.canComment, photo.canFavorite, commentTotal,
                                        photo.dateInput, favoriteTotal, photo.filePath, false, photo.orderIndex,
                                        photo.originalFilePath, photo.downloadLink, photo.photoDescription, photo.title, photo.type,
                                        photo.viewTotal, album.appAlbumId, photo.appTeacherId, photo.eventDate, photo.eventTitle));
                            } else {
                                Photo stored = database.getPhotoInAlbum(photo.photoId, user.appStudentId);
                                if (stored != null) {
                                    stored.hideInAlbum = true;
                                    database.updatePhoto(stored);
                                }
                            }
                            PhotoFragment fragment = manager.fragment;
                            if (fragment != null) {
                                fragment.updateFavoriteIcon(liked);
                                fragment.updateCounts(favoriteTotal, commentTotal);
                                // Result code 1 is set on the hosting activity after the screen is
                                // updated.
                                fragment.getActivity().setResult(1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                JSONObject json = (JSONObject) response;
                MonthRecordFragment fragment = (MonthRecordFragment) this.context;
                JSONObject decrypted = fragment.apiClient.decryptResponse(json);
                decrypted.toString();
                try {
                    if (decrypted.getString("ReturnResult").equals("Y")) {
                        ArrayList list = new ArrayList<>();
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Each record's DateTime must match "yyyy-MM-dd HH:mm:ss"; one bad value
                        // throws ParseException and aborts the whole batch before anything reaches
                        // replaceEkeyRecords.
                        JSONArray records = decrypted.getJSONArray("Result");
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            String title = record.getString("Title");
                            int unlockStatus = record.getInt("UnlockStatus");
                            Date date = format.parse(record.getString("DateTime"));
                            Object[] timeParts = new Object[3];
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            int year = calendar.get(1);
                            // Calendar months are zero-based, so one is added; the time is rebuilt
                            // with zero padding, so hour 9, minute 5 and second 0 give "09:05:00".
                            int month = calendar.get(2) + 1;
                            int day = calendar.get(5);
                            timeParts[0] = calendar.get(11);
                            timeParts[1] = calendar.get(12);
                            timeParts[2] = calendar.get(13);
                            String time = String.format("%02d:%02d:%02d", timeParts);
                            EkeyRecordDay recordDay = new EkeyRecordDay();
                            recordDay.year = year;
                            recordDay.month = month;
                            recordDay.date = day;
                            recordDay.time = time;
                            recordDay.room = title;
                            recordDay.unlockStatus = unlockStatus;
                            list.add(recordDay);
                        }
                        ((AppDatabase) this.param).replaceEkeyRecords(list);
                        ((EKeyRecordFragment) fragment.getParentFragment()).pagerAdapter.notifyDataSetChanged();
                        ArrayList stored = fragment.ekeyDb.listEkeyRecords(fragment.year, fragment.month);
                        fragment.records.clear();
                        fragment.records.addAll(stored);
                        fragment.recordAdapter.notifyDataSetChanged();
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                return;
            }
        }
    }
}
