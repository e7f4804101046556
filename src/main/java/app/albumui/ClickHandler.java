/*
 * Handles one click, choosing its action by a fixed integer kind set at construction. Kinds 0 to 3
 * act on a row of the download list: each disables the row's action button, then either queues a
 * one-id BatchTask on the download client's worker handler (0 and 2) or passes the id to the host
 * activity (1 and 3). Any other kind opens a notice's target screen from the push-message list: it
 * matches the record type against module names and the student's module access, then swaps in a
 * fragment, sends a network request, or shows an alert dialog.
 */
package app.albumui;

import app.api.ApiClient;
import app.callback.EnqueueCallback;
import app.collections.ListUtils;
import app.fetch.core.BatchTask;
import app.fetch.core.FetchClient;
import app.core.WindowInsetsListener;
import app.zenvetia.adapter.DownloadAdapter;
import app.lantero.NoticeSignFragment;
import app.lantero.RecordAdapter;
import app.background.WebPageFragment;
import app.database.AppDatabase;
import app.database.StudentDataStore;
import app.epayment.EPaymentFragment;
import app.news.NewsFragment;
import app.notify.MessageActionCallback;
import app.notify.PushMessageFragment;
import app.payment.DbHelper;
import app.payment.PaymentHomeFragment;
import app.payment.PaymentRequestBuilder;
import app.response.RecordResponseListener;
import app.sticker.StickerUtils;
import app.student.HealthCodeItem;
import app.student.Notice;
import app.student.SchoolInfo;
import app.student.StudentInfo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.zenvetia2.BatchDownloadActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.C1_2;

import java.util.List;

import org.json.JSONObject;

