/*
 * Runs one of several jobs on the background thread of AsyncTask and hands its result to the UI
 * thread, with the kind field choosing the branch in every callback. The player form is made by
 * the two holder constructors, which copy the holder's seek bar and play button. Its onPreExecute
 * sizes the seek bar, doInBackground polls the playing position and publishes it, and
 * onPostExecute restores the play icon. The data kinds read or replace stored rows in
 * doInBackground and return either a list or null. onPostExecute then copies that list into the
 * page's own list and notifies its adapter. Kinds 2 to 4 find the library page's request state
 * through libraryCounter, write the answer through storeLibraryAnswer, and later reload every
 * library page that state holds.
 */
package app.background;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.groupmessage.AudioViewHolder;
import app.groupmessage.GroupMessageFragment3;
import app.groupmessage.GroupSocketClient;
import app.groupmessage.MuteCallback;
import app.groupmessage.UserRowHolder;
import app.api.ApiClient;
import app.database.MultiTypeHandler;
import app.dispatch2.ApiResponseParser;
import app.elibrary.LoanListFragment;
import app.elibrary.LoanListRefreshCallback;
import app.elibrary.LoanRefreshCallback;
import app.elibrary.PenaltyListFragment;
import app.elibrary.PenaltyRefreshCallback;
import app.elibrary.ReservedBooksFragment;
import app.session.BadgeCounter;
import app.student.CheckedOutBook;
import app.student.ItemFine;
import app.student.Message2;
import app.student.StudentInfo;
import app.ui.MultiTypeHolder;
import app.news.NewsListFragment;
import app.payment.PaymentRequestBuilder;
import com.ralravik.eclassstudent.includes.MyApplication;
import app.sticker.StickerUtils;
import app.student.MessageGroup;

import com.ralravik.eclassstudent.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background work whose result goes back to the UI thread; the kind picks the work:
 * 0 stores the eSurvey list a survey page fetched and reloads the survey pages, 2 to 4 store the answer of a library page's refresh (loans, reservations or fines) and reload that page,
 * 17 fetches one group of school news (GetAnnouncementListForApp) and reloads the news page, 6 filters a group list page by the searched name, 9 hands a group socket error to the screen
 * listening to the socket, and the player form follows an audio message while it plays, moving
 * its seek bar. 20 to 24 move stored ePayment and eAttendance rows: 20 reloads an eAttendance
 * month page, 21 the outstanding items of AccountBalanceFragment, 24 those of PaymentFragment;
 * 22 and 23 store the outstanding items a balance refresh received.
 */
public final class ApiTask extends AsyncTask<Object, Integer, Object> {
    /**
     * Kind -1 is the player form. A kind that doInBackground doesn't handle returns null, and one
     * onPostExecute doesn't handle does nothing there: kind 9 has only post work, and kinds 22 and
     * 23 have only background work.
     */
    public final int kind;
    /**
     * What each kind casts to: a page, a refresh callback, a socket client or, in the player form,
     * the MediaPlayer itself.
     */
    public final Object target;
    /**
     * Kind-specific input: the target group code for 17, the fetched survey list for 0, the
     * encrypted answer for 2 to 4, the search text for 6, the exception for 9, and the holder for
     * the player form.
     */
    public final Object arg;
    /**
     * Set only by the player constructors, so it stays null for the other kinds.
     */
    public MediaPlayer player;
    public SeekBar seekBar;
    public ImageView playButton;