/**
 * Uses one listener class for several buttons instead of one class per button, so the meaning of
 * owner, first and second depends entirely on kind.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Kinds 0 to 3 take the download path; every other value takes the default branch, so an
     * unexpected kind is treated as a push-message click.
     */
    public final int kind;

    /**
     * For kinds 0 to 3 this is a DownloadAdapter, otherwise a RecordAdapter; the casts in onClick
     * throw ClassCastException if the pairing is wrong.
     */
    public final Object owner;
    /**
     * The DownloadItemHolder for kinds 0 to 3, otherwise the record id as a decimal String.
     */
    public final Object first;
    /**
     * The ListItem for kinds 0 to 3, otherwise the record type String that selects the target
     * screen.
     */
    public final Object second;

    public ClickHandler(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // Each case ends in return, so no case falls through into the next.
        switch (kind) {
            case 0:
                DownloadAdapter adapter = (DownloadAdapter) owner;
                DownloadItemHolder holder = (DownloadItemHolder) first;
                ListItem item = (ListItem) second;

                // Calling getClass() dereferences the adapter, so a null owner fails here with
                // NullPointerException before the button changes.
                adapter.getClass();
                // Disabled before the request is queued, so a second tap cannot queue the same id
                // twice while this row is still shown.
                holder.actionButton.setEnabled(false);
                int id1 = item.content.id;
                FetchClient fetch = ((BatchDownloadActivity) adapter.host).fetch;
                fetch.getClass();
                // The batch API takes a list, so the single id is wrapped in a one-element list.
                List ids = ListUtils.singletonList(id1);
                EnqueueCallback callback = new EnqueueCallback(0);
                // ensureOpen() and the post run under the same lock on fetch.lock, so other code
                // locking that object never runs between them.
                synchronized (fetch.lock) {
                    fetch.ensureOpen();
                    fetch.workerHandler.post(new BatchTask(fetch, ids, callback));
                }
                return;
            // Behaves the same as kind 3: only the button state and the id handed to
            // handleDownloadAction matter here.
            case 1:
                adapter = (DownloadAdapter) owner;
                ((DownloadItemHolder) first).actionButton.setEnabled(false);

                adapter.getClass();
                int id2 = ((ListItem) second).content.id;
                ((BatchDownloadActivity) adapter.host).handleDownloadAction(id2);
                return;
            // Follows the same lock-and-post sequence as kind 0 but builds BatchTask with a
            // different constructor and a WindowInsetsListener callback.
            case 2:
                adapter = (DownloadAdapter) owner;
                holder = (DownloadItemHolder) first;
                item = (ListItem) second;

                adapter.getClass();
                holder.actionButton.setEnabled(false);
                int id3 = item.content.id;
                FetchClient fetch2 = ((BatchDownloadActivity) adapter.host).fetch;
                fetch2.getClass();
                List ids2 = ListUtils.singletonList(id3);
                WindowInsetsListener callback2 = new WindowInsetsListener(29);
                // Holds fetch2.lock across ensureOpen() and the post, as in kind 0, so nothing
                // else locking on it runs between the two calls.
                synchronized (fetch2.lock) {
                    fetch2.ensureOpen();
                    fetch2.workerHandler.post(new BatchTask(ids2, fetch2, callback2, 2));
                }
                return;
            case 3:
                adapter = (DownloadAdapter) owner;
                ((DownloadItemHolder) first).actionButton.setEnabled(false);

                adapter.getClass();
                int id4 = ((ListItem) second).content.id;
                ((BatchDownloadActivity) adapter.host).handleDownloadAction(id4);
                return;
            // Push-message path: first is the record id and second is the record type.
            default:
                RecordAdapter recordAdapter = (RecordAdapter) owner;
                recordAdapter.getClass();

                // Integer.parseInt throws NumberFormatException if first is not a decimal integer;
                // for example "0" gives 0, which the ePayment branch below reads as coming from
                // transaction records.
                int id5 = Integer.parseInt((String) first);
                PushMessageFragment parent = (PushMessageFragment) recordAdapter.filterOrFragment;
                parent.getClass();

                // The type must be non-null, since the first comparison calls equals on it.
                String type = (String) second;
                // Stays true only when a fragment was built; it then decides between the fragment
                // transaction and the alert dialog at the end.
                boolean result = true;
                Fragment fragment = null;

                // Each branch needs both the exact type string and access to the matching module;
                // if access is missing the chain moves on and usually ends with result = false.
                if (type.equals("lanteRo") && parent.hasModuleAccess("lanteRo")) {

                    Bundle args = new Bundle();
                    args.putInt("IntranetNoticeID", id5);
                    args.putInt("AppAccountID", parent.accountId);
                    args.putInt("AppStudentID", parent.studentId);

                    fragment = new NoticeSignFragment();

                    fragment.setArguments(args);
                } else if (type.equals("SchoolNews") && parent.hasModuleAccess("schoolNews")) {

                    Bundle args = new Bundle();
                    args.putInt("moduleRecordId", id5);
                    args.putInt("AppAccountID", parent.accountId);
                    args.putInt("AppStudentID", parent.studentId);

                    fragment = new NewsFragment();

                    fragment.setArguments(args);
                } else if (type.equals("eSurvey") && parent.hasModuleAccess("eSurvey")) {

                    Bundle args = new Bundle();
                    args.putInt("IntranetSurveyID", id5);
                    args.putInt("AppAccountID", parent.accountId);
                    args.putInt("AppStudentID", parent.studentId);

                    fragment = new WebPageFragment();

                    fragment.setArguments(args);
                } else if (type.equalsIgnoreCase("usualscore") && parent.hasModuleAccess("usualscore")) {
                    Notice model = new StudentDataStore(parent.app, 3)
                            .getProgressReport(parent.studentId, id5);

                    // A stored report with a non-empty url opens directly from local data; a null
                    // report, null url or empty url falls through to a network request.
                    if (model != null && model.url != null && model.url.length() > 0) {
                        parent.openSignPage(model);
                    } else {
                        MyApplication app = parent.app;
                        PaymentRequestBuilder callback3 = parent.requestBuilder;
                        ApiClient client = parent.cacheManager;
                        SchoolInfo school = parent.school;
                        StudentInfo info = parent.student;
                        int accountId = parent.accountId;
                        int studentId = parent.studentId;
                        // Receives both the success and the error outcome, because the same object
                        // is handed to RecordResponseListener and to DbHelper.
                        MessageActionCallback onResult = new MessageActionCallback(parent, id5, 1);

                        String sid = MyApplication.getSessionId(app, accountId);
                        callback3.getClass();
                        JSONObject postParams = PaymentRequestBuilder.buildUsualScoreRequest(info, client, sid);

                        // Volley's JsonObjectRequest sends postParams as the JSON body to the
                        // school's API path, built by appending "eclassappapi/index.php" straight
                        // onto school.url, so that url must already end with a slash.
                        com.android.volley.toolbox.JsonObjectRequest signRecordRequest = new com.android.volley.toolbox.JsonObjectRequest(school.url + "eclassappapi/index.php", postParams, new RecordResponseListener(client, app, studentId, onResult), new DbHelper(7, onResult));

                        // Volley's DefaultRetryPolicy with a 20000 ms timeout, one retry and a
                        // backoff multiplier of 1.0, so the retry also waits 20 s.
                        signRecordRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));
                        C1_2.w(app, signRecordRequest);
                    }
                    // Returns straight away, because this branch neither replaces a fragment nor
                    // shows the dialog; the response arrives later through the listeners.
                    return;

                } else if (type.equals("ePayment")
                ) {
                    // The id doubles as a flag: 0 means the click came from transaction records,
                    // and any other id means it did not.
                    boolean isFromTransactionRecords = id5 == 0;

                    // All nine rows are read before any is checked, even though at most one is
                    // used.
                    AppDatabase db = new AppDatabase(parent.app, 3);
                    HealthCodeItem ePayment = db.findModuleAccess(parent.studentId, "ePayment"),
                            multipleTopUp = db.findModuleAccess(parent.studentId, "ePaymentMultipleTopUp"),
                            tng = db.findModuleAccess(parent.studentId, "ePaymentTng"),
                            alipay = db.findModuleAccess(parent.studentId, "ePaymentAlipay"),
                            tapAndGo = db.findModuleAccess(parent.studentId, "ePaymentTapAndGo"),
                            fps = db.findModuleAccess(parent.studentId, "ePaymentFps"),
                            visaMaster = db.findModuleAccess(parent.studentId, "ePaymentVisaMaster"),
                            weChat = db.findModuleAccess(parent.studentId, "ePaymentWeChat"),
                            multiple = db.findModuleAccess(parent.studentId, "ePaymentMultiple");

                    // The branches are checked in a fixed priority order, and the first row with
                    // recordStatus 1 wins; for example, with no ePayment row but both Alipay and
                    // FPS active, the Alipay branch builds PaymentHomeFragment with isAlipay true
                    // and moduleTag 30.
                    if (ePayment != null && ePayment.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putInt("moduleTag", 27);

                        // Only the first two matches use EPaymentFragment; the other seven use
                        // PaymentHomeFragment with a method-specific boolean flag.
                        fragment = new EPaymentFragment();
                        fragment.setArguments(args);
                    } else if (multipleTopUp != null && multipleTopUp.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putInt("moduleTag", 28);

                        fragment = new EPaymentFragment();
                        fragment.setArguments(args);
                    } else if (tng != null && tng.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putInt("moduleTag", 29);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else if (alipay != null && alipay.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putBoolean("isAlipay", true);
                        args.putInt("moduleTag", 30);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else if (tapAndGo != null && tapAndGo.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putBoolean("isTapAndGo", true);
                        args.putInt("moduleTag", 31);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else if (fps != null && fps.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putBoolean("isFps", true);
                        args.putInt("moduleTag", 32);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else if (visaMaster != null && visaMaster.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putBoolean("isVisaMaster", true);
                        args.putInt("moduleTag", 33);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else if (weChat != null && weChat.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putBoolean("isWeChatPay", true);
                        args.putInt("moduleTag", 34);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else if (multiple != null && multiple.recordStatus == 1) {
                        Bundle args = new Bundle();
                        args.putInt("AppAccountID", parent.accountId);
                        args.putInt("AppStudentID", parent.studentId);
                        args.putBoolean("isFromTransactionRecords", isFromTransactionRecords);
                        args.putBoolean("isMultiplePayment", true);
                        args.putInt("moduleTag", 35);

                        fragment = new PaymentHomeFragment();
                        fragment.setArguments(args);
                    } else {
                        // None of the nine rows is active, so no fragment is built and the dialog
                        // is shown instead.
                        result = false;
                    }

                } else {
                    result = false;
                }

                // Here fragment is always non-null, because every branch that leaves result true
                // also assigns a fragment.
                if (result) {
                    FragmentManager fm = parent.getActivity()
                            .getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Applied to the transaction before the replace is added.
                    StickerUtils.applyDefaultAttrs(ft);
                    // Replaces whatever fragment sits in the container with that resource id in
                    // the parent's activity.
                    ft.replace(2131362362, fragment, null);
                    // Adding to the back stack lets the back button return to the message list.
                    ft.addToBackStack(null);
                    ft.commit();
                    return;
                }

                // On this path the activity is checked for null, so a detached fragment shows no
                // dialog instead of throwing.
                FragmentActivity activity = parent.getActivity();
                if (activity != null) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);

                    builder.setTitle(parent.app.getString(2131952624));
                    builder.setMessage(parent.app.getString(2131952623));
                    builder.create()
                            .show();
                }
                return;
        }
    }
}