    public ApiTask(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Passes kind -1 so every callback takes the player branch, and the holder also becomes arg.
     */
    public ApiTask(MediaPlayer player, AudioViewHolder holder) {
        this(player, -1, holder);
        this.player = player;
        this.seekBar = holder.seekBar;
        this.playButton = holder.playButton;
    }

    public ApiTask(MediaPlayer player, UserRowHolder holder) {
        this(player, -1, holder);
        this.player = player;
        this.seekBar = holder.seekBar;
        this.playButton = holder.playButton;
    }

    @Override
    protected void onPreExecute() {
        // getDuration and getCurrentPosition both count milliseconds, so the bar runs from 0 to
        // the clip length before polling starts.
        if (this.kind == -1) {
            this.seekBar.setMax(this.player.getDuration());
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        switch (this.kind) {
            case -1: {
                // Polls the player until it stops; each position moves the seek bar.
                try {
                    // The loop ends as soon as playback stops or pauses. If the player is released
                    // mid-poll, isPlaying throws IllegalStateException, which ends the loop the
                    // same way.
                    while (this.player.isPlaying()) {
                        publishProgress(this.player.getCurrentPosition());
                        // At 200 ms per step a 3-second clip moves the bar about 15 times.
                        Thread.sleep(200L);
                    }
                } catch (InterruptedException | IllegalStateException e) {
                    e.printStackTrace();
                }
                return null;
            }
            case 17: {
                // The announcements of one target group (S school, C class, M messages) replace
                // the stored ones of that group.
                NewsListFragment fragment = (NewsListFragment) this.target;
                String group = (String) this.arg;
                try {
                    JSONObject request = new JSONObject();
                    request.put("StudentID", fragment.studentInfo.userId);
                    request.put("SchoolCode", fragment.studentInfo.schoolCode);
                    request.put("TargetGroup", group);
                    request.put("ParLang", StickerUtils.currentLanguageTag());
                    // The session of the page's own account signs the request built on the next
                    // line.
                    String sessionId = MyApplication.getSessionId(fragment.application, fragment.accountId);
                    JSONObject body = fragment.apiClient.encryptRequest(PaymentRequestBuilder.schoolRequest("GetAnnouncementListForApp", sessionId, request).toString());
                    // decryptResponse returns a plain reply unchanged and gives an empty object
                    // when the answer can't be decrypted.
                    JSONObject reply = fragment.apiClient.decryptResponse(StickerUtils.postJson(fragment.schoolInfo.url + "eclassappapi/index.php", body));
                    // On that empty object getString throws JSONException. The catch then leaves
                    // the stored announcements of the group untouched, as does any result other
                    // than "Y".
                    if (reply.getString("ReturnResult").equals("Y")) {
                        ArrayList announcements = ApiResponseParser.parseAnnouncements(fragment.studentId, reply.getJSONObject("Result").getJSONArray("Announcement"));
                        fragment.schoolDatabase.replaceAnnouncements(announcements, fragment.studentId, group);
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
            case 0: {
                // The eSurvey list of the server replaces the student's stored surveys.
                NoticeListFragment fragment = (NoticeListFragment) ((MultiTypeHandler) this.target).second;
                // The list already fetched by the survey page is stored here; no request is made.
                fragment.dataStore.replaceSurveys((ArrayList) this.arg, fragment.studentId);
                return null;
            }
            case 2:
            case 3:
            case 4: {
                // A library page's refresh answer: the callbacks are shared by the loan,
                // reservation and fine pages, so the answer is stored by the list it carries.
                BadgeCounter counter = libraryCounter();
                // The answer is opened with the ApiClient kept in the request state as
                // gradesHelper.
                storeLibraryAnswer(counter, ((ApiClient) counter.gradesHelper).decryptResponse((JSONObject) this.arg));
                return null;
            }
            case 6: {
                GroupMessageFragment3 fragment = (GroupMessageFragment3) this.target;
                // The query and the names are both lower-cased with Locale.ROOT, so matching
                // doesn't follow the device locale.
                String query = ((String) this.arg).toLowerCase(Locale.ROOT);
                // English picks englishName; any other language tag searches chineseName.
                boolean english = StickerUtils.currentLanguageTag().equals("en");
                ArrayList matches = new ArrayList();
                // Iterates a copy of fragment.groups, so the loop walks a fixed snapshot rather
                // than the list itself.
                for (Object item : new ArrayList(fragment.groups)) {
                    MessageGroup group = (MessageGroup) item;
                    String name = english ? group.englishName : group.chineseName;
                    // An empty query keeps every group, and a null name never matches a non-empty
                    // one; for example, "ma" matches "Math Club".
                    if (query.isEmpty() || (name != null && name.toLowerCase(Locale.ROOT).contains(query))) {
                        matches.add(group);
                    }
                }
                // The matches reach onPostExecute, which shows them in place of the current items.
                return matches;
            }
            case 20: {
                app.adapters.AttendanceFragment fragment = (app.adapters.AttendanceFragment) this.target;
                // Reads only the stored rows of the page's year and month; the UI work happens
                // after.
                return fragment.attendanceStore.getAttendance(fragment.studentId, fragment.year, fragment.month);
            }
            case 21: {
                app.epayment.AccountBalanceFragment fragment = (app.epayment.AccountBalanceFragment) this.target;
                return fragment.settingsDb.getOutstandingPayments(fragment.studentId);
            }
            case 22: {
                app.epayment.PaymentListFragment fragment = ((app.epayment.PaymentRefreshHandler) this.target).fragment;
                // Deleting before inserting makes the refreshed items replace the stored ones
                // instead of adding to them.
                fragment.settingsDb.deleteOutstandingPayments(fragment.studentId);
                fragment.settingsDb.insertOutstandingPayments(fragment.outstandingItems);
                return null;
            }
            case 23: {
                app.payment.PaymentRecordsFragment fragment = ((app.payment.RecordsRefreshListener) this.target).owner;
                fragment.schoolDatabase.deleteOutstandingPayments(fragment.studentId);
                fragment.schoolDatabase.insertOutstandingPayments(fragment.outstandingItems);
                return null;
            }
            case 24: {
                app.payment.PaymentFragment fragment = (app.payment.PaymentFragment) this.target;
                // Stored items are read for the currently chosen course's student.
                return fragment.requestQueueHelper.getOutstandingPayments(fragment.currentCourse.appStudentId);
            }
            default:
                return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the playing position in milliseconds, on the scale onPreExecute set.
        this.seekBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        switch (this.kind) {
            case -1:
                try {
                    // The icon returns to play only when playback has really stopped. If polling
                    // was interrupted while still playing, the icon is left as it is.
                    if (!this.player.isPlaying()) {
                        this.playButton.setImageResource(R.drawable.baseline_play_arrow_24);
                    }
                } catch (IllegalStateException e) {
                    this.playButton.setImageResource(R.drawable.baseline_play_arrow_24);
                }
                return;
            case 0:
                // Each survey page reloads its surveys as stored.
                NoticeListFragment.refreshParentPager((NoticeListFragment) ((MultiTypeHandler) this.target).second);
                return;
            case 2:
            case 3:
            case 4: {
                // The library page that sent the refresh shows its records as stored.
                BadgeCounter counter = libraryCounter();
                // Each of the three page slots is checked on its own, so a request state holding
                // several library pages reloads each of them.
                if (counter.requestSet instanceof LoanListFragment) {
                    LoanListFragment fragment = (LoanListFragment) counter.requestSet;
                    new BackgroundDataTask(4, fragment).execute(new Void[0]);
                    fragment.swipeRefreshLayout.setRefreshing(false);
                }
                if (counter.highPriorityQueue instanceof ReservedBooksFragment) {
                    ReservedBooksFragment fragment = (ReservedBooksFragment) counter.highPriorityQueue;
                    new BackgroundDataTask(6, fragment).execute(new Void[0]);
                    fragment.swipeRefreshLayout.setRefreshing(false);
                }
                if (counter.normalQueue instanceof PenaltyListFragment) {
                    PenaltyListFragment fragment = (PenaltyListFragment) counter.normalQueue;
                    new BackgroundDataTask(5, fragment).execute(new Void[0]);
                    fragment.swipeRefreshLayout.setRefreshing(false);
                    // Only the fines page also refreshes its outstanding-penalty display, whose
                    // total storeLibraryAnswer just wrote to the preferences.
                    fragment.showOutstandingPenalty();
                }
                return;
            }
            case 6: {
                GroupMessageFragment3 fragment = (GroupMessageFragment3) this.target;
                // Clears and refills the same list object rather than assigning a new one.
                fragment.groupItems.clear();
                fragment.groupItems.addAll((ArrayList) result);
                fragment.adapter.notifyDataSetChanged();
                return;
            }
            case 20: {
                // Kind 20: the eAttendance month page shows its month as stored.
                app.adapters.AttendanceFragment fragment = (app.adapters.AttendanceFragment) this.target;
                fragment.records.clear();
                fragment.records.addAll((ArrayList) result);
                fragment.adapter.notifyDataSetChanged();
                fragment.updateSummary();
                fragment.listView.onRefreshComplete();
                return;
            }
            case 21: {
                // Kind 21: the outstanding ePayment items as stored, with their total and badge.
                app.epayment.AccountBalanceFragment fragment = (app.epayment.AccountBalanceFragment) this.target;
                fragment.items.clear();
                fragment.items.addAll((ArrayList) result);
                fragment.adapter.notifyDataSetChanged();
                // The label is followed by four spaces and the total with a dollar sign.
                fragment.totalText.setText(fragment.getResources().getString(R.string.epayment_outstanding_label) + "    $" + app.epayment.AccountBalanceFragment.calculateTotal(fragment));
                app.epayment.AccountBalanceFragment.updateCountBadge(fragment);
                app.epayment.AccountBalanceFragment.updateFooterVisibility(fragment);
                return;
            }
            case 24: {
                // Kind 24: the payment items of PaymentFragment as stored.
                app.payment.PaymentFragment fragment = (app.payment.PaymentFragment) this.target;
                fragment.paymentItems.clear();
                fragment.paymentItems.addAll((ArrayList) result);
                fragment.paymentAdapter.notifyDataSetChanged();
                app.payment.PaymentFragment.updateFooter(fragment);
                app.payment.PaymentFragment.updateCartBadge(fragment);
                return;
            }
            case 17: {
                NewsListFragment fragment = (NewsListFragment) this.target;
                // The page may have been detached while the fetch ran; in that case nothing is
                // reloaded.
                if (fragment.isAdded()) {
                    fragment.reloadItems();
                    fragment.swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            case 9: {
                // Only a MuteCallback listener hears the error, with arg as the exception; any
                // other listener gets nothing.
                Object listener = ((GroupSocketClient) this.target).listener;
                if (listener instanceof MuteCallback) {
                    ((MuteCallback) listener).onError((Exception) this.arg);
                }
                return;
            }
        }
    }

    /** The library page's request state of the callback this task runs for (kinds 2 to 4). */
    private BadgeCounter libraryCounter() {
        // The checks run in order; a target matching neither class is taken as the fines page's
        // callback.
        if (this.target instanceof LoanListRefreshCallback) {
            return ((LoanListRefreshCallback) this.target).badgeCounter;
        }
        if (this.target instanceof LoanRefreshCallback) {
            return ((LoanRefreshCallback) this.target).badgeCounter;
        }
        return ((PenaltyRefreshCallback) this.target).badgeCounter;
    }

    /**
     * Replaces the student's stored loans (Result.LoanBooks), reservations (Result.ReservedBooks)
     * or fines (Result.OutstandingPenalty, with the total OverallOutstandingPenalty kept in the
     * preferences as the home data does) with those of the answer.
     */
    private static void storeLibraryAnswer(BadgeCounter counter, JSONObject reply) {
        JSONObject result = reply.optJSONObject("Result");
        // Nothing is stored unless ReturnResult is "Y" and a Result object is present.
        if (!"Y".equals(reply.optString("ReturnResult")) || result == null) {
            return;
        }
        StudentInfo student = (StudentInfo) counter.account;
        MultiTypeHolder store = (MultiTypeHolder) counter.eventHandler;
        // One AppStudentID argument is shared by all three deletes below.
        String[] whereArgs = {String.valueOf(student.appStudentId)};
        JSONArray books = result.optJSONArray("LoanBooks");
        // Each list is replaced only when its array is present, so an answer carrying only
        // LoanBooks leaves stored reservations and fines untouched.
        if (books != null) {
            // The store's key is set from data2 before its database is written, and flush follows
            // each delete before new rows are saved.
            store.setKey((String) store.data2);
            ((SQLiteDatabase) store.data1).delete("elibrary_plus_checked_out_info", "AppStudentID = ?", whereArgs);
            MultiTypeHolder.flush();
            for (Object book : ApiResponseParser.parseBooks(books, student)) {
                store.saveCheckedOutBook((CheckedOutBook) book);
            }
        }
        JSONArray reserved = result.optJSONArray("ReservedBooks");
        if (reserved != null) {
            store.setKey((String) store.data2);
            ((SQLiteDatabase) store.data1).delete("elibrary_plus_reserved_info", "AppStudentID = ?", whereArgs);
            MultiTypeHolder.flush();
            for (Object book : ApiResponseParser.parseReservations(reserved, student)) {
                store.saveReservedBook((Message2) book);
            }
        }
        JSONArray fines = result.optJSONArray("OutstandingPenalty");
        // The total goes under a key prefixed by the student id, such as
        // "42_OverallOutstandingPenalty" for student 42. A missing total is stored as 0.
        if (fines != null) {
            ((MyApplication) counter.config).getSharedPreferences("MyPrefsFile", 0).edit()
                    .putFloat(student.appStudentId + "_OverallOutstandingPenalty", (float) result.optDouble("OverallOutstandingPenalty", 0)).apply();
            store.setKey((String) store.data2);
            ((SQLiteDatabase) store.data1).delete("elibrary_plus_outstanding_penalty_info", "AppStudentID = ?", whereArgs);
            MultiTypeHolder.flush();
            for (Object fine : ApiResponseParser.parseOverdueBooks(fines, student)) {
                store.saveOutstandingPenalty((ItemFine) fine);
            }
        }
    }
}
